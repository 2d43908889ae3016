/*
 * Runs a video tracker one frame at a time. The state set by setTaskState or the do* methods is
 * read by execute(). Every task except ANALYSIS runs once and then returns to IDLE. These one-shot
 * tasks capture, load or save the reference image, detect objects for setup, or show the setup. In
 * ANALYSIS, each due frame is compared with the reference to build dark, light and colour pixel
 * sets, targets are found for each tracking job, and the results are reported, drawn and handed to
 * a render thread. setTracker must run before execute() because it sets itsTracker, itsVideoC and
 * itsImage_V, which almost every path uses. The current frame is read from frame_mod, which this
 * class reads but never assigns.
 */
package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.JavaGrinders;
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

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.openpnp.libuvc4j.UvcLibrary;

public class RecordProc{

    /**
     * Task codes stored in itsTaskState and switched on by execute(). EXTERNALREFERENCEIN and
     * EXTERNALREFERENCEOUT have no do* method here and are reached only through setTaskState.
     */
    public static final int IDLE = 0;
    public static final int PREPARE = 1;
    public static final int REFERENCE = 2;
    public static final int AUTOSETUP = 3;
    public static final int ANALYSIS = 4;
    public static final int EXTERNALREFERENCEIN = 5;
    public static final int EXTERNALREFERENCEOUT = 6;
    public static final int SHOWSETUP = 7;


    private int itsTaskState = IDLE;

    public TrackerEngine itsTracker;
    public double itsPreferedfps = 30;  //frame rate requested by user

    //Timing
    public double millisBetweenFrames;
    /**
     * Pixel sets rebuilt by makeImagePixels on every call: D holds reference minus frame, L holds
     * frame minus reference, and C holds the raw current frame. handlePrepareProcessing resets all
     * three to null.
     */
    public ImagePixelMat theDiffPixelsD = null;
    public ImagePixelMat theDiffPixelsL = null;
    public ImagePixelMat theDiffPixelsC = null;
    /**
     * -1 means analysis has not started yet. The first ANALYSIS tick in updateRunTime sets this
     * value, and stopAnalysis resets it to -1.
     */
    public long startAnalysisTime = -1;		//shortly after first frame is grabbed
    public long currentTime;
    public long runTime = -1;			//current running time in milliseconds
    public String runTimeString = "";
    /**
     * Starts at 0, so the first ANALYSIS tick always processes a frame. After each frame,
     * execute() resets it to startAnalysisTime + nFramesProcessed * millisBetweenFrames.
     */
    public double nextFrameTime;		//when next frame should be read
    public long frameTime;				//milliseconds when frame was grabbed

    public boolean isGrayScale = false;			//track gray scale values

    //DATA
    public Object rawDataObject;					//for storing frame data as read
    public BufferedImage refBufferedImage = null;     //background image

    public List<TargetCaptureData> itsTargetDataList;
    public BufferedImage itsImage_V;				//image that can be shown in videoFrame, dynamically matched to size and data format native
    public int intsPerRow;						//number of ints in one row of rawData
    public RHVideoComponent itsVideoC;					//JComponent in videoFrame that can be drawn to repaint and can also be directly drawn to
    /**
     * Describes packed 32-bit pixels with red in bits 16-23, green in bits 8-15, blue in bits 0-7
     * and alpha in bits 24-31. masks lists the same four masks in the same order.
     */
    public ColorModel colorModel = new DirectColorModel(32, 0xFF0000, 0x00FF00, 0x0000FF, 0xFF000000);
    public int[] masks = new int[] {0xFF0000, 0x00FF00, 0x0000FF, 0xFF000000};
    public Mat frame_mod;						//current frame data
    public Mat refFrame;							//reference frame or background frame for pixel differences


    public UvcLibrary.uvc_frame_callback_t itsCallBack;
    public boolean initialCapturesDone = false;

    //UI/////////////////////////////////////
    public boolean reportExtended = true;
    public boolean plotExtended = true;
    public boolean drawObject = false;
    public boolean drawFront = false;
    public boolean drawSurround = false;

    private Object externDataObj = null;
    /**
     * -1 means finishUpFrame renders the next analysed frame it sees and schedules later renders
     * from that frame's runTime.
     */
    public long nextRenderedFrameTime = -1;

    public boolean splitTargets = false;

    private List<ImageEdit> referenceEdits = null;

    public RecordProc(){}
    /**
     * The division is done in double. For example, 30 fps gives 33.33 ms between frames, and 0 fps
     * gives Infinity.
     */
    public void setFrameRate(double fps)
    {
        itsPreferedfps = fps;
        millisBetweenFrames = 1000/itsPreferedfps;
    }
    public double getFrameRate(){return itsPreferedfps;}
    public int getTaskState(){return itsTaskState;}
    public void setTaskState(int taskState){itsTaskState = taskState;}
    public List<ImageEdit> getReferenceImageEdits(){ return referenceEdits; }
    public void setReferenceImageEdits(List<ImageEdit> refEdits){ referenceEdits = refEdits; }
    /**
     * Creates the list on the first call. Edits are stored here and take effect only when
     * renderReference paints them onto the reference image.
     */
    public void addReferenceImageEdit(ImageEdit imgEdit){
        if(referenceEdits == null) referenceEdits = new ArrayList<>();

        referenceEdits.add(imgEdit);
    }

    /**
     * Asks the user for an image file and installs it as the reference. The old reference is
     * cleared first, so if the read or the resolution check throws, no reference remains and
     * confirmReferenceAvailable will reject later setup steps.
     */
    public void readPNGToRef() throws Exception
    {
        refBufferedImage = null;

        File imgFile = RHUtilities.getFile("Read Reference Frame from ...");                //will ask for file
        BufferedImage readImage = ImageIO.read(imgFile);
        if(readImage.getWidth() != itsTracker.nativeWidth  || readImage.getHeight() != itsTracker.nativeHeight)			//correct tracker resolution
            throw new Exception("Image resolution of read reference frame does not match tracker resolution");
        refBufferedImage = readImage;

        //Force grayscale if necessary
        if(isGrayScale)  refBufferedImage = RHImgUtilities.to1byte_Gray(refBufferedImage);

        //Make Mats from bufferedImages
        refFrame = updateReferenceMat(refBufferedImage);

        displayReference();
        updateTrackingComponent();

        // The resolution was checked before the image was stored. The pixel depth check runs after
        // the image has been converted to refFrame and displayed.
        //Check pixel depth
        if(itsImage_V.getRaster().getNumDataElements() == 1 && refBufferedImage.getRaster().getNumDataElements() > 1)
            refBufferedImage = RHImgUtilities.to1byte_Gray(refBufferedImage);
        // Data elements per pixel must match the video image. For example, a gray video image has
        // 1 and a colour file converted to gray also has 1; any other mismatch throws.
        if(refBufferedImage.getRaster().getNumDataElements() != itsImage_V.getRaster().getNumDataElements())	//correct tracker pixel depth
            throw new Exception("Image pixel depth of read reference frame does not match tracker pixel depth");
    }

    /**
     * Writes the current reference, including any rendered edits and the alpha channel added by
     * displayReference. If the user cancels the dialog, nothing is written and no error is raised.
     */
    public void saveRefToPNG() throws Exception
    {
        if(refBufferedImage == null) throw new Exception("InvalidData Exception in RecordProc.saveRefToPNG: no reference defined");
        String pngFormat = "png";
        File saveFile = new File("referenceOut."+pngFormat);
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(saveFile);
        int rval = chooser.showSaveDialog(itsTracker);
        if (rval == JFileChooser.APPROVE_OPTION)
        {
            saveFile = chooser.getSelectedFile();
            ImageIO.write(refBufferedImage, pngFormat, saveFile);
            JavaGrinders.itsStringer.tellln("Reference Image saved to file: "+saveFile.getName());
        }
    }


    public void doPrepare() throws Exception
    {
        setTaskState(PREPARE);
    }

    /**
     * Takes the reference from the image currently shown in the video component. renderReference
     * runs before displayReference so that the stored edits are painted into both the reference
     * Mat and the faded overlay. Analysis is enabled only if a setup has already been done.
     */
    public void handleReference() throws Exception
    {
        if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("Entering Reference Acquisition in RecordProc.handleReference");
        //Enable buttons that are no use before reference is done
        // - save ref, setups, show
        itsTracker.saveExternalRefSettings.setEnabled(true);
        itsTracker.makeAutoObjects.setEnabled(true);
        if(isGrayScale) itsTracker.makeAutoBackgrounds.setEnabled(true);
        if(itsTracker.getTrackingJobSettingsGroup().needsDarkObj) itsTracker.makeSubtractedDHistogram.setEnabled(true);
        if(itsTracker.getTrackingJobSettingsGroup().needsLightObj) itsTracker.makeSubtractedLHistogram.setEnabled(true);

        refBufferedImage = RHImgUtilities.clone( itsImage_V );
        JavaGrinders.itsStringer.tellln("Reference acquired: " + refBufferedImage.getWidth() + "x" + refBufferedImage.getHeight() + " pixels");

        //Tracker Component

        renderReference();
        displayReference();
        updateTrackingComponent();
        itsTracker.showButton.setEnabled(true);
        if(itsTracker.setUpDone) itsTracker.analysisButton.setEnabled(true);
    }

    /**
     * Builds an 8-bit Mat with one channel for grayscale or three channels for colour, matching
     * the layout makeImagePixels subtracts against. It assigns refFrame itself as well as
     * returning it.
     */
    private Mat updateReferenceMat(BufferedImage refBuffImg){
        if(isGrayScale) refFrame = RHImgUtilities.toGrayMat_8UC1( refBuffImg );
        else refFrame = RHImgUtilities.toColorMat_8UC3( refBuffImg );
        return refFrame;
    }

    /**
     * Paints each type 1 edit as a filled shape directly into refBufferedImage; edits of other
     * types are skipped. refFrame is rebuilt afterwards even when there are no edits, so it always
     * reflects the current buffered image.
     */
    public void renderReference() throws Exception{
        if(JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("Render Reference Edits");
        if(referenceEdits != null) {
            Graphics2D g2 = refBufferedImage.createGraphics();
            for (ImageEdit iE: referenceEdits){
                switch (iE.type) {
                    case 1:         //color fill edit
                        g2.setColor(iE.color);
                        g2.fill(iE.shape);
                        break;
                    default:
                        break;
                }
            }
            g2.dispose();
        }
        refFrame = updateReferenceMat(refBufferedImage);
    }

    /**
     * May replace refBufferedImage with a copy that has an alpha channel. The tracking component
     * is then given a copy of it with an alpha value of 80 applied, which shows the reference
     * faded behind the drawings.
     */
    public void displayReference() throws Exception{
        //Display reference frame faded on the trackingC

        //Check for ALPHA
        if (!RHImgUtilities.hasAlpha(refBufferedImage)) {
            refBufferedImage = RHImgUtilities.copyWithAlpha(refBufferedImage);
        }

        BufferedImage refBufferedImage_80 = RHImgUtilities.applyAlpha(refBufferedImage, 80);
        if(itsTracker.trackingC != null) itsTracker.trackingC.setImage( refBufferedImage_80 );
    }

    public void doReference() throws Exception
    {
        itsTaskState = REFERENCE;
    }

    public void doAutoSetup() throws Exception
    {
        itsTaskState = AUTOSETUP;
    }

    public void doShowSetup() throws Exception
    {
        itsTaskState = SHOWSETUP;
    }

    public Object getExternalData()
    {
        return externDataObj;
    }

    /**
     * Null is rejected. The first value can be set only while analysis is not running. After that,
     * a value can be replaced at any time, but only by one of exactly the same class.
     */
    public void setExternalData(Object anExternalConditionObj) throws Exception
    {
        if(anExternalConditionObj == null) throw new Exception("Null Exception in RecordProc.setExternalCondition: external condition indicator is empty");

        if(externDataObj == null)
        {
            if(itsTaskState == ANALYSIS) throw new Exception("Invalid Option Exception in RecordProc.setExternalCondition: external condition cannot be set once analysis is running");
            externDataObj = anExternalConditionObj;
        }
        else
        {
            if(externDataObj.getClass() != anExternalConditionObj.getClass()) throw new Exception("Invalid Option Exception in RecordProc.setExternalCondition: once set, external condition cannot be changed to a different type");
            externDataObj = anExternalConditionObj;

        }
    }

    /**
     * Returns an empty list for colour-label jobs and unknown types. findPolygons returns null in
     * those cases instead, which is why handleShowSetup checks for null and handleAutoObjects does
     * not.
     */
    public List<SGPolygon> getAutoObjects(TrackingJobSetting tJobSetting) throws Exception
    {
        List<SGPolygon> foundPolys = new ArrayList<>();
        switch(tJobSetting.itsTrackingType)
        {
            case 0:     //dark difference
                foundPolys = theDiffPixelsD.locateObjectPolys(tJobSetting);
                break;
            case 1:     //light difference
                foundPolys = theDiffPixelsL.locateObjectPolys(tJobSetting);
                break;
            case 2:     //color label
                JavaGrinders.itsStringer.tellln("Alert in RecordProc.getSetup: Setup not supported for color labels: "+tJobSetting.toString());
        }
        return foundPolys;
    }

    /**
     * Samples the reference frame's mean background colour and queues one fill edit per object.
     * Each edit covers the job's whole area of interest. The edits change the reference only when
     * renderReference runs.
     */
    public void setAutoReferenceBackground(TrackingJobSetting tJobSetting, List<SGPolygon> foundPolys) throws Exception{

        ImagePixelMat refImagePixelMat = new ImagePixelMat( refFrame );
        refImagePixelMat.fillGrayBytesFromMat();

        //Sample for each object in track job
        for (int i = 0; i < tJobSetting.numObjects; i++) {
            Color backGroundColor = refImagePixelMat.getMeanBackgroundColor(tJobSetting, foundPolys, isGrayScale);
            ImageEdit imgEdit = new ImageEdit(1, tJobSetting.getAOI(), backGroundColor);
            addReferenceImageEdit(imgEdit);
        }
    }

    public List<SGPolygon> findPolygons(TrackingJobSetting tJobSetting) throws Exception {
        List<SGPolygon> foundPolys = null;
        switch (tJobSetting.itsTrackingType) {
            case 0:     //dark difference
                foundPolys = theDiffPixelsD.locateObjectPolys(tJobSetting);
                break;
            case 1:     //light difference
                foundPolys = theDiffPixelsL.locateObjectPolys(tJobSetting);
                break;
            case 2:     //color label
                JavaGrinders.itsStringer.tellln("Alert in RecordProc.getSetup: Setup not supported for color labels: " + tJobSetting.toString());
        }
        return foundPolys;
    }

    /**
     * Clears object size and threshold to -1 for every job before searching, so reportSetup copies
     * the first polygon found into each job. Needs a reference and a current frame to build the
     * difference pixels.
     */
    public void handleAutoObjects() throws Exception
    {
        if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("Entering Auto Object Acquisition");
        confirmReferenceAvailable();
        makeImagePixels();

        for(int i = 0; i < itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings(); i++)
        {
            itsTracker.getTrackingJobSetting(i).itsObjectSize =  -1;			//clear the setups in settings objects in trackingJobSettings
            itsTracker.getTrackingJobSetting(i).itsPixelThreshold = -1;

            List<SGPolygon> foundPolys = getAutoObjects(itsTracker.getTrackingJobSetting(i));                //should be sorted biggest to smallest

            //Show results
            if(foundPolys.size() == 0)
                JavaGrinders.itsStringer.tellln("InvalidData Alert in RecordProc.handleAutoSetup: no suitable object found");
            else
            {
                reportSetup(itsTracker.getTrackingJobSetting(i), foundPolys);                //tell user what was found
            }
        }

        if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("Exiting Setup Acquisition in RecordProc.handleAutoSetup");
        updateTrackingComponent();
    }

    /**
     * Searches with size and threshold cleared to -1, then puts back the previous values. The
     * job's own setup is therefore unchanged by a background search.
     */
    public void handleAutoReferenceBackground(TrackingJobSetting tJobSetting) throws Exception{
        //Search for object
        int prevObjectSize = tJobSetting.itsObjectSize;
        int prevPixelThreshold = tJobSetting.itsPixelThreshold;
        tJobSetting.itsObjectSize = -1;
        tJobSetting.itsPixelThreshold = -1;
        List<SGPolygon> foundPolys = getAutoObjects(tJobSetting);

        setAutoReferenceBackground(tJobSetting, foundPolys);

        //Replace modified field for search
        tJobSetting.itsObjectSize  = prevObjectSize;
        tJobSetting.itsPixelThreshold = prevPixelThreshold;
    }

    /**
     * Captures the current frame as a fresh reference first, so the difference pixels and the
     * sampled background both come from that same reference. The queued fills are then painted in
     * and the faded display is refreshed.
     */
    public void handleAutoReferenceBackgrounds() throws Exception
    {
        if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("Entering Auto Background Acquisition");
        handleReference();
        confirmReferenceAvailable();
        makeImagePixels();

        for(int i = 0; i < itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings(); i++) {
            handleAutoReferenceBackground(itsTracker.getTrackingJobSetting(i));
        }
        if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("Exiting Background Acquisition in RecordProc.handleAutoSetup");

        renderReference();
        displayReference();

        updateTrackingComponent();
    }

    /**
     * Unlike handleAutoObjects, this keeps each job's current size and threshold, so reportSetup
     * only reports and draws what it finds. setUpDone and the analysis button are set even if no
     * job found an object.
     */
    public void handleShowSetup() throws Exception
    {
        if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("Entering Show Setup in RecordProc.handleShowSetup");
        confirmReferenceAvailable();
        makeImagePixels();

        for(int i = 0; i < itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings(); i++)
        {
            List<SGPolygon> foundPolys = findPolygons(itsTracker.getTrackingJobSetting(i));                //should be sorted biggest to smallest

            //Show results
            if(foundPolys == null || foundPolys.size() == 0)
                JavaGrinders.itsStringer.tellln("InvalidData Alert in RecordProc.handleShowSetup: no suitable object found");
            else
            {
                reportSetup(itsTracker.getTrackingJobSetting(i), foundPolys);				//tell user what was found
            }
        }

        if(JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("Exiting Setup Acquisition in RecordProc.handleShowSetup");
        updateTrackingComponent();
        itsTracker.analysisButton.setEnabled(true);
        itsTracker.setUpDone = true;
    }

    /**
     * Draws every non-null polygon in red on the tracking component and prints its derived
     * settings. For example, an area of 1200.7 gives a size of 1200, and a darkest pixel value of
     * 50 gives a threshold of (int)(50 * 0.6F) = 30.
     */
    public void reportSetup(TrackingJobSetting tJobSetting, List<SGPolygon> foundPolys) throws Exception {
        //Just report; a job cleared to -1 takes the first object found
        if (JavaGrinders.listDetail)
            JavaGrinders.itsStringer.tellln("Current TrackJob settings: ");

        for (int i = 0; i < foundPolys.size(); i++) {
            SGPolygon aPoly = foundPolys.get(i);
            if (aPoly != null) {
                TrackingJobSetting newTJ = (TrackingJobSetting) tJobSetting.clone();
                newTJ.itsObjectSize = (int) aPoly.getArea();
                newTJ.itsPixelThreshold = (int) (aPoly.getDarkestPixel().val * 0.6F);

                // A job cleared to -1 takes the first polygon's size, size window and threshold;
                // later polygons are only reported.
                if (tJobSetting.itsObjectSize == -1) {
                    tJobSetting.itsObjectSize = newTJ.itsObjectSize;        //use first setup value found for analysis
                    tJobSetting.itsPixelThreshold = newTJ.itsPixelThreshold;
                    tJobSetting.setObjSizeVar(tJobSetting.getObjSizeVar());
                }

                itsTracker.trackingC.g2Comp.setColor(Color.red);            //fill found target with opaque RED to show target selection
                itsTracker.trackingC.fillShape(aPoly.toPolygon());

                JavaGrinders.itsStringer.tellln("   " + i + ": " + newTJ.toString() + " SGPolygon: " + aPoly.getNPoints() + " points;");
            }
        }
    }

    public void startAnalysis() throws Exception
    {
        itsTaskState = ANALYSIS;
    }
    /**
     * Setting IDLE first makes the next execute() stop analysing. nFramesProduced is read only
     * after the first 100 ms sleep, so render threads already started can still count their
     * frames. For example, a runTime of 10000 ms and 295 frames gives 29.5 fps. If analysis never
     * started, recTime is not positive and the processed rate prints as 0.
     */
    public void stopAnalysis() throws Exception
    {
        itsTaskState = IDLE;

        float recTime = runTime/1000.0f;	//runtime is in millisecs
        Thread.sleep(100);
        if(recTime > 0)
        {

            double prodRate = itsTracker.nFramesProduced / recTime;

            if (itsTracker.getVideoProducer()  != null)
            {
                JavaGrinders.itsStringer.tellln(itsTracker.nFramesProduced+" frames produced in "+ JavaGrinders.df3.format(recTime)+" seconds at "+ JavaGrinders.df3.format(prodRate)+" fps");
            }
        }

        double procRate = (recTime > 0) ? itsTracker.nFramesProcessed / recTime : 0;

        Thread.sleep(200);
        JavaGrinders.itsStringer.tellln(itsTracker.nFramesProcessed+" frames processed in "+ JavaGrinders.df3.format(recTime)+" seconds at "+ JavaGrinders.df3.format(procRate)+" fps");
        reportOverallResults();         //virtual, report any global total--like number of hits in an area


        startAnalysisTime = -1;
        nextRenderedFrameTime = -1;
    }

    /**
     * itsImage_V is created here at the tracker's native size, in gray or colour according to
     * isGrayScale at the time of the call. Changing isGrayScale afterwards does not change this
     * image.
     */
    public void setTracker(TrackerEngine sgt) throws Exception
    {
        itsTracker = sgt;
        setFrameRate(itsTracker.getFrameRate());		//let user set preferred frame rate rate (fps)
        itsVideoC = itsTracker.videoC;				//so we can draw to it
        itsImage_V = RHOpenCVUtils.makeBufferedImage(sgt.nativeWidth, sgt.nativeHeight, isGrayScale);
        itsVideoC.setImage(itsImage_V);			//to be shown on paint or repaint
    }

    /**
     * Drops the pixel sets from earlier frames, clips every job's area of interest to the frame,
     * and allows a reference to be taken next.
     */
    public void handlePrepareProcessing(int theWidth, int theHeight) throws Exception {
        theDiffPixelsD = null;
        theDiffPixelsL = null;
        theDiffPixelsC = null;
        adjustAnalysisRectDimensions(theWidth, theHeight);
        itsTracker.referenceButton.setEnabled(true);

        updateTrackingComponent();
    }

    /**
     * A negative vanishingTrailAlpha turns trail fading off.
     */
    public void doFadeTrail() throws Exception
    {
        //FADE TRAILING DISPLAYS VIA transparent rectangle over image
        if(itsTracker.trackingC.vanishingTrailAlpha >= 0)
            itsTracker.trackingC.fadeG2Comp();
    }

    /**
     * Writes the first column of each data row, under the "time[ms]" header printed by
     * setupAnalysis.
     */
    public void reportTimeStamp() throws Exception
    {
        //USE TAB AS DELIMITER
        String aStr = new String(""+runTime);

        if(itsTracker.toScreen)JavaGrinders.itsStringer.tell(aStr);
        if(itsTracker.toFile) itsTracker.fileWrite(aStr);
    }

    /**
     * runTime is measured from the first analysis tick. That tick sets startAnalysisTime, so its
     * runTime is 0.
     */
    public void updateRunTime()
    {
        currentTime = System.currentTimeMillis();
        if(startAnalysisTime < 0)
        {
            startAnalysisTime = System.currentTimeMillis();
            if(JavaGrinders.listDetail) JavaGrinders.itsStringer.tellln("Started tracking at: "+new Date(startAnalysisTime));
        }
        runTime = currentTime - startAnalysisTime; 		//for keeping track of actual framerate
    }

    public void updateReference()
    {
    }

    /**
     * Core.subtract saturates on 8-bit Mats, so negative results become 0. For example, a
     * reference value of 120 and a frame value of 80 give 40 in the dark set and 0 in the light
     * set. Both Mats must have the same size and type, which holds when refFrame was built with
     * the same isGrayScale setting as frame_mod.
     */
    public void makeImagePixels() throws Exception
    {
        if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("Making Image Pixels in OpenCVRecordProc.makeImagePixels");
        if(itsTracker.getTrackingJobSettingsGroup().needsColor)
        {
            if(isGrayScale) throw new Exception("PixelBitDepth Exception in ImagePixelMat.makeImagePixel: color info needed but only grayscale info available");
            theDiffPixelsC = new ImagePixelMat(frame_mod, false);
        }
        if(itsTracker.getTrackingJobSettingsGroup().needsDarkObj)
        {
            Mat diffFrameDark = new Mat();
            Core.subtract(refFrame, frame_mod, diffFrameDark);

            if( itsTracker.isApplyFilterBeforeDetection() ){
                applyFilter(diffFrameDark);
            }

            //NOTE: makes and stores diffPixels
            theDiffPixelsD = new ImagePixelMat(diffFrameDark , true);
        }
        if(itsTracker.getTrackingJobSettingsGroup().needsLightObj)
        {
            Mat diffFrameLight = new Mat();
            Core.subtract(frame_mod, refFrame, diffFrameLight);

            if( itsTracker.isApplyFilterBeforeDetection() ){
                applyFilter(diffFrameLight);
            }

            //NOTE: makes and stores diffPixels
            theDiffPixelsL = new ImagePixelMat(diffFrameLight, true);
        }


    }

    public void uncompressRawImage() throws Exception
    {
        //for compressed images, override in subclass
    }

    /**
     * Prints header columns in the order reportTargetData writes them: one group per object per
     * job, then ExtData, then the 3D columns. Clearing analysisStart makes this run only once per
     * analysis.
     */
    public void setupAnalysis()
    {
        if(itsTracker.toScreen)
        {
            //TITLES
            JavaGrinders.itsStringer.tell("time[ms]");
            for(int i = 0; i < itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings(); i++)
            {
                for(int j = 0; j < itsTracker.getTrackingJobSettingsGroup().getTrackingJobSetting(i).numObjects; j++)
                {
                    switch(itsTracker.getTrackingJobSettingsGroup().getTrackingJobSetting(i).getReportType())
                    {
                        case 1:     //full point
                            JavaGrinders.itsStringer.tell("\tjob:obj\tx\ty\tpdiff\tdir\tlen\twid");
                            break;
                        case 2:     //point
                            JavaGrinders.itsStringer.tell("\tjob:obj\tx\ty");
                            break;
                        case 3:     //x only
                            JavaGrinders.itsStringer.tell("\tjob:obj\tx");
                            break;
                        case 4:     //y only
                            JavaGrinders.itsStringer.tell("\tjob:obj\ty");
                            break;
                        default:
                            break;
                    }
                }
            }

            //EXTERNAL DATA HEADERS
            if(getExternalData() != null)
            {
                JavaGrinders.itsStringer.tell("\tExtData");
            }

            //Z DATA
            if(itsTracker.is3D)
            {
                JavaGrinders.itsStringer.tell("\tx\ty\tz");
            }

            //EOL
            JavaGrinders.itsStringer.tellln();
        }

        itsTracker.analysisStart = false;			//done setting up, set flag
    }

    /**
     * Colour-label jobs throw here. Every returned target is stamped with the current runTime.
     */
    public List<TargetCaptureData> getTargetDataForTrackJob(TrackingJobSetting tJobSetting) throws Exception
    {
        //locate target based on tracking job settings
        List<TargetCaptureData> aTgI = null;		//prepare for new targetData

        switch(tJobSetting.itsTrackingType){
            case 0:     //dark difference
                aTgI = theDiffPixelsD.locateTargets(tJobSetting);	break;
            case 1:     //light difference
                aTgI = theDiffPixelsL.locateTargets(tJobSetting);	break;
            case 2:     //targetCaptureData records are not supported when tracking a color label
                throw new Exception("UnsupportedOption Exception in RecordProc.getTargetDataForTrackJob: targetCaptureData records are not supported when tracking a color label");
        }
        //add a timestamp to the targetData
        for (TargetCaptureData assignTCD : aTgI) {
            assignTCD.setTimeMilliSecs(runTime);
        }
        return aTgI;
    }

    /**
     * Clips only the right and bottom edges. For example, a width of 640 and a rectangle at x =
     * 600 whose right edge is 650 becomes 40 wide. The test uses itsAnalysisRectRight and
     * itsAnalysisRectBottom, but the new rectangle is built from getAOI bounds.
     */
    public void adjustAnalysisRectDimensions(int theWidth, int theHeight) throws Exception
    {
        Rectangle aRect;
        for(int i = 0; i < itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings(); i++)
        {
            //adjust Ax,Ay for each trackJob
            if(itsTracker.getTrackingJobSetting(i).itsAnalysisRectRight >= theWidth)		//need to adjust trackingJob
            {
                aRect = itsTracker.getTrackingJobSetting(i).getAOI().getBounds();
                itsTracker.getTrackingJobSetting(i).setAOI(new Rectangle(aRect.x, aRect.y, theWidth-aRect.x, aRect.height));
                if (JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln("Alert in RecordProc.adjustAnalysisRectDimensions: Analysis Rectangle for trackjob "+i+" reduced width to fit on screen");
            }
            if(itsTracker.getTrackingJobSetting(i).itsAnalysisRectBottom >= theHeight)		//need to adjust trackingJob
            {
                aRect = itsTracker.getTrackingJobSetting(i).getAOI().getBounds();
                itsTracker.getTrackingJobSetting(i).setAOI(new Rectangle(aRect.x, aRect.y, aRect.width, theHeight-aRect.y));
                if (JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln("Alert in RecordProc.adjustAnalysisRectDimensions: Analysis Rectangle for trackjob "+i+" reduced height to fit on screen");
            }
        }
    }

    /**
     * Unlike getTargetDataForTrackJob, colour-label jobs are handled here, through the colour
     * pixel set. Each target is stamped with runTime.
     */
    public List<TargetCaptureData> makeTargetDataList(TrackingJobSetting tJobSetting) throws Exception
    {
        //locate target based on tracking job settings
        List<TargetCaptureData> targs = null;		//prepare for new targetData

        switch(tJobSetting.itsTrackingType)
        {
            case 0:     //dark difference
                targs = theDiffPixelsD.locateTargets(tJobSetting);
                break;
            case 1:     //light difference
                targs = theDiffPixelsL.locateTargets(tJobSetting);
                break;
            case 2:     //color label
                targs = theDiffPixelsC.locateColorLabel(tJobSetting);
                break;
        }
        //add a timestamp to the targetData
        for (TargetCaptureData assignTCD : targs) {
            assignTCD.setTimeMilliSecs(runTime);
        }
        return targs;
    }

    /**
     * Works on and returns itsTargetDataList. For example, an area of 3000 with an object size of
     * 1000 asks for 3 parts. With numObjects 4 and 2 targets left after removal, this is capped at
     * 2. If the cap reaches 0, the target is put back unchanged. Parts are inserted at the front.
     * If no target is found, or the biggest needs no split, a (-1,-1) placeholder is added at the
     * front.
     */
    public List<TargetCaptureData> splitBiggestTarget(List<TargetCaptureData> targetList, TrackingJobSetting tJObj) throws Exception//split biggest target into the expected number of targets
    {

        //find size of biggest target
        TargetCaptureData aTCD = RHUtilities.findBiggestTarget(itsTargetDataList);
        if (aTCD != null)
        {
            int nSplits = (int) Math.round(aTCD.getTargetArea()/tJObj.itsObjectSize);
            if (nSplits > 1) {
                itsTargetDataList.remove(aTCD);
                nSplits = Math.min(nSplits, tJObj.numObjects - itsTargetDataList.size());
                if (nSplits < 1) {itsTargetDataList.add(0, aTCD); return itsTargetDataList;}
                SGPolygon[] thePolys = aTCD.foundTarget.splitByLength(nSplits);        //split the foundTarget SGPolygon into parts
                for (int i = 0; i < nSplits; i++) {
                    thePolys[i].needsDataReset = true;
                    TargetCaptureData sTCD = new TargetCaptureData(thePolys[i]);        //make a split target TargetCaptureData
                    if (sTCD.dX != -1 && sTCD.dY != -1) {
                        sTCD.getXYDirectionRad(tJObj.getTargetDescriptor());
                        sTCD.setPrimeUse(true);
                        sTCD.setTimeRef(aTCD.getTimeRef());
                    }
                    itsTargetDataList.add(0, sTCD);        //insert at the front so the first element ends up last
                }
            }
            else{
                itsTargetDataList.add(0, new TargetCaptureData(new Pixel(-1, -1)));
            }
        }
        else{ //Add empty target capture data if no target found.
            itsTargetDataList.add(0, new TargetCaptureData(new Pixel(-1, -1)));
        }
        return itsTargetDataList;
    }

    /**
     * Pads the list with (-1,-1) placeholders up to numObjects, so reportResults can index every
     * object. A longer list is left as it is.
     */
    public void processTargetDataList(TrackingJobSetting tJobSetting) throws Exception {
        while(itsTargetDataList.size() < tJobSetting.numObjects){
            itsTargetDataList.add(new TargetCaptureData(new Pixel(-1, -1)));
        }
    }

    public void listTargetDataList() throws Exception{
        int i = 0;
        while (i < itsTargetDataList.size()){
            itsTargetDataList.get(i++).list();
        }
    }

    /**
     * Blurs in place with a 15x15 Gaussian kernel and sigma 50, before the difference Mat is
     * wrapped for detection.
     */
    public void applyFilter(Mat diffFrame){
        Imgproc.GaussianBlur(diffFrame, diffFrame, new Size(15,15), 50);
    }

    public void doCustomProcessing(List<TargetCaptureData> targetList) throws Exception {
    }

    public void getVideoImage(Object frameObject) throws Exception
    {
        //must be overriden, this procedure should set rawData with information from frameObject
        frameTime = System.currentTimeMillis();
    }

    /**
     * Performs one pass for the current task and always returns 0. One-shot tasks reset to IDLE
     * both after success and in the catch block. ANALYSIS stays set until stopAnalysis.
     */
    public int execute()
    {
        //Main video processor, runs the current task state
        try{
            updateVideoComponent();
            switch (getTaskState()) {
                case PREPARE:
                    handlePrepareProcessing(itsTracker.nativeWidth, itsTracker.nativeHeight);
                    setTaskState(IDLE);
                    break;
                case REFERENCE:
                    handleReference();
                    setTaskState(IDLE);
                    break;
                case EXTERNALREFERENCEIN:
                    // Takes the live frame as reference first, which also enables the buttons that
                    // depend on a reference. readPNGToRef then replaces it with the chosen file.
                    handleReference();         //just do it once
                    readPNGToRef();
                    setTaskState(IDLE);
                    break;
                case EXTERNALREFERENCEOUT:
                    saveRefToPNG();
                    setTaskState(IDLE);        //just to finish
                    break;
                case AUTOSETUP:
                    handleAutoObjects();
                    setTaskState(IDLE);
                    break;
                case SHOWSETUP:
                    handleShowSetup();
                    setTaskState(IDLE);
                    break;
                case ANALYSIS:// now busy analyzing all data sources
                    updateRunTime();		//set the timer

                    if (itsTracker.analysisStart)			//set up analysis
                    {
                        setupAnalysis();
                        updateTrackingComponent();
                    }

                    // A negative itsSecsToRun means no time limit. For example, 60 stops once
                    // runTime passes 60000 ms.
                    if (itsTracker.itsSecsToRun >= 0 && runTime > itsTracker.itsSecsToRun * 1000) {
                        //run time limit reached
                        itsTracker.stopAnalysis();
                    } else {
                        // A frame is processed from 10 ms before its scheduled time. At 30 fps
                        // with a schedule time of 1100, a tick at 1090 processes the frame and a
                        // tick at 1085 waits.
                        if (((currentTime + 10) - nextFrameTime) >= 0) {         //(10 to provide hysteresis for nextFrame picking)
                            doFadeTrail();              //fade before any drawing is done

                            makeImagePixels();          //uses latest V frame data
                            //REPORT DATA
                            reportTimeStamp();

                            // itsTargetDataList is replaced by each job in turn. After the loop it
                            // holds the last job's targets, which the 3D block below reports.
                            for (int i = 0; i < itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings(); i++) {
                                //handle target light or dark tracking

                                itsTargetDataList = executeTrackingJob(itsTracker.getTrackingJobSetting(i));

                                if (JavaGrinders.listDebug) {
                                    JavaGrinders.itsStringer.tellln(new String("Successfully executed Tracking Job: " + i + " " + itsTargetDataList));
                                }

                                reportResults(itsTracker.getTrackingJobSetting(i));

                                if(itsTracker.itsDeviceInterface != null && itsTracker.itsDeviceInterface.attached){
                                    if(itsTracker.itsDeviceInterface.itsControlDesign.itsDesignType == 0) handleLiveDeviceControl(itsTargetDataList); //direct control
                                    else if(itsTracker.itsDeviceInterface.itsControlDesign.itsDesignType == 1) itsTracker.itsDeviceInterface.listDeviceOperators();
                                }
                            }

                            if (itsTracker.is3D) //ADD Z
                            {

                                if (itsTracker.toScreen)
                                    JavaGrinders.itsStringer.tell(itsTargetDataList.get(0).toFileString());
                                if (itsTracker.toFile)
                                    itsTracker.fileWrite(itsTargetDataList.get(0).toFileString());
                            }

                            finishUpFrame(); // write records and adjust frame rate production

                            itsTracker.nFramesProcessed++;            //number of images captured from video stream
                            // The schedule is fixed from the start time, so a late frame does not
                            // push back the frames after it.
                            nextFrameTime = startAnalysisTime + itsTracker.nFramesProcessed * millisBetweenFrames;

                        }
                    }
                    //otherwise wait until next frame time hits
                    break;
                default:
                    break;
            }
        }
        catch (Exception e){
            // A failing one-shot task returns to IDLE, while ANALYSIS stays set. The return value
            // is always 0.
            e.printStackTrace();
            if(getTaskState() != ANALYSIS) setTaskState(IDLE);
        }
        return 0;
    }

    /**
     * Matching to the previous frame's targets is done only when tracking several objects, after
     * the first frame, and once some frame has had all objects valid. If matching fails, the
     * unmatched list is used. initialCapturesDone is one flag shared by all jobs.
     */
    public List<TargetCaptureData> executeTrackingJob(TrackingJobSetting tJobSetting) throws Exception{
        itsTargetDataList = makeTargetDataList(tJobSetting);
        processTargetDataList(tJobSetting);

        if(tJobSetting.numObjects > 1) {
            if( itsTracker.nFramesProcessed > 0) {
                try {
                    if (initialCapturesDone) {
                        //Match up current captured targets to previous targets. Only necessary if tracking multiple objects.
                        itsTargetDataList = RHUtilities.matchUpByProximity(itsTargetDataList, tJobSetting.itsPreviousTCDs);
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
            if(RHUtilities.getNValidTargets(itsTargetDataList) == tJobSetting.numObjects){
                tJobSetting.setPreviousTCDs(itsTargetDataList);
                initialCapturesDone = true;
            }
        }

        doCustomProcessing(itsTargetDataList);

        return itsTargetDataList;
    }

    public void updateVideoComponent() throws Exception
    {
        if(itsTracker.displayVideo) itsVideoC.repaint();
    }

    public void updateTrackingComponent() throws Exception
    {
        itsTracker.trackingC.updateCompElements();
        itsTracker.trackingC.repaint();
    }

    /**
     * Videos are rendered on their own schedule, advanced by itsFrameDuration from runTime. For
     * example, a first render at 33 ms and a duration of 100 give renders at 133, 233, and so on.
     * If processing falls behind, every frame renders until the schedule catches up.
     */
    public void finishUpFrame() throws Exception
    {
        switch(itsTaskState)
        {
            case ANALYSIS:
                updateReference();

                //FINISHING REPORTS AND RENDERINGS
                //renderFrame and write to output video
                //pass off vidProd to subprocess handler
                Producer vidProd = itsTracker.getVideoProducer();

                if(vidProd != null)
                {
                    if(nextRenderedFrameTime < 0) nextRenderedFrameTime = runTime;	//start next rendered frame now
                    if(runTime >= nextRenderedFrameTime)
                    {
                        //PRODUCE VIDEO OUTPUT
                        final float runSecs = runTime/1000.0f;

                        // The render thread uses copies of the image and target list taken here,
                        // so later frames do not change what it renders.
                        final BufferedImage frameImage = RHImgUtilities.clone(itsImage_V);
                        final List<TargetCaptureData> frameTargets = new ArrayList<>(itsTargetDataList);
                        Runnable renderThread = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String frameSecString = new String( JavaGrinders.df3.format(runSecs));
                                    float rate;
                                    // Adding frames and counting them happen under the producer's
                                    // lock, one thread at a time. Which thread takes the lock
                                    // first is decided by the thread scheduler, not by start
                                    // order.
                                    synchronized (vidProd) {
                                        BufferedImage rendImg = vidProd.getItsRenderer().renderFrame(frameImage, frameTargets, frameSecString);
                                        vidProd.addFrame(rendImg);
                                        itsTracker.nFramesProduced++;
                                        rate = itsTracker.nFramesProduced / (float)runSecs;
                                    }

                                    //Update button
                                    itsTracker.movButton.setText(""+ JavaGrinders.df3.format(rate));

                                }catch(Exception e){ e.printStackTrace(); }
                            }
                        };
                        new Thread(renderThread).start();

                        nextRenderedFrameTime = nextRenderedFrameTime + vidProd.itsFrameDuration;
                    }
                }
                break;
        }

        //OTHER DATA
        if(getExternalData() != null)
        {
            if(itsTracker.toScreen)
                JavaGrinders.itsStringer.tell(new String("\t"+getExternalData().toString()));
            if(itsTracker.toFile)
                itsTracker.fileWrite(new String("\t"+getExternalData().toString()));
        }

        writeLineEnd();
    }

    /**
     * Only the first target of the list is passed to the device controller.
     */
    public void handleLiveDeviceControl(List<TargetCaptureData> theTargetDataList) throws Exception
    {
        if (itsTracker.itsDeviceInterface == null)														//invalid argument
        {
            if(JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln("Invalid Argument Alert in Tracker.controlAllDevices: no device controller interface available");
        }else{
            itsTracker.itsDeviceInterface.controlAllDevices(theTargetDataList.get(0));
        }
    }

    public void reportDescriptors(int tjNum, int tjNum_obj) throws Exception
    {
        //NEED TO REPORT WHICH TRACKJOB AND WHICH OBJECT EACH LINE REFERS TOO
        if(itsTracker.toScreen)
            JavaGrinders.itsStringer.tell(new String("\t"+tjNum+":"+tjNum_obj));
    }

    public void reportCoordinateX(int theX) throws Exception
    {
        if(itsTracker.toScreen)
            JavaGrinders.itsStringer.tell(new String("\t"+theX));
        if(itsTracker.toFile)
            itsTracker.fileWrite(new String("\t"+theX));
    }

    public void reportCoordinateY(int theY) throws Exception
    {
        if(itsTracker.toScreen)
            JavaGrinders.itsStringer.tell(new String("\t"+theY));
        if(itsTracker.toFile)
            itsTracker.fileWrite(new String("\t"+theY));
    }

    public void reportCoordinate(Pixel aPixel) throws Exception
    {
        reportCoordinateX(aPixel.x);
        reportCoordinateY(aPixel.y);

    }

    /**
     * The pixel's value is replaced by the target's maximum difference and printed as the pdiff
     * column. The job:obj descriptor goes to the screen only, so file rows start each object
     * directly with its coordinates.
     */
    public void reportTargetData(TrackingJobSetting tJobSetting, int tjNum_obj, TargetCaptureData aTgD) throws Exception
    {
        int tjNum = tJobSetting.itsIndex;
        //Print out the data for a basic TrackObject

        if(aTgD == null) throw new Exception("InvalidData Exception in RecordProc.reportTargetData: missing targetData");
        //Extract basic info or pixel (location, dark, count)
        Pixel reportPx = aTgD.getCenterPixel();
        reportPx.val = aTgD.getMaxDiff();
        reportDescriptors(tjNum, tjNum_obj);

        switch(tJobSetting.getReportType())
        {
            case 1:     //full point
                reportCoordinate(reportPx);
                if(itsTracker.toScreen) JavaGrinders.itsStringer.tell(new String("\t"+reportPx.val));
                if(itsTracker.toFile) itsTracker.fileWrite(new String("\t"+reportPx.val));
                if(itsTracker.toVector)
                {
                    // Placeholders with x = -1 are left out of vector paths.
                    if (reportPx.x >= 0)  itsTracker.addPixel(tjNum, reportPx);        //create a reserved Path
                }

                //Calc Direction
                //put direction degrees into a string or out to screen and file
                String dirStr = "-1";
                // -1 radians marks an unknown direction and is printed as "-1". For example, π/2
                // is printed as 90.000.
                if(aTgD.getXYDirectionRad(null) != -1) dirStr = JavaGrinders.df3.format(Math.toDegrees(aTgD.getXYDirectionRad(null)) );
                String aStr = new String("\t"+dirStr );

                //add length and width information
                aStr = new String(aStr
                        +"\t"+ JavaGrinders.df3.format(aTgD.getObjLength())
                        +"\t"+ JavaGrinders.df3.format(aTgD.getObjWidth()));
                if(itsTracker.toScreen) JavaGrinders.itsStringer.tell(aStr);
                if(itsTracker.toFile) itsTracker.fileWrite(aStr);

                break;
            case 2:     //point
                reportCoordinate(reportPx);
                break;
            case 3:     //x only
                reportCoordinateX(reportPx.x);
                break;
            case 4:     //y only
                reportCoordinateY(reportPx.y);
                break;
        }
    }

    public void writeLineEnd() throws Exception
    {
        //linefeed end
        if(itsTracker.toFile) itsTracker.fileWriteln();
        if(itsTracker.toScreen) JavaGrinders.itsStringer.tellln();
    }


    public void drawObjectToTracking(TargetCaptureData aTCD) throws Exception{
        itsTracker.trackingC.drawShapeWithColor(aTCD.foundTarget, aTCD.itsLineColor);
        itsTracker.trackingC.fillShapeWithColor(aTCD.foundTarget, aTCD.itsFillColor);
    }

    public void drawFrontToTracking(TargetCaptureData aTCD) throws Exception{
        Shape aShape = aTCD.getFrontArea((double)aTCD.getObjLength()/2, (float) 45,aTCD.getTargetDescriptor());
        itsTracker.trackingC.fillShapeWithColor(aShape, aTCD.itsFrontColor);
    }

    public void drawSurroundToTracking(TargetCaptureData aTCD) throws Exception{
        Shape aShape = aTCD.getSurroundEllipse((double)aTCD.getObjWidth()/2);
        itsTracker.trackingC.fillShapeWithColor(aShape, aTCD.itsSurroundColor);
    }

    /**
     * Needs at least numObjects entries in itsTargetDataList, which processTargetDataList ensures.
     * Placeholders with dX or dY of -1 are not drawn but are still reported, so every row keeps
     * its column count. With several objects, each one takes its fill colour from itsColors by
     * index.
     */
    public void reportResults(TrackingJobSetting tJobSetting) throws Exception
    {
        //report on results for frame

        for(int i = 0; i < tJobSetting.numObjects; i++)
        {
            TargetCaptureData aTCD = itsTargetDataList.get(i);

            if (tJobSetting.numObjects > 1) aTCD.itsFillColor = tJobSetting.itsColors[i];

            if(aTCD.dX != -1 && aTCD.dY != -1)
            {
                if(drawObject && aTCD.foundTarget != null)
                    drawObjectToTracking(aTCD);
                if(drawFront && aTCD.foundTarget != null)
                   drawFrontToTracking(aTCD);
                if(drawSurround && aTCD.foundTarget != null)
                    drawSurroundToTracking(aTCD);

                if(plotExtended && tJobSetting.itsTrackingType != 2)     //not a color label
                    itsTracker.trackingC.plotCylonRaider(aTCD, aTCD.itsLineColor, aTCD.itsFillColor, false);
                else
                {
                    itsTracker.trackingC.plotPt(aTCD.getCenterPixel().asPoint(), aTCD.itsLineColor);
                }
            }

            //Output in selected format to file and/or screen
            reportTargetData(tJobSetting,i,aTCD);

        }
        itsTracker.trackingC.repaint();
    }

    public void reportOverallResults()
    {
        //based on accumulated results across all frames
    }

    /**
     * Either returns true or throws; it never returns false.
     */
    public boolean confirmReferenceAvailable() throws Exception
    {
        if (refBufferedImage == null)
        {
            throw new Exception("InvalidOption Exception in RecordProc.confirmReferenceAvailable: reference frame must be obtained first");
        }
        else
            return true;
    }
}
