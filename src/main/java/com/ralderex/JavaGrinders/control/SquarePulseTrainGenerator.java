/*
 * Thread that alternates a PWM pin between duty 127 for `on` ms and 0 for `off` ms until
 * interrupted.
 */
package com.ralderex.JavaGrinders.control;

import org.sintef.jarduino.PWMPin;

public class SquarePulseTrainGenerator extends Thread {
	int on; int off;
	PWMPin itsOutPin; Arduino itsArduino;
	/**
	 * mS_ON and mS_OFF are the sleep times, in milliseconds, for the two halves of each cycle.
	 */
	public SquarePulseTrainGenerator(Arduino arduino, PWMPin outPin, int mS_ON, int mS_OFF) {
		on = mS_ON; off = mS_OFF;
		itsOutPin = outPin;
		itsArduino = arduino;
	}
	@Override
	public void run () {
		while (! isInterrupted()) {
			try {
				itsArduino.analogWrite(itsOutPin, (byte) 127);
				System.out.println("turned On");
				Thread.sleep(on);
				itsArduino.analogWrite(itsOutPin, (byte) 0);
				System.out.println("turned Off");
				Thread.sleep(off);
			} catch (InterruptedException e) {
				// Restoring the interrupt flag ends the loop.
				Thread.currentThread().interrupt(); }
		}
		itsArduino.analogWrite(itsOutPin, (byte) 0); // the train ends off, even when stopped while on
	}
}
