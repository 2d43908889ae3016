/*
 * Stand-in for com.phidgets.event.SensorChangeListener of the Phidget21 Java library, which no registry
 * serves: receives the sensor changes an InterfaceKitPhidget reports.
 */
package com.phidgets.event;

public interface SensorChangeListener {
	void sensorChanged(SensorChangeEvent event);
}
