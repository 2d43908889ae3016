/*
 * Runs NetworkDeviceManager.main with network.host set to loopback, and checks its interface
 * listing and its final reachability line.
 */
package com.ralderex.JavaGrinders.control;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NetworkDeviceManagerTest {

	@Test
	void mainListsInterfacesAndChecksTheHostSet() throws Throwable {
		System.setProperty("network.host", "127.0.0.1"); // never the lab address
		String out;
		try {
			out = DeviceProgramsTest.captured(() -> NetworkDeviceManager.main(new String[0]));
		} finally {
			// Cleared in finally so later tests never see the host.
			System.clearProperty("network.host");
		}
		assertTrue(out.contains("Name: lo") && out.contains("Loopback? true"), out);
		assertTrue(out.contains("HostAddress: 127.0.0.1"), out);
		assertTrue(out.endsWith("127.0.0.1 is reachable" + System.lineSeparator()), out);
	}
}
