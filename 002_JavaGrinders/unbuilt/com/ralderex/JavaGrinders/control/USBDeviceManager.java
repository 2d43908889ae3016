/*
 * Prints the tree of attached USB devices through the javax.usb API. The public entry points make
 * sure the shared UsbServices is obtained, then walk depth-first from the root hub, printing each
 * device before its children. The boolean passed down picks between full descriptor details and
 * the device's plain toString for non-hub devices. All output goes to the shared JavaGrinders text
 * sink.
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

public class
        USBDeviceManager {

    /**
     * Filled by initUSB; the listing methods read it, so each calls initUSB first.
     */
    public static UsbServices services = null;
    public static UsbDevice itsUSBDevice = null;

    private static boolean isInitialized = false;

    public static void
            initUSB()
            throws Exception {

        // Asks UsbHostManager for services only while the flag is false; the implementation and
        // API lines print only with listDetail on.
        if(! isInitialized) {
            services = UsbHostManager.getUsbServices();

            if(JavaGrinders.listDetail) {
                JavaGrinders.itsStringer.tellln("Universal Serial Bus (USB) initialized");
                JavaGrinders.itsStringer.tellln("USB Implementation: " + services.getImpDescription() + ": " + services.getImpVersion());
                JavaGrinders.itsStringer.tellln("Service API: " + services.getApiVersion());
                isInitialized = true;
            }
        }
    }

    public static void
            listUSBDevices()
            throws Exception {
        initUSB();
        JavaGrinders.itsStringer.tellln("Listing Attached USB Devices");
        // true makes each non-hub device print manufacturer, product, serial number, speed and
        // subclass.
        processUSBDevice(services.getRootUsbHub(), true);
    }

    public static void
            surveyUSBTree()
            throws Exception {
        initUSB();
        JavaGrinders.itsStringer.tellln("Survey USB Devices");
        // false prints only the port line and toString for each device, followed by an end line
        // and a blank line.
        processUSBDevice(services.getRootUsbHub(), false);
        JavaGrinders.itsStringer.tellln("End USB Devices");
        JavaGrinders.itsStringer.tellln();
    }

    private static void
            listUSBDeviceDetails(UsbDevice device)
            throws UnsupportedEncodingException, UsbDisconnectedException, UsbException {

        UsbDeviceDescriptor desc = device.getUsbDeviceDescriptor();

        // The manufacturer lookup is not guarded, so an error here stops the whole walk, unlike
        // the product lookup below, which prints "?".
        JavaGrinders.itsStringer.tellln("      Manufacturer: " + device.getString(desc.iManufacturer()) + "; ");
        try {
            JavaGrinders.itsStringer.tellln("      Product: " + device.getProductString());
        } catch (Exception e) {
            JavaGrinders.itsStringer.tellln("      Product: " + "?");
        }
        JavaGrinders.itsStringer.tellln("      SerNumber: " + device.getSerialNumberString());
        JavaGrinders.itsStringer.tellln("      Speed: " + device.getSpeed());
        JavaGrinders.itsStringer.tellln("      DevSubclass: " + device.getUsbDeviceDescriptor().bDeviceSubClass());
        JavaGrinders.itsStringer.tellln("      " + device.toString());
    }

    private static void
            listUSBDeviceInfo(UsbDevice device, boolean listDetail)
            throws UnsupportedEncodingException, UsbException {
        // A device with no parent port prints "-"; hubs get no lines beyond this one.
        UsbPort port = device.getParentUsbPort();
        if(port != null) {
            JavaGrinders.itsStringer.tell("   " + "Port: " + "" + port.getPortNumber() + "; ");
        }
        else {
            JavaGrinders.itsStringer.tell("   " + "Port: " + "-" + "; ");
        }
        if(device.isUsbHub()) {
            JavaGrinders.itsStringer.tellln("USBHub; ");
        }

        else {
            JavaGrinders.itsStringer.tellln("Device");
            if(listDetail) {
                listUSBDeviceDetails(device);
            } else {
                JavaGrinders.itsStringer.tellln("      " + device.toString());
            }
        }
    }

    public static void
            listUSBDeviceInfoComplete(UsbDevice device)
            throws UnsupportedEncodingException, UsbException {

        // One line with the device plus manufacturer and product strings fetched by descriptor
        // index.
        UsbDeviceDescriptor desc = device.getUsbDeviceDescriptor();

        JavaGrinders.itsStringer.tellln(
                new String(device
                            + " - "
                            + device.getString(desc.iManufacturer())
                            + ": "
                            + device.getString(desc.iProduct())
                        )
        );
    }

    private static void
            processUSBDevice(UsbDevice device, boolean listDetail)
            throws Exception {

        listUSBDeviceInfo(device, listDetail);

        // Pre-order recursion: after the hub's own line, each attached device is printed with all
        // its descendants before the next sibling.
        if(device.isUsbHub()){
            // Dig down recursively through children:
            UsbHub hub = (UsbHub) device;
            for (UsbDevice child : (List<UsbDevice>) hub.getAttachedUsbDevices()){
                processUSBDevice(child, listDetail);
            }
            return;
        }
    }

    public static void main(String[] args) {

        try {
            // Turns on detail so initUSB also prints the implementation and API versions.
            JavaGrinders.listDetail = true;
            listUSBDevices();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
