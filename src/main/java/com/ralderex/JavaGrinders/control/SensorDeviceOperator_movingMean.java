package com.ralderex.JavaGrinders.control;

import java.util.ArrayList;

public class SensorDeviceOperator_movingMean extends SensorDeviceOperator { 

	/** Sensor Device for I/O devices with sensor measurement capability, designed for use with DeviceController and DeviceInterface.
	 */

	public int kWindowSize = 0;
	/**
	 * These fields hide the parent's kWindowSize and itsValues of the same names.
	 */
	public ArrayList<Float> itsValues = null;


	public SensorDeviceOperator_movingMean (int channel, int windowSize) {
		super(channel);
		kWindowSize = windowSize;
		itsValues = new ArrayList<Float>();
	}
	
	@Override
	public float getSensorValue () throws Exception {
		float val = getAveragedSensorValue();
		return val;
	}
	public float getAveragedSensorValue () throws Exception {
		// Removal happens before the add, so the mean covers up to kWindowSize values.
		if (itsValues.size() >= kWindowSize)	itsValues.remove(0);
		// The parent call also runs the trigger procedure on the raw, unaveraged value.
		itsValues.add(super.getSensorValue());
		float sum = 0;
		for (float val : itsValues) sum += val;
		return sum / itsValues.size();
	}
	
	@Override
	public String toString () { return new String (super.toString()+"; averaged = " + kWindowSize); }
	

}
