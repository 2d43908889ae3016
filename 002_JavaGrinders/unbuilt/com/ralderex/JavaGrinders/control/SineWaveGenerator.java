/*
 * Outputs a sine of amplitude itsOutputV, advancing the angle one step per loop pass and wrapping
 * it at 2π.
 */
package com.ralderex.JavaGrinders.control;

public class SineWaveGenerator extends PotentialGenerator {

	public float cyclesPerSec;
	private double samplesPerCycle, angleRad = 0, angleRadStep = 0;
	public SineWaveGenerator(DeviceInterface devIntf, float maxVolts, int channel, float freq) {
		super(devIntf, maxVolts, channel);
		cyclesPerSec = freq;
		// With refresh rate 1000 and freq 10, samplesPerCycle is 100, so the angle steps 2π/100
		// rad on each 1 ms pass.
		samplesPerCycle = itsRefreshRate / freq;
		angleRadStep = (Math.PI * 2) / samplesPerCycle ;
	}

    @Override
    public void run() {
    	initialize();
        while (! isInterrupted()) {
    		try {
				float outPot = (float) (Math.sin(angleRad) * itsOutputV);
				if (itsDeviceInterface != null) itsDeviceInterface.setValue(itsChannel, outPot);
    			Thread.sleep(mSPerStep);
    			angleRad += angleRadStep;
    			if (angleRad >= (Math.PI * 2)) angleRad = 0;
			} catch (Exception e) { close (e); } 
    	}
    }
    
 	public static void main (String [] args) {
		try {
			System.out.println("Start");
			
			Thread doIt = new SineWaveGenerator(null, 10f, 5, 0f);
			doIt.start();
			Thread.sleep(3000);
			doIt.interrupt();
		}
		catch (Exception e) { e.printStackTrace(); }
	}
}
