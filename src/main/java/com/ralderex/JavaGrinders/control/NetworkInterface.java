/*
 * DeviceInterface over a TCP socket that sends text command lines and echoes the text lines the
 * device returns. initializeFromSettings reads host and port from the settings array.
 * makeHardwareInterface then opens the socket and wraps it in itsWriter and itsReader.
 * sendCommand, echoConsole and close all use those streams, so they rely on makeHardwareInterface
 * having run first.
 */
package com.ralderex.JavaGrinders.control;

import com.ralderex.JavaGrinders.JavaGrinders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Simple network interface over a TCP/IP socket 
 */
public class NetworkInterface extends DeviceInterface {

	private static final long serialVersionUID = 1L;
	
	public String itsHost;
	public int itsPort;
	
	public Socket deviceSocket;
	

	public NetworkInterface(Object[] theSettings) {
		// Declares a single channel and passes the settings array on to the superclass.
		super(1, -1, theSettings);
		setItsName("Generic UDB/TCPIP Interface");
	}

	/**
	 * The settings array is broken down here to pick up + set parameter values. <br/>
	 * <ul><li>Position 0: host (String)</li>
	 * <li>Position 1: port (integer)</li>
	 * </ul><br/>
	 * @throws Exception 
	 */
	@Override
	public void initializeFromSettings() throws Exception {
		super.initializeFromSettings();
		// Requires exactly two entries; any other length is rejected before any field is set.
		if (itsSettings.length!=2) throw new Exception("Invalid Settings Exception in CommandLineInterface.initializeSettings: " +
				"invalid length of settings array");
		
		itsHost = (String) itsSettings[0];
		// The cast and auto-unboxing throw ClassCastException for a non-Integer port and
		// NullPointerException for null.
		itsPort = (Integer) itsSettings[1];
	}

	public void makeHardwareInterface() throws Exception {
		super.makeHardwareInterface();
		
		// Connection failures are reported and then rethrown to the caller.
		try {
			deviceSocket = new Socket(itsHost, itsPort);	
			if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("    Network Socket Opened...");
			// Autoflush is on, so every println is pushed to the socket at once.
			itsWriter = new PrintWriter(deviceSocket.getOutputStream(), true);
			itsReader = new BufferedReader(new InputStreamReader(deviceSocket.getInputStream()));
			if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("    I/O Data Streams Opened...");		
		} catch (UnknownHostException e)  {
		   JavaGrinders.itsStringer.tellln("Host '" + itsHost + "' not found");
		   // The failure is told to the console and then rethrown, so the caller still sees the
		   // exception.
		   throw e;
		} catch (IOException e) {
		   JavaGrinders.itsStringer.tellln("Connection to '" + itsHost + "' not opened");
		   throw e;
		}
	}
	
	public String sendCommand(String cmd) {
		try {
		    itsWriter.println(cmd);
		    itsWriter.flush();			/* perhaps this isn't necessary */
            // ready() only reports data that is already buffered, so the loop never blocks. A
            // reply that arrives after the check is not echoed here; a later echoConsole call
            // prints it.
            while ( itsReader.ready() ) 
            {
                JavaGrinders.itsStringer.tellln(itsReader.readLine());
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Replies are echoed through itsStringer rather than returned to the caller.
		return "";
	}

	/**
	 * read available console data from device interface
	 * @return console response
	 */
	public String echoConsole() {
		try {
            while ( itsReader.ready() ) 
            {
                JavaGrinders.itsStringer.tellln(itsReader.readLine());
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Closes the Network connection (socket)
	 */
	@Override
	public void close() throws Exception {
		super.close();
		// Closes the reader, then the writer, then the socket, after the superclass has done its
		// own closing.
		itsReader.close();
	    itsWriter.close();
		if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("    I/O Data Streams Closed...");		
	    deviceSocket.close();
		if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("    Network Socket Closed...");
	}


	static public void main(String s[]) { 
		JavaGrinders.listDebug=true;
		Object[] settings = new Object[2];
		// The default host can be replaced with the network.host system property; the port is
		// fixed at 9000.
		settings[0] = System.getProperty("network.host", "192.168.171.216"); // -Dnetwork.host=HOST points elsewhere
		settings[1] = 9000;
		
        try {
        	NetworkInterface intf = new 
        		NetworkInterface(settings);	 				
			intf.sendCommand("a");
			intf.close();	
        } catch (Exception e)  {
          System.err.print(e);
        }
	}

}
