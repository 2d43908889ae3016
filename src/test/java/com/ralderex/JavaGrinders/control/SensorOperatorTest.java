/*
 * Feeds readings from a sensor file named by phidget.sensorFile into PhidgetInterface. Each file
 * line is a time in ms and a value. The tests check the polling printout, a TriggerProc switching
 * a ControlDeviceOperator, a moving-mean operator, and an output-only interface refusing a sensor.
 * Board output is read from captured System.out, and the controller's state from the colour its
 * status lamp paints. Both properties are cleared after each test.
 */
package com.ralderex.JavaGrinders.control;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Sensor operators on the InterfaceKit stand-in, fed from a sensor file. */
class SensorOperatorTest {

	@TempDir
	Path dir;

	/**
	 * Each test that uses it calls this before building its PhidgetInterface.
	 */
	void sensorFile(String lines) throws Exception {
		Path f = dir.resolve("sensors.txt");
		Files.writeString(f, lines);
		System.setProperty("phidget.sensorFile", f.toString());
	}

	@AfterEach
	void clear() {
		System.clearProperty("phidget.sensorFile");
		System.clearProperty("phidget.outputs");
	}

	/** The colour at the centre of the controller's status lamp. */
	static int lamp(ControlDeviceOperator c) {
		// The 13x13 image's centre pixel is (6,6).
		BufferedImage img = new BufferedImage(13, 13, BufferedImage.TYPE_INT_RGB);
		c.getStatusLED().paintIcon(null, img.getGraphics(), 0, 0);
		return img.getRGB(6, 6);
	}

	/** The last state the board printed for output 1. */
	static String output1(ByteArrayOutputStream buf) {
		String out = buf.toString();
		int at = out.lastIndexOf("output 1 = ");
		// Eleven is the length of "output 1 = "; the value runs to the next newline, and "none"
		// means output 1 was never printed.
		return at < 0 ? "none" : out.substring(at + 11, out.indexOf('\n', at));
	}

	@Test
	void pollingListsTimeAndValueOfEachSample() throws Exception {
		sensorFile("0 100\n2000 200\n");
		// as PhidgetInterface.main, run until the file's second reading is polled instead of 10 s
		PhidgetInterface intf = new PhidgetInterface(8, 1000);
		intf.addSensorDeviceOperator(new SensorDeviceOperator(0));
		intf.setChannelAccess(1);
		intf.listValues = true;
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			intf.startDataIn();
			// Waits up to 10 s for the 200.0 reading, due 2 s into the file.
			for (long end = System.currentTimeMillis() + 10000; !buf.toString().contains(" 200.0") && System.currentTimeMillis() < end;) Thread.sleep(20);
			intf.stopDataIn();
		} finally {
			System.setOut(old);
		}
		List<Long> times = new ArrayList<>();
		StringBuilder values = new StringBuilder();
		Matcher m = Pattern.compile("Polling - (\\d+) (\\S+)").matcher(buf.toString());
		while (m.find()) {
			times.add(Long.parseLong(m.group(1)));
			// Each poll maps to a, b or ?, so "a+b+" holds only if every value is 100, then 200,
			// with nothing else.
			values.append(m.group(2).equals("100.0") ? 'a' : m.group(2).equals("200.0") ? 'b' : '?');
		}
		assertTrue(values.toString().matches("a+b+"), values.toString()); // 100 until 2 s from opening, then 200
		for (int i = 1; i < times.size(); i++) assertTrue(times.get(i) >= times.get(i - 1));
		assertTrue(times.get(values.indexOf("b")) >= 1000, times.toString()); // ms from the first poll, soon after opening
	}

	@Test
	void triggerTurnsControllerOnWhenSensorDropsBelowThreshold() throws Exception {
		System.setProperty("phidget.outputs", "2");
		ControlDeviceOperator contr = new ControlDeviceOperator(1); // its lamp loads Swing: before the file's clock starts
		sensorFile("0 500\n1500 200\n");
		PhidgetInterface intf = new PhidgetInterface(8);
		SensorDeviceOperator sens = new SensorDeviceOperator(0);
		intf.addSensorDeviceOperator(sens);
		intf.addControlDeviceOperator(contr);
		// The trigger fires when the value drops below the low value set next, 300.
		TriggerProc trig = new TriggerProc(TriggerProc.MODE_DROPBELOWVALUE, 0);
		trig.setCompareLowValue(300);
		trig.setDeviceController(contr);
		sens.setTriggerProc(trig);
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			intf.startDataIn();
			// 150 ms is well before the 1500 ms change, so the sensor still reads 500.
			Thread.sleep(150);
			assertEquals("none", output1(buf)); // 500 is not below 300
			assertEquals(Color.yellow.getRGB(), lamp(contr)); // running
			// Polls the lamp for up to 200 x 50 ms = 10 s.
			for (int i = 0; i < 200 && lamp(contr) != Color.green.getRGB(); i++) Thread.sleep(50);
			assertEquals(Color.green.getRGB(), lamp(contr)); // on: 200 < 300, and dropped from 500
			assertEquals("true", output1(buf));
			intf.stopDataIn();
			// Stopping data input turns the controller off; its lamp goes dark green.
			assertEquals(new Color(0, 90, 0).getRGB(), lamp(contr)); // off
			trig.testTriggerOff();
			// testTriggerOff drives board output 1 false.
			assertEquals("false", output1(buf));
		} finally {
			System.setOut(old);
		}
	}

	@Test
	void disablingAudioFeedbackGivesTheTriggerBackItsController() throws Exception {
		ControlDeviceOperator contr = new ControlDeviceOperator(1);
		TriggerProc trig = new TriggerProc(TriggerProc.MODE_ALL, 0);
		trig.setDeviceController(contr);
		trig.enableAudioFeedback(0);
		trig.disableAudioFeedback();
		assertSame(contr, trig.getDeviceController()); // not the beeper, and not none
	}

	@Test
	void movingMeanAveragesTheLastWindowOfReadings() throws Exception {
		sensorFile("0 100\n1500 400\n");
		PhidgetInterface intf = new PhidgetInterface(8);
		SensorDeviceOperator_movingMean mean = new SensorDeviceOperator_movingMean(0, 2);
		intf.addSensorDeviceOperator(mean);
		// Window of 2 and a first reading of 100 give a mean of 100.
		assertEquals(100f, mean.getSensorValue());
		// Waits for the raw channel, not the mean, to reach 400.
		for (long end = System.currentTimeMillis() + 10000; intf.getSensorValue(mean.getDataChannelDescriptor()) != 400 && System.currentTimeMillis() < end;) Thread.sleep(20);
		// Each getSensorValue call adds a reading to the window, so two calls on the same raw 400
		// give different means.
		assertEquals(250f, mean.getSensorValue()); // (100 + 400) / 2
		assertEquals(400f, mean.getSensorValue()); // (400 + 400) / 2: the 100 has left the window
	}

	@Test
	void outputOnlyInterfaceRefusesSensor() throws Exception {
		DeviceInterface out = new DeviceInterface(4);
		// Once the interface is marked output-only, the sensor is refused with no operator or
		// trace added.
		out.setDeviceType(DeviceInterface.DeviceType_OUT);
		assertThrows(Exception.class, () -> out.addSensorDeviceOperator(new SensorDeviceOperator(0)));
		assertEquals(0, out.getNDeviceOperators());
		assertEquals(0, out.sensorTraces.getNVariables());
	}
}
