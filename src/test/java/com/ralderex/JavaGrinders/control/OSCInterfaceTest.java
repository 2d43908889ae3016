package com.ralderex.JavaGrinders.control;

import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramSocket;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.illposed.osc.OSCBundle;
import com.illposed.osc.OSCMessage;

class OSCInterfaceTest {

	/** Sends msg to itself through an OSCInterface on a free local UDP port; returns what it printed. */
	static String sendToSelf(OSCMessage msg) throws Throwable {
		int port;
		try (DatagramSocket free = new DatagramSocket(0)) { port = free.getLocalPort(); }
		OSCInterface intf = new OSCInterface(new Object[] {"127.0.0.1", port});
		OSCBundle bundle = new OSCBundle();
		bundle.addPacket(msg);
		try {
			return DeviceProgramsTest.captured(() -> intf.testReceiving(bundle));
		} finally {
			intf.close();
		}
	}

	@Test
	void bundleComesBackOverUdpWithItsArrivalTime() throws Throwable {
		OSCMessage msg = new OSCMessage("/demo/x2");
		msg.addArgument(4);
		long before = System.currentTimeMillis();
		String out = sendToSelf(msg);
		int at = out.indexOf("Message was received at ");
		assertTrue(at >= 0, out);
		// the bundle is timed 'immediately', so the time shown is the arrival (whole seconds)
		long shown = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US)
				.parse(out.substring(at + 24).trim()).getTime();
		assertTrue(shown >= before - 1000 && shown <= System.currentTimeMillis(), out);
	}

	@Test
	void messageToAnotherAddressIsNotReceived() throws Throwable {
		// the listener waits on /demo/x2 only
		assertTrue(sendToSelf(new OSCMessage("/demo/y")).contains("Message was not received"));
	}
}
