/*
 * Walks the USB device tree exposed by the javax.usb host services and turns each device it keeps
 * into a HardwareDevice entry in a HardwareDeviceList. The services handle lives in one shared
 * static field. getUSBDevices fetches it on first use, so callers need not call initializeUSB
 * first. processDevice recurses down from the root hub and calls appendToList for each device it
 * keeps. listUSBTree then prints the gathered list.
 */
package com.ralderex.JavaGrinders.RHUtilities;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.control.HardwareDevice;
import com.ralderex.JavaGrinders.control.HardwareDeviceList;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.usb.UsbDevice;
import javax.usb.UsbDeviceDescriptor;
import javax.usb.UsbDisconnectedException;
import javax.usb.UsbException;
import javax.usb.UsbHostManager;
import javax.usb.UsbHub;
import javax.usb.UsbPort;
import javax.usb.UsbServices;

public class RHDeviceUtilities {
    /**
     * Null until initializeUSB runs; getUSBDevices treats null as its cue to initialize.
     */
    public static UsbServices services = null;

	public static void initializeUSB() throws SecurityException, UsbException
	{
		services = UsbHostManager.getUsbServices();
		if (JavaGrinders.listDetail) {
			JavaGrinders.itsStringer.tellln("Universal Serial Bus - USB initialized");
			JavaGrinders.itsStringer.tellln("USBService Imp.: " + services.getImpDescription() + ": " + services.getImpVersion());
			JavaGrinders.itsStringer.tellln("Service API: " + services.getApiVersion());
			JavaGrinders.itsStringer.tellln();
		}

	}

	private static void appendToList(HardwareDeviceList usbList, UsbDevice device) throws UnsupportedEncodingException, UsbDisconnectedException, UsbException {

		HardwareDevice aDev = new HardwareDevice(); 
		UsbDeviceDescriptor desc = device.getUsbDeviceDescriptor();
		// Hubs get only a type marker and skip the string-descriptor reads for product and
		// manufacturer names.
		if (device.isUsbHub()) {
			// product type 1 marks a hub
			aDev.setProductTypeID_usb(1);
		} else {
			aDev.setProductName_usb(device.getString(desc.iProduct()));
			aDev.setVendorName_usb(device.getString(desc.iManufacturer()));
		}
		aDev.setSerialNumberString_usb(device.getSerialNumberString());
		// Product and vendor IDs are stored as the strings returned by
		// RHUtilities.shortToHexString, not as raw shorts.
		aDev.setProductID_usb(RHUtilities.shortToHexString(desc.idProduct(),true));
		aDev.setVendorID_usb(RHUtilities.shortToHexString(desc.idVendor(),true));
		aDev.setInterfaceType_usb(0);
		// When the device has no parent port, the port fields on the entry are left unset.
		UsbPort port = device.getParentUsbPort();
		if (port!=null) {
			aDev.setPort_usb(port);			
			aDev.setPortID_usb(port.getPortNumber());
			aDev.setPortParent_usb(port.getUsbHub());
		}
		usbList.add(aDev);
	}

	// process a USB Device.  If it is a hub, scan down its branches recursively to process all.  If it is a device, process it.
	private static void processDevice(UsbDevice device, HardwareDeviceList usbList, boolean includeHubs) throws UnsupportedEncodingException, UsbDisconnectedException, UsbException {
		// With includeHubs false, a hub is left out of the list but is still descended into below,
		// so the devices behind it are still collected.
		if (includeHubs || (!device.isUsbHub())) {
			appendToList(usbList, device);
		}
			
		if (device.isUsbHub()) {
			UsbHub hub = (UsbHub) device;
			for (UsbDevice child : (List<UsbDevice>) hub.getAttachedUsbDevices()) {
				processDevice(child, usbList, includeHubs);
			}
		}
	}

	public static HardwareDeviceList getUSBDevices() throws UnsupportedEncodingException, UsbDisconnectedException, SecurityException, UsbException {
		return getUSBDevices(true);
	}
	public static HardwareDeviceList getUSBDevices(boolean includeHubs) throws UnsupportedEncodingException, UsbDisconnectedException, SecurityException, UsbException {
		// Lazy initialization keeps later calls on the same services handle.
		if (services == null) initializeUSB();
		HardwareDeviceList usbList = new HardwareDeviceList();
		// Starting at the root hub reaches every attached device through the recursion in
		// processDevice.
		processDevice(services.getRootUsbHub(), usbList, includeHubs);	

		return usbList;
	}
	
	public void listUSBTree() throws Exception {
		listUSBTree(true);
	}
	public void listUSBTree(boolean includeHubs) throws Exception {
		// Initializes on every call and replaces the shared services handle. It also prints the
		// detail banner whenever listDetail is set.
		initializeUSB();
		JavaGrinders.itsStringer.tellln("Available USB Service/Devices");		
		HardwareDeviceList devList = getUSBDevices(includeHubs);
		devList.listDevices();
		JavaGrinders.itsStringer.tellln();
	}
			
}
