/*
 * Stand-in for com.phidgets.ServoPhidget of the Phidget21 Java library (servo controller), which no
 * registry serves. Motor positions and engaged states are printed (see Phidget).
 */
package com.phidgets;

public class ServoPhidget extends Phidget {

	public ServoPhidget() {
		this("Phidget Servo", "PhidgetServo");
	}

	protected ServoPhidget(String name, String type) {
		super(name, type);
	}

	public int getMotorCount() {
		return itsValues.length;
	}

	public void setPosition(int index, double position) throws PhidgetException {
		setValue(index, position, "position");
	}

	public void setEngaged(int index, boolean state) throws PhidgetException {
		setState(index, state, "engaged");
	}
}
