package com.ralderex.JavaGrinders.control;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.Variable;
import com.ralderex.JavaGrinders.spatial.Capture;
import com.phidgets.AdvancedServoPhidget;
import com.phidgets.AnalogPhidget;
import com.phidgets.InterfaceKitPhidget;
import com.phidgets.Phidget;
import com.phidgets.PhidgetException;
import com.phidgets.ServoPhidget;
import com.phidgets.event.SensorChangeEvent;
import com.phidgets.event.SensorChangeListener;

/**
 * Provide methods to connect/disconnect as well as do IO with a Phidget device.
 */
public class PhidgetInterface extends DeviceInterface implements SensorChangeListener {

	private static final long serialVersionUID = 1L;

	private final static int Phidget_NONE = 0;
	private final static int Phidget_INTERFACEKIT = 1;
	private final static int Phidget_SERVO = 2;
	private final static int Phidget_ADVANCEDSERVO = 3;
	private final static int Phidget_ANALOGOUT = 4;

	/**
	 * Default rate used by the single-argument constructor.
	 */
	public static float kSamplesPerSec = 125;

	public static boolean kIsRatiometric = true;
	public static int kSensorChangeTrigger = 0;

	/**
	 * Selects which typed accessor getControlHardware returns. It stays NONE until
	 * makeHardwareInterface runs, and for NONE that method returns null.
	 */
	public int itsPhidgetModel = Phidget_NONE;

	/**
	 * Constructor for the Phidget interface.
	 * 
	 * @throws Exception
	 */
	public PhidgetInterface(int nChannels) throws Exception {
		this(nChannels, kSamplesPerSec);
	}

	/**
	 * Constructor for the Phidget interface with the given sampling rate.
	 * 
	 * @throws Exception
	 */
	public PhidgetInterface(int nChannels, float samplesPerSec) throws Exception {
		super(nChannels, samplesPerSec);
	}

	@Override
	public void makeHardwareInterface() throws Exception {

		// Hardware is created only when none is stored. Call close first to rebuild it.
		if (itsHardware == null) {

			JavaGrinders.itsStringer.tellln(Phidget.getLibraryVersion());

			InterfaceKitPhidget ifk = new InterfaceKitPhidget();
			// The model is set before opening, so it stays INTERFACEKIT even when attachment then
			// times out and throws.
			itsPhidgetModel = Phidget_INTERFACEKIT;

			ifk.openAny();
			int timeOut = 1000;
			try {
				// Waits up to timeOut ms. A timeout is rethrown as a plain Exception that names
				// the wait.
				ifk.waitForAttachment(timeOut);
			} catch (PhidgetException e) {
				ifk.close();
				throw new Exception("MissingHardware Exception in PhidgetInterface.makeHardwareInterface: no phidget "
				+ "input/output hardware detected; " + timeOut + "ms exceeded for attachment");
			}
			if (JavaGrinders.listDetail) {
				JavaGrinders.itsStringer.tellln("JavaGrinders successfully attached Phidget InterfaceKit: ");
			}

			ifk.setRatiometric(false);
			// Only channel 0 gets a change trigger of 0 here. The channels in use get theirs in
			// activateUsedChannels.
			ifk.setSensorChangeTrigger(0, 0);

			setDeviceType(DeviceInterface.DeviceType_INOUT);
			// The interface is stored only after the board is configured, so a failed attach
			// leaves itsHardware null.
			setInterface(ifk);
		}
	}

	/**
	 * Display details of the device interface.
	 * 
	 * @throws Exception
	 */
	@Override
	public void listDeviceInterface() throws Exception {

		super.listDeviceInterface();
		if ((getHardware() != null) && (getHardware() instanceof Phidget)) {
			Phidget aPhidg = (Phidget) getHardware();
			JavaGrinders.itsStringer.tellln("   Phidget: " + aPhidg.getDeviceName() + " @ "
				+ Integer.toHexString(getHardware().hashCode()) + "; " + "Type: " + aPhidg.getDeviceType() + "; "
				+ "Version: " + aPhidg.getDeviceVersion() + "; " + "Serial: " + aPhidg.getSerialNumber());
		} else {
			JavaGrinders.itsStringer.tellln("   no Phidget attached");
		}
	}

	/**
	 * Return the device hardware as InterfaceKit.
	 * 
	 * @return Phidget
	 */
	@Override
	public Object getSensorHardware() throws Exception {
		return getIFKitHardware();
	}

	/**
	 * Return the control hardware according to the Phidget model.
	 * 
	 * @return Phidget
	 */
	@Override
	public Object getControlHardware() throws Exception {
		// Returns null for NONE or for any unrecognised model value.
		if (itsPhidgetModel == Phidget_INTERFACEKIT) {
			return getIFKitHardware();
		} else if (itsPhidgetModel == Phidget_SERVO) {
			return getServoHardware();
		} else if (itsPhidgetModel == Phidget_ADVANCEDSERVO) {
			return getAdvancedServoHardware();
		} else if (itsPhidgetModel == Phidget_ANALOGOUT) {
			return getAnalogOutHardware();
		} else {
			return null;
		}
	}

	/**
	 * Return the device hardware as InterfaceKit.
	 * 
	 * @return Phidget
	 */
	public InterfaceKitPhidget getIFKitHardware() throws Exception {
		// Returns null instead of throwing when the stored hardware is not an InterfaceKit. The
		// warning prints only when listWarnings is set.
		Object aObj = getHardware();
		if ((aObj != null) && (aObj instanceof InterfaceKitPhidget)) {
			return (InterfaceKitPhidget) getHardware();
		}
		if (JavaGrinders.listWarnings) {
			JavaGrinders.itsStringer.tellln("Missing Hardware Alert in DeviceInterface.getIFKitPhidget: no phidget "
				+ "interface kit hardware recognized");
		}
		return null;
	}

	/**
	 * Return the device hardware as Servo controller.
	 * 
	 * @return {@link ServoPhidget}
	 */
	public ServoPhidget getServoHardware() throws Exception {
		Object aObj = getHardware();
		if ((aObj != null) && (aObj instanceof ServoPhidget)) {
			return (ServoPhidget) getHardware();
		}
		if (JavaGrinders.listWarnings) {
			JavaGrinders.itsStringer.tellln("Missing Hardware Alert in PhidgetInterface.getServoHardware: no phidget servo controller recognized");
		}
		return null;
	}

	/**
	 * Return the device hardware as Advanced Servo controller.
	 * 
	 * @return {@link AdvancedServoPhidget}
	 */
	public AdvancedServoPhidget getAdvancedServoHardware() throws Exception {
		Object aObj = getHardware();
		if ((aObj != null) && (aObj instanceof AdvancedServoPhidget)) {
			return (AdvancedServoPhidget) getHardware();
		}
		if (JavaGrinders.listWarnings) {
			JavaGrinders.itsStringer.tellln("Missing Hardware Alert in PhidgetInterface.getAdvancedServoHardware: no phidget advanced servo controller recognized");
		}
		return null;
	}

	/**
	 * Return the device hardware as Analog Out controller.
	 * 
	 * @return {@link AnalogPhidget}
	 */
	@Override
	public AnalogPhidget getAnalogOutHardware() throws Exception {
		Object aObj = getHardware();
		if ((aObj != null) && (aObj instanceof AnalogPhidget)) {
			return (AnalogPhidget) getHardware();
		}
		if (JavaGrinders.listWarnings) {
			JavaGrinders.itsStringer.tellln("Missing Hardware Alert in DeviceInterface.getAnalogPhidget: no phidget "
				+ "interface kit hardware recognized");
		}
		return null;
	}

	/**
	 * Get the sensor value.
	 * 
	 * @return float
	 * @throws Exception
	 */
	@Override
	public float getSensorValue(DataChannelDescriptor dataSource) throws Exception {

		// The base-class call runs first, and its return value is discarded.
		super.getSensorValue(dataSource);

		return getIFKitHardware().getSensorValue(dataSource.getChannelID());
	}

	/**
	 * @param channel
	 * @param value
	 * @throws Exception
	 */
	@Override
	public void setValue(int channel, float value) throws Exception {
		// Always throws: this interface offers only on/off output through turnOn and turnOff.
		// Subclasses override it for analog values.
		throw new Exception(
			"Invalid Option Exception in PhidgetInterface.setValue: hardware supports only on/off on digital channels");
	}

	/**
	 * @param channel
	 * @throws Exception
	 */
	@Override
	public void turnOn(int channel) throws Exception {

		// The base-class state is updated before the hardware output changes.
		super.turnOn(channel);

		getIFKitHardware().setOutputState(channel, true);
	}

	/**
	 * @param channel
	 * @throws Exception
	 */
	@Override
	public void turnOff(int channel) throws Exception {

		super.turnOff(channel);

		getIFKitHardware().setOutputState(channel, false);
	}

	/**
	 * Detach the hardware control interface.
	 * 
	 * @throws Exception
	 */
	@Override
	public void close() throws Exception {

		// Clearing itsHardware and attached lets makeHardwareInterface attach a device again
		// later.
		if ((getHardware() != null) && (getHardware() instanceof Phidget)) {
			((Phidget) getHardware()).close();
			if (JavaGrinders.listDetail) {
				JavaGrinders.itsStringer.tellln("Phidget " + getItsName() + " closed");
			}
			itsHardware = null;
			attached = false;
		}
	}

	/**
	 * Assign the name, type and serialNum fields from the current hardware.
	 * 
	 * @throws Exception
	 */
	@Override
	public void completeInterface() throws Exception {
		super.completeInterface();
		if ((getHardware() != null) && (getHardware() instanceof Phidget)) {
			Phidget aPhidg = (Phidget) getHardware();
			setItsName(aPhidg.getDeviceName());
			itsType = aPhidg.getDeviceType();
			itsSerNum = aPhidg.getSerialNumber();
		}
	}

	/**
	 * Set data rate for all channels to 1000ms.
	 * 
	 * @throws Exception
	 */
	@Override
	public void resetAllChannels() throws Exception {

		// Every sensor gets this slow rate first. activateUsedChannels then sets the configured
		// rate on the channels in use.
		int dataDelay = 1000;

		InterfaceKitPhidget ifk = getIFKitHardware();
		if ((ifk != null) && ifk.isAttached()) {
			for (int i = 0; i < ifk.getSensorCount(); i++) {
				// reset all channels before setting to specific trigger
				// levels
				ifk.setDataRate(i, dataDelay);
			}
		}
	}

	/**
	 * Set change trigger and data rate for the channels in use.
	 * 
	 * @throws Exception
	 */
	@Override
	public void activateUsedChannels() throws Exception {

		InterfaceKitPhidget ifk = getIFKitHardware();
		if ((ifk != null) && ifk.isAttached()) {
			// Only channels in sensChannelsInUse get trigger 0 and the configured data rate; the
			// others keep the reset rate.
			for (int i : sensChannelsInUse) {
				ifk.setSensorChangeTrigger(i, 0);
				ifk.setDataRate(i, getDataRate());
			}
		}
		// Gives the board 50 ms with the new settings before the caller continues.
		Thread.sleep(50);
	}

	/**
	 * Initialize separate data input recording loop and set up event processing.
	 * 
	 * @throws Exception
	 * 
	 */
	@Override
	public void prepareEventInterface() throws Exception {

		super.prepareEventInterface();

		InterfaceKitPhidget ifk = getIFKitHardware();
		if ((ifk != null) && ifk.isAttached()) {
			// The listener is registered only when the board is attached; otherwise no sensor
			// events arrive.
			ifk.addSensorChangeListener(this);
		}
	}

	/**
	 * Disconnect from data input recording loop and release event handler.
	 * 
	 * @throws Exception
	 * 
	 */
	@Override
	public void closeEventInterface() throws Exception {

		super.closeEventInterface();

		InterfaceKitPhidget ifk = getIFKitHardware();
		if ((ifk != null) && ifk.isAttached()) {
			ifk.removeSensorChangeListener(this);
		}
	}

	/**
	 * Calculate the time stamp for the sensor change event.
	 * 
	 * @param sensorEvent
	 * @return the data value with its time stamp
	 */
	public DataValue processSensorEvent(SensorChangeEvent sensorEvent) {
		// Event time is made up by adding the data rate per event. It is pulled back to
		// currSampleTime when it lags behind, or when it runs 8 ms or more ahead. With a rate of 8
		// and currSampleTime 100: a stamp of 96 resets to 100 and becomes 108, while 104 stays and
		// becomes 112.
		if ((timeStamp < currSampleTime) || (timeStamp >= (currSampleTime + 8))) {
			// resynchronize the time stamp with the current sample time
			timeStamp = currSampleTime;
		}
		timeStamp = timeStamp + getDataRate();

		return new DataValue(timeStamp, sensorEvent.getIndex(), sensorEvent.getValue());
	}

	/**
	 * <pre>
	 * DataIn routine
	 *  adds the event value to its trace, records it 
	 * if logging and repaints the presenter panel
	 * </pre>
	 * 
	 * @param sensorEvent
	 */
	public void handleSensorEvent(SensorChangeEvent sensorEvent) throws Exception {

		// datVal is a field and is overwritten by each event.
		datVal = processSensorEvent(sensorEvent);

		// local variable just to possibly simplify things
		float value = datVal.sensorValue;
		long timeStamp = datVal.timeStamp;
		int sensorNumber = datVal.sensorNumber;

		// Wall-clock time since the first event, which sensorChanged records.
		itsRunTime = System.currentTimeMillis() - startTimeDataIn;
		if (listValues) {
			JavaGrinders.itsStringer.tellln("Events - " + timeStamp + " " + value);
		}
		if (JavaGrinders.listDebug) {
			JavaGrinders.itsStringer.tellln("Event: " + sensorEvent.toString());
		}
		if (itsEngine != null) {
			double traceTime = itsRunTime - itsStartTraceTime;
			// The trace is the sensor's, in the order the sensors were added.
			int traceIndex = sensChannelsInUse.indexOf(sensorNumber);
			Variable Trace = sensorTraces.getVariable(traceIndex);
			Trace.addValue(new Capture(traceTime, datVal.sensorValue));

			// With logging on, each event writes its value then "\r", giving one value per line.
			if (fw != null) /* If we're recording data */{
				fw.write(new String(datVal.sensorValue + "\t"));
			}

			if (fw != null) /* If we're recording data */{

				fw.write(new String("\r"));
				if (JavaGrinders.listDebug) {
					JavaGrinders.itsStringer.tell("DataLogger running, ");
				}
			}

			if (JavaGrinders.listDebug) {
				JavaGrinders.itsStringer.tellln("DataIn Processing running ...");
			}

			// Traces are cleared once the trace time reaches the duration. A duration of 0 or less
			// never clears them.
			if ((itsDurationTraceTime > 0) && (traceTime >= itsDurationTraceTime)) {
				resetTraces();
			}

			// call update panel
			if (itsEngine.itsPresenterPanel != null) {
				itsEngine.itsPresenterPanel.repaint();
			}
		}
	}

	/**
	 * Event callback.
	 */
	@Override
	public void sensorChanged(SensorChangeEvent sensorEvent) {

		// A negative start time means unset. The first event becomes time zero, so its
		// currSampleTime is 0.
		if (startTimeDataIn < 0) {
			startTimeDataIn = System.currentTimeMillis();
		}
		currSampleTime = System.currentTimeMillis() - startTimeDataIn;

		// Events for unused channels, or that arrive while data-in is stopped, only advance
		// currSampleTime. The listener cannot throw, so errors are printed.
		if (isDataInRunning && sensChannelsInUse.contains(sensorEvent.getIndex())) {
			try {
				handleSensorEvent(sensorEvent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return whether the Phidget library detects the defined hardware.
	 */
	public boolean confirmPhidgetHardware() throws Exception {

		// Throws instead of returning false, so true is the only value ever returned.
		if ((getHardware() == null) || !(getHardware() instanceof Phidget)) {
			throw new Exception(
				"Exception in PhidgetInterface.confirmPhidgetHardware: no Phidget attached");
		}
		return true;
	}

	/**
	 * Runs a test of Phidget IO control.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		try {

			JavaGrinders.itsStringer.tellln("Phidget Example");
			JavaGrinders.listDetail = true;

			// Instantiate interface to hardware, channels 0-7 are analog in
			// sensors
			PhidgetInterface sensorIntf = new PhidgetInterface(8, 1000);

			sensorIntf.listDeviceOperators();

			// Create a device sensor to attach to available phidget channel

			SensorDeviceOperator sens0 = new SensorDeviceOperator(0);

			sensorIntf.addSensorDeviceOperator(sens0);

			sensorIntf.listDeviceOperators();

			sensorIntf.setChannelAccess(1);

			sensorIntf.listValues = true;

			sensorIntf.startDataIn();

			// Collects sensor events for 10 s before stopping.
			Thread.sleep(10000);

			sensorIntf.stopDataIn();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
