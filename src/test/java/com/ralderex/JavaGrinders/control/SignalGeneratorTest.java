/*
 * Checks that a PotentialGenerator thread holds analog output 0 at 2.5 V while it runs, and sets
 * it back to 0 with a "SignalGenerator stopped" line on System.out once it is interrupted and
 * joined.
 */
package com.ralderex.JavaGrinders.control;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class SignalGeneratorTest {

	@Test
	void potentialIsHeldForTheRunThenReturnsToZero() throws Exception {
		System.setProperty("phidget.outputs", "1");
		PhidgetAnalogOutInterface intf;
		try {
			intf = new PhidgetAnalogOutInterface(1);
		} finally {
			System.clearProperty("phidget.outputs");
		}
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		PotentialGenerator gen = new PotentialGenerator(intf, 2.5f, 0);
		try {
			gen.start();
			// The generator writes from its own thread, so the test polls every 10 ms for up to 10
			// s.
			for (long end = System.currentTimeMillis() + 10000; intf.getVoltage(0) != 2.5 && System.currentTimeMillis() < end;) Thread.sleep(10);
			assertEquals(2.5, intf.getVoltage(0));
		} finally {
			gen.interrupt();
			gen.join(10000);
			System.setOut(old);
		}
		// The join above lets the generator finish resetting the voltage before this read.
		assertEquals(0.0, intf.getVoltage(0));
		assertTrue(buf.toString().contains("SignalGenerator stopped: "), buf.toString());
	}
}
