/*
 * Drives a camera tracker on top of TrackerEngine using an OpenCV VideoCapture. The constructors
 * pass a window title and camera index to the parent. initializeTracker sets up the parent and
 * then shows a status text. powerUp opens the camera and reads one frame to learn its size, and
 * powerDown releases it, so itsVideoCapture holds the open capture between those two calls. Record
 * processors must be OpenCVRecordProc, and main shows the set-up order for a single dark-object
 * job.
 */
package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.control.DeviceInterface;

import org.opencv.core.Mat;
import org.opencv.videoio.VideoCapture;

/**
 *  class OpenCVTracker extends TrackerEngine
 *  
 *  Use OpenCV library for image processeing.
 *
 */

public class OpenCVTracker extends TrackerEngine {
		
		private static final long serialVersionUID = 1;
		
		public VideoCapture itsVideoCapture; 
		
		private static final int kFps = 30;
		private static final int kSecsToRun = -1; 	// default for unlimited run.
		
		private static final boolean kToFile = false;
		private static final boolean kToScreen = true;
		
		/**
		 * 	constructor with window title and camera index
		 * 
		 * @throws Exception
		 */
		public OpenCVTracker (String title, int camID) throws Exception {	
			super(title, camID);
			fsTiming = 1;
		}
        
		/**
		 * 
		 * @throws Exception
		 */
		public OpenCVTracker (int camID) throws Exception {	
			this("OpenCV Tracker", camID);
		}
		
		/**
		 * 
		 * @throws Exception
		 */
		public OpenCVTracker (float fps, int secs, TrackingJobSettingsGroup tracks, boolean tf, boolean tv, boolean ts, DeviceInterface intf, OpenCVRecordProc aRecordProc)throws Exception {	
			// Camera index 0 is fixed here. The eight-argument initializeTracker then runs with
			// the given settings and passes aRecordProc as the tracking cycler object.
			this ("OpenCV Tracker", 0);
			initializeTracker( fps, secs, tracks, tf, tv, ts, intf, aRecordProc);
		}
		
		@Override
		public void initializeTracker (float fps,  // nominal FPS
				int secs, 	// run time in seconds
				TrackingJobSettingsGroup tJobSettings, // group of single Tracking Job settings 
				boolean tf,
				boolean ts,
				DeviceInterface aDeviceInterface,
				Object aTrackingCycler)
			throws Exception {
				// This form has no tv flag, so it forwards to the full form with tv set to false.
				initializeTracker( fps, secs, tJobSettings, tf, false, ts, aDeviceInterface, aTrackingCycler);
		}
			
		@Override
		public void initializeTracker (float fps,  // nominal FPS
				int secs, 	// run time in seconds
				TrackingJobSettingsGroup tJobSettings, // group of single Tracking Job settings 
				boolean tf,
				boolean tv,
				boolean ts,
				DeviceInterface aDeviceInterface,
				Object aTrackingCycler)
				throws Exception {
					// The parent does its set-up first. A failure while setting the status text is
					// printed rather than thrown, so initialization still completes.
					super.initializeTracker( fps, secs, tJobSettings, tf, tv, ts, aDeviceInterface, aTrackingCycler);
					
					try {						
						commentPanel1.setText( "Video signal ok");
					} catch (Exception e) {
						e.printStackTrace();
					}	
			}

		@Override
		public void powerUp() throws Exception{
			// The parent powers up before the camera is opened.
			super.powerUp();
			Mat frame = new Mat();
	        
	        // open the camera at the configured index
	        if( getCameraID() >= 0 ) 
	        { 
	        	itsVideoCapture = org.opencv.videoio.FrameCamera.openCamera( getCameraID() ); 
	        	
		        // check if we succeeded
		        if ( !itsVideoCapture.isOpened() )
			    	throw new Exception ("No interface found for camera at index " + getCameraID());

		        if ( JavaGrinders.listDebug)
		        	JavaGrinders.itsStringer.tellln("Camera interface opened: " + nativeWidth + "x" + nativeHeight + " pixels");
		        // One frame is read so that the native size comes from real camera output. An
		        // empty frame ends power-up with an exception before the size fields are set.
		        itsVideoCapture.read( frame);
				if ( frame.empty()) 
			    	throw new Exception ("Captured frame is empty for camera at index " + getCameraID());
				nativeWidth = frame.width();
				nativeHeight = frame.height();
	        }
		}

		/**
		 * 	
		 * @throws Exception
		 */
		@Override
		public void powerDown() throws Exception{
			super.powerDown();
			// The null check covers a camera that was never opened. Nulling the field makes a
			// second powerDown skip the release.
			if ( itsVideoCapture != null) {
				itsVideoCapture.release();
				itsVideoCapture = null;
			}
		}
				
		/**
		 * 
		 */
		@Override
		public RecordProc makeDefaultRecordProc() throws Exception {	// OVERRIDE PARENT METHOD.
			// Returns the one processor type that setRecordProc accepts.
			return new OpenCVRecordProc();
		}
		
		/**
		 * 	Control acceptable RecordProc type
		 * @param thisProc
		 */
		@Override
		public void setRecordProc( RecordProc thisProc) throws Exception {
			// The type check runs first, so super.setRecordProc only receives an accepted
			// processor.
			if (!( thisProc instanceof OpenCVRecordProc))
				throw new Exception ("Exception in OpenCVTracker.setRecordProc: RecordProc must be of type OpenCVRecordProc");
			super.setRecordProc (thisProc);
		}

		public static void main (String[] args){			
			try {		
				// One tracking job is built with pixel threshold 30, object size 5000 and a dark
				// object. It is wrapped in a group before the tracker is initialized.
				int  pixelThreshold = 30;
				int  objectSize = 5000;
				boolean  darkObject = true;
				int camID = 0;
				
				JavaGrinders.listDebug = true;

				TrackingJobSetting tJob = new TrackingJobSetting (
						null,
						pixelThreshold, objectSize, darkObject);
				TrackingJobSettingsGroup trackJGroup = new TrackingJobSettingsGroup( tJob);
				OpenCVRecordProc aProc = new OpenCVRecordProc();
				aProc.isGrayScale = true;
				aProc.drawObject = true;
					
				// The tracker is built for camera 0 and then initialized with 30 FPS, run time -1,
				// file output off, tv false and screen output on, with aProc as the cycler object.
				// The trail length and visibility are set last.
				OpenCVTracker cvTracker = new OpenCVTracker(camID);
				cvTracker.initializeTracker( kFps, kSecsToRun, trackJGroup, kToFile, false, kToScreen, null, aProc);
				cvTracker.setVanishingTrail( 20);
				cvTracker.setVisible( true);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

}
