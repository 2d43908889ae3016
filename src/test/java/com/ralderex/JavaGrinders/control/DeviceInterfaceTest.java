/*
 * Checks how DeviceInterface keeps its operators: totals and per-type counts, lookup by channel or
 * list position, refusal of a taken or out-of-range channel, the printed listing, and close
 * switching a started controller off. The second test polls a lone sensor until a first reading
 * arrives.
 */
package com.ralderex.JavaGrinders.control;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DeviceInterfaceTest {

	@Test
	void operatorsAreCountedFoundListedAndTurnedOffOnClose() throws Throwable {
		DeviceInterface intf = new DeviceInterface(8); // channels 0-7
		SensorDeviceOperator sens = new SensorDeviceOperator(2);
		ControlDeviceOperator contr = new ControlDeviceOperator(5);
		intf.addSensorDeviceOperator(sens);
		intf.addControlDeviceOperator(contr);
		// The operator made here counts in the total of 3 but in neither the sensor nor the
		// control count.
		intf.makeDeviceOperator(7);

		assertEquals(3, intf.getNDeviceOperators());
		assertEquals(1, intf.getNSensorDeviceOperators());
		assertEquals(1, intf.getNControlDeviceOperators());
		// One sensor operator adds one trace variable.
		assertEquals(1, intf.sensorTraces.getNVariables());
		assertSame(intf, contr.itsDeviceInterface);
		assertEquals(1, contr.itsDevicePosCounter); // list position, not channel
		assertSame(contr, intf.getDeviceOperatorForChannel(5));
		assertNull(intf.getDeviceOperatorForChannel(3));
		// Positions are shared across operator types: 0 is the sensor, 1 the controller, 2 the
		// made operator.
		assertNull(intf.getSensorDeviceOperator(1)); // position 1 holds the controller
		assertSame(contr, intf.getControlDeviceOperator(1));

		// channel 5 taken, channel 8 beyond 0-7: both refused before anything is added
		assertThrows(Exception.class, () -> intf.addControlDeviceOperator(new ControlDeviceOperator(5)));
		assertThrows(Exception.class, () -> intf.addControlDeviceOperator(new ControlDeviceOperator(8)));
		assertEquals(3, intf.getNDeviceOperators());
		assertEquals(1, intf.getNControlDeviceOperators());

		// captured collects both System.out and System.err.
		String out = DeviceProgramsTest.captured(intf::listDeviceOperators);
		assertTrue(out.contains("1: Control Operator #1; Channel: 5"), out);

		contr.sendStartCommand();
		assertTrue(contr.toString().endsWith("; ON"));
		intf.close();
		assertTrue(contr.toString().endsWith("; OFF"));
	}

	@Test
	void interfaceMadeWithChannelsOnlyPollsItsSensor() throws Exception {
		DeviceInterface intf = new DeviceInterface(4);
		intf.addSensorDeviceOperator(new SensorDeviceOperator(0));
		intf.startDataIn(); // direct polling at the class rate
		// Readings arrive asynchronously, so this waits up to 5 s for datVal to be set.
		for (long end = System.currentTimeMillis() + 5000; intf.datVal == null && System.currentTimeMillis() < end;) Thread.sleep(20);
		intf.stopDataIn();
		assertEquals(-1f, intf.datVal.sensorValue); // the base interface reads -1
	}
}
