/*
 * Stand-in for com.phidgets.Phidget of the Phidget21 Java library (USB I/O boards), which no registry
 * serves. No board is driven: a stand-in board attaches once opened and answers from what the user gives.
 * Its output channels (digital outputs, analog outputs, servo motors) number -Dphidget.outputs=N
 * (0 when unset); what is written to them is printed on System.out, and voltages and positions are held.
 * Sensor input: see InterfaceKitPhidget. A stand-in board has no serial number or version: both read 0.
 */
package com.phidgets;

public abstract class Phidget {
	private final String itsName, itsType;
	private boolean isOpen;
	protected final double[] itsValues = new double[Integer.getInteger("phidget.outputs", 0)];

	protected Phidget(String name, String type) {
		itsName = name;
		itsType = type;
	}

	public static String getLibraryVersion() {
		return "Phidget21 stand-in (stubs/com/phidgets)";
	}

	public void openAny() throws PhidgetException {
		isOpen = true;
	}

	public void waitForAttachment(int timeout) throws PhidgetException {
		if (!isOpen) {
			throw new PhidgetException(itsName + " not opened");
		}
	}

	public boolean isAttached() {
		return isOpen;
	}

	public void close() throws PhidgetException {
		isOpen = false;
	}

	public String getDeviceName() {
		return itsName;
	}

	public String getDeviceType() {
		return itsType;
	}

	public int getDeviceVersion() {
		return 0;
	}

	public int getSerialNumber() {
		return 0;
	}

	/** Returns the index of an output channel the board has, else throws. */
	protected int output(int index) throws PhidgetException {
		if (index < 0 || index >= itsValues.length) {
			throw new PhidgetException(itsName + ": no output " + index + " (-Dphidget.outputs=" + itsValues.length + ")");
		}
		return index;
	}

	protected void setValue(int index, double value, String what) throws PhidgetException {
		itsValues[output(index)] = value;
		tell(what + " " + index + " = " + value);
	}

	protected void setState(int index, boolean state, String what) throws PhidgetException {
		tell(what + " " + output(index) + " = " + state);
	}

	protected void tell(String what) {
		System.out.println(itsName + ": " + what);
	}
}
