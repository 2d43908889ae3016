/*
 * Static helpers that print details of this machine's network interfaces and test whether hosts
 * answer, writing every result through JavaGrinders.itsStringer. scanNetworkInterfaces prints each
 * interface's names, addresses and flags. scanActiveOnLAN prints only the host addresses.
 * checkHosts and checkHost probe reachability with a 1000 ms timeout per host. No state is kept
 * between calls, so they can run in any order; main runs both scans and then checks one host.
 */
package com.ralderex.JavaGrinders.control;

import com.ralderex.JavaGrinders.JavaGrinders;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

public class NetworkDeviceManager {
	
	/**
	 * Lists the available network interfaces and their properties
	 */
	public static void scanNetworkInterfaces() throws SocketException	{
	Enumeration<java.net.NetworkInterface> nets = java.net.NetworkInterface.getNetworkInterfaces();
	// Collections.list copies the Enumeration into a list so that a for-each loop can walk it; the
	// inner loop does the same for each interface's addresses.
	for (java.net.NetworkInterface netint : Collections.list(nets)) {
	  JavaGrinders.itsStringer.tellln("Display name: " + netint.getDisplayName());
	  JavaGrinders.itsStringer.tellln("Name: " + netint.getName());
	  Enumeration<InetAddress> inetAddresses = netint.getInetAddresses();
	  for (InetAddress inetAddress : Collections.list(inetAddresses)) {
	    JavaGrinders.itsStringer.tellln("InetAddress: " + inetAddress);
	  }
	  JavaGrinders.itsStringer.tellln("Up? " + netint.isUp());
	  JavaGrinders.itsStringer.tellln("Loopback? " + netint.isLoopback());
	  JavaGrinders.itsStringer.tellln("PointToPoint? " + netint.isPointToPoint());
	  JavaGrinders.itsStringer.tellln("Supports multicast? " + netint.supportsMulticast());
	  JavaGrinders.itsStringer.tellln("Virtual? " + netint.isVirtual());
	  JavaGrinders.itsStringer.tellln("Hardware address: "
	   + Arrays.toString(netint.getHardwareAddress()));
	  JavaGrinders.itsStringer.tellln("MTU: " + netint.getMTU());
	  JavaGrinders.itsStringer.tellln();
	}
	}
	
	
	/**
	 * lists the host addresses of all local network interfaces
	 * @throws SocketException
	 */
	public static void scanActiveOnLAN() throws SocketException	{
		
		// Uses a raw wildcard Enumeration with explicit casts instead of Collections.list; it
		// reports the same addresses as the first scan, without the other properties.
		Enumeration<?> nis = java.net.NetworkInterface.getNetworkInterfaces();

	 while (nis.hasMoreElements()) {
	     java.net.NetworkInterface ni = (java.net.NetworkInterface) nis.nextElement();
	     Enumeration<?> ias = ni.getInetAddresses();

	     while (ias.hasMoreElements()) {
	          InetAddress ia = (InetAddress) ias.nextElement();
	        JavaGrinders.itsStringer.tellln("HostAddress: " + ia.getHostAddress());
	    }              
	  }
	
	}


	/**
	 * check if hosts are alive in a given IP range
	 * ex *subnet* should be "192.168.1"
	 * @param subnet
	 */
	public static void checkHosts(String subnet) throws UnknownHostException, IOException{
		int timeout = 1000;
		// Probes suffixes 1 to 254, so .0 and .255 are never tried; the probes run one after
		// another, so an unreachable range can take up to about 254 seconds.
		for (int i = 1; i < 255; i++){
			String host = subnet + "." + i;
			// An UnknownHostException from getByName ends the whole scan, since it is not caught
			// inside the loop.
			if (InetAddress.getByName(host).isReachable(timeout)){
				JavaGrinders.itsStringer.tellln(host + " is reachable");
			}
			else {
				JavaGrinders.itsStringer.tellln(host + " is not reachable");
			}
		}
	}
	
	
	/**
	 * check IP @ host
	 * @param address
	 */
	public static void checkHost(String address) throws UnknownHostException, IOException{
		int timeout = 1000;
			if (InetAddress.getByName(address).isReachable(timeout)){
				JavaGrinders.itsStringer.tellln(address + " is reachable");
			}
			else {
				JavaGrinders.itsStringer.tellln(address + " is not reachable");
			}
	}


    public static void main(String[] args) {

        try {
            scanNetworkInterfaces();
            scanActiveOnLAN();
            // The host comes from the network.host system property, and falls back to the built-in
            // address when it is unset.
            checkHost(System.getProperty("network.host", "192.168.171.216")); // -Dnetwork.host=HOST points elsewhere

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	

}
