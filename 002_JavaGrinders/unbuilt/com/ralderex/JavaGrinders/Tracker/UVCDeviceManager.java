/*
 * Wraps the libuvc4j bindings to find, open, configure and stream from UVC cameras, keeping one
 * shared native context and a streaming flag in static fields. Several entry points call
 * checkUVCInit, so initUVC must run before listing devices, opening handles or negotiating a
 * stream. The order main follows is initUVC, openUVCDevice, openUVCDeviceHandle,
 * openUVCStreamControl, a streaming method, then closing the device and handle and calling
 * releaseUVC. The streaming methods pass a frame callback to startStreaming, sleep on the calling
 * thread for the requested time, then call stopStreaming; the callback decodes each frame to RGB
 * and either paints it or keeps it in a list. The listing methods walk libuvc's linked descriptor
 * lists and print through the shared stringer.
 */
package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.RHUtilities.RHImgUtilities;
import com.ralderex.JavaGrinders.control.USBDeviceManager;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFrame;

import org.bridj.Pointer;
import org.openpnp.libuvc4j.UvcLibrary;
import org.openpnp.libuvc4j.UvcLibrary.uvc_context;
import org.openpnp.libuvc4j.UvcLibrary.uvc_device;
import org.openpnp.libuvc4j.UvcLibrary.uvc_device_handle;
import org.openpnp.libuvc4j.UvcLibrary.uvc_error;
import org.openpnp.libuvc4j.UvcLibrary.uvc_frame_callback_t;
import org.openpnp.libuvc4j.UvcLibrary.uvc_frame_format;
import org.openpnp.libuvc4j.UvcLibrary.uvc_req_code;
import org.openpnp.libuvc4j.uvc_device_descriptor;
import org.openpnp.libuvc4j.uvc_format_desc;
import org.openpnp.libuvc4j.uvc_frame;
import org.openpnp.libuvc4j.uvc_frame_desc;
import org.openpnp.libuvc4j.uvc_stream_ctrl;

///////////////
//////USE: A wrapper class for (lower level) uvc4j interface
///////////////
public class UVCDeviceManager extends USBDeviceManager {
	
	/**
	 * Single-bit mode values (1, 2, 4, 8) for the UVC auto-exposure control; setAperture_Auto only
	 * ever sends MANUAL or APERTURE_PRIORITY.
	 */
	public static final byte UVC_AUTO_EXPOSURE_MODE_MANUAL            = (byte) (1 << 0), 	/*< manual exposure time, manual iris */
			UVC_AUTO_EXPOSURE_MODE_AUTO                = (byte) (1 << 1),	/*< auto exposure time, auto iris */
			UVC_AUTO_EXPOSURE_MODE_SHUTTER_PRIORITY    = (byte) (1 << 2),	/*< manual exposure time, auto iris */
			UVC_AUTO_EXPOSURE_MODE_APERTURE_PRIORITY   = (byte) (1 << 3);

	/**
	 * Value written by setFocus_Auto to enable auto focus, with zero disabling it; isFocus_Auto
	 * reports auto only when the device returns exactly this value.
	 */
	public static final byte UVC_AUTO_FOCUS_MODE                     = (byte) (1 << 0);
	
	/**
	 * Video-streaming descriptor subtype codes, which getName maps to printable labels when
	 * listFormat prints a format descriptor.
	 */
	public static final int UVC_VS_UNDEFINED               = 0x00,
    UVC_VS_INPUT_HEADER            = 0x01,
    UVC_VS_OUTPUT_HEADER           = 0x02,
    UVC_VS_STILL_IMAGE_FRAME       = 0x03,
    UVC_VS_FORMAT_UNCOMPRESSED     = 0x04,
    UVC_VS_FRAME_UNCOMPRESSED      = 0x05,
    UVC_VS_FORMAT_MJPEG            = 0x06,
    UVC_VS_FRAME_MJPEG             = 0x07,
    UVC_VS_FORMAT_MPEG2TS          = 0x0A,
    UVC_VS_FORMAT_DV               = 0x0C,
    UVC_VS_COLORFORMAT             = 0x0D,
    UVC_VS_FORMAT_FRAME_BASED      = 0x10,
    UVC_VS_FRAME_FRAME_BASED       = 0x11,
    UVC_VS_FORMAT_STREAM_BASED     = 0x12;
	
	
	/**
	 * Index into the native device list that main opens, so 0 is the first camera libuvc reports.
	 */
	private static final int kCamID=0;
	/**
	 * Indexes that opened successfully during the last scanUVCDeviceIDs call; listUVCDevices
	 * queries only these and reports every other index as unopenable. Each scan replaces the list
	 * rather than appending to it.
	 */
	private static ArrayList<Integer> valCamIDs = new ArrayList <Integer>();
	/**
	 * Default stream request used by main, and the window size of the test viewers;
	 * openUVCStreamControl throws if the camera offers no matching 640x480 MJPEG mode at 30 fps.
	 */
	private static final int kFrameWidth						=640;
	private static final int kFrameHeight						=480;
	private static final int kFrameRate							=30;
	private static final uvc_frame_format kFrameFormat 			= uvc_frame_format.UVC_FRAME_FORMAT_MJPEG;
	
	/**
	 * Number printed as the camera heading by listUVCCameraInfoBasic; listUVCDevices resets it to
	 * 0 before and after a scan and increments it only after a device opens.
	 */
	public static int cameraCounter=0;
	/**
	 * Makes initUVC and releaseUVC no-ops when the session is already in the requested state, and
	 * is the flag checkUVCInit tests.
	 */
	public static boolean isUVCInitialized=false;
	/**
	 * Shared frame counter: the display callbacks increment it, streamCallbackToBuffer sets it
	 * from the list size, and each streaming method reads it after stopStreaming to print the
	 * achieved rate.
	 */
	static int nFrames=0;
	/**
	 * Exposure time steps passed unchanged to uvc_set_exposure_abs, whose UVC unit is 100
	 * microseconds, so index 4 (value 20) used by testUVCSettings means 2 ms.
	 */
	public static int[] apertureTimes_MSLifecamStudio={
		1,2,5,10,20,39,78,156,312,625,1250,2500,5000,10000};
	public static int[] apertureTimes_ELP={ 	
			1,2,5,10,20,39,78,156,312,625,1250,2500,5000,10000};
	public static int focusVal_Min = 0;
	public static int focusVal_Max = 40;
	
	/**
	 * True from a successful startStreaming until the next stopStreaming; because it is static,
	 * only one stream is tracked across all handles.
	 */
	public static boolean isStreaming=false;
	/**
	 * Chooses the decoder in the display callbacks: uvc_mjpeg2rgb when true, uvc_any2rgb
	 * otherwise. openUVCStreamControl sets it, so it must run before streaming starts.
	 */
	public static boolean isCompressed=false;
	/**
	 * Slot that uvc_init fills with the context; itsUVCCtx.get() is the context passed to device
	 * listing and uvc_exit.
	 */
	public static Pointer<Pointer<uvc_context>> itsUVCCtx=null;

	public static boolean isGrayscale;
	/**
	 * Allocates a fresh pointer slot and lets uvc_init create the context in it; on failure the
	 * exception leaves isUVCInitialized false, so a later call retries.
	 */
	public static void initUVC() throws Exception{
		if (JavaGrinders.listDebug ) JavaGrinders.itsStringer.tellln("Initializing UVC Session...");
		if(!isUVCInitialized) {
			itsUVCCtx = Pointer.allocatePointer(uvc_context.class);
			if (UvcLibrary.uvc_init(itsUVCCtx, null) != uvc_error.UVC_SUCCESS) 
				throw new Exception("Initialization Exception in DeviceManager.initUVC: Initialization of UVC failed");
			isUVCInitialized=true;
			JavaGrinders.itsStringer.tellln("UVC Session Initialized" );	
		}
	}
	
	/**
	 * uvc_exit tears down the context; main closes its device and handle before calling this. The
	 * field keeps the old slot, and the next initUVC allocates a new one.
	 */
	public static void releaseUVC() throws Exception{
		if (JavaGrinders.listDebug ) JavaGrinders.itsStringer.tellln("Releasing UVC Session...");
		if(isUVCInitialized){
			UvcLibrary.uvc_exit(itsUVCCtx.get( ));
			isUVCInitialized=false;
			JavaGrinders.itsStringer.tellln("UVC Session Released" );
		}
	}
	
	///////uvc////////////////////////////////////////////////////
	//Get a list of Pointers to all UVC devices connected	
	private static Pointer<Pointer<uvc_device>> getUVCDeviceList() throws Exception{
		if (JavaGrinders.listDebug ) JavaGrinders.itsStringer.tellln("Acquiring UVCDevice List...");
		checkUVCInit();
		// uvc_get_device_list writes a null-terminated array of device pointers into this slot;
		// the caller owns that array and must pass it to uvc_free_device_list, as openUVCDevice
		// does.
		Pointer<Pointer<Pointer<uvc_device>>> uvcDevList = Pointer.allocatePointerPointer(uvc_device.class);
		if( UvcLibrary.uvc_get_device_list(itsUVCCtx.get( ), uvcDevList) != uvc_error.UVC_SUCCESS ) 
			throw new Exception("UVCDeviceList Exception in DeviceManager.getUVCDevice: no valid devicelist found");

		if (JavaGrinders.listDebug ) JavaGrinders.itsStringer.tellln("UVCDevice List Acquired ");
		return uvcDevList.get();
	}

	//Open the uvc device pointer to the camera specified by the camID (zero-index)
	public static Pointer<uvc_device> openUVCDevice(int cameraID) throws Exception{
		if (JavaGrinders.listDebug ) JavaGrinders.itsStringer.tellln("Opening UVCDevice...");		
		Pointer<Pointer<uvc_device>> uvcDevList = getUVCDeviceList();
		// Reads the array slot directly, so an index equal to the device count lands on the null
		// terminator and ends in the exception below.
		Pointer<uvc_device> uvcdev = uvcDevList.get(cameraID);
		// The extra reference is taken before the list is freed with unref flag 1, which drops the
		// list's own reference to every device; without it the returned device could be released
		// with the list. closeUVCDevice balances this reference.
		if(uvcdev!=null) UvcLibrary.uvc_ref_device(uvcdev);
		UvcLibrary.uvc_free_device_list(uvcDevList, (byte)1);
		if(uvcdev==null) throw new Exception("Failed to acquire UVCDevice at camera ID "+cameraID);
		if (JavaGrinders.listDebug ) JavaGrinders.itsStringer.tellln("UVCDevice Opened" );
		return uvcdev;		
	}
	
	/**
	 * Drops the reference taken in openUVCDevice; main calls it while the handle opened from the
	 * device is still in use.
	 */
	public static void closeUVCDevice(Pointer<uvc_device> dev) throws Exception{
		if (JavaGrinders.listDebug ) JavaGrinders.itsStringer.tellln("Closing UVCDevice...");
		UvcLibrary.uvc_unref_device(dev);	
		if (JavaGrinders.listDebug ) JavaGrinders.itsStringer.tellln("UVCDevice Closed" );
	}
	
	public static Pointer<uvc_device_handle> openUVCDeviceHandle(Pointer<uvc_device> dev) throws Exception{
		if (JavaGrinders.listDebug ) JavaGrinders.itsStringer.tellln("Opening UVCDeviceHandle...");
		checkUVCInit();
		// uvc_open writes the new handle into this slot; the returned handle must later go to
		// closeUVCDeviceHandle.
		Pointer<Pointer<uvc_device_handle>> devh = Pointer.allocatePointer(uvc_device_handle.class);	
		if(UvcLibrary.uvc_open(dev, devh)!=uvc_error.UVC_SUCCESS) throw	new Exception("No handle acquired");
		if (JavaGrinders.listDebug ) JavaGrinders.itsStringer.tellln("UVCDeviceHandle Opened" );	
		return devh.get();
	}
	
	public static void closeUVCDeviceHandle(Pointer<uvc_device_handle> devh){
		if (JavaGrinders.listDebug ) JavaGrinders.itsStringer.tellln("Closing UVCDeviceHandle...");
		// A null handle skips uvc_close, so closing a handle that never opened only logs.
		if(devh!=null) UvcLibrary.uvc_close(devh);
		devh=null;
		if (JavaGrinders.listDebug ) JavaGrinders.itsStringer.tellln("UVCDeviceHandle Closed" );		
	}
	
	public static Pointer<uvc_stream_ctrl> openUVCStreamControl(Pointer<uvc_device_handle> devh, uvc_frame_format sFormat,int fWidth,int fHeight,int fRate) throws Exception{ 
		checkUVCInit();
		// Recorded before negotiation so the frame callbacks pick the MJPEG decoder for compressed
		// formats.
		if(sFormat==uvc_frame_format.UVC_FRAME_FORMAT_COMPRESSED || sFormat==uvc_frame_format.UVC_FRAME_FORMAT_MJPEG) isCompressed=true;
		Pointer<uvc_stream_ctrl> ctrl = Pointer.allocate(uvc_stream_ctrl.class);
		if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("Acquiring StreamFormat: "+sFormat.name()+" - "+fWidth+"x"+fHeight+" @ "+fRate+"fps");
		// libuvc searches the device's format descriptors for the requested format, size and rate
		// and fills ctrl; on no match the available formats are printed before throwing, so the
		// caller can see what to request.
		if( UvcLibrary.uvc_get_stream_ctrl_format_size(devh, ctrl, sFormat,fWidth,fHeight, fRate)!=uvc_error.UVC_SUCCESS) {
			JavaGrinders.itsStringer.tellln("Requested Streaming format not found. Available formats are: ");
			listUVCCameraInfoStreamFormats(devh);
			throw new Exception("Requested Streaming format not found");
		}
		JavaGrinders.itsStringer.tellln("Acquired Requested StreamFormat");
		if (JavaGrinders.listDebug)JavaGrinders.itsStringer.tellln("   "+ctrl.get());
		return ctrl;
	}
	
	public static void listUVCCameraDiagnostics(Pointer<uvc_device_handle> devh) throws Exception{
		UvcLibrary.uvc_print_diag(devh,null);
	}
	
	/**
	 * Prints identification for one device using a descriptor that libuvc allocates and this
	 * method frees at the end.
	 */
	public static void listUVCCameraInfoBasic(Pointer<uvc_device> dev) throws Exception{
		JavaGrinders.itsStringer.tellln("   UVC Camera: "+ cameraCounter);
		Pointer<Pointer<uvc_device_descriptor>> devDesc = Pointer.allocatePointer(uvc_device_descriptor.class);
		if(UvcLibrary.uvc_get_device_descriptor(dev,devDesc)!=uvc_error.UVC_SUCCESS) 
			throw new Exception("Invalid DeviceDescriptor Exception in UVCDeviceManager.listUVCCameraDetails: no valid descriptor found");
		// Bus number and address are Java bytes, so values above 127 print negative, e.g. address
		// 200 prints as -56.
		byte busNumber= UvcLibrary.uvc_get_bus_number(dev);
		byte devAddress= UvcLibrary.uvc_get_device_address(dev);

		JavaGrinders.itsStringer.tellln( "      BusNum:DeviceAdr: " + busNumber+":"+devAddress);
		// IDs print as four zero-padded hex digits, e.g. 4660 becomes 0x1234.
		String vendorId = String.format("0x%04x",devDesc.get().get().idVendor());
		String productId = String.format("0x%04x",devDesc.get().get().idProduct());
		JavaGrinders.itsStringer.tellln( "      VendorID:ProductID: " + vendorId+":"+productId);
		JavaGrinders.itsStringer.tellln( "      Manufacturer: " + devDesc.get().get().manufacturer().getCString());
		JavaGrinders.itsStringer.tellln( "      Product: " + devDesc.get().get().product().getCString());
		// The serial string may be absent, so it is checked before getCString and a placeholder is
		// printed instead.
		if(devDesc.get().get().serialNumber()!=null)
		JavaGrinders.itsStringer.tellln( "      Serial: " + devDesc.get().get().serialNumber().getCString());
		else JavaGrinders.itsStringer.tellln( "      Serial: ???");
		UvcLibrary.uvc_free_device_descriptor(devDesc.get());
	}
	
	/**
	 * Rescans first, which rebuilds valCamIDs, then reopens each recorded index only long enough
	 * to print its details.
	 */
	public static void listUVCDevices() throws Exception{
		checkUVCInit();
		JavaGrinders.itsStringer.tellln( "Start Scan for UVC Cameras" );
		cameraCounter=0;
		int nCams = getNUVCDevices();		
		JavaGrinders.itsStringer.tellln( "UVC cameras found: "+nCams );
		for(int i=0; i<nCams; i++){
			if(valCamIDs.contains(i)) {
				Pointer<uvc_device> dev = openUVCDevice(i);
				if(dev==null) break;
				listUVCCameraInfoBasic(dev);
				closeUVCDevice(dev);
				cameraCounter++;
			} else {
				JavaGrinders.itsStringer.tellln( "   UVC Camera: "+ i);
				JavaGrinders.itsStringer.tellln( "      Could not open Device with UVC/USB protocol");
			}
		}
		JavaGrinders.itsStringer.tellln( "End Scan for UVC Cameras" );
		cameraCounter=0;
	}
	
	/**
	 * Returns the frame descriptor's interval array, in 100 ns units and ended by a zero entry,
	 * which listFrame converts to frame rates.
	 */
	public static Pointer<Integer> getFrameIntervalArray(uvc_frame_desc frm) throws Exception{
		return frm.intervals();
	}
	
	/**
	 * Head of the linked list of frame descriptors belonging to one format.
	 */
	public static Pointer<uvc_frame_desc> getFrameDescriptorList(uvc_format_desc fmtDesc) throws Exception{
		return fmtDesc.frame_descs();
	}
	
	/**
	 * Head of the handle's linked list of format descriptors; listUVCCameraInfoStreamFormats walks
	 * it through next().
	 */
	public static Pointer<uvc_format_desc> getFormatDescriptorList(Pointer<uvc_device_handle> devh) throws Exception{
		return UvcLibrary.uvc_get_format_descs(devh);
	}
	
	private static void listFrame(uvc_frame_desc frm) throws Exception{
		JavaGrinders.itsStringer.tell( "Resolution: "+frm.wWidth()+"x"+frm.wHeight()+" pixels" );
		Pointer<Integer> frmIntPtr = getFrameIntervalArray(frm);
		JavaGrinders.itsStringer.tell( " @ [");			
		// prints frame rates until the interval list runs out (zero interval or end of memory)
		try{				
			// Each interval is in 100 ns units, so 10000000 divided by it gives whole frames per
			// second, e.g. 333333 gives 30 and 666666 gives 15. A zero terminator throws
			// ArithmeticException, which lands in the catch and closes the bracket.
			JavaGrinders.itsStringer.tell( (""+(10000000/(frmIntPtr.get(0)))) );
			for(int i=1;;i++){
				JavaGrinders.itsStringer.tell( (","+(10000000/(frmIntPtr.get(i)))) );
			}
		} catch (Exception e){
			JavaGrinders.itsStringer.tellln( "] fps" );
		}
	}
	
	/**
	 * Maps a descriptor subtype to a label; any code outside the listed constants gets the generic
	 * fallback text.
	 */
	private static String getName(final int bDescriptorSubtype) {
        switch (bDescriptorSubtype) {
        case UVC_VS_UNDEFINED:                  return "[UVC_VS_UNDEFINED]";
        case UVC_VS_INPUT_HEADER :              return "[UVC_VS_INPUT_HEADER]";
        case UVC_VS_OUTPUT_HEADER :             return "[UVC_VS_OUTPUT_HEADER]";
        case UVC_VS_STILL_IMAGE_FRAME :         return "[UVC_VS_STILL_IMAGE_FRAME]";
        case UVC_VS_FORMAT_UNCOMPRESSED :       return "UncompressedFormat [UVC_VS_FORMAT_UNCOMPRESSED]";    //YUV
        case UVC_VS_FRAME_UNCOMPRESSED :        return "[UVC_VS_FRAME_UNCOMPRESSED]";
        case UVC_VS_FORMAT_MJPEG :              return "MJPEGFormat [UVC_VS_FORMAT_MJPEG]";
        case UVC_VS_FRAME_MJPEG :               return "[UVC_VS_FRAME_MJPEG]";
        case UVC_VS_FORMAT_MPEG2TS :            return "MPEG2TSFormat [UVC_VS_FORMAT_MPEG2TS]";
        case UVC_VS_FORMAT_DV :                 return "DVFormat [UVC_VS_FORMAT_DV]";
        case UVC_VS_COLORFORMAT :               return "[UVC_VS_COLORFORMAT]";
        case UVC_VS_FORMAT_FRAME_BASED :        return "Frame-based Format [UVC_VS_FORMAT_FRAME_BASED]";
        case UVC_VS_FRAME_FRAME_BASED :         return "[UVC_VS_FRAME_FRAME_BASED]";
        case UVC_VS_FORMAT_STREAM_BASED :       return "Stream-based Format [UVC_VS_FORMAT_STREAM_BASED]";
        }
        return "Unkonw Format";
    }
	
	public static void listFormat(uvc_format_desc fmt) throws Exception {
		// Prints the label and the raw subtype, e.g. subtype 6 prints as "MJPEGFormat
		// [UVC_VS_FORMAT_MJPEG]: 6".
		JavaGrinders.itsStringer.tellln( "         "+ getName((int)fmt.bDescriptorSubtype().value())+": "+fmt.bDescriptorSubtype().value());
		uvc_frame_desc frm = getFrameDescriptorList(fmt).get();
		try{
			// Has no explicit end test: after the last frame descriptor, next() yields no pointer,
			// calling get() on it throws, and the empty catch ends the walk.
			for(int counter=0;;counter++){
				JavaGrinders.itsStringer.tell( "            "+counter+": ");
				listFrame(frm);
				frm = frm.next().get();
			}
		}catch(Exception e ){
		}
	}

	public static void listUVCCameraInfoStreamFormats(Pointer<uvc_device_handle> devh ) throws Exception {
		JavaGrinders.itsStringer.tellln( "      Supported Streaming Formats:");
		Pointer<uvc_format_desc> fmtDescs = getFormatDescriptorList(devh);
		uvc_format_desc fmt = fmtDescs.get();
		try{
			// Walks the format list the same way, ending when get() on the missing next pointer
			// throws into the empty catch.
			while(true){
				listFormat(fmt);
				fmt=fmt.next().get(); 
			}		
		} catch (Exception e){
		}

	}

	/**
	 * Needs both the device, for its descriptor, and an open handle, for its format list.
	 */
	public static void listUVCCameraInfo(Pointer<uvc_device> dev,Pointer<uvc_device_handle> devh) throws Exception{
		listUVCCameraInfoBasic(dev);
		listUVCCameraInfoStreamFormats( devh );
	}
		
	////AUX FUNCTIONS/////////////////////////////////////////
	
	public static void surveyUVCDevices() throws Exception {
		// Remembers whether a session already existed; the scan runs in it or in a temporary one,
		// the session is then released, and a fresh one is created only if there had been one
		// before.
		boolean reInit = isUVCInitialized;
		if(!reInit){
			initUVC();
		}
		listUVCDevices();
		releaseUVC();
		if(reInit){
			initUVC();
		}
	}	
	
	/**
	 * Counting is a full rescan, so each call also rebuilds valCamIDs.
	 */
	public static int getNUVCDevices() throws Exception{		
		return scanUVCDeviceIDs();
	}
	
	private static int scanUVCDeviceIDs() throws Exception{
		checkUVCInit();
		// Fresh list per scan, so indexes from an earlier scan never linger.
		valCamIDs = new ArrayList<Integer>(0);
		int i=0;
		try{
			Pointer<uvc_device> dev=null;
			// openUVCDevice throws instead of returning null when an index has no device, so the
			// loop always ends in the catch. The catch counts the failing index too, so the result
			// is that index plus one, and indexes past it are never probed.
			while((dev=openUVCDevice(i))!=null){
				if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("   Found device #"+i);
				valCamIDs.add(i);
				closeUVCDevice(dev);
				i++;
			}
		} catch (Exception e){
			if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("   Found but failed to open device #"+i);
			i++;
		}
		return i;
	}
	
	///AUTO EXPOSURE FUNCS
	public static void setAperture_Auto(Pointer<uvc_device_handle> devh, boolean autoAE) throws Exception{
		// true selects APERTURE_PRIORITY (8) and false selects MANUAL (1); the other two modes are
		// never written here.
		byte auto = autoAE?UVC_AUTO_EXPOSURE_MODE_APERTURE_PRIORITY:UVC_AUTO_EXPOSURE_MODE_MANUAL;
		if( UvcLibrary.uvc_set_ae_mode(devh,auto)!=uvc_error.UVC_SUCCESS) 
			throw new Exception("Exception in UVCDeviceManager.setAperture_Auto: no AE mode set");
			
	}
	
	public static boolean isAperture_Auto(Pointer<uvc_device_handle> devh) throws Exception{
		Pointer<Byte> aeMode=Pointer.allocateByte();
		if( UvcLibrary.uvc_get_ae_mode(devh,aeMode,uvc_req_code.UVC_GET_CUR)!=uvc_error.UVC_SUCCESS) 
			throw new Exception("Exception in UVCDeviceManager.isAperture_Auto: no AE mode found");
		// Only an exact match with APERTURE_PRIORITY counts as automatic, so a camera reporting
		// AUTO (2) or SHUTTER_PRIORITY (4) returns false.
		if(aeMode.get()==UVC_AUTO_EXPOSURE_MODE_APERTURE_PRIORITY) return true;
		return false;
	}
	
	public static int getApertureTime(Pointer<uvc_device_handle> devh) throws Exception{
		Pointer<Integer> exposure=Pointer.allocateInt();
		// Refuses to read while isAperture_Auto is true, which costs an extra control request on
		// every read.
		if(isAperture_Auto(devh)) throw new Exception("SetAperture Exception in UVCDeviceManager.getApertureTime: aperture is in auto AE mode");
		if( UvcLibrary.uvc_get_exposure_abs(devh,exposure,uvc_req_code.UVC_GET_CUR)!=uvc_error.UVC_SUCCESS) 
			throw new Exception("GetAperture Exception in UVCDeviceManager.getApertureTime: no aperture found");
		return exposure.get(0);
	}

	public static void setApertureTime(Pointer<uvc_device_handle> devh, int expTime) throws Exception{
		// Forces manual mode before writing the time, so a later getApertureTime passes its
		// auto-mode check.
		setAperture_Auto(devh, false);
		if( UvcLibrary.uvc_set_exposure_abs(devh,expTime)!=uvc_error.UVC_SUCCESS) 
			throw new Exception("SetAperture Exception in UVCDeviceManager.setApertureTime: no exposure time set");
	}
	
	///FOCUS
	public static void setFocus_Auto(Pointer<uvc_device_handle> devh, boolean autoFoc) throws Exception{
		// Writes 1 to enable auto focus and 0 to disable it.
		byte auto = (byte)(autoFoc?UVC_AUTO_FOCUS_MODE:0);
		if( UvcLibrary.uvc_set_focus_auto(devh,auto)!=uvc_error.UVC_SUCCESS) 
			throw new Exception("SetFocus Exception in UVCDeviceManager.setFocus_Auto: no Focus mode set");
			
	}
	
	public static boolean isFocus_Auto(Pointer<uvc_device_handle> devh) throws Exception{
		Pointer<Byte> focusMode=Pointer.allocateByte();
		if( UvcLibrary.uvc_get_focus_auto(devh,focusMode,uvc_req_code.UVC_GET_CUR)!=uvc_error.UVC_SUCCESS) 
			throw new Exception("GetFocus Exception in UVCDeviceManager.isFocus_Auto: no Focus mode found");
		if(focusMode.get()==UVC_AUTO_FOCUS_MODE) return true;
		return false;
	}
	
	public static short getFocusDistance(Pointer<uvc_device_handle> devh) throws Exception{
		Pointer<Short> distance=Pointer.allocateShort();
		// Refuses to read the absolute distance while isFocus_Auto reports auto mode.
		if( isFocus_Auto(devh)) 
			throw new Exception("Exception in UVCDeviceManager.getFocusDistance: focus is in auto mode");
		if( UvcLibrary.uvc_get_focus_abs(devh,distance,uvc_req_code.UVC_GET_CUR)!=uvc_error.UVC_SUCCESS) 
			throw new Exception("Exception in UVCDeviceManager.setFocus: no focus distance found");
		return distance.get();
	}
	
	public static void setFocusDistance(Pointer<uvc_device_handle> devh, int dist) throws Exception{
		// Turns auto focus off first; the cast to short wraps values above 32767, e.g. 40000
		// becomes -25536.
		setFocus_Auto(devh, false);
		if( UvcLibrary.uvc_set_focus_abs(devh,(short)dist)!=uvc_error.UVC_SUCCESS) 
			throw new Exception("SetFocus Exception in UVCDeviceManager.setFocusDistance: no focus distance set");
	}
	
	/**
	 * Applies exposure and then focus, each setter switching its own control to manual before
	 * writing.
	 */
	public void setUVCCameraSettings(Pointer<uvc_device_handle> devh,int expTime,short focalDist) throws Exception{
		setApertureTime(devh, expTime);
		setFocusDistance(devh,focalDist);
	}
	
	/**
	 * Prints each setting before and after a change; auto modes are switched off before the
	 * getters run, because those getters throw while auto is on. It ends with focus 10 and
	 * exposure 20.
	 */
	public void testUVCSettings(Pointer<uvc_device_handle> devh ) throws Exception{
		JavaGrinders.itsStringer.tellln("Auto focus: "+isFocus_Auto(devh));
		setFocus_Auto(devh, false);
		JavaGrinders.itsStringer.tellln("Auto focus: "+isFocus_Auto(devh));
		JavaGrinders.itsStringer.tellln("Focus Distance: "+getFocusDistance(devh));
		setFocusDistance(devh, 10);
		JavaGrinders.itsStringer.tellln("Focus Distance: "+getFocusDistance(devh));
		JavaGrinders.itsStringer.tellln("Auto aperture: "+isAperture_Auto(devh));
		setAperture_Auto(devh,false);
		JavaGrinders.itsStringer.tellln("Auto aperture: "+isAperture_Auto(devh));
		JavaGrinders.itsStringer.tellln("Aperture Time: "+getApertureTime(devh));
		setApertureTime(devh,apertureTimes_MSLifecamStudio[4]);
		JavaGrinders.itsStringer.tellln("Aperture Time: "+getApertureTime(devh));
	}
	
	public static	void saveImage(Pointer<uvc_device_handle> devh, Pointer<uvc_stream_ctrl> strCtl, Pointer<uvc_frame_callback_t> callback) throws Exception{
		
	}
	
	/**
	 * The native call gets no user pointer and flags 0; while isStreaming is set the call does
	 * nothing, even for a different handle.
	 */
	public static void startStreaming(Pointer<uvc_device_handle> devh,Pointer<uvc_stream_ctrl> strCtl,Pointer<uvc_frame_callback_t> callback ) throws Exception{
		 if(!isStreaming) {
			 if(UvcLibrary.uvc_start_streaming(devh, strCtl, callback, null ,(byte)0)!=uvc_error.UVC_SUCCESS)
				 throw new Exception("Streaming Exception in UVCDeviceManager.startStreaming: streaming could not be started");
			 isStreaming=true;
			 if(JavaGrinders.listDetail) JavaGrinders.itsStringer.tellln("Started UVCFrame Acquisition");
		 }
	}
	
	/**
	 * Only stops when the flag is set and clears it afterwards, so a second call is a no-op.
	 */
	public static void stopStreaming(Pointer<uvc_device_handle> devh) throws Exception{
		if(isStreaming) {
			UvcLibrary.uvc_stop_streaming(devh);
			isStreaming=false;
			if(JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("Stopped UVCFrame Acquisition");
		}
	}
	
	/**
	 * Opens a test window, streams into it for streamDuration milliseconds while the calling
	 * thread sleeps, then prints the frame count and rate.
	 */
	public static void quickTest_streamCallback(final Pointer<uvc_device_handle> devh, Pointer<uvc_stream_ctrl> strctl, int streamDuration) throws Exception{
		nFrames=0;
		JFrame windows = new JFrame("QuickTest");
		// Closing this window exits the whole JVM.
		windows.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); 
		final RHVideoComponent imgComp = new RHVideoComponent(null, kFrameWidth, kFrameHeight);
		windows.getContentPane ( ).add (imgComp);
		windows.setSize(kFrameWidth, kFrameHeight);
		windows.setVisible(true);
		uvc_frame_callback_t callback = new uvc_frame_callback_t(){
			@Override
			public void apply(Pointer<uvc_frame> uvcframe, Pointer<?> user_ptr) {
				try{ 
					// A new output frame for each incoming frame, freed on the failure path and
					// again after painting.
					Pointer<uvc_frame> decodedframe = UvcLibrary.uvc_allocate_frame (uvcframe.get().width()*uvcframe.get().height());
					if((isCompressed ? UvcLibrary.uvc_mjpeg2rgb (uvcframe,  decodedframe) : UvcLibrary.uvc_any2rgb (uvcframe,  decodedframe)) != uvc_error.UVC_SUCCESS) {
						JavaGrinders.itsStringer.tellln("Frame decompression failed");
						UvcLibrary.uvc_free_frame(decodedframe);
						return;
					}
					if(JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("Acquired Frame");
					// The image is built before uvc_free_frame below releases the decoded frame's
					// memory.
					BufferedImage bImage = RHImgUtilities.toBufferedImage(decodedframe.get(),3);
					if(bImage!=null)
					{
						imgComp.setImage(bImage);
						imgComp.repaint();
					}
					UvcLibrary.uvc_free_frame(decodedframe);
					// Counts only frames that decoded successfully.
					nFrames++;
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		JavaGrinders.itsStringer.tellln("start streaming");
		startStreaming(devh,strctl,callback.toPointer());
		Thread.sleep(streamDuration);
		stopStreaming(devh);
		JavaGrinders.itsStringer.tellln("stop streaming");
		// The rate uses the requested duration, not measured time, e.g. 300 frames over 10000 ms
		// prints 30.0 fps.
		JavaGrinders.itsStringer.tellln("Frames: "+nFrames+" at "+ ((float)nFrames)/((float)(streamDuration/1000.))+"fps");
	}
	
	/**
	 * Writes each frame to Images/img<i>.png relative to the working directory; counter always
	 * equals i, so the printed numbers match the file names.
	 */
	private static void saveFrameStack(ArrayList<uvc_frame> uvcframeStack) throws IOException{
		JavaGrinders.itsStringer.tellln("Saving Frame: ");
		int counter=0;
		for(int i=0;i<uvcframeStack.size();i++){
			uvc_frame theFrame=uvcframeStack.get(i);
			BufferedImage bImage = RHImgUtilities.toBufferedImage(theFrame,3);
			RHImgUtilities.saveImageToPNG(bImage,"Images/img"+i+".png");
			JavaGrinders.itsStringer.tellln(counter++);
		}
	}
	
	/* Collects decoded frames from a callback into a buffer */
	public static ArrayList<uvc_frame> streamCallbackToBuffer(Pointer<uvc_device_handle> devh, Pointer<uvc_stream_ctrl> strctl, long streamDur ) throws Exception{
		checkUVCInit();
		if(JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln( "Starting Frame Stack Acquisition");
		// Filled from the callback; the decoded frames stay in native memory and belong to the
		// caller, who must free each one with uvc_free_frame as streamFrameStackToDisk does.
		ArrayList<uvc_frame> uvcframeStack = new ArrayList<uvc_frame>() ;
		if(JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln( "Acquired Frame Stack");
		uvc_frame_callback_t callbackStream = new uvc_frame_callback_t(){
			// Per-callback frame number used only in the debug output.
			int counter=0;
			@Override
			public void apply(Pointer<uvc_frame> uvcframe, Pointer<?> user_ptr) {
				try{ 
					if(JavaGrinders.listDebug) JavaGrinders.itsStringer.tell("Frame "+(counter++)+ ": ");
					Pointer<uvc_frame> decodedframe = UvcLibrary.uvc_allocate_frame (uvcframe.get().width()*uvcframe.get().height());
					// Decodes with uvc_mjpeg2rgb only, whatever value isCompressed holds.
					if(UvcLibrary.uvc_mjpeg2rgb (uvcframe,  decodedframe) != uvc_error.UVC_SUCCESS) {	
						JavaGrinders.itsStringer.tellln("failed");
						UvcLibrary.uvc_free_frame(decodedframe);
						return ;
					}
					if(JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("succeeded");
					// Keeps the struct without freeing its native frame; Pointer.getPointer
					// recovers the pointer when the frame is freed later.
					uvcframeStack.add(decodedframe.get());					
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		JavaGrinders.itsStringer.tellln("start streaming");
		// The rate below divides by the measured elapsed time, which includes start and stop
		// overhead, e.g. 290 frames in 10.2 s prints about 28.4 fps.
		long startTime = System.currentTimeMillis();
		UVCDeviceManager.startStreaming(devh,strctl,callbackStream.toPointer());
		Thread.sleep(streamDur);
		UVCDeviceManager.stopStreaming(devh);
		JavaGrinders.itsStringer.tellln("Ended after: "+( System.currentTimeMillis()-startTime)+"ms");
		JavaGrinders.itsStringer.tellln("stop streaming");
		nFrames=uvcframeStack.size();
		float capDurf = (System.currentTimeMillis()-startTime)/1000f;
		JavaGrinders.itsStringer.tellln("Captured: "+nFrames+" frames at "+(nFrames/capDurf)+" fps");
		return uvcframeStack;
	}
	
	/*  Buffers frames from a stream and saves them to disk */
	public static void streamFrameStackToDisk(Pointer<uvc_device_handle> devh, Pointer<uvc_stream_ctrl> strctl, int streamDur) throws Exception {
		// The whole stream is buffered in memory before any file is written; the finally block
		// frees every buffered frame even if saving throws.
		ArrayList<uvc_frame> uvcframeStack = streamCallbackToBuffer( devh,strctl,streamDur);
		try {
			saveFrameStack(uvcframeStack);
		} finally {
			for(uvc_frame theFrame : uvcframeStack) UvcLibrary.uvc_free_frame(Pointer.getPointer(theFrame));
		}
	}
	
	/* Paints video directly into window */
	public static void streamCallbackToComponent(Pointer<uvc_device_handle> devh, Pointer<uvc_stream_ctrl> strctl, int streamDur, RHVideoComponent theComp ) throws Exception{
		// A null component gets a new test window, which exits the JVM when closed.
		if(theComp==null) {
			JFrame windows = new JFrame("QuickTest");
			windows.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); 
			theComp = new RHVideoComponent(null, kFrameWidth, kFrameHeight);
			windows.getContentPane ( ).add (theComp);
			windows.setSize(kFrameWidth, kFrameHeight);
			windows.setVisible(true);
		}
		// The anonymous callback needs an effectively final variable, and theComp is reassigned
		// above, so it is copied here.
		final RHComponent imgComp = theComp;
		// Reset before streaming so the printed count covers only this run.
		nFrames=0;
		uvc_frame_callback_t callback = new uvc_frame_callback_t(){
			@Override
			public void apply(Pointer<uvc_frame> uvcframe, Pointer<?> user_ptr) {
				try{ 
					Pointer<uvc_frame> decodedframe = UvcLibrary.uvc_allocate_frame (uvcframe.get().width()*uvcframe.get().height());
					if((isCompressed ? UvcLibrary.uvc_mjpeg2rgb (uvcframe,  decodedframe) : UvcLibrary.uvc_any2rgb (uvcframe,  decodedframe)) != uvc_error.UVC_SUCCESS) {
						JavaGrinders.itsStringer.tellln("Frame decompression failed");
						UvcLibrary.uvc_free_frame(decodedframe);
						return;
					}
					if(JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("Frame processing succeeded");
					BufferedImage bImage = RHImgUtilities.toBufferedImage(decodedframe.get(),3);
					if(bImage!=null)
					{
						if(JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("BufferedImage acquired");
						imgComp.setImage(bImage);
						imgComp.repaint();
					}
					UvcLibrary.uvc_free_frame(decodedframe);
					nFrames++;
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		JavaGrinders.itsStringer.tellln("start streaming");
		long startTime = System.currentTimeMillis();
		UVCDeviceManager.startStreaming(devh,strctl,callback.toPointer());
		Thread.sleep(streamDur);
		UVCDeviceManager.stopStreaming(devh);
		// Elapsed time is measured around start, sleep and stop, so it is usually slightly longer
		// than streamDur.
		long capDur = System.currentTimeMillis()-startTime;
		float capDurf = capDur/1000f;
		JavaGrinders.itsStringer.tellln("Ended after: "+ capDurf+"s");
		JavaGrinders.itsStringer.tellln("stop streaming");
		JavaGrinders.itsStringer.tellln("Captured: "+nFrames+" frames at "+(nFrames/capDurf)+" fps");
	}
	
	/**
	 * Called at the start of several entry points; throws rather than letting libuvc run without a
	 * context.
	 */
	public static void checkUVCInit( ) throws Exception{
		if(!isUVCInitialized) throw new Exception("Framework must first be initialized with call to initUVC()");
	}
	
	/**
	 * Runs the full sequence on the first camera: session, device scan, format listing, stream
	 * negotiation at the defaults, a 10 s test view, then cleanup in reverse.
	 */
	public static void main(String[] s )  {
		try {
			 JavaGrinders.listAllVersions(); 
			 JavaGrinders.listDebug=false;
			 initUVC();
			 listUVCDevices();
			 Pointer<uvc_device> dev = openUVCDevice(kCamID);
			 Pointer<uvc_device_handle> devh = openUVCDeviceHandle(dev);
			 listUVCCameraInfoStreamFormats(devh);
			 Pointer<uvc_stream_ctrl> strctl = openUVCStreamControl(devh,kFrameFormat,kFrameWidth,kFrameHeight, kFrameRate);
			 int streamDur = 10000;
			 quickTest_streamCallback(devh,strctl, streamDur);
			 // Drops the device reference before the handle opened from it is closed, and
			 // releaseUVC comes last.
			 closeUVCDevice(dev);
			 closeUVCDeviceHandle(devh);
			 releaseUVC();
		} catch (Exception e ){
			e.printStackTrace();
		}
	}
	
}
