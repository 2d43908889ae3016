package com.ralderex.JavaGrinders.control;

/**
 * Device interfaces whose output hardware is switched by their own on/off routines rather than
 * by DeviceInterface.turnOn/turnOff. ControlDeviceOperator uses these when its interface has them.
 */
public interface OutputOperations {

	public void turnOnHardware(int channel) throws Exception;

	public void turnOffHardware(int channel) throws Exception;
}
