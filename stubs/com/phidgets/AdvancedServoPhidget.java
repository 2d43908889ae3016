/*
 * Stand-in for com.phidgets.AdvancedServoPhidget of the Phidget21 Java library (advanced servo
 * controller), which no registry serves. Motor positions and engaged states are held, read back and printed (see Phidget).
 */
package com.phidgets;

public class AdvancedServoPhidget extends Phidget {

	public AdvancedServoPhidget() {
		super("Phidget Advanced Servo", "PhidgetAdvancedServo");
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
