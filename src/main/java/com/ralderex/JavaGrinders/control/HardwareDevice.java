/*
 * Collects what a device survey learns about one USB device through one setter per field, and
 * toString joins those fields into a single line for listings.
 */
package com.ralderex.JavaGrinders.control;

import javax.usb.UsbHub;
import javax.usb.UsbPort;

/**
 * What a device survey found out about one attached device (for now USB: names, IDs and port).
 */
public class HardwareDevice {

	private int itsProductTypeID_usb = 0; // 1 marks a hub
	private String itsProductName_usb = null;
	private String itsVendorName_usb = null;
	private String itsSerialNumberString_usb = null;
	private String itsProductID_usb = null;
	private String itsVendorID_usb = null;
	private int itsInterfaceType_usb = 0;
	/**
	 * The port and its parent hub are held for the survey but are not part of toString's line.
	 */
	private UsbPort itsPort_usb = null;
	/**
	 * Stays -1 until a survey sets it, so an unset port prints as -1.
	 */
	private int itsPortID_usb = -1;
	private UsbHub itsPortParent_usb = null;

	public void setProductTypeID_usb(int anID) { itsProductTypeID_usb = anID; }
	public void setProductName_usb(String aName) { itsProductName_usb = aName; }
	public void setVendorName_usb(String aName) { itsVendorName_usb = aName; }
	public void setSerialNumberString_usb(String aStr) { itsSerialNumberString_usb = aStr; }
	public void setProductID_usb(String anID) { itsProductID_usb = anID; }
	public void setVendorID_usb(String anID) { itsVendorID_usb = anID; }
	public void setInterfaceType_usb(int aType) { itsInterfaceType_usb = aType; }
	public void setPort_usb(UsbPort aPort) { itsPort_usb = aPort; }
	public void setPortID_usb(int anID) { itsPortID_usb = anID; }
	public void setPortParent_usb(UsbHub aHub) { itsPortParent_usb = aHub; }

	/**
	 * Only type 1 prints as USBHub; any other value, including the default 0, prints as Device,
	 * and unset names and IDs print as null.
	 */
	public String toString() {
		return new String((itsProductTypeID_usb == 1 ? "USBHub" : "Device") + "; Port: " + itsPortID_usb
			+ "; Product: " + itsProductName_usb + " (" + itsProductID_usb + ")"
			+ "; Vendor: " + itsVendorName_usb + " (" + itsVendorID_usb + ")"
			+ "; SerNumber: " + itsSerialNumberString_usb + "; Interface: " + itsInterfaceType_usb);
	}
}
