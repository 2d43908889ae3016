/*
 * DeviceInterface that sends and receives OSC packets through the com.illposed.osc library.
 * initializeFromSettings turns the settings into a host address and a port. makeHardwareInterface
 * opens an OSCPortOut aimed at that host and port, and an OSCPortIn bound to the same port number
 * on this machine. With the local host as target, sent packets therefore come back to the
 * receiver, and testReceiving uses this. close shuts both ports and then pauses briefly.
 */
package com.ralderex.JavaGrinders.control;

import com.illposed.osc.OSCBundle;
import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCPacket;
import com.illposed.osc.OSCPortIn;
import com.illposed.osc.OSCPortOut;
import com.illposed.osc.SimpleOSCListener;
import com.ralderex.JavaGrinders.JavaGrinders;

import java.net.InetAddress;

/**
 * Interface to send / receive OSC messages while in JavaGrinders framework
 */
public class OSCInterface extends DeviceInterface {
	private static final long serialVersionUID = 1L;

	/**
	 * Milliseconds that close sleeps after shutting both ports.
	 */
	private static final long WAIT_FOR_SOCKET_CLOSE = 30;

	public OSCPortOut sender;
	public OSCPortIn receiver;
	
	public InetAddress itsHostAddr;
	public int itsPort;
	
	
	public OSCInterface(Object[] theSettings) {
		super(1, -1, theSettings);
		setItsName("Generic OSC Interface");
	}

	/**
	 * Uses localhost if no host is given. The settings array is broken down here to pick up + set parameter values. <br/>
	 * <ul><li>Position 0: host (String)</li>
	 * <li>Position 1: port (integer)</li>
	 * </ul><br/>
	 * @throws Exception 
	 */
	@Override
	public void initializeFromSettings() throws Exception {
		super.initializeFromSettings();
		// At least two entries are needed and any extra entries are ignored; a null array is
		// rejected with the same exception.
		if (itsSettings!=null && itsSettings.length>=2) {
			String itsHost = (String) itsSettings[0];
			
			// Starts from the local host address and replaces it only when a host string is given;
			// main passes null, so its packets go to this machine.
			itsHostAddr = InetAddress.getLocalHost();
			if (itsHost!=null)
				itsHostAddr = InetAddress.getByName(itsHost);
			
			itsPort = (Integer) itsSettings[1];
			
			// Printed to standard output whatever the debug flags are.
			System.out.println(itsHostAddr.getHostAddress());
			System.out.println(itsPort);
		}else{throw new Exception("Invalid Settings Exception in CommandLineInterface.initializeSettings: " +
				"invalid length of settings array");}
		
	}

	public void makeHardwareInterface() throws Exception {
		super.makeHardwareInterface();
		
		try {
			if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("    Connecting to "+itsHostAddr.getHostAddress());
			sender = new OSCPortOut(itsHostAddr, itsPort);
			
			// If the receiver cannot bind, for example because the port is already in use, the
			// catch closes the sender that was already opened, so a later retry starts with
			// neither port open.
			receiver = new OSCPortIn(itsPort);
			if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("    I/O Data Streams Opened...");		
		} catch (Exception e)  {
		   // Failures are reported and rethrown after any opened sender is closed.
		   if (sender != null) {
			   sender.close();
			   sender = null;
		   }
		   JavaGrinders.itsStringer.tellln("Connection to '" + itsHostAddr.getHostAddress() + "' not opened");
		   throw e;
		}
	}
	
	public String sendCommand(OSCMessage msg) {
		try {
			// Send errors are printed and swallowed, so the caller gets no sign that a send
			// failed.
			sender.send(msg);
			if (JavaGrinders.listDebug) {
				JavaGrinders.itsStringer.tellln("Sent OSC Message");
				printMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	
	/**
	 * Closes the Network connection (socket). Must close them both 
	 * in order to allow future connection re-attempts.
	 */
	@Override
	public void close() throws Exception {
		super.close();
		
		// The receiver is closed before the sender, and the sleep runs only after both are shut.
		receiver.close();
		sender.close();
		
		Thread.sleep(WAIT_FOR_SOCKET_CLOSE);

		if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("    I/O Data Streams Closed...");		
	}


	/**
	 * Builds one line with the address and then each argument, each followed by a comma; the
	 * message in main prints as "/demo/x2,4,".
	 */
	public static void printMessage(final OSCMessage message) {
        final StringBuilder sb = new StringBuilder();
        sb.append(message.getAddress()).append(",");
        for (final Object o : message.getArguments()) {
            sb.append(o).append(",");
        }
        System.out.println(sb);
	}

	/**
	 * Listens only on the "/demo/x2" address. The packet sent through sender comes back only when
	 * the target is this machine, because the receiver is bound to the same port. The listener is
	 * polled once, after a 100 ms window, which limits how long a reply can take.
	 */
	public void testReceiving(OSCPacket msg) throws Exception {
        final SimpleOSCListener listener = new SimpleOSCListener();
        receiver.addListener("/demo/x2", listener);
        
        receiver.startListening();
        
        sender.send(msg);
        Thread.sleep(100);
        receiver.stopListening();
        if (listener.isMessageReceived())
        {
            System.out.println("Message was received at " + listener.getReceivedTimestamp());
        } else
        {
            System.out.println("Message was not received");
        }
	}

	
	static public void main(String s[]) { 
		try {

			JavaGrinders.listDebug=true;			
			
			// The message address matches the one testReceiving listens on, so the bundle built
			// from it can be picked up in that test.
			String OSCMsgAddr = "/demo/x2";
			
			OSCMessage myMessage = new OSCMessage(OSCMsgAddr);

			 // add an int argument to the message
			 myMessage.addArgument(4);

			 printMessage(myMessage);
			 
			 OSCBundle myBundle = new OSCBundle();
			 myBundle.addPacket(myMessage);
			 
			Object[] settings = new Object[2];
			// A null host selects the local host, and port 9000 serves for both sending and
			// receiving.
			settings[0] = null;
			settings[1] = 9000;
			
        	final OSCInterface theApp  = new 
        		OSCInterface(settings);	 
        	theApp.toString();
			theApp.sendCommand(myMessage);
			
			// Sends the bundle that wraps the message, rather than the bare message sent just
			// before.
			theApp.testReceiving(myBundle);
			
			theApp.close();	
			
        } catch (Exception e)  {
        	e.printStackTrace();
        }
	}


}
