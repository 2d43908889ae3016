package com.ralderex.JavaGrinders.control;

public class SineWaveGenerator extends PotentialGenerator {

	/**
	 * desired frequency of signal
	 */
	public float cyclesPerSec;
	/**
	 * the number of points to be generated in each wave cycle
	 */
	private double samplesPerCycle;

	/**
	 * the current angle in radians for the formula amplitude * sin(wrad)
	 */
	private double angleRad = 0;

	/**
	 * the amount of angle in radians to increment the wrad for each step
	 */
	private double angleRadStep = 0;

	/**
	 * Create a sine wave generator for the given channel, amplitude and
	 * frequency.
	 *
	 * @param theDeviceIntf
	 * @param userAmplitude
	 * @param channel
	 * @param frequency
	 */
	public SineWaveGenerator(DeviceInterface theDeviceIntf,
			float userAmplitude, int channel, float frequency) {

		super(theDeviceIntf, userAmplitude, channel);

		cyclesPerSec = frequency;

		// determine the number of samples per cycle based on sampling rate and
		// target frequency
		samplesPerCycle = ((double) itsRefreshRate) / frequency;
		// Example: refresh rate 1000 and frequency 50 give 20 samples per cycle and a step of
		// 2π/20 ≈ 0.314 rad. A frequency of 0 makes samplesPerCycle infinite and the step 0, so
		// the output stays sin(0) = 0.
		angleRadStep = (2.0 * Math.PI) / samplesPerCycle;
	}

	/**
	 * Generate the sine wave output until the thread is interrupted.
	 */
	@Override
	public void run() {

		float outPot;
		initialize();

		while (!isInterrupted()) {

			try {

				// do this each time through potential loop
				outPot = (float) (Math.sin(angleRad) * itsOutputV);

				if (itsDeviceInterface != null) {
					itsDeviceInterface.setValue(itsChannel, outPot);
				}
				// An interrupt during sleep arrives as InterruptedException and clears the
				// interrupt flag, so whether the loop ends then depends on close(e).
				Thread.sleep(mSPerStep);
				angleRad = angleRad + angleRadStep;
				if (angleRad >= (Math.PI * 2)) {
					angleRad -= Math.PI * 2;
				}

			} catch (Exception e) {
				close(e);
			}
		}

	}

	/**
	 * Test harness for this class.
	 */
	public static void main(String[] args) {

		try {

			System.out.println("Start");

			// test the potential frequency generator
			Thread doIt = new SineWaveGenerator(null, 10, 5, 0);

			doIt.start();

			Thread.sleep(3000);

			doIt.interrupt();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
