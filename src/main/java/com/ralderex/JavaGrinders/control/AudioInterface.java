package com.ralderex.JavaGrinders.control;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * An output interface on the sound card: turning a channel on plays a short beep at the
 * beepToneFreq of the control operator on that channel.
 */
public class AudioInterface extends DeviceInterface {

	private static final long serialVersionUID = 1L;

	public AudioInterface() {
		super(1);
		itsType = "Audio";
	}

	@Override
	public void turnOn(int theChannel) throws Exception {
		super.turnOn(theChannel);
		beep(((ControlDeviceOperator) getDeviceOperatorForChannel(theChannel)).beepToneFreq, 100);
	}

	/**
	 * Plays a sine tone of freq Hz for mSecs, 8-bit mono at 8000 samples per second; returns when
	 * it has been played.
	 */
	private void beep(int freq, int mSecs) throws Exception {
		float rate = 8000f;
		byte[] buf = new byte[(int) (rate * mSecs / 1000)];
		for (int i = 0; i < buf.length; i++) buf[i] = (byte) (100 * Math.sin(2 * Math.PI * freq * i / rate));
		SourceDataLine line = AudioSystem.getSourceDataLine(new AudioFormat(rate, 8, 1, true, false));
		line.open();
		line.start();
		line.write(buf, 0, buf.length);
		line.drain();
		line.close();
	}
}
