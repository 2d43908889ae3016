package com.ralderex.JavaGrinders.control;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.phidgets.AnalogPhidget;
import com.phidgets.PhidgetException;

/**
 * Provide methods to connect/disconnect as well as do IO with a Phidget analog out device.
 */
public class PhidgetAnalogOutInterface extends PhidgetInterface implements OutputOperations {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for the analog out interface.
	 * 
	 * @throws Exception
	 */
	public PhidgetAnalogOutInterface(int nChannels) throws Exception {
		super(nChannels);
	}

	@Override
	public void makeHardwareInterface() throws Exception {

		// Hardware is built only once; later calls keep the device that is already attached.
		if (getHardware() == null) {

			AnalogPhidget ap = new AnalogPhidget();
			ap.openAny();
			int timeOut = 1000;
			try {
				// Blocks for up to timeOut ms. A board that does not attach in time comes back as
				// a plain Exception that carries the timeout.
				ap.waitForAttachment(timeOut);
			} catch (PhidgetException e) {
				ap.close();
				throw new Exception("InvalidSetup Exception in " + "PhidgetAnalogOutInterface.makeHardwareInterface: "
					+ timeOut
					+ "ms timeout for attachment has been exceeded, no phidget Relay controller hardware detected");
			}
			if (JavaGrinders.listDetail) {
				JavaGrinders.itsStringer.tellln("JavaGrinders successfully attached Analog Out Interface: ");
			}

			setDeviceType(1);
			// setInterface must come before the next line, because getAnalogOutHardware reads the
			// stored hardware.
			setInterface(ap);

			// The board's own output count replaces the nChannels given to the constructor, so
			// that value only holds until attachment.
			setNControlInterfaceChannels(getAnalogOutHardware().getOutputCount());
		}
	}

	/**
	 * Activate the phidget analog control channel.
	 * 
	 * @param channel
	 *            the channel number
	 * @param enableON
	 *            true if requesting enable, false disable
	 * @throws Exception
	 */
	@Override
	public void setEnabled(int channel, boolean enableON) throws Exception {
		// Both checks run before the hardware is touched, so a bad channel fails before any output
		// changes.
		confirmOutputCapable();
		confirmChannelRange(channel);
		getAnalogOutHardware().setEnabled(channel, enableON);
	}

	/**
	 * Get the voltage from the specified control channel.
	 * 
	 * @param channel
	 * @return double analog reading
	 * @throws Exception
	 */
	public double getVoltage(int channel) throws Exception {
		confirmOutputCapable();
		confirmChannelRange(channel);
		return getAnalogOutHardware().getVoltage(channel);
	}

	/**
	 * Get the voltage from the specified control channel.
	 * 
	 * @param channel - the channel we want to read from
	 * @return double
	 */
	public double getValue(int channel) throws Exception {
		return getVoltage(channel);
	}

	/**
	 * Set the voltage for the indicated control channel.
	 * 
	 * @param theChannel - the channel that we wish to set
	 * @param volts - the voltage
	 * @throws Exception
	 */
	public void setVoltage(int theChannel, double volts) throws Exception {
		confirmOutputCapable();
		confirmChannelRange(theChannel);
		// The voltage is written before the channel is enabled, so every call also re-enables the
		// channel.
		getAnalogOutHardware().setVoltage(theChannel, volts);

		// use this call to enable the device
		setEnabled(theChannel, true);
	}

	/**
	 * Set the value for the indicated control channel.
	 * 
	 * @param channelID
	 *            the channel we wish to set
	 * @param value
	 *            desired voltage to be set on the channel
	 * @throws Exception
	 */
	@Override
	public void setValue(int channelID, float value) throws Exception {
		// The float value widens to double volts without any scaling.
		setVoltage(channelID, value);
	}

	/**
	 * Turn on the hardware for this channel by setting 5 volts.
	 * 
	 * @param channel - the channel to turn on
	 * @throws Exception
	 */
	public void turnOnHardware(int channel) throws Exception {
		// The range and capability checks happen inside setEnabled; the voltage write after it
		// calls the hardware directly.
		setEnabled(channel, true);
		getAnalogOutHardware().setVoltage(channel, 5.0);
	}

	/**
	 * Turn off the hardware for this channel by setting 0 volts.
	 * 
	 * @param channel - the channel to turn off
	 * @throws Exception
	 */
	public void turnOffHardware(int channel) throws Exception {
		setEnabled(channel, true);
		getAnalogOutHardware().setVoltage(channel, 0.0);
	}

	/**
	 * Runs a test of Phidget Analog Out control.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		try {

			JavaGrinders.itsStringer.tellln("Phidget Analog Out Example");
			JavaGrinders.listDetail = true;

			// Instantiate interface to hardware, channels 0-3 are analog out
			PhidgetAnalogOutInterface controlIntf = new PhidgetAnalogOutInterface(4);

			// Create a device controller to attach to available phidget channel

			ControlDeviceOperator contr0 = new ControlDeviceOperator(0);

			controlIntf.addControlDeviceOperator(contr0);

			controlIntf.listDeviceOperators();

			contr0.setSignalGenerator(new SineWaveGenerator(controlIntf, 5.0f, contr0.getDataChannelDescriptor()
				.getChannelID(), 60.0f));

			contr0.startSignalGenerator();

			// The generator runs for about 100 ms before it is stopped.
			Thread.sleep(100);

			contr0.stopSignalGenerator();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
