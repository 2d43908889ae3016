package com.ralderex.JavaGrinders.control;

import com.ralderex.JavaGrinders.JavaGrinders;

/**
 * <pre>
 *
 * Provide methods to process sensor values using event-driven approach. Designed to make it easy to
 * implement responses to sensor readings. TriggerProc modes include:
 * 
 * 1) &quot;Just Run&quot; : when there is any new data value on the specified channel.
 * 2) &quot;Single&quot; :  will detect a user defined level (Y=) on the selected channel
 * 2) &quot;Level&quot; : will detect a user defined between levels (between Y=) on the selected channel
 * 3) &quot;Edge&quot; :  will detect rising or falling edge on the selected channel 
 * 
 * Actions can be triggered by an event and thus enable event-response driven execution of
 * digital or analog hardware.
 * 
 * </pre>
 */
public class TriggerProc {

	// Trigger mode constants

	public static final int MODE_NONE = 0;
	public static final int MODE_ALL = 1;
	public static final int MODE_ABOVEVALUE = 2;
	public static final int MODE_BELOWVALUE = 3;
	public static final int MODE_BETWEENVALUES = 4;
	public static final int MODE_RISEABOVEVALUE = 5;
	public static final int MODE_DROPBELOWVALUE = 6;

	// Data field

	public int itsTriggerMode = MODE_ABOVEVALUE;

	private float compareHighValue = 0;
	private float compareLowValue = 0;

	private SensorDeviceOperator itsDeviceSensor = null;
	private ControlDeviceOperator itsDeviceController = null;

	private Thread controlThread = null;
	public ControlDeviceOperator audioBeeper = null;
	private ControlDeviceOperator itsFormerController = null;

	/**
	 * Constructor for TriggerProc.
	 */
	public TriggerProc(int triggerMode, float triggerValue) throws Exception {

		itsTriggerMode = triggerMode;
		// Only the high value is set here. The low value stays 0 until setCompareLowValue, so the
		// BELOW, DROPBELOW and BETWEEN modes compare against 0 until then.
		compareHighValue = triggerValue;
	}

	/**
	 * Trigger whenever a device sensor is assigned.
	 */
	public boolean triggerAlways() throws Exception {

		if (getDeviceSensor() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Trigger if the signal voltage is above a certain value.
	 */
	public boolean triggerAboveValue(float hFloat, float val)
			throws Exception {

		// Every trigger test returns false while no sensor is assigned.
		if ((getDeviceSensor() != null) && (val > hFloat)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Trigger if the signal voltage is below a certain value.
	 */
	public boolean triggerBelowValue(float lFloat, float val)
			throws Exception {

		if ((getDeviceSensor() != null) && (val < lFloat)) {

			return true;

		} else {

			return false;
		}
	}

	/**
	 * Trigger if the signal voltage is within the indicated range of values.
	 */
	public boolean triggerBetweenValues(float lFloat, float hFloat,
			float val) throws Exception {

		// Strict at both ends: with low 2 and high 5, a value of 2 gives false and 3 gives true. A
		// low value at or above the high value never triggers.
		if ((getDeviceSensor() != null)
				&& (triggerAboveValue(lFloat, val))
				&& (triggerBelowValue(hFloat, val))) {
			return true;

		} else {
			return false;
		}

	}

	/**
	 * Trigger if the signal voltage has risen above a certain value since the
	 * last reading.
	 */
	public boolean triggerRiseAboveValue(float hFloat, float val)
			throws Exception {

		// Short-circuit order matters: triggerAboveValue returns false when there is no sensor, so
		// getDeviceSensor() below is never null here. The value must also exceed the sensor's
		// lastValue.
		if ((triggerAboveValue(hFloat, val))
				&& (val > getDeviceSensor().lastValue)) {
			return true;

		} else {
			return false;
		}
	}

	/**
	 * Trigger if the signal voltage decays below a certain value. Fall.
	 */
	public boolean triggerDropBelowValue(float lFloat, float val)
			throws Exception {

		// As in triggerRiseAboveValue, a false from triggerBelowValue keeps the null sensor from
		// being dereferenced.
		if ((triggerBelowValue(lFloat, val))
				&& (val < getDeviceSensor().lastValue)) {
			return true;

		} else {
			return false;
		}

	}

	/**
	 * trigger processing logic.
	 *
	 * @param currVal -
	 *            current sensor value
	 * @return always 0
	 */
	public int execute(float currVal) {

		boolean startContIntf = false;

		try {

			switch (itsTriggerMode) {

			case MODE_ALL:
				startContIntf = triggerAlways();
				break;

			case MODE_ABOVEVALUE:
				startContIntf = triggerAboveValue(compareHighValue,
						currVal);

				break;

			case MODE_BELOWVALUE:
				startContIntf = triggerBelowValue(compareLowValue, currVal);
				break;

			case MODE_BETWEENVALUES:
				startContIntf = triggerBetweenValues(compareLowValue,
						compareHighValue, currVal);
				break;

			case MODE_RISEABOVEVALUE:
				startContIntf = triggerRiseAboveValue(compareHighValue,
						currVal);
				break;

			case MODE_DROPBELOWVALUE:
				startContIntf = triggerDropBelowValue(compareLowValue,
						currVal);
				break;

			case MODE_NONE:

			default:
				break;
			}

			// A new thread starts only when none exists or the last one has finished. Triggers
			// that arrive while a start command is still running are dropped.
			if (startContIntf
					&& ((controlThread == null) || !controlThread.isAlive())) {

				// run the control portion in a separate thread
				controlThread = new Thread() {
					@Override
					public void run() {
						try {
							if (JavaGrinders.listDebug) {
								JavaGrinders.itsStringer.tellln("ControlThread trigger: Started DeviceController: "
											+ itsDeviceController.toString());
							}
							getDeviceController().sendStartCommand();
							getDeviceController().reportDeviceStatus();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				controlThread.start();

			}

		} catch (Exception e) {
			// Errors are printed rather than thrown, and the result is 0 either way.
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Provide a means to turn hardware on for a specified duration.
	 * @param mSecs
	 * @throws Exception
	 */
	public void testTriggerOn(long mSecs) throws Exception {

		if (getDeviceController() == null) {
			throw new NullPointerException("Missing DeviceController Exception in " +
					"TriggerProc.testTriggerOn: no device controller defined");
		}
		getDeviceController().sendStartCommand();
		// Blocks the calling thread for the whole interval.
		Thread.sleep(mSecs);
		getDeviceController().sendStopCommand();
	}

	/**
	 * Provide a means to turn the control hardware off.
	 * @throws Exception
	 */
	public void testTriggerOff() throws Exception {

		if (getDeviceController() == null) {
			throw new NullPointerException("Missing DeviceController Exception in " +
					"TriggerProc.testTriggerOn: no device controller defined");
		}
		getDeviceController().sendStopCommand();
	}

	/**
	 * Method getCompareHighValue.
	 * @return float
	 */
	public float getCompareHighValue() {
		return compareHighValue;
	}

	/**
	 * Method setCompareHighValue.
	 * @param compHighValue
	 */
	public void setCompareHighValue(int compHighValue) {
		// The parameter is an int, so this setter cannot give a fractional threshold, though the
		// constructor takes a float.
		compareHighValue = compHighValue;
	}

	/**
	 * Method getCompareLowValue.
	 * @return float
	 */
	public float getCompareLowValue() {
		return compareLowValue;
	}

	/**
	 * Method setCompareLowValue.
	 * @param compLowValue
	 */
	public void setCompareLowValue(int compLowValue) {
		compareLowValue = compLowValue;
	}

	/**
	 * @return the device sensor
	 */
	public SensorDeviceOperator getDeviceSensor() {
		return itsDeviceSensor;
	}

	/**
	 * @param deviceSensor
	 */
	public void setDeviceSensor(SensorDeviceOperator deviceSensor) {
		itsDeviceSensor = deviceSensor;
	}

	/**
	 * @return the device controller
	 */
	public ControlDeviceOperator getDeviceController() {
		return itsDeviceController;
	}

	/**
	 * Should be set on TriggerProc only after a DataChannelDescriptor has
	 * been defined.
	 *
	 * @param deviceController
	 */
	public void setDeviceController(ControlDeviceOperator deviceController) {
		itsDeviceController = deviceController;
		// Links the controller back to this TriggerProc. A null controller throws
		// NullPointerException here.
		itsDeviceController.setTriggerProc(this);
	}

	/**
	 * Add audio beeps on trigger of device controller.
	 *
	 * @param channelSelector -
	 *            not used
	 * @throws Exception
	 */
	public void enableAudioFeedback( int channelSelector) throws Exception {

		// The controller the beeper replaces takes over again in disableAudioFeedback.
		if (audioBeeper == null) itsFormerController = itsDeviceController;
		audioBeeper = new ControlDeviceOperator(0);
		// Replaces any existing device controller with the beeper on channel 0.
		setDeviceController(audioBeeper);
		AudioInterface audioIntf = new AudioInterface();
		audioIntf.addControlDeviceOperator(audioBeeper);
	}

	/**
	 * Remove the audio beep from the event trigger processor.
	 */
	public void disableAudioFeedback() {
		// The beeper set in enableAudioFeedback gives way to the controller it replaced.
		if ((audioBeeper != null) && (itsDeviceController == audioBeeper)) {
			itsDeviceController = itsFormerController;
		}
		audioBeeper = null;
	}

	/**
	 * Create a string to describe the TriggerProc.
	 */
	@Override
	public String toString() {

		String aStr = super.toString();

		String sensorString = "-";
		if (itsDeviceSensor != null) {
			sensorString = itsDeviceSensor.toString();
		}

		String controllerString = "-";
		if (itsDeviceController != null) {
			controllerString = itsDeviceController.toString();
		}

		// Sections are separated with "\r".
		return new String("TriggerProc: " + aStr + "\r"
			+ "   Sensor: " + sensorString + "\r"
			+ "   Controller: " + controllerString);
	}

	/**
	 * List characteristics of the TriggerProc to the output, text console.
	 */
	public void list() {
		JavaGrinders.itsStringer.tellln(toString());
	}

}
