package com.ralderex.JavaGrinders.control;

import java.util.ArrayList;

public class SensorDeviceOperator extends DeviceOperator { 

	/** Sensor Device for I/O devices with sensor measurement capability, designed for use with DeviceController and DeviceInterface.
	 */

	public int currentValue = 0;
	public float lastValue = 0;
	public int kWindowSize = 0;
	public ArrayList<Integer> itsValues = null;
	public boolean isRatiometric = true;
	public int itsDataRate = 8; // 8mS min rate (TODO: clarify data rate relations to TraceInterval?.)


	public SensorDeviceOperator (int channel, int windowSize) {
		super(channel);
		setItsDeviceTypeStr("Sensor");
		kWindowSize = windowSize;
		itsValues = new ArrayList<Integer>();
	}
	/**
	 * A window size of 0 keeps no averaging window.
	 */
	public SensorDeviceOperator (int channel) { this (channel, 0); }
	
	public float getSensorValue () throws Exception {
		// The trigger procedure sees each raw value before it is returned.
		float val = itsDeviceInterface.getSensorValue (getDataChannelDescriptor ());  // Does address conversion in super class
		if (getTriggerProc() != null) getTriggerProc().execute(val);
		lastValue = val;
		return val;
	}
	
	@Override
	public void setTriggerProc(TriggerProc theProc) {
		super.setTriggerProc(theProc);
		// theProc is dereferenced here and below, so passing null throws NullPointerException.
		theProc.setDeviceSensor(this);
		theProc.getDeviceController().getStatusLED().setText(new String("Ch_" + this.itsDevicePosCounter + "   "));
		// Tone drops 20 per channel ID, e.g. channel 0 gives 750 and channel 5 gives 650.
		theProc.getDeviceController().beepToneFreq = 750 - this.getDataChannelDescriptor().getChannelID() * 20;
	}

	@Override
	public String toString () { 
		String aStr = super.toString();
		return new String ("Sensor " + aStr);
	}

}
