/*
 * Holds one tracked target's capture: its position (from Capture), centre pixel, display colours,
 * darkest-pixel value and its length, width and heading. Size and heading start at -1 and are
 * filled either by the setters or, on first request, from the attached SGPolygon; getters return
 * -1 when neither source can give a value. The front wedge and the rotated surround rectangle or
 * ellipse are built from these values around the target's centre. As a Comparator it orders other
 * captures by their distance from this capture, with captures at (-1,-1) sorted last.
 */
package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.RHUtilities.RHImgUtilities;
import com.ralderex.JavaGrinders.Utilities.ShapeUtilities;
import com.ralderex.JavaGrinders.spatial.Capture;
import com.ralderex.JavaGrinders.spatial.PolarVector;
import com.ralderex.JavaGrinders.spatial.SpatialVector;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.Comparator;
import java.util.Date;

public class TargetCaptureData extends Capture implements Comparator<TargetCaptureData>
{
	public SGPolygon foundTarget = null;
	public long itsTimeStamp = -1;
	public Color itsLineColor = Color.black;
	public Color itsFillColor = Color.black;
	public Color itsFrontColor = Color.white;
    public Color itsSurroundColor = null;
    /**
     * Set from the constructor coordinates truncated to int, so x = 12.7 gives pixel column 12,
     * unless a constructor supplies the Pixel itself.
     */
    private Pixel itsCenterPixel = null;
    /**
     * Filled from the polygon's darkest pixel value by the SGPolygon constructor; stays -1
     * otherwise.
     */
    private int maxDiff = -1;
    /**
     * -1 is the "not yet known" marker, so the getters recompute from the polygon while this value
     * holds.
     */
    private double directionRad = -1;		// direction of movement in x, y space in radians
    private double objectLength = -1;		// length of the major axis of the object
    private double objectWidth = -1;	// width of the minor axis of the object

    /**
     * TrackingJobSetting.setPreviousTCDs stores only captures with this flag set.
     */
    public boolean primeUse = false;

    /**
     * Only the SGPolygon constructor moves this to STATUS_FILLED; other constructors leave it
     * STATUS_EMPTY.
     */
    public int status = STATUS_EMPTY;
    public static final int STATUS_EMPTY = 0;
    public static final int STATUS_FILLED = 1;
    public static final int STATUS_UPDATE = 2;

    // ---------------------------------------------------------------------------------------------
    private TargetDescriptor tDescr = null;

    public boolean[] booleanUse = null;

    // ---------------------------------------------------------------------------------------------
    public TargetCaptureData(double x, double y, double z, Date aDate)
    {
    	super(x, y, z, aDate);
    	
    	itsCenterPixel = new Pixel((int)x, (int)y, 0);
    	itsLineColor = Color.black;
    	itsFillColor = RHImgUtilities.enhancedFillColor;
    }
    
    public TargetCaptureData(Pixel centerP)
    {
    	// Uses z = 0 and a Date at epoch 0, then swaps in the caller's Pixel so that instance, not
    	// a rebuilt copy, is kept.
    	this(centerP.x, centerP.y, 0, new Date(0));
    	itsCenterPixel = centerP;
    }

    public TargetCaptureData()
	{
		// Passes -1,-1 as the coordinates, which compare and setPreviousTCDs read as an unset
		// position.
		this(new Pixel(-1, -1));
	}

    // ---------------------------------------------------------------------------------------------
    public TargetCaptureData(SGPolygon target)
        throws Exception
    {
        // Size and heading are copied eagerly here. The heading uses the polygon's own descriptor,
        // while tDescr stays null until it is set.
        this(target.getCenterPixel());
        setMaxDiff(target.getDarkestPixel().val);
        foundTarget = target;
        objectLength = target.getObjectLength();
        objectWidth = target.getObjectWidth();
        directionRad = target.getDirectionRad(target.itsTDescriptor);
        status = STATUS_FILLED;
    }

    // ---------------------------------------------------------------------------------------------
    public TargetDescriptor getTargetDescriptor() { return tDescr; }
    
    public void setTargetDescriptor(TargetDescriptor tD) { tDescr = tD; }
    
    public boolean isPrimeUse()
    {
    	return primeUse;
    }
    
    public void setPrimeUse(boolean pUse)
    {
    	primeUse = pUse;
    }

    // ---------------------------------------------------------------------------------------------
    public void setObjLength(double objLen)
        throws Exception
    {
        objectLength = objLen;
    }

    public double getObjLength()
    	throws Exception
    {
    	// After the first lookup the value is cached, so later changes to the polygon are not
    	// picked up.
    	if(objectLength == -1 && foundTarget != null)
    	{
    		objectLength = foundTarget.getObjectLength();
    	}
    	
    	return objectLength;
    }

    public void setObjWidth(double objWid)
        throws Exception
    {
        objectWidth = objWid;
    }

    public double getObjWidth()
    	throws Exception
    {
    	if(objectWidth == -1 && foundTarget != null)
    	{
    		objectWidth = foundTarget.getObjectWidth();
    	}
    	
    	return objectWidth;
    }

    public void setXYDirectionRad(double dirRad)
        throws Exception
    {
        directionRad = dirRad;
    }

    public double getXYDirectionRad()
    	throws Exception
    {
    	// Needs both a polygon and a descriptor; with either missing the result stays -1.
    	if(directionRad == -1 && foundTarget != null && tDescr != null)
    	{
    		directionRad = foundTarget.getDirectionRad(tDescr);
    	}
    	
    	return directionRad;
    }

    public double getXYDirectionRad(TargetDescriptor theTDescriptor)
    	throws Exception
    {
    	// The descriptor is stored permanently. If a heading is already cached, the new descriptor
    	// does not change the returned value.
    	setTargetDescriptor(theTDescriptor);
    	return getXYDirectionRad();
    }

	public double getXYDirectionToRad(SpatialVector aVec)
		throws Exception
	{
		if(foundTarget != null)
		{
    		// Uses the cached direction, or one computed from tDescr; -1 if neither is available.
    		double dir = getXYDirectionRad();
    		
    		if(dir == -1)
    		{
    			return -1;
    		}
    		// Angle in the XY plane of the vector from the polygon centre to aVec.
    		double dirToOther = foundTarget.getCenterVector().getPolarVector(aVec).getXYRad();
    		// The difference is wrapped, so headings of 0.1 and 6.2 rad give about 0.18.
    		return Math.abs(Math.IEEEremainder(dir - dirToOther, 2 * Math.PI));
		}
		
		return -1;
	}

    public void setObjectMetrics(double orientAngRad, double objLen, double objWid)
        throws Exception
    {
        setXYDirectionRad(orientAngRad);
        setObjLength(objLen);
        setObjWidth(objWid);
    }

    // ---------------------------------------------------------------------------------------------
    public int compare(TargetCaptureData t1, TargetCaptureData t2)
    {
        // Two unset captures compare equal. An unset capture sorts after any set one.
        if(t1.dX == -1 && t1.dY == -1 && t2.dX == -1 && t2.dY == -1)
        {
            return 0;
        }

        if(t2.dX == -1 && t2.dY == -1)
        {
            return -1;
        }

        if(t1.dX == -1 && t1.dY == -1)
        {
            return 1;
        }

        // Both distances are measured from this capture, not between t1 and t2. For example, with
        // this at (0,0), t1 at (3,4) and t2 at (6,8), the delta is 5 - 10 = -5, so t1 comes first.
        double distanceDelta = getEuclidianDistance(t1) - getEuclidianDistance(t2);

        // Reduced to its sign, so a fractional delta such as 0.4 still gives 1 instead of
        // truncating to 0.
        return (distanceDelta < 0 ? -1 : (distanceDelta > 0 ? 1 : 0));
    }

    // ---------------------------------------------------------------------------------------------
    public Pixel getCenterPixel()
    	throws Exception
    {
        return itsCenterPixel;
    }

    public void setCenterPixel(Pixel thePixel)
    	throws Exception
    {
        itsCenterPixel = thePixel;
    }

    // ---------------------------------------------------------------------------------------------
    public double getMajorAngleRad()
    	throws Exception
    {
    	if(foundTarget != null)
    	{
    		// Index 0 of getOrientedAngles is read as the major axis angle and index 1 as the
    		// minor. Without a polygon the result is -1.
    		return foundTarget.getOrientedAngles()[0];
    	}
    	
    	return -1;
    }
    
    public double getMajorAngleDeg()
    	throws Exception
    {
    	if(foundTarget != null)
    	{
    		// The -1 fallback is returned as is, not converted to degrees.
    		return Math.toDegrees(foundTarget.getOrientedAngles()[0]);
    	}
    	
    	return -1;
    }
    
    public double getMinorAngleRad()
	    throws Exception
	{
	    if(foundTarget != null)
	    {
	        return foundTarget.getOrientedAngles()[1];
	    }
	
	    return -1;
	}

    public double getMinorAngleDeg()
    	throws Exception
    {
    	if(foundTarget != null)
    	{
    		return Math.toDegrees(foundTarget.getOrientedAngles()[1]);
    	}
    	
    	return -1;
    }

    public double getTargetArea()
    	throws Exception
    {
    	if(foundTarget != null)
    	{
    		return foundTarget.getArea();
    	}
    	
    	return -1;
    }

	public Shape getFrontArea(double len, float angleDeg, TargetDescriptor tDescript)
		throws Exception
	{
		// Also stores tDescript as this capture's descriptor, the same as
		// getXYDirectionRad(TargetDescriptor).
		double dir = getXYDirectionRad(tDescript);
		
		if(dir == -1)
		{
			return null;
		}
		
		// The PolarVector angles below are given in degrees, hence the conversion.
		dir = Math.toDegrees(dir);
		Polygon aPoly = new Polygon();
		SpatialVector startVec = new SpatialVector(dX, dY);
		SpatialVector lineVec = (SpatialVector)startVec.clone();
		lineVec.applyVector(new PolarVector(dir, 0, getObjLength()/4));
		// Traces an annular sector ahead of the target, from radius L/4 to L/4 + len, spanning dir
		// ± angleDeg/2, where L is the object length. For example, L = 40, len = 100 and angleDeg
		// = 60 give an inner radius of 10, an outer radius of 110 and edges at ±30°. Each vertex
		// is truncated to int.
		aPoly.addPoint((int)lineVec.dX, (int)lineVec.dY);
		lineVec = (SpatialVector)startVec.clone();
		lineVec.applyVector(new PolarVector(dir - angleDeg/2, 0, getObjLength()/4));
		aPoly.addPoint((int)lineVec.dX, (int)lineVec.dY);
		lineVec.applyVector(new PolarVector(dir - angleDeg/2, 0, len));
		aPoly.addPoint((int)lineVec.dX, (int)lineVec.dY);
		lineVec = (SpatialVector)startVec.clone();
		lineVec.applyVector(new PolarVector(dir - angleDeg/4, 0, getObjLength()/4 + len));
		lineVec = (SpatialVector)startVec.clone();
		lineVec.applyVector(new PolarVector(dir, 0, getObjLength()/4 + len));
		aPoly.addPoint((int)lineVec.dX, (int)lineVec.dY);
		lineVec = (SpatialVector)startVec.clone();
		lineVec.applyVector(new PolarVector(dir + angleDeg/4, 0, getObjLength()/4 + len));
		lineVec = (SpatialVector)startVec.clone();
		lineVec.applyVector(new PolarVector(dir + angleDeg/2, 0, getObjLength()/4 + len));
		aPoly.addPoint((int)lineVec.dX, (int)lineVec.dY);
		// Stepping len back along the reversed edge angle lands on the inner arc at dir +
		// angleDeg/2, closing the right side of the wedge.
		lineVec.applyVector(new PolarVector(dir + angleDeg/2 - 180, 0, len));
		aPoly.addPoint((int)lineVec.dX, (int)lineVec.dY);
		lineVec = (SpatialVector)startVec.clone();
		lineVec.applyVector(new PolarVector(dir, 0, getObjLength()/4));
		aPoly.addPoint((int)lineVec.dX, (int)lineVec.dY);
		
		return aPoly;
	}
	
	public Shape getSurround(double dist)
		throws Exception
	{
		if(foundTarget != null)
		{
			// The -1 check works after the float cast because -1 is exactly representable as a
			// float.
			float dir = (float)getMajorAngleRad();
			
			if(dir == -1)
			{
				return null;
			}
			
			double oLen = getObjLength();
			double oWid = getObjWidth();
			SpatialVector centerVec = foundTarget.getCenterVector();
			// Axis-aligned box centred on the polygon centre, enlarged by dist on every side. For
			// example, length 40, width 10 and dist 5 give a 50 × 20 box before rotation.
			Rectangle2D theSurround = new Rectangle2D.Double((centerVec.getX()-oLen/2 - dist), (centerVec.getY()-oWid/2 - dist), oLen + (2*dist), oWid + (2*dist));
		
			// Rotated by the major angle about the centre. The cast requires rotateShape to return
			// a Path2D.Double, or a ClassCastException is thrown.
			return (Path2D.Double)ShapeUtilities.rotateShape(theSurround, dir, (float)(centerVec.getX()), (float)(centerVec.getY()));
		}
		
		return null;
	}

	public Shape getSurroundEllipse(double dist)
		throws Exception
	{
		if(foundTarget != null)
		{
			float dir = (float)getMajorAngleRad();
			
			if(dir == -1)
			{
				return null;
			}
			
			double oLen = getObjLength();
			double oWid = getObjWidth();
			SpatialVector centerVec = foundTarget.getCenterVector();
			// Same bounding box as getSurround, but it holds the inscribed ellipse, rotated the
			// same way.
			Ellipse2D theSurround = new Ellipse2D.Double((centerVec.getX()-oLen/2 - dist), (centerVec.getY()-oWid/2 - dist), oLen + (2*dist), oWid + (2*dist));
		
			return (Path2D.Double)ShapeUtilities.rotateShape(theSurround, dir, (float)(centerVec.getX()), (float)(centerVec.getY()));
		}
		
		return null;
	}

    public String toStringExtended()
    {
    	try
		{
    		// Reads the raw fields, so metrics not yet fetched by a getter print as -1. Lines are
    		// separated by carriage returns.
    		String aStr = new String("Target Data: \r" + "Center: " + super.toString());
    		aStr = new String(aStr + "\rTargetLength: " + objectLength);
    		aStr = new String(aStr + "\rTargetWidth: " + objectWidth);
    		aStr = new String(aStr + "\rDirectionAngleRad: " + directionRad);
    		
    		if(foundTarget != null)
    		{
	    		aStr = new String(aStr + foundTarget.toString());
	    		aStr = new String(aStr + "\rTargetArea: " + foundTarget.getArea());
	    		aStr = new String(aStr + "\rMajorAngleRad: " + foundTarget.getOrientedAngles()[0]);
	    		aStr = new String(aStr + "\rMinorAngleRad: " + foundTarget.getOrientedAngles()[1] + "\r");
    		}
    		
    		return aStr;
		}
		catch(Exception e)
		{
			// Any exception from the polygon is printed and the method returns null.
			e.printStackTrace();
		}
		
		return null;
     }
    
    public void list()
    {
        // Prints the inherited toString, not toStringExtended.
        JavaGrinders.itsStringer.tellln(toString());
    }

	public int getMaxDiff() {
		return maxDiff;
	}

	public void setMaxDiff(int maxDiff) {
		this.maxDiff = maxDiff;
	}

}
// =================================================================================================
// Class End
// =================================================================================================
