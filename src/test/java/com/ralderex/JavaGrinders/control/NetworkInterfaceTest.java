/*
 * Checks NetworkInterface as a TCP client of a ServerSocket on loopback. A sent command arrives as
 * one line, close closes the socket, and a port with no listener makes the constructor print a
 * message and throw.
 */
package com.ralderex.JavaGrinders.control;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

// Every address here is 127.0.0.1.
class NetworkInterfaceTest {

	@Test
	void commandReachesTheListener() throws Exception {
		// Port 0 picks a free port; the 5 s timeout keeps accept from hanging if the interface
		// never connects.
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			listener.setSoTimeout(5000);
			NetworkInterface intf = new NetworkInterface(new Object[] {"127.0.0.1", listener.getLocalPort()});
			try (Socket s = listener.accept()) {
				intf.sendCommand("a");
				assertEquals("a", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
			}
			intf.close();
			assertTrue(intf.deviceSocket.isClosed());
		}
	}

	@Test
	void closedLocalPortIsReportedNotOpened() throws Throwable {
		int port;
		// The port is found by binding and then closing, so nothing listens when the interface
		// tries to connect.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) { port = free.getLocalPort(); }
		String out = DeviceProgramsTest.captured(() -> assertThrows(RuntimeException.class,
				() -> new NetworkInterface(new Object[] {"127.0.0.1", port})));	// no half-made interface
		assertTrue(out.contains("Connection to '127.0.0.1' not opened"), out);
	}
}
