package com.ralderex.JavaGrinders.control;

import com.ralderex.JavaGrinders.JavaGrinders;

import thingm.linkm.LinkM;

/**
 * Device interface whose hardware object is a LinkM. The native LinkM library is loaded on every
 * construction.
 */
public class LinkMInterface extends DeviceInterface {

	private static final long serialVersionUID = 1L;	
	/**
	 * Default rate for the one-argument constructor. It is public and not final, so changing it
	 * affects every later construction that uses the default.
	 */
	public static float kSamplesPerSec = 125.0f;

	public LinkMInterface(int nChannels) throws Exception {
		this(nChannels,kSamplesPerSec);
	}
	
	public LinkMInterface(int nChannels, float samplesPerSec) throws Exception {
		super(nChannels, samplesPerSec);
		
	    // Runs after the superclass constructor. It throws UnsatisfiedLinkError when the library
	    // is not on java.library.path.
	    System.loadLibrary("LinkM");
	}

	/**
	 * Generates the hardware interface object.
	 */
	public void makeHardwareInterface() throws Exception {
		// Builds the LinkM only once. A repeated call keeps the existing object.
		if (itsHardware == null) {
			itsHardware = new LinkM();
			setInterface(itsHardware);
		}
	}
	
	/**
	 * Order matters: the superclass builds first, then the interface is completed, then its state
	 * is listed.
	 */
	public void makeInterface() throws Exception {
		super.makeInterface();
		completeInterface();
		listDeviceInterface();
	}
		
	public void listDeviceInterface() throws Exception {
		super.listDeviceInterface();
		
		// The version is printed only when the hardware is a LinkM. Anything else, including no
		// hardware, prints the fallback line.
		if ((getHardware()!=null) && (getHardware() instanceof LinkM)) {
			LinkM aLinkM = (LinkM) getHardware();			
			JavaGrinders.itsStringer.tellln("   LinkM: " 
					+ aLinkM.getLinkMVersion()
					+ " @ " + Integer.toHexString(getHardware().hashCode())			
			);
		} else {
			JavaGrinders.itsStringer.tellln("   no Phidget attached");
		}
	}
	
	/**
	 * Convenience method
	 */
	public Object getSensorHardware() throws Exception {
		return getLinkMHardware();
	}

	/**
	 * Given a sensor data source, return it's analog value from the hardware sensor bus.
	 * Not yet read from the hardware; always returns 0.
	 * @see com.ralderex.JavaGrinders.control.SensorDeviceOperator
	 */
	public float getSensorValue(DataChannelDescriptor dataSource) throws Exception {
		// The superclass call still runs, but this method always returns 0.
		super.getSensorValue(dataSource);
		int val = 0;
		return val;
	}


	/**
	 * Convenience method
	 */
	public Object getControlHardware() throws Exception {
		return getLinkMHardware();
	}
	
	/**
	 * Return a reference to the LinkM Hardware class. 
	 * @throws Exception
	 */
	public LinkM getLinkMHardware() throws Exception {
		// Returns null when the hardware is absent or is not a LinkM, so callers must check for
		// null.
		if (getHardware() instanceof LinkM) {
			return (LinkM) getHardware();
		} else {
			if (JavaGrinders.listWarnings) {
				JavaGrinders.itsStringer.tellln("Missing Hardware Alert in DeviceInterface.getLinkM: " 
						+ "no LinkM hardware recognized"
				);
			}
			return null;
		}
	}
	
	
	/**
	 * <!--TODO- Used by each device interface to control the actual hardware on the result board.-->
	 */
	public void turnOnHardware(int channel) throws Exception {
		System.out.println("not yet implemented");
	}
	
	public void turnOffHardware(int channel) throws Exception {
		System.out.println("not yet implemented");
	}
			
	/**
	 * Closes open LinkM hardware connection. This device interface will still be *present* as an object
	 * - in software - but it's useless. 
	 */
	public void close() throws Exception {
		// Acts only when a LinkM is held. Clearing itsHardware lets makeHardwareInterface build a
		// new LinkM later.
		if ((getHardware()!=null) && (getHardware() instanceof LinkM)) {
			LinkM aLinkM = (LinkM) getHardware();			
			aLinkM.close();
			if (JavaGrinders.listDetail) {
				JavaGrinders.itsStringer.tellln("Phidget "+getItsName()+" closed");
			}				
			itsHardware = null;
			attached=false;
		}
	}
	
	public void completeInterface() throws Exception {
		super.completeInterface();
		LinkM aLinkM = getLinkMHardware();		
		if (aLinkM!=null) {
			System.out.println("not yet implemented");
		}
	}

	
	static public void main(String[] args) {
		try {
			JavaGrinders.itsStringer.tellln("LinkM Example");
			JavaGrinders.listDetail = true;
			// 128 channels sampled at 125 samples per second.
			LinkMInterface sensorIntf = new LinkMInterface(128, 125.0f);
			sensorIntf.listDeviceOperators();

			SensorDeviceOperator  sens0 = new SensorDeviceOperator(7);
			sensorIntf.addSensorDeviceOperator(sens0);
			sensorIntf.listDeviceOperators();
			
			sensorIntf.setChannelAccess(2);

		  	// If no LinkM is attached this is null and the next line throws, which ends the
		  	// example in the catch block.
		  	LinkM linkm = sensorIntf.getLinkMHardware();
		  	linkm.toString(); 

			sensorIntf.startDataIn();
			Thread.sleep(1000);
			sensorIntf.stopDataIn();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
