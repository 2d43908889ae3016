package com.ralderex.JavaGrinders.control;

import com.ralderex.JavaGrinders.Instruments.InstrumentEngine;
import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.Tracker.TrackerEngine;
import com.ralderex.JavaGrinders.Variable;
import com.ralderex.JavaGrinders.parametric.XYPresenterPanel;
import com.ralderex.JavaGrinders.spatial.Capture;
import com.ralderex.JavaGrinders.spatial.CaptureVariable;
import com.ralderex.JavaGrinders.spatial.Group;
import com.ralderex.JavaGrinders.spatial.TimeVariable;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Shape;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The operators are the list elements themselves, so size(), get and iteration over this all refer
 * to device operators.
 */
public class DeviceInterface extends ArrayList<DeviceOperator> implements WindowListener {

	private static final long serialVersionUID = 1L;
	
// ====================================================================================
// Class Variables -------------------------------------------------------------------
	public final static int DeviceType_NONE  = 0x00; 
	public final static int DeviceType_OUT   = 0x01;
	public final static int DeviceType_IN    = 0x02; 
	/**
	 * INOUT equals OUT | IN, but the checks compare whole values, not bits.
	 */
	public final static int DeviceType_INOUT = 0x03;
	
	public final static int ChannelAccess_NONE   = 0x00;
	public final static int ChannelAccess_DIRECT = 0x01;
	public final static int ChannelAccess_EVENTS = 0x02;
	
	public final static double itsOnVoltage = 5;
	public final static double itsOffVoltage = 0;
	
	public static float kSamplesPerSec = 100;
	
// ====================================================================================
// Instance Variables -------------------------------------------------------------------
	public float itsSamplesPerSec = 100; // samples per second
			
	private int itsDataRate = -1; // int millisecsecs per data read cycle
	
	// Device Setup =======================================================================
	private int itsChannelAccess = DeviceInterface.ChannelAccess_DIRECT;
	public int itsDeviceType = DeviceInterface.DeviceType_NONE;
	public ArrayList<Integer> operChannelsInUse = null;
	public ArrayList<Integer> sensChannelsInUse = null;
	public ArrayList<Integer> contrChannelsInUse = null;

	public Object itsHardware = null;
	private String itsName = ""; // set to a generic name by the constructor
	public String itsType = "";
	public int itsSerNum = 0; // change default to set the product serial number
	
	private int nChannels = 0; // set by the constructor
	public int[] validRange = new int[2]; // change to valid range -- min and max -- for formating in loops
	
	// Data Recording and Visualization ====================================================
	private TrackerEngine itsTracker = null;
	public boolean attached = false;
	
	// Device Scheduling ====================================================
	public ControlDesignType itsControlDesign = null;
	public TimerTask timeDevice = null; // references an instance of a data processing class
	public Timer itsDeviceTimer = null;
	public int itsTimerRowCounter = 0;

	// File Saving ====================================================
	public boolean isDataLoggingReady = false;
	public boolean loggerIsRunning = false;
	public boolean isDataInRunning =  false;
	public DataValue datVal = null; // container for storing reading values
	public boolean listValues = false; // whether or not to print values in a run
	public String logFileName = null; // indicate when uninitialized
	public FileWriter fw = null; // indicate when uninitialized -- not initialized until setupDataLogging is called

	// Analog Trace Setup ==============================================
	public long currSampleTime = -1; // need to be -1 to show uninitialized status
	public long lastSampleTime = -1; // need to be -1 to show uninitialized status
	public InstrumentEngine itsEngine = null; // points to the instrument engine running the data receiver 
	public XYPresenterPanel itsInstrumentPanel = null; // points to the XYPresenator for a recording run with presenters for plotting data in realtime
	
	public long startTimeDataIn = -1; // milliseconds since 1/70
	public long itsRunTime = 0; // millisecs ellapsed running loop
	/**
	 * Static, so every interface shares it; stopEventInterface resets it to -1.
	 */
	static long timeStamp = -1; // used for event driven processes
	
	public Group sensorTraces = null; // stores arrays of the data streaming into itsReceiver in the instrument engine
	public long itsStartTraceTime = 0; // sets the last time the trace was re-set
	public double itsDurationTraceTime = -1; // sets the length of time to maintain a trace; use -1 for never flush trace
	
	public boolean isActive =  true;
	public PrintWriter itsWriter;
	public BufferedReader itsReader;
	public Object[] itsSettings;
	
// ====================================================================================
// Constructors -------------------------------------------------------------------
	public DeviceInterface (int nChannels) {
		// The class default rate is stored as the sampling rate unless a subclass calls
		// updateSamplingRate again.
		this(nChannels, kSamplesPerSec, null);
	}
	
	public DeviceInterface (int nChannels, Object[] settings) {
		this(nChannels, -1, settings);
	}
	
	public DeviceInterface (int nChannels, float samplesPerSec) {
		this(nChannels, samplesPerSec, null);
	}
	
	public DeviceInterface (int nChannels, float samplesPerSec, Object[] settings) {
		try {
			// This exception, and any thrown by the setup hooks, is rethrown below unchecked, so no
			// half-made instance is returned.
			if (nChannels <= 0) 
				throw new Exception("InvalidSetup Exception in DeviceInterface: " +
						"interface must support at least 1 channel for controlling devices");
			this.nChannels = nChannels;
			setItsName("Generic DeviceInterface");
			Vector<DeviceOperator> itsOperators = new Vector<DeviceOperator>();
			operChannelsInUse = new ArrayList<Integer>();
			sensChannelsInUse = new ArrayList<Integer>();
			contrChannelsInUse = new ArrayList<Integer>();
			itsSettings = settings; // can be null... or specify in subclass
			
			initializeFromSettings();
			makeInterface();
			
			// These defaults are applied after makeInterface, so a type or access set by
			// initializeFromSettings or makeInterface is overwritten here. finalizeInterface runs
			// last and is where a subclass can change them. Until this line the type is NONE, so
			// adding sensor or control operators from makeInterface throws.
			itsDeviceType = DeviceInterface.DeviceType_INOUT;
			itsChannelAccess = DeviceInterface.ChannelAccess_DIRECT;
			sensorTraces = new Group();
			itsControlDesign = new ControlDesignType();
			updateSamplingRate(samplesPerSec);
			finalizeInterface();
			
		} catch (Exception e) { throw new RuntimeException(e); }
	}
	
	
// ====================================================================================
// Class Methods -------------------------------------------------------------------

	public void finalizeInterface() { }
	
// ================================================================================
// Instance Data Methods ---------------------------------------------------------
	public String getItsName() { return itsName; }
	public void setItsName(String itsName) { this.itsName = itsName; }

	public int getChannelAccess() { return itsChannelAccess; }
	public void setChannelAccess(int chAcc) throws Exception {
		// Accepts 0 to 2, the range of the ChannelAccess constants.
		if (chAcc < 0 || chAcc > 2) 
			throw new Exception("InvalidValue Exception in DeviceInterface.setChannelAccess: " +
					"Access constant not supported");
		// The field is assigned before the switch so that prepareEventInterface already sees
		// EVENTS and does not call back into this method.
		this.itsChannelAccess = chAcc;
		switch (itsChannelAccess) {
		case DeviceInterface.ChannelAccess_DIRECT: itsStartTraceTime = 0; break;
		case DeviceInterface.ChannelAccess_EVENTS: prepareEventInterface(); break; 
		}
	}
	
	public int getNDeviceOperators() {
		return size();
	}
	
	/**
	 * confirmOutputCapable throws rather than returning false, so an interface without output
	 * raises an exception here instead of giving 0.
	 */
	public int getNControlDeviceOperators() throws Exception {
		if (confirmOutputCapable() == true) {
			return contrChannelsInUse.size();
		} return 0;
	}

	public int getNSensorDeviceOperators() throws Exception {
		if (confirmInputCapable() == true) {
			return sensChannelsInUse.size();
		} return 0;
	}
	
	// Channel Setup ============================================================================
	public void setNControlInterfaceChannels(int nChans) {
		// This warns only when the count shrinks. Operators already on channels at or above the
		// new count stay registered.
		if (nChannels > nChans && JavaGrinders.listWarnings)
			JavaGrinders.itsStringer.tellln("ChannelNChanged Warning in DeviceInterface.setNInterfaceChannels: " + 
				"available channels reduced to " + nChans);
		this.nChannels = nChans;
	}

	public int getNInterfaceChannels() {
		return nChannels;
	}
	
	// DeviceOperator Methods ==================================================================================
	
	public void makeDeviceOperator(int channelNum) throws Exception {
		DeviceOperator theSensor = new DeviceOperator(channelNum);
		addDeviceOperator(theSensor);
	}

	public void makeSensorDeviceOperator(int channelNum) throws Exception {
		SensorDeviceOperator theSensor = new SensorDeviceOperator(channelNum);
		addSensorDeviceOperator(theSensor);
	}

	public void makeControlDeviceOperator(int channelNum) throws Exception {
		ControlDeviceOperator theSensor = new ControlDeviceOperator(channelNum);
		addControlDeviceOperator(theSensor);
	}

	public void addDeviceOperator(DeviceOperator aDevOp) throws Exception {
		add(aDevOp);
		// There is no duplicate check here; the typed add methods check their own lists first.
		operChannelsInUse.add(aDevOp.getDataChannelDescriptor().getChannelID());
		aDevOp.itsDeviceInterface = this; // establishe interface as parent
		// The operator's position in this list. getDeviceOperator and getSensorDeviceOperator index
		// by this position, not by channel.
		int posCounter = size() -1;
		aDevOp.itsDevicePosCounter  = posCounter;
		if (JavaGrinders.listDebug)
				JavaGrinders.itsStringer.tellln("   Operator " + aDevOp.getDeviceTypeStr() + 
						" #" + posCounter + " on channel " + aDevOp.getDataChannelDescriptor().getChannelID());
	}

	public void addSensorDeviceOperator(SensorDeviceOperator aDevOp) throws Exception {
		confirmInputCapable();
		if (sensChannelsInUse.contains(aDevOp.getDataChannelDescriptor().getChannelID())) 
			throw new Exception("ChannelInUse Exception in DeviceInterface.addSensorDeviceOperator: " + 
				"requested channel already in use by another DeviceOperator");
		addDeviceOperator(aDevOp);
		sensChannelsInUse.add(aDevOp.getDataChannelDescriptor().getChannelID());
		int index = size() - 1;
		// add the new sensor trace to the sensorTraces set
		CaptureVariable aVar = new CaptureVariable(new String("Trace" + index), null);
		aVar.plotMarker = false;
		aVar.setLineColor(Color.red);
		if (sensorTraces == null) 
			throw new Exception("NullPointer Exception in DeviceInterface.addSensorDeviceOperator: " + 
				"no sensorTraces have been initialized");
		sensorTraces.register(aVar);
	}

	public void addControlDeviceOperator(ControlDeviceOperator aDevOp) throws Exception {
		confirmOutputCapable();
		confirmChannelRange(aDevOp.getDataChannelDescriptor().getChannelID());
		// All checks run before addDeviceOperator, so a rejected operator leaves every list
		// unchanged.
		if (contrChannelsInUse.contains(aDevOp.getDataChannelDescriptor().getChannelID())) 
			throw new Exception("ChannelInUse Exception in DeviceInterface.addControlDeviceOperator: " + 
				"requested channel already in use by another DeviceOperator");
		addDeviceOperator(aDevOp);
		contrChannelsInUse.add(aDevOp.getDataChannelDescriptor().getChannelID());
	}

	public DeviceOperator getDeviceOperator(int index) throws Exception {
		return get(index);
	}

	/**
	 * index is a list position. Returns null when that operator is not a sensor; get throws for an
	 * index outside the list.
	 */
	public SensorDeviceOperator getSensorDeviceOperator(int index) throws Exception {
		confirmInputCapable();
		DeviceOperator dev = getDeviceOperator(index);
		if (dev.isSensorDeviceOperator()) return (SensorDeviceOperator) dev;
		else return null;
	}

	public ControlDeviceOperator getControlDeviceOperator(int index) throws Exception {
		confirmOutputCapable();
		DeviceOperator dev = getDeviceOperator(index);
		if (dev.isControlDeviceOperator()) return (ControlDeviceOperator) dev;
		else return null;
	}

	public DeviceOperator getDeviceOperatorForChannel(int channel) throws Exception {
		// The first operator on the channel wins; returns null when no operator uses it.
		for (DeviceOperator dev : this) { if (dev.getDataChannelDescriptor().getChannelID() == channel) return dev; }
		return null;
	}

	private ControlDeviceOperator getControlDeviceOperatorForChannel(int channel) throws Exception {
		for (DeviceOperator dev : this) { if (dev.isControlDeviceOperator() && dev.getDataChannelDescriptor().getChannelID() == channel) return (ControlDeviceOperator) dev; }
		return null;
	}
	
	// Scheduling Methods ===========================================================================
	public int getDataRate() { return itsDataRate; }
	public void setDataRate(int dataRate) { this.itsDataRate = dataRate; }

	public void updateSamplingRate(float sPS) throws Exception {
		this.itsSamplesPerSec = sPS;
		// Float division, then truncation to whole ms: 100 gives 10 and 3 gives 333. A rate of 0
		// divides to infinity and the cast yields Integer.MAX_VALUE; -1 gives -1000.
		this.itsDataRate = (int) (1000/sPS); 
	}

	// Tracker MEthods ===============================================================================
	
	public void setTracker(TrackerEngine aTracker) {
		this.itsTracker = aTracker;
	}

	public TrackerEngine getTracker() {
		return itsTracker;
	}

	// Device Setup  ===========================================================================
	public int getDeviceType() { return itsDeviceType; }
	public void setDeviceType(int anInt) throws Exception {
		// Accepts 0 to 3, the range of the DeviceType constants.
		if (anInt < 0 || anInt > 3) 
			throw new Exception("Invalid Value Exception in DeviceInterface.setChannelType:" +
					" Channel type constant not supported");
		this.itsDeviceType = anInt;
	}

	public List<Shape> getHotShapeList() throws Exception {
		List<Shape> theHSpaces = new ArrayList<Shape>();
		for (int i = 0; i < size(); i++) { // list all the hot spaces from each of the devices
			// getControlDeviceOperator checks output capability, so this loop throws on an
			// input-only interface.
			ControlDeviceOperator aDev = getControlDeviceOperator(i);
			if (aDev == null) continue; // only control devices have hot shapes
			List<Shape> hS = aDev.getHotShapes();
			if (hS != null) {
				for (int j = 0; j < hS.size(); j++) theHSpaces.add(hS.get(j));
			}
		} return theHSpaces;
	}

	// Device Methods ================================================================
	public void turnOn(int theChannel) throws Exception {
		confirmOutputCapable();
		confirmChannelRange(theChannel);
		if (JavaGrinders.listDebug) 
			JavaGrinders.itsStringer.tellln("Interface turned on channel " + theChannel);
	}

	public void turnOff(int theChannel) throws Exception {
		confirmOutputCapable();
		confirmChannelRange(theChannel);
		if (JavaGrinders.listDebug) 
			JavaGrinders.itsStringer.tellln("Interface turned off channel " + theChannel);
	}

	public void controlAllDevices(Capture theCapture) throws Exception { // multiple devices may be triggered
		if (isActive == false) { close(); return; }

		for (int i = 0; i < size(); i++) { // turn on / off devices based on capture 
		    ControlDeviceOperator aDev = getControlDeviceOperator(i);
			// Non-control operators come back null and are skipped.
			if (aDev != null) {
				aDev.controlDevice(theCapture);
				aDev.reportDeviceStatus();
			}
		}
	}

	public void controlDeviceFromSchedule(int theDeviceID, TimeVariable theSchedule, boolean turnOn) throws Exception {
		confirmChannelRange(theDeviceID);
		final int devID = theDeviceID; // copy in final
		final TimeVariable schedule = theSchedule;
		// The far-future closing row is never reached, so itsTimerRowCounter always has a row to
		// read after the last real switch time. Each call adds another such row to the caller's
		// schedule.
		schedule.addValue(new Date(JavaGrinders.maxLong.longValue())); // closing row far in the future
		final boolean tOn = turnOn;
		itsTimerRowCounter = 0;

		// This only builds the task and stores it in timeDevice, replacing any earlier one;
		// nothing here schedules it. Each run handles at most one row, so several overdue rows are
		// worked off one per run. itsTracker must be set before the task runs.
		timeDevice = new TimerTask() {
			// TimerTask is now setup to detect progress by row behind the scenes
			public void run() {
				try {
					long sinceStartTime = System.currentTimeMillis() - itsTracker.itsRecordProc.startAnalysisTime;
					long scheduledTime = schedule.getMilliSecondsValue(itsTimerRowCounter);
					
					if (sinceStartTime >= scheduledTime) { // is time to switch the device state (on or off)
						if (tOn) getControlDeviceOperatorForChannel(devID).sendStartCommand(sinceStartTime);
						else getControlDeviceOperatorForChannel(devID).sendStopCommand(sinceStartTime);
						itsTimerRowCounter++; // advance one row
					}
				} catch (Exception e) { e.printStackTrace(); }
			}
		};
	}

	// DEVICE INTERFACE SETUP ---------------------------------------------------------
	public void completeInterface() throws Exception { // needs a subclass that throws an exception
		attached = true;
	}
	
	public void makeHardwareInterface() throws Exception {} // needs a subclass that throws an exception -- but allowed for use with software only
	
	public void makeInterface() throws Exception {
		// will only complete interfacing with hand if no exceptions are generated by the hardware interface
		makeHardwareInterface();
		// Reached only if makeHardwareInterface returns without throwing, so attached stays false
		// when the hardware setup fails.
		completeInterface();
	}

	public void initializeFromSettings() throws Exception {}
	
	public void setInterface(Object anInterface) { itsHardware = anInterface; }
	

	public void setValidRange(int low, int high) throws Exception {
		this.validRange[0] = low;
		this.validRange[1] = high;
	}
	
	public void listDeviceInterface() throws Exception {
		JavaGrinders.itsStringer.tellln("DeviceInterface");
	}
	
	public void listDeviceOperators( ) {
		try {
			JavaGrinders.itsStringer.tellln("Available Device Operators");
			if (getNDeviceOperators() != 0) {
				int counter = 0;
				for (DeviceOperator aDev : this) { // all types of DeviceOperators are listed (Sensors and ControlDevices)
					JavaGrinders.itsStringer.tellln("   " + counter + ": " + aDev.toString());
					counter++;
				}
			} else JavaGrinders.itsStringer.tellln("   no device operators defined");
		} catch (Exception e) { e.printStackTrace(); }
	}

	public void setTraceTimes(long durationTrace) throws Exception {
		itsDurationTraceTime = durationTrace;
	}

	public String setupDataLogging() throws Exception {
        // FileDialog is modal, so this blocks until the user picks a file or cancels.
        FileDialog fd = new FileDialog((Frame) null, "Log Analog Data to ...", FileDialog.SAVE);
        fd.setVisible(true);
	  	
    	if (fd.getFile() != null) {
	    	logFileName = new String(fd.getDirectory() + fd.getFile());
	    	// Overwrites any existing file rather than appending to it.
	    	if (fw != null) fw.close();
	    	fw = new FileWriter(logFileName, false); // false means to not append data
			if (JavaGrinders.listDetail) 
				JavaGrinders.itsStringer.tellln("Datalogger eneabled: saving data to file: " + logFileName);
			isDataLoggingReady = true;
			return logFileName; // for reporting to user
	    	
    	} else { // null file name, canceled from save dialog
    		isDataLoggingReady = false;
			if (JavaGrinders.listWarnings) 
				JavaGrinders.itsStringer.tellln("Alert in DeviceInterface.prepareLogging: " +
					"missing output file, data logger not enabled");
			// An empty name signals a cancelled dialog; isDataLoggingReady is false in that case.
			return "";
		}
	}

	// event-driven specifics ===========================================================
	public void autoColorTraces() throws Exception {
		sensorTraces.setAutoColumnColors(); 
	}
	
	public void resetTraces() throws Exception {
		// Warnings are silenced while the traces are cleared, and the previous setting is restored
		// afterwards.
		boolean dummy = JavaGrinders.listWarnings;
		JavaGrinders.listWarnings = false;
		for (DeviceOperator dev: this) { // iterate through associated devices -- not assuming continuous channel numbers
			Variable aVar = sensorTraces.getVariable(dev.itsDevicePosCounter);
			if (aVar != null) aVar.setNRows(0); // removes all rows of the trace
		}
		JavaGrinders.listWarnings = dummy;
		if (itsEngine != null) { // device works with a running engine
			if (itsEngine.itsPresenterPanel != null) { itsEngine.itsPresenterPanel.repaint(); } // no resetting of domain
		} 
		// traceTime in the polling loop restarts at zero from this point.
		itsStartTraceTime = itsRunTime;
	}
	
	public void startDataIn() throws Exception {
		// delegates the data stream to a processing method specific to the channel access
		confirmInputCapable();
		for (DeviceOperator dev : this) {
			if (dev instanceof SensorDeviceOperator) {
				SensorDeviceOperator theDevice = (SensorDeviceOperator) dev;
				// State -1 marks the status LED as running; stopDataIn sets it to 0.
				if (theDevice.getTriggerProc() != null) // set status led to running
						theDevice.getTriggerProc().getDeviceController().getStatusLED().setState(-1);
			}
		}
		if (itsEngine != null) { // device works tightly with a running engine
			itsStartTraceTime = 0; // setting to 0 means traces must be manually reset
			// A negative duration is replaced by the X grid span of itsInstrumentPanel, so the
			// panel must be set whenever itsEngine is.
			if (itsDurationTraceTime < 0) 
				itsDurationTraceTime = itsInstrumentPanel.getGridSpace3D().getXGrid().getSpace();
		}
		switch (itsChannelAccess) {
		case DeviceInterface.ChannelAccess_NONE: break;
		case DeviceInterface.ChannelAccess_DIRECT: startDataIn_DirectPolling(); break;
		case DeviceInterface.ChannelAccess_EVENTS: startDataIn_EventDriven(); break; 
		}
		if (JavaGrinders.listDetail) JavaGrinders.itsStringer.tellln("DataIn Processing started");
	}

	public void startDataIn_DirectPolling() throws Exception { // duration of run = endless loop
		startDataIn_DirectPolling(-1);
	}
	
	public void startDataIn_DirectPolling(final long durationToRun) throws Exception { // durationToRun <= 0 runs endlessly
		final ArrayList<DeviceOperator> theDevs = this;
		timeDevice = new TimerTask() {
			public void run() { // code that performs a function repeatedly while timer is running
				try {
					// The start time is taken on the first tick, so itsRunTime counts from the
					// first sample: 0 ms on the first run and about 10 ms on the next at 100
					// samples per second. stopEventInterface sets it back to -1 for the next run.
					if (startTimeDataIn < 0) startTimeDataIn = System.currentTimeMillis();
					itsRunTime = System.currentTimeMillis() - startTimeDataIn;
					// stopDataIn cancels the timer, but the current tick still runs to its end.
					if (durationToRun > 0 && itsRunTime >= durationToRun) stopDataIn();
					long traceTime = itsRunTime - itsStartTraceTime;
					for (DeviceOperator dev: theDevs) { // iterate through associated devices 
						if (dev instanceof SensorDeviceOperator) {
							SensorDeviceOperator theDevice = (SensorDeviceOperator) dev;
							try {
								// Each sensor's failure is caught on its own, so one bad read
								// skips only that sensor's value for this tick.
								float value = theDevice.getSensorValue(); // allows GrinderExceptions -- iterate to the next in event of an exception
								if (itsEngine != null) {
									Variable Trace = sensorTraces.getVariable(sensChannelsInUse.indexOf(dev.getDataChannelDescriptor().getChannelID()));
									Trace.addValue(new Capture(traceTime, value));
								}
								// Holds only the most recent reading; each sensor overwrites the
								// one before.
								datVal = new DataValue(traceTime, dev.getDataChannelDescriptor().getChannelID(), value);
								if (listValues) { 
									JavaGrinders.itsStringer.tellln("Polling - " + traceTime + " " + value);
								}
								// Log layout: each sensor appends "time<TAB>value<TAB>" and the
								// tick ends with "\r", giving one record per tick.
								if (fw != null) fw.write(new String(traceTime + "\t" + value + "\t"));
							} catch (Exception e) {
								if (JavaGrinders.listWarnings) {
									JavaGrinders.itsStringer.tellln("InvalidData Warning in DeviceInterface: " + e.getMessage());
								}
							}
						}
					}
					if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("DataIn Processing running ..." );
					
					// update the presenter panels and the run time counter
					if (itsEngine != null) {
						// Whole seconds, truncated: 2500 ms shows "2 secs".
						int nPoints = (int) (itsRunTime/1000);
						itsEngine.runTimeCounter.setText(new String(new Integer(nPoints).toString()) + " secs");
						
						// check whether traces need resetting -- duration set to -1 if you never want to reset
						if (itsDurationTraceTime > 0 && traceTime >= itsDurationTraceTime) {
							// is time to reset the traces
							resetTraces();
						}
						if (itsEngine.itsPresenterPanel != null) itsEngine.itsPresenterPanel.repaint();
					}
					
					if (fw != null) { // end of record marker
						fw.write(new String("\r"));
						if (JavaGrinders.listDebug) 
							JavaGrinders.itsStringer.tell("DataLogger running, ");	
					}
				} catch (Exception e) { e.printStackTrace(); }
			}
		};
		// Period in ms from the rate: 100 samples per second gives 10, and 3 gives 333. A negative
		// rate gives a negative period, which scheduleAtFixedRate rejects with
		// IllegalArgumentException. At a fixed rate, late ticks are followed by ticks in quick
		// succession to keep the average.
		int mSecWait = (int) (1000/this.itsSamplesPerSec);
		// new Timer() starts a non-daemon thread that keeps running until it is cancelled.
		if (itsDeviceTimer != null) itsDeviceTimer.cancel();
		itsDeviceTimer = new Timer();
		itsDeviceTimer.scheduleAtFixedRate(timeDevice, 0, mSecWait);
	}
	
	public void startDataIn_EventDriven() throws Exception {
		startEventInterface();
	}
	
	public void stopDataIn() throws Exception { // needs a subclass that throws an exception
		if (itsDeviceTimer != null) {
			itsDeviceTimer.cancel();
			// purge drops the cancelled tasks from the timer's queue.
			itsDeviceTimer.purge();
		}
		stopEventInterface();
		if (fw != null) {
			// The writer is flushed, not closed, so fw stays usable in a later run.
			fw.flush();
			if (JavaGrinders.listDetail) JavaGrinders.itsStringer.tell("Datalogger stopped, ");	
		}
		Thread.sleep(100); // gives system time to stop
		if (JavaGrinders.listDetail) JavaGrinders.itsStringer.tellln("DataIn Processing stopped ..." );
		ArrayList<DeviceOperator> theDevs = this;
		for (DeviceOperator dev : theDevs) { // reset the status leds of the sensor devices
			if (dev instanceof SensorDeviceOperator) {
				SensorDeviceOperator theDevice = (SensorDeviceOperator) dev;
				if (theDevice.getTriggerProc() != null) // send led to off state
					theDevice.getTriggerProc().getDeviceController().getStatusLED().setState(0);
			}
		}
	}
	
	public void setEnabled(int channel, boolean turnON) throws Exception { // turn ON or OFF
		confirmInputCapable();
		confirmChannelRange(channel);
	}
	
	public void setEngaged(int channel, boolean turnON) throws Exception { // turn ON or OFF
		confirmInputCapable();
		confirmChannelRange(channel);
	}
	
	public void setByteValue(int channelID, byte value) throws Exception {
		confirmOutputCapable();
		// delegate on actual device on subclasses
	}
	
	public void setByteValue(DataChannelDescriptor dataSource, byte value) throws Exception {
		setByteValue(dataSource.getChannelID(), value);
	}
	
	public void setValue(int channelID, float value) throws Exception {
		confirmOutputCapable();
		// delegate on actual device on subclasses
	}
	
	public void makeSineWave(int theChannel, double maxVolts) { } // override in subclasses
	
	public float getSensorValue(int theChannel) throws Exception { // return -1 if not valid
		confirmInputCapable();
		confirmChannelRange(theChannel);
		return -1; // delegate on actual device on subclasses
	}
	
	public float getSensorValue(DataChannelDescriptor dataSource) throws Exception { 
		return getSensorValue(dataSource.getChannelID()); 
	}
	
	public Object getHardware() { return itsHardware; }
	
	// used to operate the Arduino - depending on the channel type specified for the sensor
	public Object getAnalogSensorHardware() throws Exception { 
		if (JavaGrinders.listWarnings) {
			JavaGrinders.itsStringer.tellln("Warning in DeviceInterface.getAnalogSensorHardware: subclass needs to override this method");
		}
		return getHardware();
	}
	
	public Object getAnalogOutHardware() throws Exception { 
		if (JavaGrinders.listWarnings) {
			JavaGrinders.itsStringer.tellln("Warning in DeviceInterface.getAnalogSensorHardware: subclass needs to override this method");
		}
		return getHardware();
	}
	public Object getSensorHardware() throws Exception { 
		if (JavaGrinders.listWarnings) {
			JavaGrinders.itsStringer.tellln("Warning in DeviceInterface.getSensorHardware: subclass needs to override this method");
		}
		return null;
	}
	
	public Object getControlHardware() throws Exception {
		if (confirmOutputCapable() == true) return itsHardware;
		else {
			if (JavaGrinders.listWarnings) {
				JavaGrinders.itsStringer.tellln("Missing Hardware Alert in DeviceInterface.getControlHardware: "
						+ "no Arduino output hardware found");
			} return null;
		}
	}

	public void resetAllChannels() throws Exception { 

	}

	// allocates data channels as needed for the configured sensors
	public void activateUsedChannels() throws Exception { 
		// subclas needs to define behavior
	}

	public void prepareEventInterface() throws Exception {
		if (getChannelAccess() != DeviceInterface.ChannelAccess_EVENTS) { // make sure the interface is set to events
			setChannelAccess(DeviceInterface.ChannelAccess_EVENTS);
			if (JavaGrinders.listWarnings) {
				JavaGrinders.itsStringer.tellln("Invalid ChannelAccess Warning in DeviceInterface.initializeEventInterface: " +
					"access must be event driven");
			}
		}
		resetAllChannels();
		activateUsedChannels();
		startTimeDataIn = -1;
		// One start and stop leaves isDataInRunning false and both startTimeDataIn and timeStamp
		// at -1 before a real run.
		startEventInterface(); stopEventInterface();
		Thread.sleep(50); // allows code to execute before redirecting to run the event loop
	}

	public void startEventInterface() throws Exception {
		// subclas needs to define behavior
		startTimeDataIn = -1; // - must be set by each run method
		isDataInRunning = true;
	}
	
	public void stopEventInterface() throws Exception {
		// subclas needs to define behavior
		timeStamp = -1; // initialize time stamp to an unintialized value
		startTimeDataIn = -1; // - must be set by each run method
		isDataInRunning = false;
	}
	
	public boolean isValidSensorHardware() throws Exception { 
		if (confirmInputCapable() == false || getSensorHardware() == null) return false;
		else return true;
	}
	
	public boolean isValidControlHardware() throws Exception { 
		if (confirmOutputCapable() == false || getControlHardware() == null) return false;
		else return true;
	}
	// ERROR AND EXCEPTION METHODS ----------------------------------------------------
	public void confirmChannelRange(int theChannelID) throws Exception {
		// Valid IDs run from 0 to nChannels - 1; with 52 channels that is 0 to 51.
		if (theChannelID < 0 || theChannelID >= nChannels) 
			throw new Exception("InvalidArgument Exception in DeviceInterface.confirmChannelRange: " + 
				"channel ID out of range");
	}
	
	public void confirmMinNChannels(int testNChannels) throws Exception {
		if (this.nChannels < testNChannels) 
			throw new Exception("InvalidSetup Eception in DeviceInterface.confirmMinNChannels: " + 
				"interface does not support " + testNChannels + " channels");
	}
	
	/**
	 * Accepts IN and INOUT only. This never returns false; it throws instead, so callers that test
	 * for false get the exception.
	 */
	public boolean confirmInputCapable() throws Exception {
		if (this.itsDeviceType != DeviceInterface.DeviceType_IN && this.itsDeviceType != DeviceInterface.DeviceType_INOUT) 
			throw new Exception("DeviceMissmatch Eception in DeviceInterface.confirmInputChannels: " +
				"interface does not contain input devices");
		return true;
	}

	/**
	 * Accepts OUT and INOUT only. As with confirmInputCapable, this throws rather than returning
	 * false.
	 */
	public boolean confirmOutputCapable() throws Exception {
		if (this.itsDeviceType != DeviceInterface.DeviceType_OUT && this.itsDeviceType != DeviceInterface.DeviceType_INOUT) 
			throw new Exception("DeviceMissmatch Eception in DeviceInterface.confirmOutputChannels: " +
				"interface does not contain output devices");
		return true;
	}
		
	// LISTING ====================================================================================
	public void list() {
		JavaGrinders.itsStringer.tellln(this.toString());
	}
	
	public String toString() {
		return new String("Device Interface: " + itsHardware + "; Type: " + itsType + 
			"; availChannels: " + nChannels);
	}
	
// ================================================================================
// JFrame Listener Methods (for windowClosing) --------------------------------------------------
	public void windowClosing(WindowEvent e) {
		try {
			if (JavaGrinders.listDebug) 
				JavaGrinders.itsStringer.tellln("DeviceInterface: windowClosing was activated");
			// Closing the window turns the devices off; exceptions are printed, not passed on.
			close();
		} catch (Exception e1) { e1.printStackTrace(); }
	}

	public void windowOpened(WindowEvent e) {}

	public void windowClosed(WindowEvent arg0) { }

	public void windowIconified(WindowEvent arg0) { }

	public void windowDeiconified(WindowEvent arg0) { }

	public void windowActivated(WindowEvent arg0) { }

	public void windowDeactivated(WindowEvent arg0) { }
	
	public void closeEventInterface() throws Exception {
		// to be overriden
	}
	
	public void close() throws Exception {
		// make sure all devices  left in an off state
		for (DeviceOperator op: this) {
			// 1 assumes all control devices implement a close operation
			if (op.isControlDeviceOperator()) {
				((ControlDeviceOperator) op).turnOff();
				// Control operators are turned off before the event interface is closed.
				if (JavaGrinders.listDebug) 
					JavaGrinders.itsStringer.tellln("ControlDeviceOperator " + op.itsDevicePosCounter +
						": Channel " + op.getDataChannelDescriptor().getChannelID() + " turned OFF");
			}
		}
		// 2 close the event interface
		closeEventInterface();
		if (itsDeviceTimer != null) itsDeviceTimer.cancel();
		if (fw != null) { fw.close(); fw = null; }
		if (JavaGrinders.listDebug) 
			JavaGrinders.itsStringer.tellln("DeviceInterface: '" + itsName + "' has closed");
	}
	
	public String sendCommand(String cmd) { return null; }
	
	public static void main(String args[]) {	
		try {
			JavaGrinders.listDetail = true;
			DeviceInterface devIntf = new DeviceInterface(52); 
			
			// Channel 5 lies within 0 to 51 for the 52 channels above.
			ControlDeviceOperator control5 = new ControlDeviceOperator(5);
			devIntf.addControlDeviceOperator(control5);
			devIntf.listDeviceInterface();
			devIntf.listDeviceOperators();
			
			devIntf.close();
		} catch (Exception e) { e.printStackTrace(); }
	}
}
