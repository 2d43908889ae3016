package com.ralderex.JavaGrinders.control;

/**
 * How a device interface drives its control devices during a tracker analysis.
 */
public class ControlDesignType {

	/**
	 * 0: live control, each frame's first target switches the devices through their hot shapes;
	 * 1: scheduled control, the interface's timeDevice task switches them.
	 */
	public int itsDesignType = 0;
}
