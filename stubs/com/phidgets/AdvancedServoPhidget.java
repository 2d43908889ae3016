/*
 * Stand-in for com.phidgets.AdvancedServoPhidget of the Phidget21 Java library (advanced servo
 * controller), which no registry serves. The members the project calls are those of the servo
 * controller, so it is one here under its own name (see ServoPhidget).
 */
package com.phidgets;

public class AdvancedServoPhidget extends ServoPhidget {

	public AdvancedServoPhidget() {
		super("Phidget Advanced Servo", "PhidgetAdvancedServo");
	}
}
