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

// Output boards are the stand-ins in stubs/com/phidgets, with -Dphidget.outputs channels.
class PhidgetOutputTest {

	@AfterEach
	void noBoard() { System.clearProperty("phidget.outputs"); }

	@Test
	void analogOutMainSendsA60HzSineOfFiveVoltsOnChannel0() throws Exception {
		System.setProperty("phidget.outputs", "4");
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			PhidgetAnalogOutInterface.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String out = buf.toString();
		List<Double> volts = new ArrayList<>();
		Matcher m = Pattern.compile("Phidget Analog: voltage 0 = (\\S+)").matcher(out);
		while (m.find()) volts.add(Double.parseDouble(m.group(1)));
		// 0 V and the 5 V level as the generator starts, then one sample per 1 ms step, 0 V at the stop
		assertTrue(volts.size() >= 2 + 19 + 1, out);
		assertEquals(0.0, volts.get(volts.size() - 1));
		// step = 2π·60/1000 = 0.37699 rad: k=1 5·sin(0.377) = 1.8406;
		// k=17 is past 2π: 6.4088 - 2π = 0.1257, 5·sin(0.1257) = 0.6267
		assertEquals(1.8406, volts.get(2 + 1), 1e-4);
		assertEquals(0.6267, volts.get(2 + 17), 1e-4);
		for (int k = 0; k < volts.size() - 3; k++)
			assertEquals(5 * Math.sin(2 * Math.PI * 60 / 1000 * k), volts.get(2 + k), 1e-4, "sample " + k);
		Matcher ms = Pattern.compile("SignalGenerator stopped: (\\d+)mS").matcher(out);
		assertTrue(ms.find() && Integer.parseInt(ms.group(1)) >= 80, out); // main runs it 100 ms (timed from the thread's start)
	}

	@Test
	void servoAndRelayBoardsHoldWhatTheirOperatorSwitches() throws Exception {
		System.setProperty("phidget.outputs", "4");
		PhidgetServoInterface servo = new PhidgetServoInterface(8);
		PhidgetAdvancedServoInterface adv = new PhidgetAdvancedServoInterface(8);
		PhidgetRelayInterface relay = new PhidgetRelayInterface(4);
		ControlDeviceOperator s = new ControlDeviceOperator(2), a = new ControlDeviceOperator(2), r = new ControlDeviceOperator(2);
		servo.addControlDeviceOperator(s);
		adv.addControlDeviceOperator(a);
		relay.addControlDeviceOperator(r);
		s.sendStartCommand(); a.sendStartCommand(); r.sendStartCommand();
		assertEquals(190, servo.getServoHardware().getPosition(2)); // on: the high end of each range
		assertEquals(179, adv.getAdvancedServoHardware().getPosition(2));
		assertTrue(relay.getIFKitHardware().getOutputState(2));
		s.sendStopCommand(); a.sendStopCommand(); r.sendStopCommand();
		assertEquals(40, servo.getServoHardware().getPosition(2));
		assertEquals(1, adv.getAdvancedServoHardware().getPosition(2));
		assertFalse(relay.getIFKitHardware().getOutputState(2));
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
