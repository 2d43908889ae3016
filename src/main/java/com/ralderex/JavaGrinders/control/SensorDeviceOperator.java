package com.ralderex.JavaGrinders.control;

import java.util.ArrayList;

/**
 * Provides methods to query hardware interface for current signal on a
 * specified data channel.
 */
public class SensorDeviceOperator extends DeviceOperator {

	public int currentValue = 0;
	public float lastValue = 0;
	public int kWindowSize = 0;
	public ArrayList<Integer> itsValues = null;
	public boolean isRatiometric = true;

	public int itsDataRate = 8;

	/**
	 * Constructor for a sensor device operator.
	 */
	public SensorDeviceOperator(int channel, int windowSize) {
		super(channel);
		setDeviceTypeStr("Sensor");
		// A window size of 0 is the default from the one-argument constructor.
		kWindowSize = windowSize;
		itsValues = new ArrayList<Integer>();
	}

	public SensorDeviceOperator(int channel) {
		this(channel, 0);
	}


	/**
	 * Get the current value of the sensor from the hardware for this device
	 * operator.
	 * @throws Exception
	 */
	public float getSensorValue() throws Exception {

		// Reads the hardware on every call. Any trigger processor runs on this thread with the
		// value before it is returned.
		float val = itsDeviceInterface.getSensorValue(getDataChannelDescriptor());

		if (getTriggerProc() != null) {
			getTriggerProc().execute(val);
		}
		lastValue = val;
		return val;
	}

	/**
	 * Assign the trigger processor to this sensor. Set the trigger processor's
	 * reference to the device sensor.
	 *
	 * @param theProc
	 *            TriggerProc instance
	 */
	@Override
	public void setTriggerProc(TriggerProc theProc) {

		super.setTriggerProc(theProc);

		theProc.setDeviceSensor(this);

		// theProc must already have a device controller with a status LED, or this throws
		// NullPointerException. The beep tone then drops 20 per channel ID: channel 3 gives 750 -
		// 60 = 690.
		theProc.getDeviceController().getStatusLED().setText(
				new String("Ch_" + itsDevicePosCounter + "   "));

		// define beep frequency specific for the input channel
		theProc.getDeviceController().beepToneFreq = 750
				- (getDataChannelDescriptor().getChannelID() * 20);
	}

	/**
	 * Return a report of the sensor's current state.
	 * @return string description
	 */
	@Override
	public String toString() {
		return new String("Sensor " + super.toString());
	}

}
