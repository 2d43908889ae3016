/*
 * Holds a channel at a constant voltage: initialize lets the superclass zero the channel first,
 * then sets itsOutputV.
 */
package com.ralderex.JavaGrinders.control;

public class PotentialGenerator extends SignalGenerator {
	public PotentialGenerator(DeviceInterface devIntf, float outV, int channel) {
		super(devIntf, outV, channel);
	}
	@Override
	public void initialize() {
		super.initialize();
		try { if (itsDeviceInterface != null) itsDeviceInterface.setValue(itsChannel, itsOutputV); }
		catch (Exception e) { e.printStackTrace(); }

	}
}
