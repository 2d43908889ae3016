/*
 * Holds one tracked target at a moment: the position from Capture, a centre pixel, drawing
 * colours, the darkest-pixel value, and the object's length, width and direction, either set
 * directly or taken from the SGPolygon found in the image. -1 marks an unknown metric. The length,
 * width and direction getters fill such values lazily from foundTarget, and direction also needs a
 * TargetDescriptor. The angle, area and surround helpers delegate to foundTarget and return -1 or
 * null without one. As a Comparator it orders other captures by distance to this one, with empty
 * (-1,-1) captures last.
 */
package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.RHUtilities.RHImageUtils;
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

public class TargetCaptureData extends Capture implements Comparator<TargetCaptureData> {

	public static final int STATUS_EMPTY = 0,
	   												STATUS_FILLED = 1,
	   												STATUS_UPDATE = 2;
	
	//
	// Fields
	//
	
	public SGPolygon foundTarget = null;
	public long itsTimeStamp = -1;
	public Color itsLineColor = Color.black,
									 itsFillColor = Color.black, 
									 itsFrontColor = Color.white,
									 itsSurroundColor = null;

	/**
	 * Defaults to the position truncated to ints with value 0, e.g. (2.7, 3.9) gives pixel (2,3).
	 */
	private Pixel itsCenterPixel = null;
	private byte maxDiff = 0;
	/**
	 * A stored value of exactly -1 counts as unknown and is recomputed by the getters whenever a
	 * polygon (and for direction a descriptor) is present.
	 */
	private double directionRad = -1, 
								 objectLength = -1,
								 objectWidth = -1;
	public boolean primeUse = false;
	public int status = STATUS_EMPTY;
	private TargetDescriptor tDescr = null;
	public boolean[] booleanUse = null;
	
	//
	// Constructors
	//
	
  public TargetCaptureData(double x, double y, double z, Date timeRef) {
		super(x, y, z, timeRef);
		itsCenterPixel = new Pixel((int) x, (int) y, (byte)0);
		itsLineColor = Color.black;
		itsFillColor = RHImageUtils.enhancedFillColor;
	}
  
  public TargetCaptureData(Pixel centerP) {
		// The delegated constructor builds a centre pixel with value 0; replacing it keeps the
		// given pixel's value.
		this(centerP.x, centerP.y, 0, new Date(0));
		itsCenterPixel = centerP;
	}
	
	public TargetCaptureData() {
		// The (-1,-1) position is what compare treats as an empty entry.
		this(new Pixel(-1,-1));
	}
	
	/**
	 * Copies the metrics eagerly, taking direction from the polygon's own itsTDescriptor; tDescr
	 * stays null and status becomes FILLED.
	 */
	public TargetCaptureData(SGPolygon target) throws Exception {
		this(target.getCenterPixel());
		setMaxDiff(target.getDarkestPixel().val);
		foundTarget = target;
		
		objectLength = target.getObjectLength();
		objectWidth = target.getObjectWidth();
		directionRad = target.getDirectionRad(target.itsTDescriptor);
		status = STATUS_FILLED;
	}
	
	//
	// Getter - Setter
	//
	
	public TargetDescriptor getTargetDescriptor() {
		return tDescr;
	}
	
	public void setTargetDescriptor(TargetDescriptor tD) {
		tDescr = tD;
	}
	
	public boolean isPrimeUse() {
		return this.primeUse;
	}
	
	public void setPrimeUse(boolean pUse) {
		primeUse = pUse;
	}
	
	public void setObjLength(double objLen) throws Exception {
		objectLength = objLen;
	}
	
	public double getObjLength() throws Exception {
		if ((objectLength == -1) && (foundTarget != null)) {
			objectLength = foundTarget.getObjectLength();
		}
		return objectLength;
	}
	
	public void setObjWidth(double objWid) throws Exception { 
		objectWidth = objWid;
	}

	public double getObjWidth() throws Exception { 
		if ((objectWidth == -1) && (foundTarget != null)) {
			objectWidth = foundTarget.getObjectWidth();
		}
		return objectWidth;
	}

	public void setXYDirectionRad(double dirRad) throws Exception {
		directionRad = dirRad;
	}
	
	public double getXYDirectionRad() throws Exception {
		// Direction is computed only when both a polygon and a descriptor exist; otherwise -1 is
		// returned.
		if ((directionRad == -1) && (foundTarget != null) && (tDescr != null)) {
			directionRad = foundTarget.getDirectionRad(tDescr);
		}
		return directionRad;
	}
	
	/**
	 * Sets the target descriptor and returns the direction angle in radians.
	 * @param theTDescriptor
	 * @throws Exception
	 */
	public double getXYDirectionRad(TargetDescriptor theTDescriptor) throws Exception {
		// A cached direction other than -1 is returned unchanged, so the new descriptor affects
		// the result only while direction is still unknown.
		setTargetDescriptor(theTDescriptor);
		return getXYDirectionRad();
	}
	
	/**
	 * Absolute difference in radians between the target direction and the direction to aVec.
	 * @param aVec
	 * @throws Exception
	 */
	public double getXYDirectionToRad(SpatialVector aVec) throws Exception {
		if (foundTarget != null) {
			// Uses the cached direction, or one computed from tDescr; -1 if neither is available.
			// The difference is wrapped: directions 0.1 and 6.2 give about 0.18.
			double dir = getXYDirectionRad(), dirToOther;
			if (dir == -1) return -1;
			dirToOther = foundTarget.getCenterVector().getPolarVector(aVec).getXYRad();
			return Math.abs(Math.IEEEremainder(dir - dirToOther, 2 * Math.PI));
  	} else return -1;
	}
	
	public void setObjectMetrics(double orientAngRad, double objLen, double objWid) throws Exception {
		// Setting values directly stops the getters from filling them lazily, unless a value is
		// -1.
		this.setXYDirectionRad(orientAngRad);
		this.setObjLength(objLen);
		this.setObjWidth(objWid);
	}
	
	//
	// Utility Methods
	//
	
	@Override
	public int compare(TargetCaptureData t1, TargetCaptureData t2) {
		double distanceDelta;
		// Entries at (-1,-1) sort after all others; the rest are ordered by distance to this
		// object, and equal distances give 0.
		boolean empty1 = (t1.dX == -1 && t1.dY == -1), empty2 = (t2.dX == -1 && t2.dY == -1);
		if (empty1 || empty2) return Boolean.compare(empty1, empty2);
		
		// If this capture is at (0,0), t1 at (3,4) and t2 at (1,1), the distances are 5 and about
		// 1.41, so the result is positive and t1 sorts after t2.
		distanceDelta = this.getEuclidianDistance(t1) - this.getEuclidianDistance(t2);
		return Double.compare(distanceDelta, 0);
	}
	
	public Pixel getCenterPixel() throws Exception {
		return this.itsCenterPixel;
	}
	
	public void setCenterPixel(Pixel thePixel) throws Exception {
		itsCenterPixel = thePixel;
	}
	
	public double getMajorAngleRad() throws Exception {
		if (foundTarget != null) {
			// Element 0 of the oriented angles is the major angle and element 1 the minor; the
			// degree getters convert the same elements.
			return foundTarget.getOrientedAngles()[0];
		} else return -1;
	}
	
	public double getMajorAngleDeg() throws Exception {
		if 	(foundTarget!=null) {
			return Math.toDegrees(foundTarget.getOrientedAngles()[0]);
		} else return -1;
	}
	
	public double getMinorAngleRad() throws Exception {
		if (foundTarget != null) {
			return foundTarget.getOrientedAngles()[1];
		} else return -1;
	}

	public double getMinorAngleDeg() throws Exception {
		if (foundTarget != null) {
			return Math.toDegrees(foundTarget.getOrientedAngles()[1]);
		} else return -1;
	}

	public double getTargetArea() throws Exception {
		if (foundTarget != null) {
			return foundTarget.getArea();
		} else return -1;
	}
 
	/**
	 * Builds a wedge ahead of this capture's position: it starts on the heading at a quarter
	 * object length, runs out along the edge at dir minus angleDeg/2 by len, crosses to the
	 * heading point at quarter length plus len, to the matching point on the edge at dir plus
	 * angleDeg/2, comes back by len, and closes at the start. With angleDeg 90 the edges lie at
	 * dir±45. Returns null when direction is unknown.
	 */
	public Shape getFrontArea(double len, float angleDeg, TargetDescriptor tDescript) throws Exception {
		double dir = this.getXYDirectionRad(tDescript);
		if (dir == -1) return null;
		// The PolarVector calls below are given degrees, which is why 180 is subtracted to reverse
		// along an edge.
		dir = Math.toDegrees(dir);
		Polygon aPoly = new Polygon();
		SpatialVector startVec = new SpatialVector(this.dX,this.dY);
		SpatialVector lineVec = (SpatialVector) startVec.clone();
		lineVec.applyVector(new PolarVector(dir, 0, this.getObjLength()/4));
		aPoly.addPoint((int) lineVec.dX, (int) lineVec.dY);
		lineVec = (SpatialVector) startVec.clone();
		
		lineVec.applyVector(new PolarVector((dir-angleDeg/2), 0, this.getObjLength()/4));
		aPoly.addPoint((int) lineVec.dX, (int) lineVec.dY);
		lineVec.applyVector(new PolarVector((dir-angleDeg/2), 0, len));
		aPoly.addPoint((int) lineVec.dX, (int) lineVec.dY);
		
		lineVec = (SpatialVector) startVec.clone();
		lineVec.applyVector(new PolarVector((dir-angleDeg/4), 0, this.getObjLength()/4+len));
		lineVec = (SpatialVector) startVec.clone();
		lineVec.applyVector(new PolarVector(dir, 0, this.getObjLength()/4+len));
		aPoly.addPoint((int) lineVec.dX, (int) lineVec.dY);
		lineVec = (SpatialVector) startVec.clone();
		lineVec.applyVector(new PolarVector((dir+angleDeg/4), 0, this.getObjLength()/4+len));
		lineVec = (SpatialVector) startVec.clone();
		lineVec.applyVector(new PolarVector((dir+angleDeg/2), 0, this.getObjLength()/4+len));
		aPoly.addPoint((int) lineVec.dX, (int) lineVec.dY);
		
		lineVec.applyVector(new PolarVector((dir+angleDeg/2)-180, 0, len));
		aPoly.addPoint((int) lineVec.dX, (int) lineVec.dY);
		lineVec = (SpatialVector) startVec.clone();
		lineVec.applyVector(new PolarVector(dir, 0, this.getObjLength()/4));
		aPoly.addPoint((int) lineVec.dX, (int) lineVec.dY);
		return aPoly;
	}

	/**
	 * Builds an axis-aligned box of object length by width around the polygon centre, grown by
	 * dist on every side, then rotates it by the major angle about that centre; length 20, width
	 * 10 and dist 5 give a 30 by 20 box.
	 */
	public Shape getSurround(double dist) throws Exception {
	  if (foundTarget != null) {
			float dir = (float)this.getMajorAngleRad();
			if (dir == -1) return null;
			Path2D.Double thePath;
			double oLen = this.getObjLength(), oWid = this.getObjWidth();
			SpatialVector centerVec = foundTarget.getCenterVector();
			Rectangle2D theSurround = new Rectangle2D.Double(centerVec.getX()-oLen/2-dist,centerVec.getY()-oWid/2-dist,
																									 oLen+2*dist,oWid+2*dist);
			thePath = (Path2D.Double)ShapeUtilities.rotateShape(theSurround, dir,(float)centerVec.getX(),(float)centerVec.getY());
			return thePath;
  	} else return null;
	}
	
	/**
	 * Same construction as getSurround, but with an ellipse inside the grown box.
	 */
	public Shape getSurroundEllipse(double dist) throws Exception {
	  if (foundTarget != null) {
			float dir = (float)this.getMajorAngleRad();
			if (dir == -1) return null;
			Path2D.Double thePath;
			double oLen = this.getObjLength(), oWid = this.getObjWidth();
			SpatialVector centerVec = foundTarget.getCenterVector();
			Ellipse2D theSurround = new Ellipse2D.Double(centerVec.getX()-oLen/2-dist,centerVec.getY()-oWid/2-dist,
																									 oLen+2*dist,oWid+2*dist);
			thePath = (Path2D.Double)ShapeUtilities.rotateShape(theSurround, dir,(float)centerVec.getX(),(float)centerVec.getY());
			return thePath;
  	} else return null;
	}
	
	/**
	 * Lines are separated by carriage returns; the polygon's area and angles are added only when a
	 * polygon exists, and a failure while reading them yields null.
	 */
	public String toStringExtended() {
		try {
			String aStr = new String("Target Data: \r"+ "Center: "+super.toString());
			aStr = new String(aStr+"\r"+"TargetLength: "+objectLength);
			aStr = new String(aStr+"\r"+"TargetWidth: "+objectWidth);
			aStr = new String(aStr+"\r"+"DirectionAngleRad: "+directionRad);
		  if (foundTarget != null) {
		  	aStr = new String(aStr+foundTarget.toString());
		  	aStr = new String(aStr+"\r"+"TargetArea: "+foundTarget.getArea());  	
		  	aStr = new String(aStr+"\r"+"MajorAngleRad: "+foundTarget.getOrientedAngles()[0]);	  	
		  	aStr = new String(aStr+"\r"+"MinorAngleRad: "+foundTarget.getOrientedAngles()[1]+"\r");
		  } 
			return (aStr);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public void list() {
		// Prints the short toString, not toStringExtended.
		JavaGrinders.itsStringer.tellln(toString());
	}
	
	//
	// Getter - Setter
	//

	public byte getMaxDiff() {
		return maxDiff;
	}

	public void setMaxDiff(byte maxDiff) {
		this.maxDiff = maxDiff;
	}
}
