package com.ralderex.JavaGrinders.control;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.spatial.Capture;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

/**
 * Switches the output on one channel of its DeviceInterface: by command (from a TriggerProc, a
 * schedule or the user), when a tracked capture enters one of its hot shapes, or through a signal
 * generator. The status LED is set by reportDeviceStatus (and by the interface and tracker).
 */
public class ControlDeviceOperator extends DeviceOperator {

	public int beepToneFreq = 750; // Hz of the beep when the interface is an AudioInterface

	private boolean isOn = false;
	private LEDButton itsStatusLED;
	private List<Shape> itsHotShapes = new ArrayList<Shape>(); // shapes are added through getHotShapes()
	private SignalGenerator itsSignalGenerator = null;

	public ControlDeviceOperator(int channel) {
		super(channel);
		setDeviceTypeStr("Control");
		itsStatusLED = new LEDButton(new String("Ch_" + channel + "   "));
	}

	public LEDButton getStatusLED() { return itsStatusLED; }

	public List<Shape> getHotShapes() { return itsHotShapes; }

	// Device Methods ================================================================
	public void turnOn() throws Exception {
		int channel = getDataChannelDescriptor().getChannelID();
		if (itsDeviceInterface instanceof OutputOperations) ((OutputOperations) itsDeviceInterface).turnOnHardware(channel);
		else itsDeviceInterface.turnOn(channel);
		isOn = true;
	}

	public void turnOff() throws Exception {
		int channel = getDataChannelDescriptor().getChannelID();
		if (itsDeviceInterface instanceof OutputOperations) ((OutputOperations) itsDeviceInterface).turnOffHardware(channel);
		else itsDeviceInterface.turnOff(channel);
		isOn = false;
	}

	public void sendStartCommand() throws Exception { sendStartCommand(-1L); }

	/**
	 * mSecs is the time the command is given for (-1 when none applies); it is only reported.
	 */
	public void sendStartCommand(long mSecs) throws Exception {
		turnOn();
		if (JavaGrinders.listDetail) JavaGrinders.itsStringer.tellln(toString() + " started at " + mSecs + " ms");
	}

	public void sendStopCommand() throws Exception { sendStopCommand(-1L); }

	public void sendStopCommand(long mSecs) throws Exception {
		turnOff();
		if (JavaGrinders.listDetail) JavaGrinders.itsStringer.tellln(toString() + " stopped at " + mSecs + " ms");
	}

	/**
	 * On while the capture lies inside one of the hot shapes, off otherwise. A command goes out
	 * only when that changes the state.
	 */
	public void controlDevice(Capture theCapture) throws Exception {
		boolean inside = false;
		for (Shape aShape : itsHotShapes) if (aShape.contains(theCapture.getX(), theCapture.getY())) inside = true;
		if (inside && !isOn) sendStartCommand(theCapture.getTimeMilliSecs());
		else if (!inside && isOn) sendStopCommand(theCapture.getTimeMilliSecs());
	}

	public void reportDeviceStatus() {
		itsStatusLED.setState(isOn ? 1 : 0);
		if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln(toString());
	}

	// Signal Generator ================================================================
	public void setSignalGenerator(SignalGenerator aGenerator) { itsSignalGenerator = aGenerator; }

	public void startSignalGenerator() { itsSignalGenerator.start(); }

	/**
	 * Interrupts the generator and waits for it to end.
	 */
	public void stopSignalGenerator() throws InterruptedException {
		itsSignalGenerator.interrupt();
		itsSignalGenerator.join();
	}

	public String toString() {
		return new String("Control " + super.toString() + (isOn ? "; ON" : "; OFF"));
	}
}
