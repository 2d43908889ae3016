package com.ralderex.JavaGrinders.control;

import com.ralderex.JavaGrinders.JavaGrinders;

import java.util.ArrayList;

/**
 * The devices found by a survey, in the order they were found.
 */
public class HardwareDeviceList extends ArrayList<HardwareDevice> {

	private static final long serialVersionUID = 1L;

	public void listDevices() {
		for (int i = 0; i < size(); i++) JavaGrinders.itsStringer.tellln("   " + i + ": " + get(i));
	}
}
