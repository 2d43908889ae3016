package com.ralderex.JavaGrinders.control;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// Output boards are the stand-ins in stubs/com/phidgets, with -Dphidget.outputs channels; they print what they get.
class PhidgetOutputTest {

	@AfterEach
	void noBoard() { System.clearProperty("phidget.outputs"); }

	/** The values printed after prefix, in order. */
	static List<String> values(String out, String prefix) {
		List<String> vals = new ArrayList<>();
		Matcher m = Pattern.compile(Pattern.quote(prefix) + "(\\S+)").matcher(out);
		while (m.find()) vals.add(m.group(1));
		return vals;
	}

	static final String VOLTS = "Phidget Analog: voltage 0 = ";

	@Test
	void analogOutSendsA60HzSineOfFiveVoltsOnChannel0() throws Exception {
		System.setProperty("phidget.outputs", "4");
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try { // as PhidgetAnalogOutInterface.main, stopped once 20 steps are out instead of after 100 ms
			PhidgetAnalogOutInterface controlIntf = new PhidgetAnalogOutInterface(4);
			ControlDeviceOperator contr0 = new ControlDeviceOperator(0);
			controlIntf.addControlDeviceOperator(contr0);
			contr0.setSignalGenerator(new SineWaveGenerator(controlIntf, 5.0f, 0, 60.0f));
			contr0.startSignalGenerator();
			for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
					&& values(buf.toString(), VOLTS).size() < 2 + 20;) Thread.sleep(10);
			contr0.stopSignalGenerator();
		} finally {
			System.setOut(old);
		}
		String out = buf.toString();
		List<Double> volts = new ArrayList<>();
		for (String v : values(out, VOLTS)) volts.add(Double.parseDouble(v));
		// 0 V and the 5 V level as the generator starts, then one sample per 1 ms step, 0 V at the stop
		assertTrue(volts.size() >= 2 + 19 + 1, out);
		assertEquals(0.0, volts.get(volts.size() - 1));
		// step = 2π·60/1000 = 0.37699 rad: k=1 5·sin(0.377) = 1.8406;
		// k=17 is past 2π: 6.4088 - 2π = 0.1257, 5·sin(0.1257) = 0.6267
		assertEquals(1.8406, volts.get(2 + 1), 1e-4);
		assertEquals(0.6267, volts.get(2 + 17), 1e-4);
		for (int k = 0; k < volts.size() - 3; k++)
			assertEquals(5 * Math.sin(2 * Math.PI * 60 / 1000 * k), volts.get(2 + k), 1e-4, "sample " + k);
		assertTrue(out.contains("SignalGenerator stopped: "), out);
	}

	@Test
	void servoAndRelayBoardsGetWhatTheirOperatorSwitches() throws Throwable {
		System.setProperty("phidget.outputs", "4");
		ControlDeviceOperator s = new ControlDeviceOperator(2), a = new ControlDeviceOperator(2), r = new ControlDeviceOperator(2);
		new PhidgetServoInterface(8).addControlDeviceOperator(s);
		new PhidgetAdvancedServoInterface(8).addControlDeviceOperator(a);
		new PhidgetRelayInterface(4).addControlDeviceOperator(r);
		String out = DeviceProgramsTest.captured(() -> { for (ControlDeviceOperator c : List.of(s, a, r)) { c.sendStartCommand(); c.sendStopCommand(); } });
		// on: the high end of each range, off: the low end
		assertEquals(List.of("190.0", "40.0"), values(out, "Phidget Servo: position 2 = "), out);
		assertEquals(List.of("179.0", "1.0"), values(out, "Phidget Advanced Servo: position 2 = "), out);
		assertEquals(List.of("true", "false"), values(out, "Phidget InterfaceKit: output 2 = "), out);
	}

	@Test
	void channelsAreThoseTheBoardHasNotThoseAskedFor() throws Exception {
		System.setProperty("phidget.outputs", "2"); // outputs 0 and 1
		PhidgetAnalogOutInterface intf = new PhidgetAnalogOutInterface(4);
		intf.addControlDeviceOperator(new ControlDeviceOperator(1));
		assertThrows(Exception.class, () -> intf.addControlDeviceOperator(new ControlDeviceOperator(2)));
		assertThrows(Exception.class, () -> intf.setVoltage(3, 1.0));
		assertEquals(1, intf.getNControlDeviceOperators());
	}
}
