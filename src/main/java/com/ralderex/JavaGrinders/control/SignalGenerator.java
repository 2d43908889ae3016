/*
 * Base thread for output generators: initialize zeroes the channel at start, run waits until
 * interrupted, and close zeroes the channel again and reports the running time.
 */
package com.ralderex.JavaGrinders.control;

import com.ralderex.JavaGrinders.JavaGrinders;

public class SignalGenerator extends Thread {
	public DeviceInterface itsDeviceInterface = null;
	public int itsChannel = 0;
	public long itsStartTime = -1;
	public int itsRefreshRate = 1000;
	public int mSPerStep = 0;
	public float itsOutputV = 5.0f;
    
	
	public SignalGenerator(DeviceInterface devIntf, float outV, int channel) {
		itsDeviceInterface = devIntf;
		itsOutputV = outV;
		// Computed once from the field default of 1000, which gives 1 ms; changing itsRefreshRate
		// later leaves mSPerStep unchanged.
		mSPerStep = 1000/itsRefreshRate;
		setChannel(channel);
	}
	public void setChannel(int channel) { itsChannel = channel; }
	/**
	 * Needs a device interface; unlike initialize and close, it does not check for null.
	 */
	public void setsOutputVoltage(float outV) throws Exception {
		itsDeviceInterface.setValue(itsChannel, outV);
		if (JavaGrinders.listDetail) JavaGrinders.itsStringer.tellln("Generated Voltage: " + outV + "V");
	}
	public void initialize() {
		itsStartTime = System.currentTimeMillis();
		JavaGrinders.itsStringer.tellln("SignalGenerator prepared");
		
		try { if (itsDeviceInterface != null) {
			JavaGrinders.itsStringer.tellln("SignalGenerator started");
			itsDeviceInterface.setValue(itsChannel, 0.0f); }
		} catch (Exception e) { e.printStackTrace(); }
	}
	public void close (Exception e) {
		if (itsDeviceInterface != null) try { itsDeviceInterface.setValue(itsChannel, 0.0f); } catch (Exception ee) { ee.printStackTrace(); }
		// Re-setting the interrupt flag lets loops that test isInterrupted end after an
		// InterruptedException is caught.
		if (e instanceof InterruptedException) Thread.currentThread().interrupt();
		JavaGrinders.itsStringer.tellln("SignalGenerator stopped: "+(System.currentTimeMillis()-itsStartTime)+"mS");
	}
	@Override
	public void run() {
    	initialize();
        while (! isInterrupted()) { }
		close (null);
	}
	
}
