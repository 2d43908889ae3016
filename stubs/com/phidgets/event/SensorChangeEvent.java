/*
 * Stand-in for com.phidgets.event.SensorChangeEvent of the Phidget21 Java library, which no registry
 * serves: one new sensor value of an InterfaceKitPhidget.
 */
package com.phidgets.event;

import com.phidgets.Phidget;

public class SensorChangeEvent {
	private final Phidget itsSource;
	private final int itsIndex, itsValue;

	public SensorChangeEvent(Phidget source, int index, int value) {
		itsSource = source;
		itsIndex = index;
		itsValue = value;
	}

	public int getIndex() {
		return itsIndex;
	}

	public int getValue() {
		return itsValue;
	}

	@Override
	public String toString() {
		return itsSource.getDeviceName() + " sensor " + itsIndex + " = " + itsValue;
	}
}
