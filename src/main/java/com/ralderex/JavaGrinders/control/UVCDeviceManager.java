/*
 * Wraps libuvc through BridJ pointers so the program can initialise UVC, find cameras by index,
 * print their identity and stream formats, change exposure and focus, and stream frames. All state
 * is static and shared: one lazily created UVC context guarded by isUVCInitialized, a display
 * counter for surveys and a frame counter for streaming tests. Most static entry points call
 * initUVC first, so callers need not set up the context themselves. A typical sequence is
 * openUVCDevice, then openUVCDeviceHandle, then openStreamControl, then streamWithCallback, then
 * closeDeviceHandle and closeUVCDevice.
 */
package com.ralderex.JavaGrinders.control;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.RHUtilities.RHImgUtilities;
import com.ralderex.JavaGrinders.Tracker.RHVideoComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.bridj.Pointer;
import org.openpnp.libuvc4j.UvcLibrary;
import org.openpnp.libuvc4j.UvcLibrary.libusb_context;
import org.openpnp.libuvc4j.UvcLibrary.uvc_context;
import org.openpnp.libuvc4j.UvcLibrary.uvc_device;
import org.openpnp.libuvc4j.UvcLibrary.uvc_device_handle;
import org.openpnp.libuvc4j.UvcLibrary.uvc_error;
import org.openpnp.libuvc4j.UvcLibrary.uvc_frame_format;
import org.openpnp.libuvc4j.UvcLibrary.uvc_req_code;
import org.openpnp.libuvc4j.uvc_device_descriptor;
import org.openpnp.libuvc4j.uvc_format_desc;
import org.openpnp.libuvc4j.uvc_frame;
import org.openpnp.libuvc4j.uvc_frame_desc;
import org.openpnp.libuvc4j.uvc_stream_ctrl;

public class UVCDeviceManager extends USBDeviceManager {

	//Settings
	//UVC specific controls
	public static final byte		UVC_AUTO_EXPOSURE_MODE_MANUAL = 1;
	/**
	 * Each auto-exposure mode is its own bit, so the four values are 1, 2, 4 and 8;
	 * setAperture_Auto and isAperture_Auto use the literals 8 and 1, which equal APERTURE_PRIORITY
	 * and MANUAL.
	 */
	public static final byte		UVC_AUTO_EXPOSURE_MODE_AUTO = 1 << 1;
	public static final byte		UVC_AUTO_EXPOSURE_MODE_SHUTTER_PRIORITY = 1 << 2;
	public static final byte		UVC_AUTO_EXPOSURE_MODE_APERTURE_PRIORITY = 1 << 3;
	public static final byte		UVC_AUTO_FOCUS_MODE = (byte) 1;

	//The Settings Here Are the "Default" for this Code
	private static final int cameraID = 0;
	/**
	 * Defaults used by main to negotiate a stream and by the quick tests to size the preview
	 * window and back buffer.
	 */
	private static final int kFrameWidth = 960;
	private static final int kFrameHeight = 540;
	private static final int kFrameRate = 29;
	private static final uvc_frame_format kFrameFormat = uvc_frame_format.UVC_FRAME_FORMAT_COMPRESSED;

	/**
	 * Index shown as "UVC Camera: n" by listUVCCameraInfoBasic; surveyUVCTree advances it per
	 * device and resets it to 0 afterwards, so a standalone listing prints 0.
	 */
	public static int cameraCounter = 0;
	//TODO: Make multithreadsafe
	public static Pointer<Pointer<uvc_context>> itsUVCCtx = null;
	public static Pointer<libusb_context> usb_ctx = null;
	public static boolean isUVCInitialized = false;
	/**
	 * Shared by every frame callback and reset to 0 by each quickTest method before it starts
	 * streaming; streamWithCallback reads it for the fps line.
	 */
	static int nFrames = 0;
	// Settings for MS Lifecam Studio
	public static int[] apertureTimes_MSLifecamStudio = { 1, 2, 5, 10, 20, 39, 78,
			156, 312, 625, 1250, 2500, 5000, 10000 };
	// Settings for MS Lifecam Studio
	public static int focusVal_Min = 0;
	public static int focusVal_Max = 40;
	
	
	/**
	 * Idempotent: later calls return at once until releaseUVC clears the flag. Passing a null
	 * usb_ctx lets libuvc create its own libusb context.
	 */
	public static void initUVC() throws Exception {
		if (!isUVCInitialized){
			itsUVCCtx = Pointer.allocatePointer(uvc_context.class);
			if (UvcLibrary.uvc_init(itsUVCCtx,usb_ctx) != uvc_error.UVC_SUCCESS) {
				throw new Exception(
						"Initialization Exception in DeviceManager.initUVC: Initialization of UVC failed");
			}
			System.out.println("UVC Initialized for Frame Capture");
			isUVCInitialized = true;
		}
	}

	public static void releaseUVC() {
		// Clearing the flag makes the next initUVC allocate and initialise a fresh context.
		UvcLibrary.uvc_exit(itsUVCCtx.get());
		isUVCInitialized = false;
		System.out.println("UVC Interface Closed");
	}
	/**
	 * Fetches a fresh device list on every call and returns the entry at cameraID. The list is
	 * NULL-terminated, so the index just past the last camera returns null, which getNUVCDevices
	 * relies on.
	 */
	public static Pointer<uvc_device> openUVCDevice( int cameraID) throws Exception {
		initUVC();
		Pointer<Pointer<Pointer<uvc_device>>> devList = Pointer
				.allocatePointerPointer(uvc_device.class);
		if (UvcLibrary.uvc_get_device_list(itsUVCCtx.get(), devList) != uvc_error.UVC_SUCCESS) {
			throw new Exception(
					"UVCDeviceList Exception in DeviceManager.getUVCDevice: no valid devicelist found");
		}
		Pointer<uvc_device> dev = devList.get().get(cameraID);
		if (dev != null) {
			// The extra reference keeps the device alive after uvc_free_device_list with flag 1
			// unreferences every listed device; callers release it with closeUVCDevice.
			UvcLibrary.uvc_ref_device(dev);
		}
		UvcLibrary.uvc_free_device_list(devList.get(), (byte) 1);
		return dev;
	}
	public static void closeUVCDevice(Pointer<uvc_device> dev) {
		UvcLibrary.uvc_unref_device(dev);
	}
	public static Pointer<uvc_device_handle> openUVCDeviceHandle(
			Pointer<uvc_device> dev) throws Exception {
		initUVC();
		// uvc_open writes the new handle through this out-pointer, and the method returns the
		// dereferenced handle.
		Pointer<Pointer<uvc_device_handle>> devh = Pointer
				.allocatePointer(uvc_device_handle.class);
		if (UvcLibrary.uvc_open(dev, devh) != uvc_error.UVC_SUCCESS) {
			throw new Exception(
					"Exception in UVCDeviceManager.listUVCCameraDetails: no handle acquired");
		}
		return devh.get();
	}
 
	/**
	 * Walks the format linked list formatIndex steps, then that format's frame list frameIndex
	 * steps, and prints the subtype and size; with 0, 0 it prints the first frame of the first
	 * format. Running off either list throws.
	 */
	public static void listFrameDescriptor(Pointer<uvc_device_handle> devh, int formatIndex, int frameIndex) throws Exception{
		Pointer<uvc_format_desc> formatIndex1 = UvcLibrary.uvc_get_format_descs(devh);
		for (int i = 0; i < formatIndex && formatIndex1 != null; i++) {
			formatIndex1 = formatIndex1.get().next();
		}
		uvc_format_desc fmtDesc = (formatIndex1 == null) ? null : formatIndex1.get();
		if (fmtDesc == null) {
			throw new Exception(
					"formatIndex is null");
		}
		System.out.println(fmtDesc.bDescriptorSubtype());
		Pointer<uvc_frame_desc> frameDescs = fmtDesc.frame_descs();
		for (int i = 0; i < frameIndex && frameDescs != null; i++) {
			frameDescs = frameDescs.get().next();
		}
		uvc_frame_desc frameIndex1 = (frameDescs == null) ? null : frameDescs.get();
		if (frameIndex1 == null) {
			throw new Exception(
					"frameIndex is null");
		}
		System.out.println(frameIndex1.bDescriptorSubtype()+"; w: "+frameIndex1.wWidth()+"; h: "+frameIndex1.wHeight()+" ");
	}
	public static void closeDeviceHandle(Pointer<uvc_device_handle> devh) {
		UvcLibrary.uvc_close(devh);
	}
	
	public static Pointer<uvc_stream_ctrl> openStreamControl(
			Pointer<uvc_device_handle> devh,uvc_frame_format sFormat, int fWidth, int fHeight, int fRate) throws Exception {
		initUVC();
		// Filled by libuvc with the negotiated probe/commit settings for the requested format,
		// size and rate; main asks for compressed 960x540 at 29 fps.
		Pointer<uvc_stream_ctrl> ctrl = Pointer
				.allocate(uvc_stream_ctrl.class);
		if (UvcLibrary.uvc_get_stream_ctrl_format_size(devh,ctrl,sFormat, fWidth, fHeight, fRate) != uvc_error.UVC_SUCCESS) {
			//Settings not available; dump diagnostics
			UvcLibrary.uvc_print_diag(devh, null);
			throw new Exception(
					"InvalidStreamSettings Exception in UVCDeviceManager.openStreamControl: settings not available");
		}
		return ctrl;

	}

	public static void listUVCCameraInfoBasic(Pointer<uvc_device> dev) throws Exception {
		//Init
		initUVC();
		//Print Info
		JavaGrinders.itsStringer.tellln("   UVC Camera: " + cameraCounter);
		if (JavaGrinders.listDebug) {
			JavaGrinders.itsStringer.tellln("      UVC Device: " + dev.toString());
		}
		//Basic
		Pointer<Pointer<uvc_device_descriptor>> descp = Pointer
				.allocatePointer(uvc_device_descriptor.class);
		if (UvcLibrary.uvc_get_device_descriptor(dev, descp) != uvc_error.UVC_SUCCESS) {
			throw new Exception(
					"Invalid DeviceDescriptor Exception in UVCDeviceManager.listUVCCameraDetails: no valid descriptor found");
		}
		//BUS ADDRESS
		byte busNumber = UvcLibrary.uvc_get_bus_number(dev);
		byte devAddress = UvcLibrary.uvc_get_device_address(dev);
		JavaGrinders.itsStringer.tellln("      BusNum:DeviceAdr: " + busNumber + ":"
				+ devAddress);
		//Identity
		String vendorId = String.format("0x%04x", descp.get().get().idVendor());
		String productId = String
				.format("0x%04x", descp.get().get().idProduct());
		JavaGrinders.itsStringer.tellln("      VendorID:ProductID: " + vendorId + ":"
				+ productId);
		//Strings
		JavaGrinders.itsStringer.tellln("      Manufacturer: "
				+ getString(descp.get().get().manufacturer()));
		JavaGrinders.itsStringer.tellln("      Product: "
				+ getString(descp.get().get().product()));
		JavaGrinders.itsStringer.tellln("      Serial: "
				+ getString(descp.get().get().serialNumber()));
		//Cleanup
		UvcLibrary.uvc_free_device_descriptor(descp.get());
	}

	/**
	 * Opens a temporary handle only to let libuvc print its full diagnostic report, then closes it
	 * again.
	 */
	public static void listUVCCameraStreamFormats(Pointer<uvc_device> dev) throws Exception {
		//Complete Settings
		//TODO: This needs to be improved; closeDeviceHandle should not make potential resource leaks
		Pointer<uvc_device_handle> devh = openUVCDeviceHandle(dev);
		UvcLibrary.uvc_print_diag(devh, null);
		closeDeviceHandle(devh);
	}
	
	/**
	 * With compl false only the identity lines are printed; true adds the stream-format dump, and
	 * a blank line follows in both cases.
	 */
	public static void listUVCCameraInfo(Pointer<uvc_device> dev, boolean compl) throws Exception{
		listUVCCameraInfoBasic(dev);
		if (compl){
			listUVCCameraStreamFormats(dev);
		}
		JavaGrinders.itsStringer.tellln();
	}
	public static void surveyUVCTree() throws Exception {
		initUVC();
		JavaGrinders.itsStringer.tellln("Survey UVC Cameras");
		cameraCounter = 0;

		JavaGrinders.itsStringer.tellln("UVC cameras found: " + getNUVCDevices());
		// The bound calls getNUVCDevices on every iteration, and each such call reopens the device
		// list once per camera.
		for (int i=0;i<getNUVCDevices();i++){
			Pointer<uvc_device> dev = openUVCDevice(i);
			listUVCCameraInfoBasic(dev);
			cameraCounter++;
			// Drops the reference openUVCDevice added, like closeUVCDevice does.
			UvcLibrary.uvc_unref_device(dev);
		}
		JavaGrinders.itsStringer.tellln();
		cameraCounter = 0;
	}
	/**
	 * Counts cameras by opening indices 0, 1, 2 and so on until openUVCDevice returns null; with
	 * two cameras the loop ends at i = 2 and returns 2.
	 */
	public static int getNUVCDevices() throws Exception{
		initUVC();
		int i;
		Pointer<uvc_device> dev;
		for (i = 0; (dev = openUVCDevice(i))!=null; i++){
			closeUVCDevice(dev);
		}
		return i;
	}

// Control Functions based on libuvc
	public static void setAperture_Auto(Pointer<uvc_device_handle> devh, boolean autoAE) throws Exception {
		// True selects mode 8 (aperture priority), false selects mode 1 (manual).
		int auto = (autoAE)?8:1;
		if (UvcLibrary.uvc_set_ae_mode(devh, (byte) auto) != uvc_error.UVC_SUCCESS) {
			throw new Exception(
					"Exception in UVCDeviceManager.setAperture_Auto: no AE mode set");
		}
	}
	public static boolean isAperture_Auto(Pointer<uvc_device_handle> devh) throws Exception{
		Pointer<Byte> b = Pointer.allocateByte();
		if (UvcLibrary.uvc_get_ae_mode(devh, b, uvc_req_code.UVC_GET_CUR) != uvc_error.UVC_SUCCESS) {
			throw new Exception(
					"Exception in UVCDeviceManager.isAperture_Auto: no AE mode found");
		}
		// Only mode 8 counts as auto, so auto (2) or shutter priority (4) report false.
		if (b.get() == 8){
			return true;
		}
		return false;
	}
	public static int getApertureTime(Pointer<uvc_device_handle> devh) throws Exception{
		// Reading is refused while auto exposure is active; otherwise the current absolute
		// exposure is read into this int buffer.
		Pointer<Integer> i = Pointer.allocateInt();
		if (isAperture_Auto(devh)){
			throw new Exception(
					"SetAperture Exception in UVCDeviceManager.getApertureTime: aperture is in auto AE mode");
		}
		if (UvcLibrary.uvc_get_exposure_abs(devh, i,uvc_req_code.UVC_GET_CUR) !=uvc_error.UVC_SUCCESS) {
			throw new Exception(
					"GetAperture Exception in UVCDeviceManager.getApertureTime: no aperture found");
		}
		return i.get(0);
	}
	public static void setApertureTime(Pointer<uvc_device_handle> devh, int expTime) throws Exception {
		//TODO TESTTHIS METHOD
		setAperture_Auto(devh, false);
		if (UvcLibrary.uvc_set_exposure_abs(devh,expTime) != uvc_error.UVC_SUCCESS) {
			throw new Exception(
					"SetAperture Exception in UVCDeviceManager.setApertureTime: no exposure time set");
		}
	}
	public static void setFocus_Auto(Pointer<uvc_device_handle> devh, boolean autoFoc) throws Exception {
		// Maps true to 1, the value isFocus_Auto treats as auto.
		byte auto = (byte) ((autoFoc)?1:0);
		if (UvcLibrary.uvc_set_focus_auto(devh, auto) != uvc_error.UVC_SUCCESS) {
			throw new Exception(
					"SetFocus Exception in UVCDeviceManager.setFocus_Auto: no Focus mode set");
		}
	}
	public static boolean isFocus_Auto(Pointer<uvc_device_handle> devh) throws Exception{
		Pointer<Byte> b = Pointer.allocateByte();
		if (UvcLibrary.uvc_get_focus_auto(devh, b, uvc_req_code.UVC_GET_CUR) != uvc_error.UVC_SUCCESS) {
			throw new Exception(
					"GetFocus Exception in UVCDeviceManager.isFocus_Auto: no Focus mode found");
		}
		if (b.get() == 1){
			return true;
		}
		return false;
	}
	public static short getFocusDistance(Pointer<uvc_device_handle> devh) throws Exception {
		// Like getApertureTime, this throws while autofocus is on and otherwise reads the current
		// absolute focus.
		Pointer<Short> s = Pointer.allocateShort();
		if (isFocus_Auto(devh)) {
			throw new Exception(
					"Exception in UVCDeviceManager.getFocusDistance: focus is in auto mode");
		}
		if (UvcLibrary.uvc_get_focus_abs(devh, s,uvc_req_code.UVC_GET_CUR) != uvc_error.UVC_SUCCESS) {
			throw new Exception(
					"Exception in UVCDeviceManager.setFocus: no focus distance found");
		}
		return s.get();
	}	
	public static void setFocusDistance(Pointer<uvc_device_handle> devh, int dist) throws Exception {
		// Autofocus is turned off first so the absolute value is applied; dist is truncated to a
		// short.
		setFocus_Auto(devh, false);
        if (UvcLibrary.uvc_set_focus_abs(devh, (short) dist) != uvc_error.UVC_SUCCESS) {
			throw new Exception(
					"SetFocus Exception in UVCDeviceManager.setFocusDistance: no focus distance set");
		}
	}
	/**
	 * Sets exposure before focus, and each setter turns off its own auto mode, so both controls
	 * end up manual.
	 */
	public static void setUVCCameraSettings(Pointer<uvc_device_handle> devh, int expTime, short focalDist) throws Exception{
		setApertureTime(devh, expTime);
		setFocusDistance(devh, focalDist);
	}

//	Callback and Stream Functions
	public void startStreaming(Pointer<uvc_device_handle> devh,Pointer<uvc_stream_ctrl> aStrCtl,Pointer<UvcLibrary.uvc_frame_callback_t> callback) throws Exception{
		// Starts libuvc streaming with a null user pointer and flags 0; the callback is then run
		// for each frame on a libuvc thread until stopStreaming.
		if (UvcLibrary.uvc_start_streaming(devh, aStrCtl, callback, null, (byte)0) != uvc_error.UVC_SUCCESS) {
			throw new Exception(
					"Exception in UVCDeviceManager.startStreaming: streaming not started");
		}
	}
    public void stopStreaming(Pointer<uvc_device_handle> devh) throws Exception{
		UvcLibrary.uvc_stop_streaming(devh);
	}
//Quick Test Implementation
	public void quickTest_streamToFrame2(Pointer<uvc_device_handle> devh,Pointer<uvc_stream_ctrl> aStrCtl) throws Exception{
		// Opens a preview window and draws each decoded MJPEG frame into one shared back buffer
		// that the panel scales onto itself when it repaints.
		final Dimension windowDims = new Dimension(kFrameWidth,kFrameHeight); 
		nFrames = 0;
		JFrame windows = new JFrame("QuickTest");
		final BufferedImage bImage = new BufferedImage(kFrameWidth, kFrameHeight,BufferedImage.TYPE_4BYTE_ABGR);
		final Graphics2D graphics = bImage.createGraphics();
		graphics.setColor(Color.black);
		graphics.fillRect(0, 0, kFrameWidth, kFrameHeight);
		final JPanel imgPanel = new JPanel(){
			private static final long serialVersionUID = 1L;

			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				Graphics2D g2 = (Graphics2D)g;
				// Scales the back buffer to the window size at each repaint.
				g2.drawImage(bImage, 0, 0, windowDims.width, windowDims.height, null);
			}
		};
		imgPanel.setPreferredSize(windowDims);
        windows.add(imgPanel); 
        windows.pack();
        windows.setVisible(true);
		UvcLibrary.uvc_frame_callback_t callback = new UvcLibrary.uvc_frame_callback_t() {
			@Override
			public void apply(Pointer<uvc_frame> uvcframe, Pointer<?> user_ptr) {
				try{
					// A new frame is allocated for every callback and freed on both the failure
					// and success paths.
					Pointer<uvc_frame> decodedframe = UvcLibrary.uvc_allocate_frame(uvcframe.get().width() * uvcframe.get().height());
					if (UvcLibrary.uvc_mjpeg2rgb(uvcframe, decodedframe) != uvc_error.UVC_SUCCESS){
						JavaGrinders.itsStringer.tellln("Frame decompression failed");
						UvcLibrary.uvc_free_frame(decodedframe);
						return;
					}
					//TODO: SLOW
					//TODO: Level triggering
					BufferedImage bImage = RHImgUtilities.toBufferedImage(decodedframe.get(),3);
					graphics.drawImage(bImage, 0, 0, null);
					imgPanel.repaint();
					UvcLibrary.uvc_free_frame(decodedframe);
					System.out.println(++nFrames);
				}catch (Exception e) {
					e.printStackTrace(System.out);
				}
		     }
		};
		final long dur = 5000;
		streamWithCallback(devh, aStrCtl, callback.toPointer(), dur);
	}    
	
	public void quickTest_streamToFrame(Pointer<uvc_device_handle> devh,Pointer<uvc_stream_ctrl> aStrCtl) throws Exception{
		nFrames = 0;
		JFrame windows = new JFrame("QuickTest");
		windows.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Same decode path as quickTest_streamToFrame2, but frames go to an RHVideoComponent, and
		// closing the window exits the JVM.
		final RHVideoComponent imgComp = new RHVideoComponent(null,kFrameWidth,kFrameHeight);
		windows.getContentPane().add(imgComp);
		windows.setSize(kFrameWidth,kFrameHeight);
		windows.setVisible(true); 
		UvcLibrary.uvc_frame_callback_t callback = new UvcLibrary.uvc_frame_callback_t() {
			@Override
			public void apply(Pointer<uvc_frame> uvcframe, Pointer<?> user_ptr) {
				try{
					Pointer<uvc_frame> decodedframe = UvcLibrary.uvc_allocate_frame(uvcframe.get().width() * uvcframe.get().height());
					if (UvcLibrary.uvc_mjpeg2rgb(uvcframe, decodedframe) != uvc_error.UVC_SUCCESS){
						JavaGrinders.itsStringer.tellln("Frame decompression failed");
						UvcLibrary.uvc_free_frame(decodedframe);
						return;
					}
					java.awt.image.BufferedImage bImage = RHImgUtilities.toBufferedImage(decodedframe.get(),3);
					System.out.print("Frame: ");
					// Only a non-null converted image replaces the displayed one; the frame is
					// counted either way.
					if (bImage != null){
					imgComp.setImage(bImage);
					}
					System.out.println(++nFrames);
					UvcLibrary.uvc_free_frame(decodedframe);
				} catch (Exception e) {
					e.printStackTrace();
				}		     
			}
		};
		final long dur = 5000;
		streamWithCallback(devh, aStrCtl, callback.toPointer(), dur);
	}
	
    /**
     * Counts frames without decoding them, which measures the raw delivery rate.
     */
    public void quickTest_streamCallBack(Pointer<uvc_device_handle> devh,Pointer<uvc_stream_ctrl> aStrCtl) throws Exception{
		nFrames = 0;
		UvcLibrary.uvc_frame_callback_t callback = new UvcLibrary.uvc_frame_callback_t() {
			@Override
			public void apply(Pointer<uvc_frame> frame, Pointer<?> user_ptr) {
				System.out.println(++nFrames);
		     }
		};
		final long dur = 5000;
		streamWithCallback(devh, aStrCtl, callback.toPointer(), dur);
	}
    /**
     * Blocks the calling thread for dur milliseconds while frames arrive, then stops. The rate
     * divides by whole seconds from integer division: 5000 ms gives 5, so 140 frames print
     * 28.0fps, while 2500 ms would divide by 2.
     */
    public void streamWithCallback(Pointer<uvc_device_handle> devh,Pointer<uvc_stream_ctrl> aStrCtl,Pointer<UvcLibrary.uvc_frame_callback_t> callback, long dur)
		throws Exception {
		initUVC();
		System.out.println("start");
		startStreaming(devh,aStrCtl, callback);
		Thread.sleep(dur);
		stopStreaming(devh);
		System.out.println("stop");
		System.out.println("Frames: "+nFrames+" at "+((float)nFrames/(float)(dur/1000))+"fps");
	}
	

	/**
	 * Converts a null-terminated native C string to Java, passing null through.
	 */
	public static String getString(Pointer<Byte> p) {
		if (p == null) {
			return null;
		} else {
			return p.getCString();
		}
	}

	public void testUVCStreaming(Pointer<uvc_device_handle> devh,Pointer<uvc_stream_ctrl> aStrCtl) throws Exception {
		quickTest_streamToFrame(devh,aStrCtl);
	}

	/**
	 * Reads each setting, forces it to manual, then writes a value and reads it back: focus 10,
	 * and exposure apertureTimes_MSLifecamStudio[4], which is 20.
	 */
	public void testUVCSettings(Pointer<uvc_device_handle> devh) throws Exception {
		//Focus
		System.out.println("Auto focus: "+isFocus_Auto(devh));
		setFocus_Auto(devh, false);
		System.out.println("Auto focus: "+isFocus_Auto(devh));
		System.out.println("Focus Distance: "+getFocusDistance(devh));
		setFocusDistance(devh,10);
		System.out.println("Focus Distance: "+getFocusDistance(devh));
		//Aperture
		System.out.println("Auto aperture: "+isAperture_Auto(devh));
		setAperture_Auto(devh, false);
		System.out.println("Auto aperture: "+isAperture_Auto(devh));
		System.out.println("Aperture Time: "+getApertureTime(devh));
		setApertureTime(devh,apertureTimes_MSLifecamStudio[4]);
		System.out.println("Aperture Time: "+getApertureTime(devh));
		
	}
	
	/**
	 * Demonstrates the call order on camera 0: survey, full listing, handle, first frame
	 * descriptor, stream negotiation with the defaults, then handle release.
	 */
	public static void main(String[] args) {
		try {
			initUVC();
			surveyUVCTree();
			Pointer<uvc_device> dev = openUVCDevice(0);
			listUVCCameraInfo(dev,true);			
			Pointer<uvc_device_handle> devh = openUVCDeviceHandle(dev);
			listFrameDescriptor(devh, 0, 0);
			Pointer<uvc_stream_ctrl> aStrCtl = openStreamControl(devh,kFrameFormat, kFrameWidth, kFrameHeight, kFrameRate);
			aStrCtl.toString();
			closeDeviceHandle(devh);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
