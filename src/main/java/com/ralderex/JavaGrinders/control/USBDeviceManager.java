/*
 * Walks the USB device tree from the root hub through the javax.usb services and prints each node
 * through JavaGrinders.itsStringer. The public entry points call initUSB first so that the shared
 * static services object is set, then hand the root hub to processUSBDevice. processUSBDevice
 * visits each device before its children, depth first, and prints hubs as a bare "USBHub" line.
 * listDetail decides whether non-hub devices get descriptor strings or just their toString text.
 */
package com.ralderex.JavaGrinders.control;

import com.ralderex.JavaGrinders.JavaGrinders;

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

public class USBDeviceManager {
	public static UsbServices services=null;	//Service API object
	public static UsbDevice itsUSBDevice=null; //pointer to a particular USB device	
	private static boolean isInitialized=false;
	
	/**
	 * Obtains the host services object and, when JavaGrinders.listDetail is true, reports the
	 * implementation and API versions.
	 */
	public static void initUSB() throws Exception {
		if(!isInitialized){
			services = UsbHostManager.getUsbServices(); 
			if(JavaGrinders.listDetail){
				JavaGrinders.itsStringer.tellln("Universal Serial Bus (USB) initialized");
				JavaGrinders.itsStringer.tellln("USB Implementation: "+services.getImpDescription()
						+": "+services.getImpVersion());
				JavaGrinders.itsStringer.tellln("Service API: "+services.getApiVersion());
				isInitialized=true;
			}
		}
	}
	
	/**
	 * Passes true down the tree, so each non-hub device gets the detailed descriptor listing.
	 */
	public static void listUSBDevices() throws Exception {
		initUSB();
		JavaGrinders.itsStringer.tellln("Listing Attached USB Devices");
        processUSBDevice(services.getRootUsbHub(),true);
	}

	/**
	 * Passes false, so each non-hub device prints only its toString line, bracketed by start and
	 * end banners.
	 */
	public static void surveyUSBTree() throws Exception {
		initUSB();
		JavaGrinders.itsStringer.tellln("Survey USB Devices");
        processUSBDevice(services.getRootUsbHub(),false);
        JavaGrinders.itsStringer.tellln("End USB Devices");
        JavaGrinders.itsStringer.tellln();
	}
	
	private static void listUSBDeviceDetails(UsbDevice device) 
	throws UnsupportedEncodingException, UsbDisconnectedException, UsbException {
		UsbDeviceDescriptor desc=device.getUsbDeviceDescriptor();
		JavaGrinders.itsStringer.tellln("      Manufacturer: "
				+device.getString(desc.iManufacturer())+"; ");
		// A failed product lookup prints "?" instead of aborting the walk; failures in the
		// manufacturer and serial lookups still propagate to the caller.
		try {JavaGrinders.itsStringer.tellln("      Product: "
				+device.getProductString());
		} catch(Exception e)
		{JavaGrinders.itsStringer.tellln("      Product: ?");}
		JavaGrinders.itsStringer.tellln("      SerNumber: "
				+device.getSerialNumberString());
		JavaGrinders.itsStringer.tellln("      Speed: "+device.getSpeed());
		JavaGrinders.itsStringer.tellln("      DevSubclass: "+
				device.getUsbDeviceDescriptor().bDeviceSubClass());									
		JavaGrinders.itsStringer.tellln("      "+device.toString());
	}
	
	private static void listUSBDeviceInfo(UsbDevice device, boolean listDetail)
	throws UnsupportedEncodingException, UsbException {
		// The root hub has no parent port, so it prints "-" in place of a port number.
		UsbPort port=device.getParentUsbPort();
		if(port!=null) JavaGrinders.itsStringer.tell("   Port: " 
				+port.getPortNumber()+"; ");
		else JavaGrinders.itsStringer.tell("   Port: -; ");
		if(device.isUsbHub()) JavaGrinders.itsStringer.tellln("USBHub; ");
		else {
			JavaGrinders.itsStringer.tellln("Device");
			if(listDetail) listUSBDeviceDetails(device);
			else JavaGrinders.itsStringer.tellln("      "+device.toString());
		}
	}
	
	/**
	 * Prints one line built from the device text and the manufacturer and product strings, looked
	 * up by the indices in the device descriptor.
	 */
	public static void listUSBDeviceInfoComplete(UsbDevice device) throws Exception {
		UsbDeviceDescriptor desc=device.getUsbDeviceDescriptor();
		JavaGrinders.itsStringer.tellln(new String(device+" - "
					+device.getString(desc.iManufacturer())
					+": "+device.getString(desc.iProduct())));
	}
	
	private static void processUSBDevice(UsbDevice device, boolean listDetail) throws Exception {
		listUSBDeviceInfo(device,listDetail);
		// Recurses into each child of a hub, so a hub's whole subtree is printed right after the
		// hub itself.
		if (device.isUsbHub()) {
			UsbHub hub=(UsbHub)device;
			for (UsbDevice child: (List<UsbDevice>) hub.getAttachedUsbDevices()) 
				processUSBDevice(child,listDetail);
			return;
		}
	}
	
	public static void main(String[] args){
		try{
			// Set before listing so that initUSB reports the versions and devices get the detailed
			// output.
			JavaGrinders.listDetail=true;
			listUSBDevices();
		} catch(Exception e)
		 {e.printStackTrace();}
	}
}
