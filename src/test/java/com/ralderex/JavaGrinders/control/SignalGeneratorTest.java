package com.ralderex.JavaGrinders.control;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
			Thread.sleep(50);
			assertEquals(2.5, intf.getVoltage(0));
		} finally {
			gen.interrupt();
			gen.join(1000);
			System.setOut(old);
		}
		assertEquals(0.0, intf.getVoltage(0));
		Matcher m = Pattern.compile("SignalGenerator stopped: (\\d+)mS").matcher(buf.toString());
		assertTrue(m.find() && Integer.parseInt(m.group(1)) >= 40, buf.toString()); // 50 ms, timed from the thread's start
	}
}
