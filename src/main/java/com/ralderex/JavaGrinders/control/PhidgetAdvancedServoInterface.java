package com.ralderex.JavaGrinders.control;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.phidgets.AdvancedServoPhidget;
import com.phidgets.PhidgetException;

/**
 * The PhidgetservoInterface is a *driver* for a hardware interface of the same name. The Phidgets will act as
 * the control peripheral that will command the ACTUAL hardware. This interface controller must account for the
 * differences in implementation between how the phidget hardware implements the command versus how it is used.
 * 
 * ie- different interfaces may create different levels of throttling for servos. The Software interface doesn't 
 * need to 'care'. 
 *
 */
public class PhidgetAdvancedServoInterface extends DeviceInterface {

	private static final long serialVersionUID = 1L;	

	/**
	 * turnOff moves to the low end (1) and turnOn to the high end (179).
	 */
	private int validRangeLow=1;					
	private int validRangeHigh=179;	

	/**
	 * general case when hardware specifies nchannels
	 * 
	 * @param  nChannels number to instance
	 * @throws Exception 
	 * 
	 */ 
	public PhidgetAdvancedServoInterface(int nChannels) throws Exception {
		// The requested channel count is replaced by the motor count once hardware is attached.
		super(nChannels, -1);
	}

	/**
	 * Generates the hardware interface object.
	 */
	public void makeHardwareInterface() throws Exception {
		// Builds only once; later calls keep the attached device.
		if (getHardware() == null) {		// check if already constructed
			AdvancedServoPhidget sp = new AdvancedServoPhidget() ;
			// Opens the first available servo controller. waitForAttachment blocks up to 1000 ms
			// and throws PhidgetException on timeout, which is rethrown as a setup Exception.
			sp.openAny();
			int timeOut = 1000;
			try {
				sp.waitForAttachment(timeOut);
			}
			catch(PhidgetException e) {				
				try {
					sp.close();
				} catch (PhidgetException closeEx) {
				}
				throw new Exception("InvalidSetup Exception in PhidgetservoInterface.makeHardwareInterface: "
					+timeOut + "ms timeout for attachment has been exceeded, "
					+ "no phidget Relay controller hardware detected"
				);
			}				
			if (JavaGrinders.listDetail) {
				JavaGrinders.itsStringer.tellln("JavaGrinders successfully attached Servo Interface: ");
			}
			
			setDeviceType(1);
			setValidRange(validRangeLow,validRangeHigh);
			// Must come before the next line, because getAdvancedServoHardware reads getHardware
			// and would return null until the interface is set.
			setInterface(sp);
			setNControlInterfaceChannels(getAdvancedServoHardware().getMotorCount());
			
		}
	}
	
	/**
	 * Pulls the dynamic instance ONLY if it exists. NULL otherwise (no hardwired variable in JavaGrinders to 
	 * higher-layer libraries it injects)
	 * @return the advanced servo phidget, or null
	 * @throws Exception
	 */
	public AdvancedServoPhidget getAdvancedServoHardware() throws Exception {
		Object aObj = getHardware();
		// Returns null when no advanced servo controller is set. The callers below use the result
		// directly, so makeHardwareInterface must have run first.
		if ((aObj!=null) && (aObj instanceof AdvancedServoPhidget)) {
			return (AdvancedServoPhidget) getHardware();
		} else {
			if (JavaGrinders.listWarnings) {
				JavaGrinders.itsStringer.tellln("Missing Hardware Alert in PhidgetInterface.getAdvancedServoHardware: "
						+ "no phidget advanced servo controller recognized"
				);
			}
			return null;
		}
	}
	
	/**
	 * lists specs information about this hardware interface device to the console.
	 */
	public void listDeviceInterface() throws Exception {
		super.listDeviceInterface();
		
		JavaGrinders.itsStringer.tellln("   Servos: " 
				+getAdvancedServoHardware().getMotorCount()
		);		
	}

	/**
	 * Turns on the device
	 */
	public void turnOn(int channel) throws Exception {
		super.turnOn(channel);
		setValue(channel,validRangeHigh);
	}
	
	/**
	 * Turns off the device
	 */
	public void turnOff(int channel) throws Exception {
		super.turnOff(channel);
		setValue(channel,validRangeLow);
	}


	/**
	 * Engages the servo
	 */
	public void setEngaged(int channel, boolean turnON) throws Exception {
		super.setEngaged(channel,turnON);
		getAdvancedServoHardware().setEngaged(channel,turnON);
	}

	/**
	 * Sends control signal to turn to an absolute position specified by the value
	 */
	public void setValue(int channel, float value) throws Exception {
		// The superclass runs first, then the position is sent to the hardware.
		super.setValue(channel,value);
		AdvancedServoPhidget aServoPhidg = getAdvancedServoHardware();
		if (JavaGrinders.listDetail) JavaGrinders.itsStringer.tellln("Setting Servo position to "+ value);
		aServoPhidg.setPosition(channel,value);
	}
	
	
	static public void main(String[] args) {
		try {
		  JavaGrinders.itsStringer.tellln("Phidget Example");
		  JavaGrinders.listDetail=true;
		  // Asks for 8 channels, but attachment replaces the count with the controller's motor
		  // count.
		  PhidgetAdvancedServoInterface servoIntf = new PhidgetAdvancedServoInterface(8);
		  servoIntf.listDeviceOperators();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
