package com.ralderex.JavaGrinders.control;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class NetworkDeviceManagerTest {

	@Test
	void mainListsInterfacesAndChecksTheHostSet() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		System.setProperty("network.host", "127.0.0.1"); // never the lab address
		try {
			NetworkDeviceManager.main(new String[0]);
		} finally {
			System.clearProperty("network.host");
			System.setOut(old);
		}
		String out = buf.toString();
		assertTrue(out.contains("Name: lo") && out.contains("Loopback? true"), out);
		assertTrue(out.contains("HostAddress: 127.0.0.1"), out);
		assertTrue(out.endsWith("127.0.0.1 is reachable" + System.lineSeparator()), out);
	}
}
