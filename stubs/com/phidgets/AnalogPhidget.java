/*
 * Stand-in for com.phidgets.AnalogPhidget of the Phidget21 Java library (analog output board), which no
 * registry serves. Voltages and enable states are printed, voltages held and read back (see Phidget).
 */
package com.phidgets;

public class AnalogPhidget extends Phidget {

	public AnalogPhidget() {
		super("Phidget Analog", "PhidgetAnalog");
	}

	public int getOutputCount() {
		return itsValues.length;
	}

	public void setVoltage(int index, double voltage) throws PhidgetException {
		setValue(index, voltage, "voltage");
	}

	public double getVoltage(int index) throws PhidgetException {
		return itsValues[output(index)];
	}

	public void setEnabled(int index, boolean state) throws PhidgetException {
		setState(index, state, "enabled");
	}
}
