package com.ralderex.JavaGrinders.control;

/**
 * A device on one channel of a DeviceInterface. The interface sets itsDeviceInterface and
 * itsDevicePosCounter (the operator's position in its list) when the operator is added.
 */
public class DeviceOperator {

	public DeviceInterface itsDeviceInterface = null;
	public int itsDevicePosCounter = -1;

	private DataChannelDescriptor itsDataChannelDescriptor;
	private TriggerProc itsTriggerProc = null;
	private String itsDeviceTypeStr = "Device";

	public DeviceOperator(int channel) {
		itsDataChannelDescriptor = new DataChannelDescriptor(channel);
	}

	public DataChannelDescriptor getDataChannelDescriptor() { return itsDataChannelDescriptor; }

	public TriggerProc getTriggerProc() { return itsTriggerProc; }
	public void setTriggerProc(TriggerProc theProc) { itsTriggerProc = theProc; }

	public String getDeviceTypeStr() { return itsDeviceTypeStr; }
	public void setDeviceTypeStr(String aStr) { itsDeviceTypeStr = aStr; }

	public boolean isSensorDeviceOperator() { return this instanceof SensorDeviceOperator; }
	public boolean isControlDeviceOperator() { return this instanceof ControlDeviceOperator; }

	public String toString() {
		return new String("Operator #" + itsDevicePosCounter + "; Channel: " + itsDataChannelDescriptor.getChannelID());
	}
}
