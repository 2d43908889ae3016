package com.ralderex.JavaGrinders.control;

import com.ralderex.JavaGrinders.JavaGrinders;

import java.io.IOException;

/**
 * Holds the LinkM through which the I2C bus is reached, and surveys the bus for devices.
 */
public class I2CDeviceManager {
	private static LinkM_RH itsLinkM = null;

	public static void initI2C() throws Exception {
		if (itsLinkM == null) {
			itsLinkM = new LinkM_RH();
			if (JavaGrinders.listDetail)
				JavaGrinders.itsStringer.tellln("I2C bus initialized through LinkM");
		}
	}

	/**
	 * Sends the version command ('Z') to every 7-bit address (1 to 127) and lists those that
	 * answer; an address whose command fails has no device.
	 */
	public static void surveyI2CBus() throws Exception {
		initI2C();
		JavaGrinders.itsStringer.tellln("Survey I2C Devices");
		for (int addr = 1; addr < 128; addr++) {
			try {
				byte[] vers = itsLinkM.getVersion(addr);
				JavaGrinders.itsStringer.tellln("   Address: 0x" + Integer.toHexString(addr) + "; Version: " + vers[0] + "." + vers[1]);
			} catch (IOException e) { }
		}
		JavaGrinders.itsStringer.tellln("End I2C Devices");
	}

	public static LinkM_RH getI2CHardware_LinkM() {
		return itsLinkM;
	}

	public static void close() throws Exception {
		if (itsLinkM != null) {
			itsLinkM.close();
			itsLinkM = null;
		}
	}
}
