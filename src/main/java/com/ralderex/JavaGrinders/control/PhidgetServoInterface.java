/*
 * Drives a Phidget servo controller. The constructor builds the interface at once, and
 * makeHardwareInterface attaches the controller and takes the channel count from its motor count.
 * Positions are written through setValue, and turnOn and turnOff move a channel to the top or
 * bottom of the 40 to 190 range.
 */
package com.ralderex.JavaGrinders.control;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.phidgets.PhidgetException;
import com.phidgets.ServoPhidget;

/**
 Supports servo operation of Phidget servo controller.
 **/

public class PhidgetServoInterface extends PhidgetInterface {
	private static final long serialVersionUID = 1L;
	private int validRangeLow = 40;
	private int validRangeHigh = 190;

	public PhidgetServoInterface(int nChannels) throws Exception { 
		super(nChannels);
		makeInterface();
	}
	@Override
	public void makeHardwareInterface() throws Exception {
		if (getHardware() == null) {
			ServoPhidget sp = new ServoPhidget();
			sp.openAny();

			int timeOut = 1000;
			try {
				// Waits up to one second; on failure, the handle is closed and the timeout is
				// reported.
				sp.waitForAttachment(timeOut);
			} catch (PhidgetException e) {
				try { sp.close(); } catch (PhidgetException ce) { }
				throw new Exception("InvalidSetup Exception in PhidgetservoInterface.makeHardwareInterface: "
					+ timeOut + "ms timeout for attachment has been exceeded, no phidget Relay controller hardware detected"); }
			if (JavaGrinders.listDetail) JavaGrinders.itsStringer.tellln("JavaGrinders successfully attached Servo Interface: ");
			setDeviceType(1);

			setValidRange(validRangeLow, validRangeHigh);
			setInterface(sp);
			setNControlInterfaceChannels(getServoHardware().getMotorCount());
			
		}
	}
		
	@Override
	public void listDeviceInterface() throws Exception {
		super.listDeviceInterface();
		JavaGrinders.itsStringer.tellln("   Servos: " + getServoHardware().getMotorCount());

	}
	
	@Override
	public void setEngaged(int channel, boolean turnON) throws Exception {
		// If the superclass step throws, the servo's engaged state stays as it was.
		super.setEngaged(channel, turnON);
		getServoHardware().setEngaged(channel, turnON);
	}
	@Override
	public void turnOn(int channel) throws Exception {
		// On is the top of the valid range, 190, and off is its bottom, 40.
		setValue(channel, validRangeHigh);
	}
	@Override
	public void turnOff(int channel) throws Exception {
		setValue(channel, validRangeLow);
	}
	@Override
	public void setValue(int channel, float value) throws Exception {
		// DeviceInterface's checks (PhidgetInterface's own turnOn/setValue serve the InterfaceKit only).
		confirmOutputCapable(); confirmChannelRange(channel);
		// The checks run here, so PhidgetInterface.setValue, which always throws, is never
		// reached.
		getServoHardware().setPosition(channel, value);
	}

		
	public static void main (String [] args) {
		try {
			JavaGrinders.itsStringer.tellln("Phidget Example");
			JavaGrinders.listDetail = true;
			PhidgetServoInterface servoIntf = new PhidgetServoInterface(8);
			servoIntf.toString();
			
		}
		catch (Exception e) { e.printStackTrace(); }
	}


}
