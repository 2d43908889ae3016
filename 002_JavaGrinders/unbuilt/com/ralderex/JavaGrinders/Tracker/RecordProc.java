/*
 * Runs a tracker's per-frame image processing as a state machine: an outside loop calls execute()
 * repeatedly, and execute() dispatches on itsTaskState. PREPARE, REFERENCE, AUTOSETUP, SHOWSETUP
 * and the two external-reference states each run their handler once and then drop back to IDLE.
 * ANALYSIS repeats on every call until stopAnalysis sets IDLE. A reference image is kept both as
 * refBufferedImage and as the refFrame Mat, and makeImagePixels subtracts it from frame_mod to
 * build the dark and light difference maps that setup and tracking jobs search. On each analysis
 * frame the jobs run through executeTrackingJob, reportResults writes tab-separated columns to
 * screen and/or file, and finishUpFrame may hand a video frame to a render thread before ending
 * the row.
 */
package com.ralderex.JavaGrinders.Tracker;

import static com.ralderex.JavaGrinders.JavaGrinders.df3;
import static com.ralderex.JavaGrinders.JavaGrinders.itsStringer;
import static com.ralderex.JavaGrinders.JavaGrinders.listDebug;
import static com.ralderex.JavaGrinders.JavaGrinders.listDetail;
import static com.ralderex.JavaGrinders.JavaGrinders.listWarnings;

import com.ralderex.JavaGrinders.RHUtilities.RHImgUtilities;
import com.ralderex.JavaGrinders.RHUtilities.RHOpenCVUtils;
import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.openpnp.libuvc4j.UvcLibrary;

/**
 * <p> Class which defines image pre-processing and capabilities for each input type;
 * Handles: 
 *    <ul> <li> Retrieval/initialization of Image Source </li>
 *    <li> Image Acquisition (eg retrieving frames ) </li>
 *    <li> Image Preparation (eg setting up and showing user the Region(s) of Interest) </li>
 *    <li> Reference Image Acquisition (eg for background subtraction for object location) </li>
 *    <li> Image Analysis (for object location) </li>
 *    <li> Video Recording </li>
 *    <li> Real Time Device Control </li>
 *    </ul></p>
 *   
 */
public class RecordProc {
	/**
	 * Codes stored in itsTaskState and dispatched in execute; every code except IDLE and ANALYSIS
	 * is a one-shot that execute resets to IDLE after its handler returns or throws.
	 */
	public final static int
	IDLE = 0,   // idle state, ready for command
	PREPARE   = 1,  // state handling image source preparation
	REFERENCE = 2,  // state handling image reference acquisition
	AUTOSETUP = 3,  // state handling automatic setup of targets
	ANALYSIS = 4,   // state handling image analysis.
	
	EXTERNALREFERENCEIN = 5,  // state handling acquisition of external reference
	EXTERNALREFERENCEOUT = 6,   // state handling saving of reference to external file
	SHOWSETUP = 7;  // state handling reference per the output of auto setup
	
	private int itsTaskState = IDLE;
	
	public TrackerEngine itsTracker;
	
	public double itsPreferedfps = 30; //frame rate from source
	/**
	 * Derived in setFrameRate, e.g. 30 fps gives 1000/30 = 33.33 ms.
	 */
	public double millisBetweenFrames; //prefered millisecs between frames as calculated from fps
	public ImagePixelMat theRawPixels = null; //source image (raw) pixel values
	/**
	 * Built by makeImagePixels as refFrame minus frame_mod; with 8-bit Mats, OpenCV subtraction
	 * saturates at 0, so only pixels darker than the reference keep a positive value.
	 */
	public ImagePixelMat theDiffPixelsD = null; //difference spatial map - darker objects
	/**
	 * frame_mod minus refFrame, so only pixels lighter than the reference survive; e.g. reference
	 * 200 and frame 50 give 0 here but 150 in theDiffPixelsD.
	 */
	public ImagePixelMat theDiffPixelsL = null; //difference spatial map - lighter objects
	public ImagePixelMat theDiffPixelsC = null; //difference map real value
	
	
	/**
	 * -1 is a sentinel: the next updateRunTime call restarts the clock, and stopAnalysis writes -1
	 * back for the next run.
	 */
	public long startAnalysisTime = -1,  //millisecond system time when run started (obtained in updateRunTime)
		currentTime, //current millisecond system time (obtained from updateRunTime)
		runTime = -1; //run time in milliseconds (update in updateRunTime)
	public String runTimeString = "" ;
	/**
	 * Absolute system milliseconds, set after each processed frame; it starts at 0, so the first
	 * analysis call always processes a frame.
	 */
	public double nextFrameTime;    //next frame time (based on frame # and millisBetweenFrames
	public boolean isGrayScale = true;   //grayscale processing required
	
	public Object rawDataObject; //non-image data used to create image
	
	public BufferedImage refBufferedImage = null;  //reference image
	
	/**
	 * Working list for the job currently being executed; each step of executeTrackingJob replaces
	 * or mutates it, and reportResults reads it by index.
	 */
	public List<TargetCaptureData> itsTargetDataList;
	public BufferedImage itsImage_V;
	public int intsPerRow;
	public RHVideoComponent itsVideoC;
	
	/**
	 * Packed 32-bit ARGB layout, alpha in the top byte, matching the masks array below.
	 */
	public ColorModel colorModel = new DirectColorModel(32,0x00ff0000,	//Red
			0x0000ff00,	//Green
			0x000000ff,	//Blue
			0xff000000 //Alpha
	);
	
	public int[] masks = new int[] {
			0x00ff0000,	//Red
			0x0000ff00,	//Green
			0x000000ff,	//Blue
			0xff000000 //Alpha
	};
	
	/**
	 * Current working frame: undistortImage replaces it, applyFilter may blur it in place,
	 * makeImagePixels reads it and makeVideoImage copies it into itsImage_V.
	 */
	public Mat frame_mod;
	/**
	 * Mat form of refBufferedImage, rebuilt by renderReference so that reference edits are
	 * included; its type must match frame_mod for Core.subtract.
	 */
	public Mat refFrame;
	public UvcLibrary.uvc_frame_callback_t itsCallBack;
	public boolean initialCapturesDone = false;
	public boolean reportExtended = true;
	public boolean plotExtended = true;
	public boolean drawObject = false;
	public boolean drawFront = false;
	public boolean drawSurround = false;
	/**
	 * Once set, only values of the same runtime class may replace it, as enforced by
	 * setExternalData.
	 */
	private Object externDataObj = null;
	
	/**
	 * Run-time millisecond at which the next video frame is due; -1 makes finishUpFrame start at
	 * the current runTime.
	 */
	public long nextRenderedFrameTime = -1;  //next frame time when rendering
	
	// flag for splitting single targets by length
	public boolean splitTargets = false;
	
	/**
	 * Fill edits painted onto the reference by renderReference; null means none, and
	 * addReferenceImageEdit creates the list on first use.
	 */
	private List<ImageEdit> referenceEdits = null;
	/**
	 * Camera intrinsics (3x3) and distortion coefficients (5x1), both CV_64F, filled by
	 * setUndistortMatrices.
	 */
	private Mat cameraMatrix = null;
	private Mat distCoeffs = null;
	/**
	 * Cached output of getOptimalNewCameraMatrix; null forces undistortImage to recompute it from
	 * the current frame size.
	 */
	private Mat camUndistortMatrix = null;
	public boolean needsUndistorting = false;
	
	/**
	 * Keeps millisBetweenFrames consistent with fps; fps must be nonzero, since 1000/0.0 yields
	 * Infinity.
	 */
	public void setFrameRate(double fps) {
		this.itsPreferedfps = fps;
		this.millisBetweenFrames = 1000.0/this.itsPreferedfps;
	}
	
	public double getFrameRate() {
		return this.itsPreferedfps;
	}
	
	
	public int  getTaskState() { return itsTaskState;}
	public void setTaskState(int taskState) {
		this.itsTaskState = taskState;
	}
	public List<ImageEdit> getReferenceImageEdits() { return this.referenceEdits;}
	public void setReferenceImageEdits(List<ImageEdit> refEdits) {this.referenceEdits = refEdits;}
	/**
	 * Appends in call order, and renderReference paints in that same order, so later fills cover
	 * earlier ones where they overlap.
	 */
	public void addReferenceImageEdit(ImageEdit imgEdit) {
		if(this.referenceEdits == null)
			this.referenceEdits = new ArrayList<ImageEdit>();
		this.referenceEdits.add(imgEdit);
	}
	/**
	 * Asks the user for a file through RHUtilities.getFile and returns null when ImageIO cannot
	 * decode it. Otherwise it converts the image to match the processing mode: one data element
	 * for grayscale, three (BGR) for colour.
	 */
	public BufferedImage readPNGToRef() throws Exception {
		BufferedImage aRefBufImg = null;
		File readFile = RHUtilities.getFile("Read Reference Frame from ...");
    	aRefBufImg = ImageIO.read(readFile);
    	if (aRefBufImg == null) return null;
    	// e.g. an RGBA PNG has 4 data elements, so in colour mode it becomes 3-byte BGR and in
    	// grayscale mode 1-byte gray.
    	if(this.isGrayScale && (aRefBufImg.getRaster().getNumDataElements() != 1))
    		aRefBufImg = RHImgUtilities.to1byte_Gray(aRefBufImg);
    	else if(!this.isGrayScale && (aRefBufImg.getRaster().getNumDataElements() != 3))
    		aRefBufImg = RHImgUtilities.to3byte_BGR(aRefBufImg);
    	itsStringer.tellln("Reference Image read from file: "+readFile.getName() );
		if(listDebug) itsStringer.tellln("Image Type: "+aRefBufImg);
		return aRefBufImg;
	}
	/**
	 * Throws when no reference exists; if the save dialog is cancelled nothing is written,
	 * otherwise the current refBufferedImage is written as PNG, alpha included if displayReference
	 * added it.
	 */
	public void saveRefToPNG() throws Exception {
		if(this.refBufferedImage == null) throw new Exception(
				"InvalidData Exception in RecordProc.saveRefToPNG: no reference defined");
		String pngFormat="png";
		File saveFile = new File("referenceOut."+pngFormat);
		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(saveFile);
		int rval = chooser.showSaveDialog(itsTracker);
		if(rval == JFileChooser.APPROVE_OPTION){
    		saveFile = chooser.getSelectedFile();
    		ImageIO.write(refBufferedImage, pngFormat, saveFile);
    		itsStringer.tellln("Reference Image saved to file: "+saveFile.getName() );
		}
	}
	public void doPrepare() throws Exception {
		setTaskState(PREPARE);
	}
	
	/**
	 * Passes the live display image itself, whereas the REFERENCE branch of execute passes a clone
	 * of it.
	 */
	public void handleReference() throws Exception {
		BufferedImage aRefBufImg = this.itsImage_V;
		handleReferenceIn(aRefBufImg);
	} 
	public void handleReferenceFromDisk() throws Exception {
		BufferedImage aRefBufImg = readPNGToRef();
		if(aRefBufImg != null) handleReferenceIn(aRefBufImg);
	} 
	/**
	 * Stores the image as the reference, enables the menu items that depend on a reference, paints
	 * the stored edits, shows the result and repaints; analysis is enabled only if setup was
	 * already done.
	 */
	public void handleReferenceIn(BufferedImage refBufImg) throws Exception {
		BufferedImage aRefBufImg = refBufImg;
		if(listDebug) itsStringer.tellln("Entering Reference Acquisition in RecordProc.handleReference");
		this.itsTracker.saveExternalRefSettings.setEnabled(true);  //saving reference settings now enabled
		this.itsTracker.makeAutoObjects.setEnabled(true);  //auto objects setup now enabled
		// Auto backgrounds are offered only in grayscale mode, because
		// setUniformReferenceBackground reads gray bytes.
		if(this.isGrayScale)this.itsTracker.makeAutoBackgrounds.setEnabled(true); //auto backgrounds now enabled
		this.refBufferedImage = aRefBufImg;
		itsStringer.tellln("Reference acquired: "+ 
				refBufferedImage.getWidth() +"x"+ refBufferedImage.getHeight()+ " pixels");
		if(listDebug) itsStringer.tellln("Image Type: "+refBufferedImage.toString());
		renderReference();
		displayReference();
		updateTrackingComponent();
		this.itsTracker.showButton.setEnabled(true); 
		if(this.itsTracker.setUpDone)this.itsTracker.analysisButton.setEnabled(true);
	}
	/**
	 * Gray mode yields 8UC1 and colour yields 8UC3, so refFrame keeps the channel layout used by
	 * makeImagePixels.
	 */
	private Mat updateReferenceMat(BufferedImage refBuffImg) {
		if(this.isGrayScale) {
			this.refFrame = RHImgUtilities.toGrayMat_8UC1(refBuffImg);
		}
		else {
			this.refFrame = RHImgUtilities.toColorMat_8UC3(refBuffImg);
		}
		return this.refFrame;
	}
	/**
	 * Paints the edits into refBufferedImage itself, so they become part of the stored reference;
	 * only type 1 (fill shape with colour) has an effect, and other types are skipped.
	 */
	public void renderReference() throws Exception {
		ImageEdit iE;
		if(listDebug) itsStringer.tellln("Render Reference Edits");
		if(this.referenceEdits != null) {
			Graphics2D g2 = this.refBufferedImage.createGraphics();
			for(Iterator<ImageEdit> iterator = this.referenceEdits.iterator(); iterator.hasNext();) {
				iE = iterator.next();
				switch (iE.type) {
				case 1: // uniform background fill
					g2.setColor(iE.color);
					g2.fill(iE.shape);
					break;
				default:
					break;
				}
			}
			g2.dispose();
		}
		// Runs even when there are no edits, so refFrame always reflects the current
		// refBufferedImage.
		this.refFrame = updateReferenceMat(this.refBufferedImage);
	}
	/**
	 * May replace refBufferedImage with an alpha-capable copy, so callers holding the earlier
	 * object no longer share it.
	 */
	public void displayReference() throws Exception {
		if(!RHImgUtilities.hasAlpha(this.refBufferedImage)) 
			{this.refBufferedImage = RHImgUtilities.copyWithAlpha(this.refBufferedImage);}
		// The stored reference is left as it is; only this faded copy goes to the tracking
		// component as its background.
		BufferedImage refBufferedImage_80 = RHImgUtilities.applyAlpha(this.refBufferedImage, 80);
		if(this.itsTracker.trackingC != null)this.itsTracker.trackingC.setImage(refBufferedImage_80);
	}
	public  void doReference() throws Exception {
		itsTaskState = REFERENCE;
	}
	public  void doAutoSetup() throws Exception {
		itsTaskState = AUTOSETUP;
	}
	public  void doShowSetup() throws Exception {
		itsTaskState = SHOWSETUP;
	}
	public Object getExternalData() {return externDataObj;}
	/**
	 * Rejects null. The first value cannot be set while ANALYSIS runs, but later values can be set
	 * at any time as long as they have the same class: an Integer may follow an Integer, while a
	 * String after an Integer throws.
	 */
	public  void setExternalData(Object anExternalConditionObj) throws Exception {
		if(anExternalConditionObj==null) throw new Exception(
				"Null Exception in RecordProc.setExternalCondition: "+
			    "external condition indicator is empty");
		if(externDataObj==null) 	// if object not previously defined
		{
			if(itsTaskState == ANALYSIS) throw new Exception(
					"Invalid Option Exception in RecordProc.setExternalCondition: "+
				    "external condition cannot be set once analysis is running");
			externDataObj=anExternalConditionObj; 
		}
		else if (externDataObj.getClass() != anExternalConditionObj.getClass())
		{			
			throw new Exception("Invalid Option Exception in RecordProc.setExternalCondition: "+
			"once set, external condition cannot be changed to a different type");
		}
		else {externDataObj=anExternalConditionObj; }
	}
	/**
	 * Searches the dark map for processing type 1 and the light map for type 2; type 3 and any
	 * other type return an empty list. The matching map must already have been built by
	 * makeImagePixels.
	 */
	public List<SGPolygon> getAutoObjects(TrackingJobSetting tJobSetting) throws Exception{
		List<SGPolygon> foundPolys = new ArrayList<SGPolygon>();
		switch( tJobSetting.itsProcessingType )
		{		
		case 1: // dark on light
			foundPolys = theDiffPixelsD.locateObjectPolys(tJobSetting);
			break;
		case 2: // light on dark
			foundPolys = theDiffPixelsL.locateObjectPolys(tJobSetting);
			break;
		case 3: // color label on target
			itsStringer.tellln("Alert in RecordProc.getSetup: "+
			"Setup not supported for color labels: "+tJobSetting.toString());
			break;
		}
		return foundPolys;
	}
	/**
	 * Same search as getAutoObjects, but type 3 and unknown types return null instead of an empty
	 * list, which is why handleShowSetup checks for null.
	 */
	public List<SGPolygon> findPolygons(TrackingJobSetting tJobSetting) throws Exception{
		List<SGPolygon> foundPolys = null;
		switch( tJobSetting.itsProcessingType )
		{		
		case 1: // dark on light
			foundPolys = theDiffPixelsD.locateObjectPolys(tJobSetting);
			break;
		case 2: // light on dark
			foundPolys = theDiffPixelsL.locateObjectPolys(tJobSetting);
			break;
		case 3: // color label on target
			itsStringer.tellln("Alert in RecordProc.getSetup: "+
			"Setup not supported for color labels: "+tJobSetting.toString());
			break;
		}
		return foundPolys;
	}
	/**
	 * Requires a reference, rebuilds the difference maps, then searches each job in automatic mode
	 * and reports what it found.
	 */
	public void handleAutoObjects() throws Exception {
		if(listDebug) itsStringer.tellln("Entering Auto Object Acquisition");
		confirmReferenceAvailable();
		makeImagePixels();
		for (int i = 0; i<itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings();i++){
			// Setting -1 makes reportSetup copy the first found polygon's size and threshold into
			// the job.
			itsTracker.getTrackingJobSetting(i).itsObjectSize = -1; //make sure object size auto
			itsTracker.getTrackingJobSetting(i).itsPixelThreshold = -1; //make sure pixel threshold auto
			List<SGPolygon> foundPolys = getAutoObjects(itsTracker.getTrackingJobSetting(i));
			if(foundPolys.size()==0)itsStringer.tellln(
					"InvalidData Alert in RecordProc.handleAutoSetup: no suitable object found");
			else {
				reportSetup(itsTracker.getTrackingJobSetting(i),foundPolys);
			}

		}
		if(listDebug) itsStringer.tellln("Exiting Setup Acquisition in RecordProc.handleAutoSetup");
		updateTrackingComponent();
	}
	/**
	 * Reads refFrame as gray bytes and adds one type-1 fill edit over the job's AOI per expected
	 * object, each coloured from the same arguments; the edits take effect on the next
	 * renderReference.
	 */
	public void setUniformReferenceBackground(TrackingJobSetting tJobSetting, 
			List<SGPolygon> foundPolys) throws Exception{
		ImagePixelMat refImagePixelMat = new ImagePixelMat(refFrame);
		refImagePixelMat.fillGrayBytesFromMat();
		for (int i = 0; i<tJobSetting.numObjects; i++){
			Color backGroundColor = refImagePixelMat.getMeanBackgroundColor(tJobSetting, foundPolys, this.isGrayScale);
			ImageEdit imgEdit = new ImageEdit(1, tJobSetting.getAOI(), backGroundColor );
			addReferenceImageEdit(imgEdit );
		}		
	}
	/**
	 * Forces automatic size and threshold only for the search, then restores the user's values, so
	 * the job's own settings are unchanged afterwards.
	 */
	public void handleAutoReferenceBackground(TrackingJobSetting tJobSetting) throws Exception{
		// if trackJob uses discrete object sizes, set as if automatic 
		int prevObjectSize = tJobSetting.itsObjectSize;
		int prevPixelThreshold = tJobSetting.itsPixelThreshold;
		tJobSetting.itsObjectSize = -1; 
		tJobSetting.itsPixelThreshold = -1;
		List<SGPolygon> foundPolys = getAutoObjects(tJobSetting);
		setUniformReferenceBackground(tJobSetting,foundPolys);
		tJobSetting.itsObjectSize = prevObjectSize; 
		tJobSetting.itsPixelThreshold = prevPixelThreshold;
	}
	/**
	 * Makes a clone of the current frame the reference, builds the difference maps against it,
	 * adds background fill edits for every job, and then repaints and redisplays the reference
	 * with those edits applied.
	 */
	public void handleAutoReferenceBackgrounds() throws Exception {
		if(listDebug) itsStringer.tellln("Entering Auto Background Acquisition");
		BufferedImage aRefBufImg = RHImgUtilities.clone(this.itsImage_V); //copy current frame to define reference
		handleReferenceIn(aRefBufImg); // sets background to current frame, sets refFrame
		confirmReferenceAvailable();
		makeImagePixels(); // this will define the difference maps for the object as included in refFrame
		
		for (int i = 0; i<itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings();i++){
			handleAutoReferenceBackground(itsTracker.getTrackingJobSetting(i));
		}
		if(listDebug) itsStringer.tellln("Exiting Background Acquisition in RecordProc.handleAutoSetup");
		// Needed because displayReference inside handleReferenceIn may have swapped
		// refBufferedImage for an alpha copy; renderReference then paints all edits onto the
		// clone, including any painted there before.
		this.refBufferedImage = aRefBufImg; // paint onto the frame copy without alpha
		renderReference();
		displayReference();
		updateTrackingComponent();
	}
	/**
	 * Unlike handleAutoObjects, it searches with each job's current size and threshold, not
	 * cleared ones, then marks setup as done even if no polygon was found.
	 */
	public void handleShowSetup() throws Exception {
		if(listDebug) itsStringer.tellln("Entering Show Setup in RecordProc.handleShowSetup");
		confirmReferenceAvailable();
		makeImagePixels();
		for (int i = 0; i<itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings();i++){
			List<SGPolygon> foundPolys = findPolygons(itsTracker.getTrackingJobSetting(i));
			if(foundPolys == null || foundPolys.size()==0)itsStringer.tellln(
					"InvalidData Alert in RecordProc.handleShowSetup: no suitable object found");
			else {
				reportSetup(itsTracker.getTrackingJobSetting(i),foundPolys);}
		}
		if(listDebug) itsStringer.tellln("Exiting Setup Acquisition in RecordProc.handleShowSetup");
		updateTrackingComponent();
		itsTracker.analysisButton.setEnabled(true);
		itsTracker.setUpDone = true; // override prior if more than one attempt
	}
	/**
	 * For each non-null polygon it prints a clone of the job, with object size set to the
	 * polygon's area and threshold set to 60% of its darkest pixel, and fills the polygon red on
	 * the tracking component.
	 */
	public void reportSetup(TrackingJobSetting tJobSetting,List<SGPolygon> foundPolys ) throws Exception {
		TrackingJobSetting newTJ;
		if(listDetail) itsStringer.tellln("Current TrackJob settings: ");  
		for (int i = 0; i< foundPolys.size(); i++ ) {
			SGPolygon aPoly = foundPolys.get(i);
			if(aPoly != null) 
			{	
				newTJ = (TrackingJobSetting)tJobSetting.clone();
				newTJ.itsObjectSize = (int)aPoly.getArea();
				// e.g. a darkest-pixel value of 100 gives a threshold of (int)(0.6 * 100) = 60.
				newTJ.itsPixelThreshold = (int)(0.6f * (float)aPoly.getDarkestPixel().val);
				// A job cleared to -1 takes the first polygon's size, size window and threshold.
				if(tJobSetting.itsObjectSize == -1) { // set as desired if needed
					tJobSetting.itsObjectSize = newTJ.itsObjectSize;
					tJobSetting.itsPixelThreshold = newTJ.itsPixelThreshold;
					tJobSetting.setObjSizeVar(tJobSetting.getObjSizeVar());
				}
				// for first of multiple objects of interest
				itsTracker.trackingC.g2Comp.setColor(Color.red);
				itsTracker.trackingC.fillShape(aPoly.toPolygon());
				itsStringer.tellln("   "+i+": "+ newTJ.toString() +" SGPolygon: "+aPoly.getNPoints() 
						+ " points;");
			}
		}
	}

	public void startAnalysis() throws Exception {
		itsTaskState  = ANALYSIS;
	}
	/**
	 * Sets IDLE first so execute stops processing, then prints production and processing rates
	 * over runTime; e.g. 300 frames in 10 s prints 30 fps. The two sleeps block the calling thread
	 * for 300 ms in total.
	 */
	public void stopAnalysis() throws Exception {
		double prodRate, procRate;
		itsTaskState  = IDLE; // this will stop processing loop 
		float recTime = runTime/1000f; // convert to secs
		Thread.sleep(100); // wait for other threads to finish
		if(recTime>0) {
		    prodRate = itsTracker.nFramesProduced / recTime;
		    if(itsTracker.getVideoProducer() != null)itsStringer.tellln(
		    		     		itsTracker.nFramesProduced + " frames produced in " + df3.format(recTime)+
		    		     		" seconds at " + df3.format(prodRate) + " fps");
		}
		// A zero runTime gives a rate of 0 rather than dividing by zero; the production line is
		// skipped entirely in that case.
		procRate = (recTime>0) ? itsTracker.nFramesProcessed / recTime : 0;
		Thread.sleep(200); // wait for other threads to finish
		itsStringer.tellln(itsTracker.nFramesProcessed + " frames processed in " + df3.format(recTime)+
		     		" seconds at " + df3.format(procRate) + " fps");
		reportOverallResults();
		// Together with nextRenderedFrameTime, makes the next updateRunTime and finishUpFrame
		// start fresh.
		startAnalysisTime = -1; // reset for next time
		nextRenderedFrameTime = -1;
	}
	
	/**
	 * Must run before execute, because nearly every handler dereferences itsTracker, itsVideoC or
	 * itsImage_V.
	 */
	public void setTracker(TrackerEngine sgt) throws Exception {
		this.itsTracker = sgt;
		this.setFrameRate(itsTracker.getFrameRate());
		this.itsVideoC = this.itsTracker.videoC;
		// The display buffer is sized to the source's native dimensions and is gray or colour to
		// match isGrayScale.
		this.itsImage_V = RHOpenCVUtils.makeBufferedImage(sgt.nativeWidth,sgt.nativeHeight, this.isGrayScale);
		this.itsVideoC.setImage(this.itsImage_V);
	}
	
	
	/**
	 * Drops the difference maps so no map from an earlier source size is reused, then clips every
	 * job's AOI to the given frame size.
	 */
	public void handlePrepareProcessing(int theWidth,int theHeight ) throws Exception {
		this.theDiffPixelsD = null;
		this.theDiffPixelsL = null;
		this.theDiffPixelsC = null;
		adjustAnalysisRectDimensions(theWidth,theHeight);
    	this.itsTracker.referenceButton.setEnabled(true);
    	updateTrackingComponent();
	}
	
	/**
	 * A negative vanishingTrailAlpha disables fading, so earlier plots stay on the tracking
	 * component.
	 */
	public void doFadeTrail() throws Exception{
		if(this.itsTracker.trackingC.vanishingTrailAlpha >= 0) this.itsTracker.trackingC.fadeG2Comp();
	}
	/**
	 * Writes the first column of each analysis row, matching the "time[ms]" header from
	 * setupAnalysis.
	 */
	public void reportTimeStamp() throws Exception  {
		String aStr = new String(runTime+"");
		if(itsTracker.toScreen) itsStringer.tell(aStr);
		if(itsTracker.toFile) itsTracker.fileWrite(aStr);
	}
	
	/**
	 * On the first call after a reset, the start time equals currentTime, so runTime comes out as
	 * 0.
	 */
	public void updateRunTime() {
		currentTime = System.currentTimeMillis();
		if(startAnalysisTime <0) {
			startAnalysisTime = System.currentTimeMillis(); // for first procedure
			if(listDetail)itsStringer.tellln("Started tracking at: "+ new Date(startAnalysisTime));
		}
		runTime = currentTime - startAnalysisTime;
	}
	public void updateReference(){}
	
	/**
	 * Copies a 3x3 camera matrix and the first 5 distortion coefficients element by element into
	 * CV_64F Mats; the arrays must be at least that large. It also sets the flag that makes
	 * makeImagePixels undistort every frame.
	 */
	public void setUndistortMatrices(double[][] cameraMatrixCoeff, double[]distMatrixCoeff) {
		Mat camMat;
		Mat distMat;
		double[]cameraData = new double[1];
		double[]distData = new double[1];
		camMat = new Mat(3,3,CvType.CV_64F);
		for (int x = 0; x<3;x++) {
			for (int y = 0; y<3; y++) {
				cameraData[0] =cameraMatrixCoeff[x][y];
				camMat.put(x,y,cameraData );
			}
		}
		this.cameraMatrix = camMat;
		distMat = new Mat(5,1,CvType.CV_64F);
		for (int z = 0; z<5;z++) {
				distData[0] =distMatrixCoeff[z];
				distMat.put(z,0,distData );
		}
		this.distCoeffs = distMat;
		// Clearing the cache makes undistortImage recompute the new camera matrix from the new
		// coefficients.
		this.camUndistortMatrix = null;
		if(listDebug) itsStringer.tellln("Set Matrices to undistort frames from stream");
		this.needsUndistorting = true;
	}
	
	/**
	 * Replaces frame_mod with an undistorted copy; the new camera matrix, computed with alpha 0
	 * (only valid pixels kept), is derived from the first frame's size and then cached.
	 */
	public void undistortImage() throws Exception  {
		Mat frame_mod_undist = new Mat();
		if(this.camUndistortMatrix == null) {
			Size fSize = new Size(this.frame_mod.cols(),this.frame_mod.rows());
			this.camUndistortMatrix = Calib3d.getOptimalNewCameraMatrix(this.cameraMatrix, this.distCoeffs, fSize, 0);
			if(listDebug) itsStringer.tellln("Initialized transformation matrix to undistort frames from stream");
		}
		Imgproc.undistort(this.frame_mod, frame_mod_undist, this.cameraMatrix, this.distCoeffs, this.camUndistortMatrix);
        this.frame_mod = frame_mod_undist;
	}
	
	/**
	 * Builds only the maps that the job group asks for, from frame_mod and refFrame; a dark or
	 * light map needs refFrame to have the same size and type as frame_mod.
	 */
	public void makeImagePixels() throws Exception {
		if(this.needsUndistorting)undistortImage();
		if(listDebug) itsStringer.tellln("Making Image Pixels in RecordProc.makeImagePixels");
	    Mat diffFrameDark;
		Mat diffFrameLight;
		
		if(this.itsTracker.getTrackingJobSettingsGroup().needsRawImage)
		{
			// This blur works on frame_mod in place, so the dark, light and colour maps built
			// below, and the video image, all see the blurred frame.
			if(this.itsTracker.isApplyFilterBeforeDetection()) applyFilter(this.frame_mod);
			this.theRawPixels = new ImagePixelMat(this.frame_mod);
		}
		if(this.itsTracker.getTrackingJobSettingsGroup().needsColor)
		{
			if(this.isGrayScale)throw new Exception(
					"PixelBitDepth Exception in ImagePixelMat.makeImagePixel: "+
				    "color info needed but only grayscale info available");
			this.theDiffPixelsC =  new ImagePixelMat(this.frame_mod, false);
		}
		if(this.itsTracker.getTrackingJobSettingsGroup().needsDarkObj)
		{
			diffFrameDark = new Mat();
			// Saturating subtraction: reference 200 and frame 50 give 150 here and 0 in the light
			// map.
			Core.subtract(this.refFrame,this.frame_mod, diffFrameDark);
			if(this.itsTracker.isApplyFilterBeforeDetection()) applyFilter(diffFrameDark);
			this.theDiffPixelsD  = new ImagePixelMat(diffFrameDark, true);
		}
		if(this.itsTracker.getTrackingJobSettingsGroup().needsLightObj)
		{
			 diffFrameLight = new Mat();
			Core.subtract(this.frame_mod,this.refFrame, diffFrameLight);
			if(this.itsTracker.isApplyFilterBeforeDetection()) applyFilter(diffFrameLight);
			this.theDiffPixelsL  = new ImagePixelMat(diffFrameLight, true);
		}
	}
	
	public void uncompressRawImage() throws Exception  {
	}
	
	
	/**
	 * Prints the header row only to the screen: one column group per object of every job, chosen
	 * by report type. Types 6 and 7 print no header columns even though reportTargetData writes
	 * values for them.
	 */
	public void setupAnalysis() {
		    	if(this.itsTracker.toScreen) {
					itsStringer.tell("time[ms]");
					for (int i = 0; i < this.itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings(); i++ ){
						for (int j = 0; j < this.itsTracker.getTrackingJobSettingsGroup().getTrackingJobSetting(i).numObjects; j++ ){
							switch(this.itsTracker.getTrackingJobSettingsGroup().getTrackingJobSetting(i).getReportType()){
							case 1: itsStringer.tell("\tjob:obj\tx\ty\tpdiff\tdir\tlen\twid"); break;
							case 2: itsStringer.tell("\tjob:obj\tx\ty");	break;
							case 4: itsStringer.tell("\tjob:obj\tx"); break;
							case 5: itsStringer.tell("\tjob:obj\ty"); break;
							}
						}
					}
					if(getExternalData() != null) {itsStringer.tell("\tExtData");}
					if(this.itsTracker.is3D) {itsStringer.tell("\tx\ty\tz");}
					itsStringer.tellln();
				}
		// Cleared so that execute prints the header only on the first analysis frame.
		this.itsTracker.analysisStart = false;
	}
	/**
	 * Clips an AOI whose right or bottom edge reaches the frame edge: with x = 600 and a frame
	 * width of 640, the width becomes 640 - 600 = 40.
	 */
	public void adjustAnalysisRectDimensions(int theWidth,int theHeight) throws Exception {
		Rectangle aRect;
		for (int i=0;i< this.itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings(); i++){
			if(this.itsTracker.getTrackingJobSetting(i).itsAnalysisRectRight >= theWidth)
			{	
				aRect = itsTracker.getTrackingJobSetting(i).getAOI().getBounds();
				this.itsTracker.getTrackingJobSetting(i).setAOI(
						new Rectangle(aRect.x,aRect.y, theWidth-aRect.x,aRect.height));
				if(listWarnings)itsStringer.tellln("Alert in RecordProc.adjustAnalysisRectDimensions: "+
						"Analysis Rectangle for trackjob "+i+" reduced width to fit on screen");
			}
			if(this.itsTracker.getTrackingJobSetting(i).itsAnalysisRectBottom >= theHeight)
			{	
				aRect = itsTracker.getTrackingJobSetting(i).getAOI().getBounds();
				this.itsTracker.getTrackingJobSetting(i).setAOI(
						new Rectangle(aRect.x,aRect.y,aRect.width, theHeight-aRect.y));
				if(listWarnings)itsStringer.tellln("Alert in RecordProc.adjustAnalysisRectDimensions: "+
						"Analysis Rectangle for trackjob "+i+" reduced height to fit on screen");
			}
		}
	}
	/**
	 * Type 0 samples raw pixels, types 1 and 2 locate targets in the dark and light maps, and type
	 * 3 looks for colour labels; the result becomes itsTargetDataList.
	 */
	public List<TargetCaptureData> makeTargetDataList(TrackingJobSetting tJobSetting )  throws Exception{
		List<TargetCaptureData> targs = null;
		switch(tJobSetting.itsProcessingType)
		{
		case 0:
			targs = this.theRawPixels.getPixelValue(tJobSetting);
			break;
		case 1:
			targs = theDiffPixelsD.locateTargets(tJobSetting);
			break;
		case 2: 
			targs = theDiffPixelsL.locateTargets(tJobSetting);
			break;
		case 3: 
			targs = theDiffPixelsC.locateColorLabel(tJobSetting);
			break;
		default:
			if(listWarnings)itsStringer.tellln("Undefined TrackingType: "+
				tJobSetting.itsProcessingType);
			break;
		}
		// Stamps every target with the current runTime so later steps can read when it was
		// captured.
		Iterator<TargetCaptureData> itr = targs.iterator();
		while(itr.hasNext())itr.next().setTimeMilliSecs(runTime);
		itsTargetDataList = targs;
		return itsTargetDataList;
		
	}
	/**
	 * Breaks the largest target into pieces of about the job's object size, limited by the free
	 * object slots; when nothing is split, a (-1,-1) placeholder is put at the front instead.
	 */
	public List<TargetCaptureData> splitBiggestTarget(TrackingJobSetting tJObj ) throws Exception {
		TargetCaptureData aTCD = RHUtilities.findBiggestTarget(itsTargetDataList);
		if(aTCD != null) {
			// e.g. an area of 300 with an object size of 100 gives 3 pieces.
			int nSplits = (int) Math.round(aTCD.getTargetArea()/tJObj.itsObjectSize);
			if(nSplits > 1) {
				itsTargetDataList.remove(aTCD); // remove from list
				// Caps the pieces at numObjects minus the targets left; if no slot is free, the
				// biggest target goes back to the front unsplit.
				nSplits = Math.min(nSplits,tJObj.numObjects - itsTargetDataList.size() );
				if(nSplits < 1) {itsTargetDataList.add(0, aTCD); return itsTargetDataList;}
				SGPolygon[] thePolys = aTCD.foundTarget.splitByLength(nSplits);
				for (int i = 0; i < nSplits; i++) {
					thePolys[i].needsDataReset = true;
					TargetCaptureData sTCD = new TargetCaptureData(thePolys[i]);
					if(sTCD.dX != -1 && sTCD.dY != -1) {
						sTCD.getXYDirectionRad(tJObj.getTargetDescriptor());
						sTCD.setTimeRef(aTCD.getTimeRef());
					}
					// Inserting each piece at index 0 leaves the pieces in reverse split order
					// ahead of the other targets.
					itsTargetDataList.add(0,sTCD); // add at first poz
				}
			}
			else itsTargetDataList.add(0, 
					new TargetCaptureData(new Pixel(-1,-1)));
		}
		else itsTargetDataList.add(0, 
				new TargetCaptureData(new Pixel(-1,-1)));
		return itsTargetDataList;
	}
	private  List<TargetCaptureData> matchIDTargetDataList(TrackingJobSetting tJobSetting) throws Exception  {
		List<TargetCaptureData> targs = itsTargetDataList;
		// stub for now
		itsTargetDataList = targs;
		return itsTargetDataList;
	}
	/**
	 * Pads the list so reportResults can index 0..numObjects-1; e.g. 1 target found for 3 objects
	 * adds 2 placeholders, and a longer list is left untrimmed.
	 */
	public List<TargetCaptureData> finalzeTargetDataList(TrackingJobSetting tJobSetting) throws Exception {
		while (itsTargetDataList.size()<tJobSetting.numObjects){
			itsTargetDataList.add(new TargetCaptureData(new Pixel(-1,-1)));
		}
		if(tJobSetting.numObjects > 1) matchIDTargetDataList(tJobSetting);
		return itsTargetDataList;
	}
	public void listTargetDataList() throws Exception {
		int i = 0;
		while(i<itsTargetDataList.size()) {
			itsTargetDataList.get(i++).list();
		}
		
	}
	public List<TargetCaptureData> customProcessingTargetDataList() throws Exception {
		// override this to add custom processing of target list
		return itsTargetDataList;
	}
	
	/**
	 * Blurs in place with a 15x15 Gaussian kernel and sigma 50.
	 */
	public void applyFilter(Mat diffFrame) {
		Imgproc.GaussianBlur(diffFrame, diffFrame, new Size(15, 15), 50);
	}
	public void getVideoImage(Object frameObject) throws Exception {
	}
	/**
	 * Copies frame_mod into the shared display buffer; it does nothing until a frame exists.
	 */
	public void makeVideoImage() {
		if(this.frame_mod != null) {
			RHImgUtilities.fillBufferedByteImage(this.frame_mod, this.itsImage_V);
		}
	}
	/**
	 * Fixed order: locate, then pad to numObjects, then custom processing; reportResults depends
	 * on the padding.
	 */
	public List<TargetCaptureData> executeTrackingJob(TrackingJobSetting tJobSetting )  throws Exception{
		this.itsTargetDataList = makeTargetDataList(tJobSetting);
		this.itsTargetDataList = finalzeTargetDataList(tJobSetting);
		this.itsTargetDataList = customProcessingTargetDataList();
		return itsTargetDataList;
	}
	/**
	 * Called repeatedly by the outer loop; each call repaints the video and does one step of the
	 * current state. It always returns 0.
	 */
	public int execute()   {
		BufferedImage aRefBufImg;
    	try { 
    		updateVideoComponent();
			switch(getTaskState())
			{
			case IDLE: break;
			// Uses the native size, because itsImage_V was created at that size in setTracker.
			case PREPARE:handlePrepareProcessing(this.itsTracker.nativeWidth,this.itsTracker.nativeHeight); setTaskState(IDLE); break;
			case REFERENCE: 
				// A clone, so later frames written into itsImage_V do not change the stored
				// reference.
				aRefBufImg = RHImgUtilities.clone(this.itsImage_V);
				handleReferenceIn(aRefBufImg); setTaskState(IDLE);
				break;
			case AUTOSETUP: handleAutoObjects();setTaskState(IDLE); break;
			case ANALYSIS: 
				// itsSecsToRun below 0 means no limit; with 60, analysis stops through the tracker
				// once runTime exceeds 60000 ms.
				updateRunTime();
				if(this.itsTracker.analysisStart) {
					setupAnalysis();
					this.updateTrackingComponent();
				}
				// stop analysis if run time exceeded
				if(this.itsTracker.itsSecsToRun >=0 && runTime > this.itsTracker.itsSecsToRun * 1000 )this.itsTracker.stopAnalysis();
				// run again at requested frame rate 
				else if(currentTime +10 - nextFrameTime >=0)
				{
					// This block runs only when currentTime + 10 >= nextFrameTime, which lets a
					// frame start up to 10 ms early rather than waiting a whole extra loop.
					doFadeTrail(); // fade (clear) trail before adding next pixel update
					makeImagePixels();
					reportTimeStamp(); // time stamp is in msec
					for (int i = 0; i <itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings();i++){
						this.itsTargetDataList = executeTrackingJob(this.itsTracker.getTrackingJobSetting(i));
						if(listDebug)itsStringer.tellln(new String("Successfully executed Tracking Job: "+ i+" "+this.itsTracker.getTrackingJobSetting(i)));
						reportResults(this.itsTracker.getTrackingJobSetting(i));
						if(this.itsTracker.itsDeviceInterface != null && this.itsTracker.itsDeviceInterface.attached) {
							if(this.itsTracker.itsDeviceInterface.itsControlDesign.itsDesignType == 0) {
								handleLiveDeviceControl(this.itsTargetDataList);
							}
							else if(this.itsTracker.itsDeviceInterface.itsControlDesign.itsDesignType == 1)
								this.itsTracker.itsDeviceInterface.listDeviceOperators();
						}
					}
					// In 3D mode it adds the first target of the last job's list after all jobs
					// have reported.
					if(this.itsTracker.is3D) {
						if(this.itsTracker.toScreen) itsStringer.tell(this.itsTargetDataList.get(0).toFileString());
						if(this.itsTracker.toFile)this.itsTracker.fileWrite(this.itsTargetDataList.get(0).toFileString());
					} // if is3D
					finishUpFrame();
					this.itsTracker.nFramesProcessed++;
					// Scheduled from the start time rather than the previous frame, so delays do
					// not add up; at 30 fps, frame 10 is due at start + 333.3 ms.
					nextFrameTime = startAnalysisTime + this.itsTracker.nFramesProcessed*millisBetweenFrames;
				}
				break;
			case EXTERNALREFERENCEIN: 
				aRefBufImg = readPNGToRef();
				if(aRefBufImg != null) handleReferenceIn(aRefBufImg);
				setTaskState(IDLE);break;
			case EXTERNALREFERENCEOUT: saveRefToPNG(); setTaskState(IDLE);break;
			case SHOWSETUP: handleShowSetup();setTaskState(IDLE); break;
			default:break;
			}
    		}
    		catch(Exception e) {
    			// Exceptions are printed and swallowed, so the caller's loop keeps going. A
    			// one-shot state that throws is reset to IDLE; ANALYSIS stays set.
    			e.printStackTrace();
    			if(getTaskState() != ANALYSIS) setTaskState(IDLE);
    		}
		return 0;
	}
	public void updateVideoComponent() throws Exception {
		// Repaints only when displayVideo is set; the image itself is refreshed by makeVideoImage.
		if(this.itsTracker.displayVideo)this.itsVideoC.repaint();
	}
	public void updateTrackingComponent() throws Exception {
		// Refreshes the tracking component's drawn elements before repainting so the new state
		// shows.
		this.itsTracker.trackingC.updateCompElements();
	    this.itsTracker.trackingC.repaint();
	}
	/**
	 * During ANALYSIS it hands a video frame to a render thread when one is due, then appends any
	 * external data and ends the output row; the row end is written in every state.
	 */
	public void finishUpFrame() throws Exception {
		switch (itsTaskState){
		case IDLE:
			break;
		case ANALYSIS: 
			updateReference();
			Producer vidProd = this.itsTracker.getVideoProducer();
			if(vidProd != null)
			{
				// The first render happens at the current runTime; afterwards each render moves
				// the due time on by itsFrameDuration.
				if (this.nextRenderedFrameTime <0) nextRenderedFrameTime = runTime;
				if (runTime >= this.nextRenderedFrameTime) {
					final float runSecs = runTime/1000f;
					// The image is cloned and the targets copied into a new list before the thread
					// starts, so the next frame's changes do not reach the frame being rendered.
					final BufferedImage frameImg = RHImgUtilities.clone(this.itsImage_V);
					final List<TargetCaptureData> frameTargets = (this.itsTargetDataList == null) ? null
							: new ArrayList<TargetCaptureData>(this.itsTargetDataList);
					// render and add the frame on a separate thread
					Runnable renderThread = new Runnable() {
						public void run() {
							try {
								String frameSecString = new String (df3.format(runSecs));
								BufferedImage rendImg = vidProd.getItsRenderer().renderFrame(
										frameImg, 
										frameTargets,
										frameSecString);
								vidProd.addFrame(rendImg); // render
								float rate;
								// The counter is also written by other render threads, so the
								// update and the rate read are done under the RecordProc lock.
								synchronized(RecordProc.this) {
									RecordProc.this.itsTracker.nFramesProduced++;
									rate = RecordProc.this.itsTracker.nFramesProduced/runSecs;
								}
								RecordProc.this.itsTracker.movButton.setText(df3.format(rate));
							}
							catch(Exception e) {e.printStackTrace();}
						}
					};
					new Thread(renderThread).start();
					// If processing falls behind, this due time stays below runTime and a frame is
					// rendered on every call until it catches up.
					nextRenderedFrameTime+=vidProd.itsFrameDuration;
				}
			}
			break;
		}
		// Appends the current external value as an extra column on both screen and file.
		if(getExternalData() != null) { // if external event driving
			if(itsTracker.toScreen) itsStringer.tell(new String("\t"+getExternalData().toString()));
			if(itsTracker.toFile) itsTracker.fileWrite(new String("\t"+getExternalData().toString()));
		}
		 writeLineEnd();
	}
	public void handleLiveDeviceControl(List<TargetCaptureData> theTargetDataList) throws Exception {
		if(this.itsTracker.itsDeviceInterface == null) 
			{if(listWarnings) itsStringer.tellln(
					"Invalid Argument Alert in Tracker.controlAllDevices: "+
		            "no device controller interface available");
		}
		// Only the first target of the list drives the devices.
		itsTracker.itsDeviceInterface.controlAllDevices(theTargetDataList.get(0));
	}
	public void reportDescriptors(int tjNum, int tjNum_obj) throws Exception {
		if(itsTracker.toScreen) itsStringer.tell(new String("\t"+tjNum+":"+tjNum_obj));
	}
	public void reportCoordinateX(int theX) throws Exception {
		if(itsTracker.toScreen) itsStringer.tell(new String("\t"+theX));
		if(itsTracker.toFile) itsTracker.fileWrite(new String("\t"+theX));
	}
	public void reportCoordinateY(int theY) throws Exception {
		if(itsTracker.toScreen) itsStringer.tell(new String("\t"+theY));
		if(itsTracker.toFile) itsTracker.fileWrite(new String("\t"+theY));
	}
	public void reportCoordinateValue(byte thePixelByteValue) throws Exception {
		// Turns the byte into an int with signedByteToInt; the screen shows that int, while the
		// file also gets a tab after it.
		int pxVal = RHUtilities.signedByteToInt(thePixelByteValue);
		if(itsTracker.toScreen) itsStringer.tell(new String("\t"+pxVal));
		if(itsTracker.toFile) {itsTracker.fileWrite(pxVal);itsTracker.fileWrite("\t");}
	}
	public void reportCoordinate(Pixel aPixel) throws Exception {
		reportCoordinateX(aPixel.x);
		reportCoordinateY(aPixel.y);
	}
	/**
	 * Writes one column group for one object. Type 1 writes x, y, max difference, then direction
	 * in degrees, length and width, or -1 three times when the direction is -1. Types 2 and 6
	 * write x and y, type 4 writes x, type 5 writes y and type 7 writes the pixel value.
	 */
	public void reportTargetData(TrackingJobSetting tJobSetting, int tjNum_obj, TargetCaptureData aTgD) 
	throws Exception {
		int tjNum = tJobSetting.itsIndex;
		if(aTgD == null) throw new Exception(
				"InvalidData Exception in RecordProc.reportTargetData: missing targetData");
		// The job:obj label is written only to the screen, so file rows do not have these columns.
		reportDescriptors(tjNum,tjNum_obj);
		String aStr = "";
		switch(tJobSetting.getReportType()) {
		case 1:
			reportCoordinate(aTgD.getCenterPixel());
			if(itsTracker.toScreen) itsStringer.tell(new String("\t"+
					RHUtilities.unsignedByteToInt(aTgD.getMaxDiff())));
			if(itsTracker.toFile) {itsTracker.fileWrite("\t");itsTracker.fileWrite(aTgD.getMaxDiff());itsTracker.fileWrite("\t");}
			// Only found targets (x >= 0) are added to the tracker's vector.
			if(itsTracker.toVector && aTgD.getCenterPixel().x >=0)
				itsTracker.addPixel(tjNum, aTgD.getCenterPixel()); 
			aStr = "";
			if(aTgD.getXYDirectionRad(null) != -1 )
			{
				if(itsTracker.toScreen){
					aStr += "\t"+df3.format(Math.toDegrees(aTgD.getXYDirectionRad(null)));
				    aStr += "\t"+df3.format(aTgD.getObjLength());
					aStr += "\t"+df3.format(aTgD.getObjWidth());
				}
				if(itsTracker.toFile){
					itsTracker.fileWrite((float)Math.toDegrees(aTgD.getXYDirectionRad(null)) );
					itsTracker.fileWrite("\t");
					itsTracker.fileWrite((float)aTgD.getObjLength() );
					itsTracker.fileWrite("\t");
					itsTracker.fileWrite((float)aTgD.getObjWidth() );
					itsTracker.fileWrite("\t");
				}
			}
			else{
				if(itsTracker.toScreen) aStr += "\t-1\t-1\t-1";
				
				if(itsTracker.toFile){
					itsTracker.fileWrite(-1f);itsTracker.fileWrite("\t");
					itsTracker.fileWrite(-1f);itsTracker.fileWrite("\t");
					itsTracker.fileWrite(-1f);itsTracker.fileWrite("\t");
				}
			}
			if(itsTracker.toScreen) itsStringer.tell(aStr);
		    break;
		case 2:
			reportCoordinate(aTgD.getCenterPixel());
			break;
		case 4:
			reportCoordinateX(aTgD.getCenterPixel().x);
			break;
		case 5:
			reportCoordinateY(aTgD.getCenterPixel().y);
			break;
		case 6:
			reportCoordinate(aTgD.getCenterPixel());
			break;
		case 7:
			reportCoordinateValue(aTgD.getCenterPixel().val);
			break;
		case 8:
			// Type 8 prints this fixed message to the screen and writes nothing to the file.
			itsStringer.tell("Reporting of statistic as int value needs to be implemented");
			break;
		}
	}
	/**
	 * Ends the row on both outputs; finishUpFrame calls it once per frame, after every job has
	 * reported.
	 */
	public void writeLineEnd() throws Exception {
		if(itsTracker.toFile) itsTracker.fileWriteln();
		if(itsTracker.toScreen) itsStringer.tellln();
	}
	/**
	 * Outlines the found polygon in its line colour, then fills it in its fill colour.
	 */
	public void drawObjectToTracking(TargetCaptureData aTCD) throws Exception {
		itsTracker.trackingC.drawShapeWithColor(
				aTCD.foundTarget,
				aTCD.itsLineColor);
		itsTracker.trackingC.fillShapeWithColor(
				aTCD.foundTarget,
				aTCD.itsFillColor);
	}
	/**
	 * The front area is built from half the object length, a fixed argument of 45 and the target
	 * descriptor.
	 */
	public void drawFrontToTracking(TargetCaptureData aTCD) throws Exception {
		Shape aShape = 
				aTCD.getFrontArea(aTCD.getObjLength()/2, 45,aTCD.getTargetDescriptor());
		itsTracker.trackingC.fillShapeWithColor(aShape,aTCD.itsFrontColor);
	}
	/**
	 * The surround ellipse is built from half the object width.
	 */
	public void drawSurroundToTracking(TargetCaptureData aTCD) throws Exception {
		Shape aShape = 
				aTCD.getSurroundEllipse(aTCD.getObjWidth()/2);
		itsTracker.trackingC.fillShapeWithColor(aShape,aTCD.itsSurroundColor);
	}
	/**
	 * Expects at least numObjects entries, as finalzeTargetDataList provides. It draws only
	 * targets that were found, but writes a report for every slot, placeholders included.
	 */
	public void reportResults(TrackingJobSetting tJobSetting) throws Exception {
		for (int i = 0; i < tJobSetting.numObjects; i++){
			TargetCaptureData aTCD = this.itsTargetDataList.get(i); 
			// adjust color settings if more than one object
			if (tJobSetting.numObjects > 1){
				// With several objects, each index takes its fill colour from the job's colour
				// table so the objects can be told apart.
				aTCD.itsFillColor = tJobSetting.itsColors[i];
			}
			if (aTCD.dX != -1 && aTCD.dY != -1 ){
				if(drawObject && aTCD.foundTarget != null) drawObjectToTracking(aTCD);
				if(drawFront && aTCD.foundTarget != null) drawFrontToTracking(aTCD);
				if(drawSurround && aTCD.foundTarget != null) drawSurroundToTracking(aTCD);
				// Colour-label jobs (type 3) always get a plain point instead of the extended
				// plot.
				if(plotExtended && (tJobSetting.itsProcessingType != 3)  )itsTracker.trackingC.plotCylonRaider(
						aTCD,
						aTCD.itsLineColor,
						aTCD.itsFillColor,
						false);
				else
					itsTracker.trackingC.plotPt(aTCD.getCenterPixel().asPoint(), aTCD.itsLineColor);
			}
			reportTargetData( tJobSetting,i,aTCD);
		}
		itsTracker.trackingC.repaint();
	}
	public void reportOverallResults(){
	}

	/**
	 * Never returns false: a missing reference throws, so callers can use it as a guard before
	 * building difference maps.
	 */
	public boolean confirmReferenceAvailable() throws Exception{
		if(refBufferedImage==null) throw new Exception(
				"InvalidOption Exception in RecordProc.confirmReferenceAvailable: "+
				"reference frame must be obtained first");
		else return true;
	}
	
}
