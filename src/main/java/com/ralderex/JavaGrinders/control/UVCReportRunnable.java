/*
 * Runnable that, on its own thread, opens the UVC camera at the given index and prints its
 * stream-format diagnostics, printing any exception.
 */
package com.ralderex.JavaGrinders.control;

import org.bridj.Pointer;
import org.openpnp.libuvc4j.UvcLibrary;

public class UVCReportRunnable implements Runnable {

	private int camID;
	public UVCReportRunnable(int camID){
		this.camID = camID;
	}

	@Override
	public void run() {
		try {
			UVCDeviceManager.initUVC();
			Pointer<UvcLibrary.uvc_device> dev = UVCDeviceManager.openUVCDevice(camID);
			UVCDeviceManager.listUVCCameraStreamFormats(dev);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
