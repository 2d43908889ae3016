/*
 * Stand-in for com.phidgets.ServoPhidget of the Phidget21 Java library (servo controller), which no
 * registry serves. Motor positions and engaged states are held, read back and printed (see Phidget).
 */
package com.phidgets;

public class ServoPhidget extends Phidget {

	public ServoPhidget() {
		super("Phidget Servo", "PhidgetServo");
	}

	public int getMotorCount() {
		return itsValues.length;
	}

	public void setPosition(int index, double position) throws PhidgetException {
		setValue(index, position, "position");
	}

	public double getPosition(int index) throws PhidgetException {
		return itsValues[output(index)];
	}

	public void setEngaged(int index, boolean state) throws PhidgetException {
		setState(index, state, "engaged");
	}

	public boolean getEngaged(int index) throws PhidgetException {
		return itsStates[output(index)];
	}
}
