/*
 * Configures one tracking job: the analysis area and its cached bounds, the kind of object to
 * detect (dark, light or colour label), pixel and colour thresholds, the accepted object size
 * range, the report type, one display colour per object and the target descriptor. The
 * constructors all chain to the four-argument one, which sets the report type, area, threshold and
 * colours; the longer constructors then add the size range with a dark or light tracking type, or
 * a colour label. It also keeps the previous frame's captures per object and accepts a new frame
 * only when no object moved farther than maxMoveDist. clone is Object's shallow copy, so arrays,
 * lists and the area are shared between copies.
 */
package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.control.ControlDeviceOperator;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

public class TrackingJobSetting implements Cloneable
{
	// ---------------------------------------------------------------------------------------------
	// Variables
    public static final int Report_NONE = 0;
    public static final int Report_LOCATION_FULL = 1;
    public static final int Report_LOCATION_ONLY = 2;
    public static final int Report_XCOORD = 3;
    public static final int Report_YCOORD = 4;

    /**
     * Codes for itsTrackingType, which stays -1 until setTrackingType is called.
     */
    public static final int DARKOBJECT = 0;
    public static final int LIGHTOBJECT = 1;
    public static final int COLORLABEL = 2;

    public static final int kPixelThreshold = 30;
    private int itsReportType = Report_LOCATION_FULL;		// type of report required (full at this point)
    public int itsIndex = -1;						// the index into the various trackers
    private String itsTypeString = "";				// String description of general tracking job
    private Shape itsAnalysisArea = null;					// the area of interest of the whole grabbed frame
    public int itsTrackingType = -1;					// the tracking type specified in TrackingJobSettings
    public double itsAnalysisRectBottom = 0;			// the bottom coord
    public double itsAnalysisRectRight = 0;			// the right coord
    public Point itsAnalysisRectOrigin = new Point();		// the tLeft of the AOR

    // this is the relative position of the task data area within the capture frame
    public Point itsRelOrigin = new Point();

    // general pixel detection thresholds
    public int itsColorThreshold = kPixelThreshold;	// the channel differential allowed for the detection of color
    public int itsPixelThreshold = kPixelThreshold;	// the differential required to be different from background
    public int itsObjectSize = 500;					// the number of pixels that an object must occupy

    /**
     * Percentage. The min and max sizes must be recomputed whenever this or itsObjectSize changes,
     * which setObjSizeVar and the size constructor both do.
     */
    private float itsObjSizeVar = 5;				// variance in objSize allowed as a percentage

    /**
     * Object areas accepted by ImagePixelMat: at least itsMinObjectSize and below itsMaxObjectSize.
     * Set from itsObjectSize and itsObjSizeVar, e.g. 500 at 5% gives 475 to 525.
     */
    public float itsMinObjectSize = itsObjectSize * (1 - itsObjSizeVar/100);
    public float itsMaxObjectSize = itsObjectSize * (1 + itsObjSizeVar/100);

    // if Tracking of type COLORLABEL, specifies the BGR color array
    public int[] itsLabelBGRColorsi = new int[3];

    // holds the hsv values of the label color
    public float[] itsLabelHSVColorsf = new float[3];

    public int itsView = 0; // chooses between only available view for the tracking job

    public boolean relativeToOrigin = false; // create NPolyLines relative to itsRelOrigin

    // target descriptor - how we determine the axes of interest for the target
    private TargetDescriptor itsTargetDescr =
    							new TargetDescriptor(true, 0.5f, 1);

    // ---------------------------------------------------------------------------------------------
    public int numObjects = 1;								// number of objects used in this task
    /**
     * Holds numObjects entries, filled by the four-argument constructor.
     */
    public Color[] itsColors;								// array of the colors assigned to this
    															// task to identify objects
    public List<TargetCaptureData> itsPreviousTCDs;					// the previous frame's tracking data

    /**
     * Used by setPreviousTCDs as the largest jump allowed between frames for any one object.
     */
    public float maxMoveDist = 150;						// distance used to determine if a new TCD is
    															// within movement range from the previous one

    // ---------------------------------------------------------------------------------------------
    public ControlDeviceOperator itsDeviceController = null;

    /**
     * Both start at 0 and are only set together through setTilePositions.
     */
    private int itsHTilePos;
    private int itsVTilePos;
	// ---------------------------------------------------------------------------------------------
	// Methods
    public TrackingJobSetting()
	{
		// A null area means the whole frame.
		this(Report_LOCATION_FULL, null, kPixelThreshold, 1);
	}

    public TrackingJobSetting(Rectangle aRect, int pThresh)
	{
		this(Report_LOCATION_FULL, aRect, pThresh, 1);
	}

    public TrackingJobSetting(Rectangle aRect, int pThresh, int nObjects)
	{
		this(Report_LOCATION_FULL, aRect, pThresh, nObjects);
	}

    public TrackingJobSetting(int reportType, Shape aShape, int pThresh, int nObjects)
    {
    	try
	    {
    		// setAOI declares Exception. Any failure here is printed and construction carries on
    		// with only the fields set so far.
    		setReportType(reportType);
    		setAOI(aShape);

    		itsPixelThreshold = pThresh;
    		numObjects = nObjects;
    		itsColors = new Color[numObjects];

    		// With one object the colour is black. Otherwise the hues are evenly spaced: 4 objects
    		// get hues 0, 0.25, 0.5 and 0.75, at saturation 0.5 and brightness 0.9.
    		if(numObjects != 1)
    		{
	    		for(int i=0; i<numObjects; i++)
	    		{
	    			itsColors[i] = new Color(Color.HSBtoRGB((float)1/(float)numObjects * i, 0.5f, 0.9f));
	    		}
    		}
    		else
    		{
    			itsColors[0] = Color.black;
    		}
	    }
    	catch(Exception ex)
	    {
	        ex.printStackTrace();
	    }
    }

    public TrackingJobSetting(Rectangle aRect, int pThresh, int objSize, boolean darkObject, TargetDescriptor tDescr, int nObjects)
	{
		this(Report_LOCATION_FULL, aRect, pThresh, objSize, darkObject, tDescr, nObjects);
	}

    public TrackingJobSetting(int itsJobType, Shape aShape, 
    								int pThresh, int objSize, 
    								boolean darkObject, 
    								TargetDescriptor tDescr,
    								int nObjects)
    {
    	this(itsJobType, aShape, pThresh, nObjects);
        itsObjectSize = objSize;

        // Objects of 10 pixels or fewer get a 50% variance. For example, size 8 accepts 4 to 12,
        // while size 500 at the default 5% accepts 475 to 525.
        if(itsObjectSize <= 10)
        {
        	itsObjSizeVar = 50;
        }
        // The field initialisers computed the range from the default size of 500, so it has to be
        // rebuilt for objSize.
        itsMinObjectSize = itsObjectSize * (1 - itsObjSizeVar/100);
        itsMaxObjectSize = itsObjectSize * (1 + itsObjSizeVar/100);
        
        if(darkObject)
        {
            setTrackingType(DARKOBJECT);
        }
    	else
        {
            setTrackingType(LIGHTOBJECT);
        }
        
        // A null descriptor keeps the default TargetDescriptor(true, 0.5f, 1).
        setTargetDescriptor(tDescr);
    }

    public TrackingJobSetting(Rectangle aRect, int pThresh, int objSize, boolean darkObject, int nObjects)
	{
		this(Report_LOCATION_FULL, aRect, pThresh, objSize, darkObject, null, nObjects);
	}

    public TrackingJobSetting(Rectangle aRect, int pThresh, int objSize, boolean darkObject)
	{
		this(Report_LOCATION_FULL, aRect, pThresh, objSize, darkObject, null, 1);
	}

    public TrackingJobSetting(int itsJobType, Rectangle aRect, int pThresh, int objSize, boolean darkObject)
	{
		this(itsJobType, aRect, pThresh, objSize, darkObject, null, 1);
	}

    public TrackingJobSetting(Rectangle aRect, int pThresh, Color cLabel)
	{
		this(Report_LOCATION_FULL, aRect, pThresh, cLabel, 1);
	}

    public TrackingJobSetting(Rectangle aRect, int pThresh, Color cLabel, int nObjects)
	{
		this(Report_LOCATION_FULL, aRect, pThresh, cLabel, nObjects);
	}

    public TrackingJobSetting(int itsJobType, Rectangle aRect, int pThresh, Color cLabel)
	{
		this(itsJobType, aRect, pThresh, cLabel, 1);
	}

    public TrackingJobSetting(int itsJobType, Rectangle aRect, int pThresh, Color cLabel, int nObjects)
	{
		this(itsJobType, aRect, pThresh, nObjects);
        // The same threshold serves both as the pixel threshold (set in the chained constructor)
        // and as the colour threshold.
        itsColorThreshold = pThresh;
        setColorLabel(cLabel);
        setTrackingType(COLORLABEL);
	}

    @Override
    public Object clone()
    {
    	try
		{
			// Shallow copy: the clone shares itsColors, itsPreviousTCDs, the label arrays and the
			// Points with this object.
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		
		return null;
    }

    // ---------------------------------------------------------------------------------------------
    public void setTrackingType(int tType)
    {
    	// Unknown codes still set itsTrackingType but leave itsTypeString as it was.
    	itsTrackingType = tType;
    	
    	if(tType == DARKOBJECT)
    	{
    		itsTypeString = "DarkObject";
    	}
    	else if(tType == LIGHTOBJECT)
    	{
    		itsTypeString = "LightObject";
    	}
    	else if(tType == COLORLABEL)
    	{
    		itsTypeString = "ColorLabel";
    	}
    }

    // ---------------------------------------------------------------------------------------------
    public Shape getAOI() { return itsAnalysisArea; }
    
    public void setAOI(Shape aShape)
    	throws Exception
    {
    	itsAnalysisArea = aShape;
    	
    	// A null shape leaves the cached bounds as they were. For example, Rectangle(10,20,100,50)
    	// gives origin (10,20), right 110 and bottom 70.
    	if(aShape != null)
    	{
    		Rectangle bounds;
    		bounds = aShape.getBounds();
    		itsAnalysisRectBottom = bounds.getMaxY();
    		itsAnalysisRectRight = bounds.getMaxX();
    		itsAnalysisRectOrigin = new Point(bounds.x, bounds.y);
    	}
    }


    // ---------------------------------------------------------------------------------------------
    public void setColorLabel(Color aColor)
    {
        // Stored in BGR order, but RGBtoHSB takes red, green, blue, so the indices are reversed in
        // the call. The HSB values are floats in 0 to 1.
        itsLabelBGRColorsi[0] = aColor.getBlue();
        itsLabelBGRColorsi[1] = aColor.getGreen();
        itsLabelBGRColorsi[2] = aColor.getRed();
        itsLabelHSVColorsf = Color.RGBtoHSB(itsLabelBGRColorsi[2],itsLabelBGRColorsi[1], itsLabelBGRColorsi[0], null);

        if(JavaGrinders.listDebug == true)
        {
	        JavaGrinders.itsStringer.tellln("Label: BGR ints = ["
	                                        + itsLabelBGRColorsi[0] + ","
	                                        + itsLabelBGRColorsi[1] + ","
	                                        + itsLabelBGRColorsi[2] + "]");

	        JavaGrinders.itsStringer.tellln("       HSV floats = ["
	                                        + itsLabelHSVColorsf[0] + ","
	                                        + itsLabelHSVColorsf[1] + ","
	                                        + itsLabelHSVColorsf[2] + "]");

	        // Rescaled to OpenCV's ranges, hue 0 to 180 and saturation and value 0 to 255. For
	        // example, pure blue (hue 2/3) prints as 120.
	        JavaGrinders.itsStringer.tellln("       OpenCV_HSV ints = ["
			                                        + (int)(itsLabelHSVColorsf[0] * 180) + ","
			                                        + (int)(itsLabelHSVColorsf[1] * 255) + ","
			                                        + (int)(itsLabelHSVColorsf[2] * 255) + "]");
        }
    }

    // ---------------------------------------------------------------------------------------------
    public void setRelOrigin(Point orig) { itsRelOrigin = orig; }

    public void setTilePositions(int hPos,int vPos)
    {
    	itsHTilePos = hPos;
    	itsVTilePos = vPos;
    }

    public int getHTilePosition() { return itsHTilePos; }
    
    public int getVTilePosition() { return itsVTilePos; }

    // ---------------------------------------------------------------------------------------------
    public void setTargetDescriptor(TargetDescriptor tDescr)
    {
    	if(tDescr != null)
    	{
    		itsTargetDescr = tDescr;
    	}
    }
    
    public TargetDescriptor getTargetDescriptor() { return itsTargetDescr; }

    // ---------------------------------------------------------------------------------------------
    public float getObjSizeVar() { return itsObjSizeVar; }

    public void setObjSizeVar(float objSizeVar)
    {
    	itsObjSizeVar = objSizeVar;
    	itsMinObjectSize = itsObjectSize * (1 - itsObjSizeVar/100);
    	itsMaxObjectSize = itsObjectSize * (1 + itsObjSizeVar/100);
    }
    
    public void setPreviousTCDs(List<TargetCaptureData> theTargetDataList)
    	throws Exception
    {
    	// A size mismatch only warns. A shorter list then fails in get(i) below, and entries of a
    	// longer list past numObjects are ignored.
    	if(theTargetDataList.size() != numObjects)
    	{
    		if(JavaGrinders.listWarnings == true)
    		{
				JavaGrinders.itsStringer.tellln("InvalidNumber Warning in TrakingJobSetting.setPreviousTCDs: TargetDataList does not match the number of objects");
    		}
    	}
    	
    	if(itsPreviousTCDs == null)
    	{
    		// Created on the first call, with one placeholder per object at (-1,-1).
    		itsPreviousTCDs = new ArrayList<TargetCaptureData>(numObjects);
    		
    		for(int i=0; i<numObjects; i++)
    		{
    			itsPreviousTCDs.add(new TargetCaptureData(new Pixel(-1,-1)));
    		}
    	}
    	
		boolean savePos = true;
		
		for(int i=0; i<numObjects; i++)
		{
			TargetCaptureData oldTCD = itsPreviousTCDs.get(i);
			TargetCaptureData newTCD = theTargetDataList.get(i);
			
			// First pass: an empty slot takes a prime capture at once. Any other pair farther
			// apart than maxMoveDist blocks the whole frame. For example, a move from (100,100) to
			// (200,250) is about 180, so with 150 the second pass is skipped.
			if(oldTCD.dX == -1 && newTCD.isPrimeUse())
			{
				itsPreviousTCDs.set(i,newTCD);
			}
			else if(oldTCD.getEuclidianDistance(newTCD) > maxMoveDist)
			{
				// Slots already filled in this first pass keep their new capture even if the frame
				// is rejected.
				savePos = false;
			}
		}
		
		if(savePos == true)
		{
			for(int i=0; i<numObjects; i++)
			{
				TargetCaptureData newTCD = theTargetDataList.get(i);
				
				// Only prime captures replace the previous entry; the others keep the older
				// capture for that slot.
				if(newTCD.isPrimeUse())
				{
					itsPreviousTCDs.set(i,newTCD);
				}
			}
		}
    }

    // ---------------------------------------------------------------------------------------------
    public Point relativeToPoint(Point thePoint, Point relPoint)
    throws Exception
    {
    	// Changes the given Point in place and returns it. For example, (50,60) relative to
    	// (10,20) becomes (40,40). relativeToFrame is the inverse.
    	thePoint.x -= relPoint.x;
    	thePoint.y -= relPoint.y;
    	return thePoint;
    }
    
    // ---------------------------------------------------------------------------------------------
    public static Point relativeToFrame(Point thePoint, Point relPoint)
        throws Exception
        {
    	// Adds the offset, undoing relativeToPoint on the same Point instance.
    	thePoint.x += relPoint.x;
    	thePoint.y += relPoint.y;
    	return thePoint;
        }

	// ---------------------------------------------------------------------------------------------
    public int getReportType() { return itsReportType; }

    public void setReportType(int itsReportType) { this.itsReportType = itsReportType; }

	public void list()
    {
        JavaGrinders.itsStringer.tellln(toString());
    }

	// ---------------------------------------------------------------------------------------------
	public String toString()
    {
        // The type text is empty until setTrackingType has run. The report type prints as its
        // numeric code.
        String aStr = new String("TrackerJobSettings: Type: " + itsTypeString + "; Report: " + getReportType() + ";");

        if(itsAnalysisArea == null)
        {
            aStr = new String(aStr + " Analysis Rectangle: whole frame;");
        }
        else
        {
        	aStr = new String(aStr + " Analysis Area: " + itsAnalysisArea.toString() + ";");
        }

        // Thresholds are listed for dark and light jobs and the BGR label for colour jobs. A type
        // of -1 adds neither.
        if((itsTrackingType == DARKOBJECT) || (itsTrackingType == LIGHTOBJECT))
        {
            aStr = new String(aStr + " pixel threshold: " + itsPixelThreshold + "; object size: " + itsObjectSize + ";");
        }
        else if(itsTrackingType == COLORLABEL)
        {
            aStr = new String(aStr + " color label BGR: " + itsLabelBGRColorsi[0] + ";"
            					+ itsLabelBGRColorsi[1] + ";"
            					+ itsLabelBGRColorsi[2] + ";");
        }

        return aStr;
    }
}
// =================================================================================================
// Class End
// =================================================================================================
