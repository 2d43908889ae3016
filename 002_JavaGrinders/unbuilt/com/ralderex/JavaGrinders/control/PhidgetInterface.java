/*
 * Connects the program to a Phidget InterfaceKit: makeHardwareInterface opens and attaches the
 * first kit found within one second, completeInterface copies its name, type and serial, and close
 * releases it so it can be opened again. Sensor input is event driven: prepareEventInterface
 * registers this object as the kit's listener, and activateUsedChannels sets trigger and data rate
 * for each channel in use. While data-in runs, each sensorChanged call is timestamped and appended
 * to the matching trace. Digital outputs are switched with turnOn and turnOff, and analog values
 * are refused. The typed accessors return the stored hardware only when it is of the requested
 * Phidget class.
 */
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

/** Class to control operation of phidget i/o device.
* This class is written to use the API provided by Phidgets.
*/
public class PhidgetInterface extends DeviceInterface implements SensorChangeListener{
	private static final long serialVersionUID = 1L;
	// Types of Phidget devices
	private static final int Phidget_NONE = 0;
	/**
	 * Model codes kept in itsPhidgetModel; getControlHardware picks its accessor from them, and
	 * NONE (0) or any other value makes it return null.
	 */
	private static final int Phidget_INTERFACEKIT = 1;
	private static final int Phidget_SERVO = 2;
	private static final int Phidget_ADVANCEDSERVO = 3;
	private static final int Phidget_ANALOGOUT = 4;
	// Class Constants
	static public float kSamplesPerSec = 125;
	static public boolean kIsRatiometric = true;
	static public int kSensorChangeTrigger = 0;
	
	/**
	 * Starts at NONE, so getControlHardware returns null until makeHardwareInterface sets a model.
	 */
	public int itsPhidgetModel = 0;
	/**
	 * Without a rate, the class default of 125 samples per second is used.
	 */
	public PhidgetInterface (int nChannels) throws Exception { this (nChannels, kSamplesPerSec);	}
	public PhidgetInterface (int nChannels, float samplesPerSec) throws Exception {
		super (nChannels, samplesPerSec);
	}

	@Override
	public void makeHardwareInterface() throws Exception {
		// Runs only when no hardware is held; close sets itsHardware back to null, so a later call
		// opens the kit again.
		if (itsHardware == null) {
			JavaGrinders.itsStringer.tellln(Phidget.getLibraryVersion());
			
			InterfaceKitPhidget ifk = new InterfaceKitPhidget();
			itsPhidgetModel = Phidget_INTERFACEKIT;
			// openAny takes the first InterfaceKit the library finds; waitForAttachment then
			// blocks for up to timeOut ms and throws PhidgetException if none attaches.
			ifk.openAny();
			int timeOut = 1000; // 1 Second
			try {
				ifk.waitForAttachment(timeOut);
			} catch (PhidgetException e) {
				// The half-opened handle is closed before the failure is reported; an error from
				// close itself is dropped, so the missing-hardware exception is the one thrown.
				try { ifk.close(); } catch (PhidgetException ce) { /* already failing */ }
				throw new Exception("MissingHardware Exception in PhidgetInterface.makeHardwareInterface: no phidget input/output hardware detected; " + timeOut + "ms exceeded for attachment"); }
			if (JavaGrinders.listDetail) JavaGrinders.itsStringer.tellln("JavaGrinders successfully attached Phidget InterfaceKit: ");
			
			ifk.setRatiometric(false);
			// Sensor 0 gets a change trigger of 0, so no minimum change is needed before an event;
			// activateUsedChannels repeats this for every channel in use.
			ifk.setSensorChangeTrigger(0, 0);
			
			setDeviceType(PhidgetInterface.Phidget_ADVANCEDSERVO);
			setInterface(ifk);
		}
	}
	@Override
	public void listDeviceInterface() throws Exception {
		super.listDeviceInterface();
		// Missing or non-Phidget hardware is reported instead of queried; the hex identity hash
		// tells separate instances apart in the listing.
		if (getHardware() == null || !(getHardware() instanceof Phidget)) JavaGrinders.itsStringer.tellln("   no Phidget attached");
		else {
			Phidget aPhidg = (Phidget) getHardware();
			JavaGrinders.itsStringer.tellln("   Phidget: "+aPhidg.getDeviceName()
						+ " @ " + Integer.toHexString(getHardware().hashCode())
						+ "; Type: " + aPhidg.getDeviceType() + "; Version: " + aPhidg.getDeviceVersion()
						+ "; Serial: " + aPhidg.getSerialNumber());
		}
	}	

	//TODO refactor for better retrieval without type casts
	@Override
	public Object getSensorHardware() throws Exception {  return getIFKitHardware();   }
	@Override
	public Object getControlHardware() throws Exception {
		// Each accessor still checks the stored object's class, so a model code that doesn't match
		// the hardware yields null and a warning.
		if (itsPhidgetModel == Phidget_INTERFACEKIT)  return getIFKitHardware();
		if (itsPhidgetModel == Phidget_SERVO)  return getServoHardware();
		if (itsPhidgetModel == Phidget_ADVANCEDSERVO)  return getAdvancedServoHardware();
		if (itsPhidgetModel == Phidget_ANALOGOUT)  return getAnalogOutHardware();
		return null;
	}
	/**
	 * Returns null when the hardware is not an InterfaceKit, with a warning when listWarnings is
	 * set. getSensorValue, turnOn and turnOff call straight into the result, so they need a kit
	 * attached.
	 */
	public InterfaceKitPhidget getIFKitHardware() throws Exception {
		// TODO: add to documentation: class does not handle sensors and outputs within the same device simultaneously
		Object aObj= getHardware();
		if (aObj != null && (aObj instanceof InterfaceKitPhidget)) return (InterfaceKitPhidget) getHardware();
		else { if (JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln ("Missing Hardware Alert in DeviceInterface.getIFKitPhidget: no phidget interface kit hardware recognized");
				return null; }
	}
	public ServoPhidget getServoHardware() throws Exception {
		Object aObj= getHardware();
		if (aObj != null && (aObj instanceof ServoPhidget)) return (ServoPhidget) getHardware();
		else { if (JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln ("Missing Hardware Alert in PhidgetInterface.getServoHardware: no phidget servo controller recognized");
				return null; }
	}
	public AdvancedServoPhidget getAdvancedServoHardware() throws Exception {
		Object aObj= getHardware();
		if (aObj != null && (aObj instanceof AdvancedServoPhidget)) return (AdvancedServoPhidget) getHardware();
		else { if (JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln ("Missing Hardware Alert in PhidgetInterface.getAdvancedServoHardware: no phidget advanced servo controller recognized");
				return null; }
	}
	@Override
	public AnalogPhidget getAnalogOutHardware() throws Exception {
		Object aObj= getHardware();
		if (aObj != null && (aObj instanceof AnalogPhidget)) return (AnalogPhidget) getHardware();
		else { if (JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln ("Missing Hardware Alert in DeviceInterface.getAnalogPhidget: no phidget interface kit hardware recognized");
				return null; }
	}

	@Override
	public float getSensorValue(DataChannelDescriptor aChannelDescriptor) throws Exception {
		super.getSensorValue(aChannelDescriptor);
		// The raw reading for the channel's ID comes from the InterfaceKit after the superclass
		// step; no scaling happens here.
		float aVal = getIFKitHardware().getSensorValue(aChannelDescriptor.getChannelID());
		return aVal;
	}

	@Override
	public void setValue(int channelID, float value) throws Exception {
		// Always throws, because the kit's outputs are only switched with turnOn and turnOff;
		// PhidgetServoInterface overrides this to set positions.
		throw new Exception ("Invalid Option Exception in PhidgetInterface.setValue: hardware supports only on/off on digital channels");
	}
	@Override
	public void turnOn(int channel) throws Exception {
		// If the superclass turnOn throws, the kit's output state is left unchanged.
		super.turnOn(channel);
		getIFKitHardware().setOutputState(channel, true);
	}
	@Override
	public void turnOff(int channel) throws Exception {
		super.turnOff(channel);
		getIFKitHardware().setOutputState(channel, false);
	}

	@Override
	public void close () throws Exception {
		// Does nothing unless a Phidget is held; clearing itsHardware and attached lets
		// makeHardwareInterface build a fresh connection.
		if (getHardware() != null && (getHardware() instanceof Phidget)) {
			((Phidget) getHardware()).close();		
			if (JavaGrinders.listDetail) JavaGrinders.itsStringer.tellln("Phidget "+getItsName() + " closed");
			itsHardware = null;
			attached = false;
		}
	}
	@Override
	public void completeInterface () throws Exception {
		super.completeInterface();
		if (getHardware() != null && (getHardware() instanceof Phidget)) {
			Phidget aPhidg = (Phidget) getHardware();
			setItsName(aPhidg.getDeviceName());
			itsType = aPhidg.getDeviceType();
			itsSerNum = aPhidg.getSerialNumber();
		}
	}
	
	
	/**
	 * Sets each sensor index of an attached kit to a data rate of 1000; with no kit, or a detached
	 * one, nothing changes.
	 */
	@Override
	public void resetAllChannels() throws Exception {
		InterfaceKitPhidget ifk = getIFKitHardware();
		if (ifk != null && ifk.isAttached()) {
			for (int i = 0; i < ifk.getSensorCount(); i++) {
				ifk.setDataRate(i, 1000);
			}
		} else { /* Nothing to do */ }
	}
	@Override
	public void activateUsedChannels() throws Exception {
		InterfaceKitPhidget ifk = getIFKitHardware();
		if (ifk != null && ifk.isAttached()) {
			// Each channel in use gets trigger 0 and the interface's data rate, so events arrive
			// at that rate; the 50 ms pause follows in every case.
			for (int i : sensChannelsInUse) {
				ifk.setSensorChangeTrigger(i, 0);
				ifk.setDataRate(i, getDataRate());
			}
		} else { /* Nothing to do */ }
		Thread.sleep(50);
	}
	@Override
	public void prepareEventInterface() throws Exception {
		super.prepareEventInterface();
		InterfaceKitPhidget ifk = getIFKitHardware();
		// Skipped silently when the kit is absent or detached; closeEventInterface removes the
		// same listener under the same condition.
		if (ifk != null && ifk.isAttached()) ifk.addSensorChangeListener(this);
	}
	@Override
	public void closeEventInterface() throws Exception{
		super.closeEventInterface();
		InterfaceKitPhidget ifk = getIFKitHardware();
		if (ifk != null && ifk.isAttached()) ifk.removeSensorChangeListener(this);
	}

	/**
	 * Builds the DataValue with a synthetic timestamp that advances by the data rate on each
	 * event. With a data rate of 8: at currSampleTime 400, a timeStamp of 395 lies outside [400,
	 * 408), so it resets to 400 and the value gets 408; at the next event, currSampleTime 404
	 * finds 408 inside [404, 412), so that value gets 416.
	 */
	public DataValue processSensorEvent(SensorChangeEvent sensorEvent) {
		// Resynchronize the time stamp when it drifts outside the current sample window
		if (! (timeStamp >= currSampleTime && timeStamp < currSampleTime + 8)) timeStamp = currSampleTime;
		timeStamp += getDataRate();
		return new DataValue(timeStamp, sensorEvent.getIndex(), sensorEvent.getValue());
	}
	public void handleSensorEvent(SensorChangeEvent sensorEvent) throws Exception {
		datVal = processSensorEvent(sensorEvent);

		float value = datVal.sensorValue;
		// This local copy shadows the field that processSensorEvent has just advanced.
		long timeStamp = datVal.timeStamp;
		int sensorNumber = datVal.sensorNumber;
		
		itsRunTime = System.currentTimeMillis() - startTimeDataIn;  		//TODO Why repeat this ?!?!?
		if (listValues) JavaGrinders.itsStringer.tellln ("Events - " + timeStamp + " " + value);
		if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln ("Event: " + sensorEvent.toString());

		// Traces, logging and repaint need an engine; without one, the event only updates datVal
		// and itsRunTime.
		if (itsEngine != null) {
			double traceTime = itsRunTime - itsStartTraceTime;
			// The trace is the sensor's, in the order the sensors were added.
			int traceIndex = sensChannelsInUse.indexOf (sensorNumber);
			Variable Trace = sensorTraces.getVariable (traceIndex);
			Trace.addValue (new Capture(traceTime, datVal.sensorValue));
	
			// Each event writes one row: its value, a tab and a carriage return.
			if (fw != null) fw.write(datVal.sensorValue + "\t");
			if (fw != null) { fw.write("\r"); if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tell("DataLogger running, ");}
			
			if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("DataIn Processing running ...");
			
			// A duration of 0 or less turns the reset off; otherwise the traces restart once the
			// trace time reaches that duration.
			if (itsDurationTraceTime > 0 && traceTime >= itsDurationTraceTime) resetTraces();
	        if (itsEngine.itsPresenterPanel != null) itsEngine.itsPresenterPanel.repaint();
		}
	}

	@Override
	public void sensorChanged(SensorChangeEvent sensorEvent) {
		// The first event sets the start time while it is still negative, and currSampleTime is
		// updated even for events that are then ignored. Exceptions are printed because the
		// listener method cannot throw.
		if (startTimeDataIn < 0) startTimeDataIn = System.currentTimeMillis();
		currSampleTime = System.currentTimeMillis() - startTimeDataIn;
		if(isDataInRunning && sensChannelsInUse.contains(sensorEvent.getIndex())) {
			try { handleSensorEvent(sensorEvent);	} catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	public boolean confirmPhidgetHardware () throws Exception {
		// Either throws or returns true; it never returns false.
		if (getHardware() == null || !(getHardware() instanceof Phidget)) throw new Exception("Exception in PhidgetInterface.confirmPhidgetHardware: no Phidget attached");
		else return true;
	}



	public static void main (String [] args) {
		try {
			JavaGrinders.itsStringer.tellln("Phidget Example");
			JavaGrinders.listDetail = true;
			
			// Demo: one sensor on channel 0 of an 8-channel interface at 1000 samples per second,
			// with values listed for ten seconds.
			PhidgetInterface sensorIntf = new PhidgetInterface(8, 1000);
			sensorIntf.listDeviceOperators();  
			
			SensorDeviceOperator sens0 = new SensorDeviceOperator (0);
			sensorIntf.addSensorDeviceOperator (sens0);
			sensorIntf.listDeviceOperators();
			
			sensorIntf.setChannelAccess(1);
			sensorIntf.listValues = true;
			sensorIntf.startDataIn();
			Thread.sleep(10000);
			sensorIntf.stopDataIn();
			
		}
		catch (Exception e) { e.printStackTrace(); }
	}


}
