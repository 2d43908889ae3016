package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;
import com.ralderex.JavaGrinders.control.ControlDeviceOperator;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

/**
 * Shallow-copyable settings for one tracker job. Derived fields (analysis bounds, min/max object
 * size, colors, previous-target slots) are filled by the constructors and setters, so changing a
 * base field directly does not update them.
 */
public class TrackingJobSetting implements Cloneable {

/*
 * Description:
 * Contains all the information to process a request for data from the tracker
 * Describes what information to report back, what the area of interest is, and all threshold values needed to do that job 
 * 
 * Properties: (use get and set property functions to update)
 * itsAnalysisArea is a Shape object. That can be a rectangle or an ellipse. 
 * 	It is there to limit the area of the frame to analyze in order to speed up the process.
 * 	the setAOI function sets the rectangles that needs to be considered and should be called whenever the analysisArea has been changed
 *
 */

	public static final int  Report_NONE 			= 0;
	public static final int  Report_LOCATION_FULL  	= 1;
	public static final int  Report_LOCATION_ONLY 	= 2;
	public static final int  Report_XCOORD 			= 4;
	public static final int  Report_YCOORD 			= 5;
	public static final int  Report_3D 				= 6;
	public static final int  Report_PIXELVALUE 		= 7;
	public static final int  Report_SHAPESTAT 		= 8;
	
	public static final int Process_RAWIMAGE	= 0;
	public static final int Process_DARKOBJECT	= 1;
	public static final int Process_LIGHTOBJECT	= 2;
	public static final int Process_COLORLABEL	= 3;


	//itsMatchIDType describes how the output war packaged
	public static final int matchID_POSITION	= 0;
	public static final int matchID_COLORTAG	= 1;
	
	public static final int kPixelThreshold  	= 30;
	
	
	// instance variables
	private int		itsReportType		= Report_LOCATION_FULL;		// one of the report types indicating what info needs to be returned
	public int		itsIndex		= -1;					// it's indedx in the tracker vector of trackingJobs
	private String	itsTypeString	= "";					// String indicating the kind of processing needed
	private Shape	itsAnalysisArea = null;
	public int		itsProcessingType	= -1;					// what kind of processing needs to happen, selected in GUI
	public int		itsMatchIDType		= matchID_POSITION ;	// what kind of match ID is generated, set in Tracker call
	public double 	itsAnalysisRectBottom = 0;					// redefine the analysis rectangle to speed up calculations
	public double 	itsAnalysisRectRight=0;
	public Point	itsAnalysisRectOrigin = new Point();
	public Point	itsRelOrigin = new Point();					// offset required to report coordinates relative to the camera

	// processing setting (darkobject, lightobject)
	public int	itsColorThreshold   = kPixelThreshold /*step value for coloractivate command*/;
	public int	itsPixelThreshold	= kPixelThreshold;
	public int	itsObjectSize		= 500;						// rough expected value of the dot size
	public float itsMinObjectSize;
	public float itsMaxObjectSize;
	private float itsObjSizeVar = 10.0f;
	public int[]itsLabelBGRColorsi 		= new int[3];			// used to store the color when the color range has been determined
	public float[]itsLabelHSVColorsf 	= new float[3];			// used to store the color when the color range has been determined
	public int	itsView				= 0;							// dummy currently
	public boolean relativeToOrigin = false;
	
	//target matching!
	private TargetDescriptor itsTargetDescr = new TargetDescriptor(true,0.5f,1);  // used for matching similar blobs
	public int numObjects=1;
	public Color[] itsColors;
	public Color[] itsColorTags; // colors used to label the found targets
	
	public int itsXCoordRequest; // when a point is presented this keeps that value!
	public int itsYCoordRequest;
	public List<TargetCaptureData> itsPreviousTCDs;
	private static final int maxPersistance=5;
	
	private int maxMoveDist = 150; // max distance to loosely or different items between frames 
	
	// control device stuff
	public ControlDeviceOperator itsDeviceController=null; // points to the device operator that passes the output over to some device
	
	private int[] itsPrevTCDCounters;
	private int itsHTilePos;
	private int itsVTilePos;
	
	
	
	// constructors
	
	
	
	public TrackingJobSetting(int ReportType,Shape aShape, int pixelThreshold,Color[] theTags)
	{
		// theTags must be non-null. Its length sets numObjects, so there is one tag per tracked
		// object.
		this(ReportType,aShape, pixelThreshold,theTags.length);
		itsColorTags=theTags;
		// Both fields refer to the same array, so changing an entry through one changes it through
		// the other.
		itsColors=itsColorTags;
	}
	
	public TrackingJobSetting(int ReportType,Shape aShape, int pixelThreshold,int nObjects){
		// Any exception is printed and swallowed, so construction always completes. Fields set
		// before the failure keep their values.
		try{
			setReportType(ReportType);
			setAOI(aShape);
			// For Report_SHAPESTAT, itsColors, itsPreviousTCDs and itsPrevTCDCounters stay null,
			// so updatePreviousTCDs cannot be used on such a job.
			if (ReportType!=Report_SHAPESTAT){
				itsPixelThreshold=pixelThreshold;
				this.numObjects=nObjects;	
				itsColors=new Color[numObjects];
				
				itsPreviousTCDs=new ArrayList<TargetCaptureData>();
				itsPrevTCDCounters=new int[nObjects];
				for (int i=0;i<numObjects;i++){
					// Placeholders at (-1,-1) give every slot an entry, so updatePreviousTCDs can
					// replace entries by index.
					itsPreviousTCDs.add(new TargetCaptureData(new Pixel(-1,-1))); 
					// Hues are spaced evenly. For example, 4 objects get hues 0, 0.25, 0.5 and
					// 0.75. With 0 objects the loop does nothing.
					itsColors[i]=new Color(Color.HSBtoRGB((1f/numObjects)*i,0.5f,0.9f)) ;
				}
				if (numObjects==1) itsColors[0]=Color.black;
				}
			else this.setTrackingType(Process_RAWIMAGE);

			}catch(Exception ex){ex.printStackTrace();}
	}
	
	public TrackingJobSetting(int ReportType,Shape aShape, int pixelThreshold,int objSize, boolean darkObject, TargetDescriptor tDescr,int nObjects){
		
		this(ReportType,aShape,pixelThreshold,nObjects);
    	itsObjectSize=objSize;
    	
    	// Very small objects get a wider tolerance. Size 500 allows 50 to 5000. Size 10 allows 0.2
    	// to 500.
    	if (this.itsObjectSize<=10)  itsObjSizeVar=50.0f;
    	itsMinObjectSize = itsObjectSize / itsObjSizeVar;
    	itsMaxObjectSize = itsObjectSize  * itsObjSizeVar;
    	// This overrides the type set by the delegated constructor, including Process_RAWIMAGE for
    	// Report_SHAPESTAT.
    	if (darkObject)setTrackingType(Process_DARKOBJECT);
		else setTrackingType(Process_LIGHTOBJECT);
    	setTargetDescriptor(tDescr);              
		
	}
	
	// conbstructore for color based tracking
	public TrackingJobSetting(int ReportType,Rectangle aRect,int colorthreshold,Color cLabel){
		this(ReportType,aRect,colorthreshold,cLabel,1);
	}
						
	public TrackingJobSetting(int ReportType,Rectangle aRect,int colorthreshold,Color cLabel,int nObjects){
		// colorthreshold is also passed as the pixel threshold.
		this(ReportType,aRect,colorthreshold,nObjects);	
		itsColorThreshold = colorthreshold;
		setColorLabel(cLabel);
		setTrackingType(Process_COLORLABEL);
	}
	
	public TrackingJobSetting(int ReportType,int x,int y){
		// A null area means the whole frame is analyzed.
		this(ReportType,null,-1,1);	
		itsXCoordRequest=x;
		itsYCoordRequest=y;
		setTrackingType(Process_RAWIMAGE);
	}

	
	/**
	 * super.clone copies fields only. Arrays, lists, Points and the target descriptor stay shared
	 * with the original.
	 */
	public Object clone()
    {
    	try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
   	}
	
	
// standard processing methods -----------------------------------------------------------
	public void setTrackingType(int tType){
		itsProcessingType = tType;
		// An unknown type still sets itsProcessingType. itsTypeString keeps its old value unless
		// listWarnings is set.
		if (tType==Process_RAWIMAGE) itsTypeString = "RawImage"; 		// type=0
		else if (tType==Process_DARKOBJECT) itsTypeString = "DarkObject"; 		// type=1
		else if (tType==Process_LIGHTOBJECT) itsTypeString = "LightObject"; 	// type=2
		else if (tType==Process_COLORLABEL) itsTypeString = "ColorLabel"; 		// type=3
		else if (JavaGrinders.listWarnings) itsTypeString = "TrackingType not recognized!";
	}
	
	
	public Shape getAOI(){return(itsAnalysisArea); }

	/**
	 * A null shape clears the area but keeps the previous bounds fields. Bounds are the integer
	 * enclosing rectangle, even for an ellipse.
	 */
	public void setAOI(Shape aShape) throws Exception{ //set the area to be sampled and update the analysis rectangle accordingly
		itsAnalysisArea = aShape;
		if (aShape != null) {
			Rectangle bounds = aShape.getBounds();
			itsAnalysisRectBottom = bounds.getMaxY();
			itsAnalysisRectRight = bounds.getMaxX();
			itsAnalysisRectOrigin = new Point(bounds.x,bounds.y);
		}
	}
	
	// color labels
	public void setColorLabel(Color aColor){
		// Components are stored in blue, green, red order. RGBtoHSB below reads them back in red,
		// green, blue order and gives values in 0..1.
		itsLabelBGRColorsi[0]	= aColor.getBlue();
		itsLabelBGRColorsi[1]	= aColor.getGreen();
		itsLabelBGRColorsi[2]	= aColor.getRed();
		itsLabelHSVColorsf 		= Color.RGBtoHSB(itsLabelBGRColorsi[2], itsLabelBGRColorsi[1], itsLabelBGRColorsi[0], null);
		if (JavaGrinders.listDebug) {
			JavaGrinders.itsStringer.tellln("Label: BGR ints = [" + itsLabelBGRColorsi[0] + "," +itsLabelBGRColorsi[1] + "," +itsLabelBGRColorsi[2] + "]");
			JavaGrinders.itsStringer.tellln("       HSV floats = [" + itsLabelHSVColorsf[0] + "," +itsLabelHSVColorsf[1] + "," +itsLabelHSVColorsf[2] + "]");
			// Scaled to OpenCV ranges: hue 0-180, saturation and value 0-255.
			JavaGrinders.itsStringer.tellln("       OpenCV_HSV ints = [" + (int)(itsLabelHSVColorsf[0]*180.0f) + "," +(int)(itsLabelHSVColorsf[1]*255.0f) + "," +(int)(itsLabelHSVColorsf[2]*255.0f) + "]");
		}
		
	}

	public void setRelOrigin(Point orig){
		itsRelOrigin = orig;
	}
	
	public void setTilePositions(int hPos,int vPos) {
		itsHTilePos=hPos;
		itsVTilePos=vPos;
	}
	
	public int getHTilePosition(){	return itsHTilePos; }
	public int getVTilePosition(){	return itsVTilePos; }
	
	public int getMaxMoveDist() {
		return maxMoveDist;
	}

	public void setMaxMoveDist(int maxMoveDist) {
		this.maxMoveDist = maxMoveDist;
	}
	

	public void setTargetDescriptor(TargetDescriptor tDescr){
		if (tDescr!=null) itsTargetDescr=tDescr;
	}
	public TargetDescriptor getTargetDescriptor(){
		return itsTargetDescr;
	}
	
	
	public float getObjSizeVar() {
		return itsObjSizeVar;
	}

	public void setObjSizeVar(float objSizeVar) {
		this.itsObjSizeVar = objSizeVar;
		itsMinObjectSize = itsObjectSize / itsObjSizeVar;
		itsMaxObjectSize = itsObjectSize  * itsObjSizeVar;
	}
	
	public void updatePreviousTCDs(List<TargetCaptureData> theTargetDataList) throws Exception{
		// The size check only runs when listWarnings is set.
		if (theTargetDataList.size()!=numObjects && JavaGrinders.listWarnings) throw new Exception ("TargetDataList does not match the number of required objects");
		
		TargetCaptureData aTCD;
		for (int i=0;i<theTargetDataList.size();i++){
			aTCD=theTargetDataList.get(i);
			// only update the previous value is it is above valid
			if (aTCD.dX>0) {
				itsPreviousTCDs.set(i,aTCD);
				itsPrevTCDCounters[i]=0;
			} else {
				itsPrevTCDCounters[i]++;
				if (itsPrevTCDCounters[i]>maxPersistance) {
					itsPreviousTCDs.set(i,aTCD);
					itsPrevTCDCounters[i]=0;
				}
			}
		}
	}

	
	
	/**
	 * Modifies thePoint in place and returns the same object. For example, (100,50) relative to
	 * (20,10) becomes (80,40).
	 */
	public Point relativeToPoint(Point thePoint, Point relPoint) throws Exception{
		thePoint.x-=relPoint.x;
		thePoint.y-=relPoint.y;
		return thePoint;
	}

	// only when the rectangle is displayed relative to the current origin one needs to add the relative position!!
	public static Point relativeToFrame(Point thePoint, Point relPoint)throws Exception{
		thePoint.x +=relPoint.x;
		thePoint.y +=relPoint.y;
		return thePoint;
	}


	public int getReportType() {
		return itsReportType;
	}

	public void setReportType(int itsReportType) {
		this.itsReportType = itsReportType;
	}

	// list and description string creation methods
	public void list(){
		JavaGrinders.itsStringer.tellln(this.toString());
	}

	
	public String toString(){
		String aStr = new String("TrackerJobSettings: Type: " +  itsTypeString + "; Report: " + getReportType() + ";");
	
		if (itsAnalysisArea==null) aStr = new String(aStr + " Analysis Rectangle: whole frame;");
		else aStr = new String(aStr + " Analysis Area: " + itsAnalysisArea.toString() + ";");
		
		
		if ( (itsProcessingType == Process_DARKOBJECT ) || (itsProcessingType == Process_LIGHTOBJECT) ){
			aStr = new String(aStr + " pixel threshold: " + itsPixelThreshold + "; object size: " + this.itsObjectSize +	";") ;

		} else if (itsProcessingType == Process_COLORLABEL) {
			aStr = new String(aStr + " color label BGR: " +itsLabelBGRColorsi[0] + ";" + itsLabelBGRColorsi[1] + ";" + itsLabelBGRColorsi[2] +	";") ;
		} else if (itsProcessingType == Process_RAWIMAGE) {
			aStr = new String(aStr + " PixeValue: ");
		}
		
		return aStr;
	}
	
	/**
	 * Demo of proximity matching where the first two targets swap positions between lists.
	 */
	public static void main(String[] args) {
		try{
	
			List<TargetCaptureData> fromList=new ArrayList<TargetCaptureData>();
			fromList.add(new TargetCaptureData(new Pixel(351,257)));
			fromList.add(new TargetCaptureData(new Pixel(385,314)));
			fromList.add(new TargetCaptureData(new Pixel(-1,-1)));
			fromList.add(new TargetCaptureData(new Pixel(-1,-1)));
			fromList.add(new TargetCaptureData(new Pixel(-1,-1)));
			
			List<TargetCaptureData> toList=new ArrayList<TargetCaptureData>();
			toList.add(new TargetCaptureData(new Pixel(385,315)));
			toList.add(new TargetCaptureData(new Pixel(355,257)));
			toList.add(new TargetCaptureData(new Pixel(-1,-1)));
			toList.add(new TargetCaptureData(new Pixel(-1,-1)));
			toList.add(new TargetCaptureData(new Pixel(-1,-1)));
			
			
			System.out.println("fromList");
			RHUtilities.listTargetCaptureDataList(fromList);
			
			System.out.println("toList");
			RHUtilities.listTargetCaptureDataList(toList);
			
			
			List<TargetCaptureData> newOrderList=RHUtilities.matchListByProximity(fromList,toList);
			
			System.out.println("newOrderList");
			for (TargetCaptureData tcd:newOrderList){
				System.out.println(tcd);
			}
			
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
