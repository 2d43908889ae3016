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

/**
 *  
 * TargetCaptureData
 * extends Capture
 * 
 * Collection of general target characteristics at a given instant.
 * 
 *
 */
public class TargetCaptureData extends Capture implements Comparator<TargetCaptureData> {

	// Instance Variables:
	
	public SGPolygon foundTarget = null;
	public long itsTimeStamp = -1;
	public Color itsLineColor = Color.black;
	public Color itsFillColor = Color.black;
	public Color itsFrontColor = Color.white;	// for target orientation
	public Color itsSurroundColor = null;    // for labeling target
	private Pixel itsCenterPixel = null;
	private int maxDiff = -1;
	/**
	 * For length, width and direction, -1 means unset. The getters then fill them lazily from
	 * foundTarget, so a real value of exactly -1 is treated as missing.
	 */
	private double directionRad = -1;
	private double objectLength = -1;
	private double objectWidth = -1;
	public boolean primeUse = false;
	public int status = STATUS_EMPTY;	// no data or data nulled
	private TargetDescriptor tDescr = null;
	public boolean[] booleanUse = null;
	
	// Define Instance Constants:
	
	public static final int STATUS_EMPTY = 0;
	public static final int STATUS_FILLED = 1;
	public static final int STATUS_UPDATE = 2;
	
	public TargetCaptureData( double x, double y, double z, Date timeRef) {
		super( x, y, z, timeRef);
		// Casting truncates toward zero, e.g. x = 12.7 gives 12 and x = -0.5 gives 0.
		itsCenterPixel = new Pixel(  (int) x, (int) y, 0);
		itsLineColor = Color.black;
		itsFillColor = RHImageUtils.enhancedFillColor;
	}
	public TargetCaptureData( Pixel centerP) {
		this( centerP.x, centerP.y, 0, new Date( 0));
		itsCenterPixel = centerP;
	}
	public TargetCaptureData( ) {
		// (-1, -1) marks an empty capture, and compare sorts such captures last.
		this( new Pixel( -1, -1));
	}
	public TargetCaptureData( SGPolygon target) throws Exception {
		this( target.getCenterPixel());
		this.setMaxDiff( target.getDarkestPixel().val);
		foundTarget = target;
		objectLength = target.getObjectLength();
		objectWidth = target.getObjectWidth();
		// The direction uses the polygon's own descriptor. tDescr stays null, so
		// getXYDirectionRad() keeps this value until it is reset.
		directionRad = target.getDirectionRad( target.itsTDescriptor);  // DEFAULT DIRECTION; OVERRIDABLE.
		status = STATUS_FILLED;
	}
		
	/**
	 *  GETTER / SETTER methods:
	 *  
	 */
	
	/**
	 * getTargetDescriptor()
	 * 
	 * @return
	 */
	public TargetDescriptor getTargetDescriptor() {
		return tDescr;
	}
	
	/**
	 * 
	 * @param tD
	 */
	public void setTargetDescriptor( TargetDescriptor tD) {
		tDescr = tD;
	}
	
	/**
	 * isPrimeUse()
	 * GETTER for  boolean primeUse
	 * 
	 * @return
	 */
	public boolean isPrimeUse() {
		return primeUse;
	}

	/**
	 * 
	 * setPrimeUse(boolean pUse)
	 * 
	 */
	public void setPrimeUse(boolean pUse) {
		primeUse = pUse;
	}
	
	/**
	 * Extended Capture added Setters 
	 */
	public void setObjLength(double objLen) throws Exception {
		objectLength = objLen;
	}
	public double getObjLength( ) throws Exception {
		// The value is computed only while still -1 and a target exists, and is cached afterwards.
		if (( objectLength == -1) && ( foundTarget != null))
			objectLength = foundTarget.getObjectLength();
		return objectLength;
	}
	public void setObjWidth(double objWid) throws Exception {
		objectWidth = objWid;
	}
	public double getObjWidth() throws Exception {
		if (( objectWidth == -1) && ( foundTarget != null))
			objectWidth = foundTarget.getObjectWidth();
		return objectWidth;
	}
	/**
	 * setXYDirectionRad
	 * 
	 * @param dirRad
	 * @throws Exception
	 */
	public void setXYDirectionRad( double dirRad) throws Exception {
		directionRad = dirRad;
	}
	/**
	 * default getXYDirectionRad
	 * 
	 * 
	 * @return
	 * @throws Exception
	 */
	public double getXYDirectionRad( ) throws Exception {
		// Lazy computation also needs a descriptor. Without one, the unset value -1 is returned.
		if (( directionRad == -1) && ( foundTarget != null) && ( tDescr != null))
			directionRad = foundTarget.getDirectionRad( tDescr);
		return directionRad;
	}
	/**
	 * getXYDirection with TargetDescriptor input parameter
	 * 
	 * @param theTDescriptor
	 * @return
	 * @throws Exception
	 */
	public double getXYDirectionRad( TargetDescriptor theTDescriptor) throws Exception {
		// This stores the descriptor as a side effect, so passing null clears any earlier one.
		setTargetDescriptor( theTDescriptor);
		return getXYDirectionRad();
	}
	/**
	 * 
	 * @param aVec
	 * @return
	 * @throws Exception
	 */
	public double getXYDirectionToRad (SpatialVector aVec) throws Exception {
		double targDif = -1.0;
		if ( foundTarget != null) {
			// This uses the stored descriptor, if any, to fill a missing direction, else -1.
			double dir = getXYDirectionRad();
			if ( dir == -1)
				return -1;
			double dirToOther = foundTarget.getCenterVector().getPolarVector( aVec).getXYRad();
			// The difference is wrapped around the circle, e.g. 0.1 and 6.2 give about 0.18. The
			// method returns -1 without a target or a direction.
			targDif = Math.abs( Math.IEEEremainder( dir - dirToOther, 2 * Math.PI));
		} 
		return targDif;
	}
	/**
	 * Sets direction, length and width of the target.
	 * 
	 * @param orientAngRad
	 * @param objLen
	 * @param objWid
	 * @throws Exception
	 */
	public void setObjectMetrics( double orientAngRad, double objLen, double objWid) throws Exception {
		setXYDirectionRad( orientAngRad);
		setObjLength( objLen);
		setObjWidth( objWid);
	}

	/**
	 * compare()
	 * @return int
	 * 
	 * Orders by distance; captures at (-1, -1) sort last.
	 */
	public int compare(TargetCaptureData t1, TargetCaptureData t2) {
		// Empty (-1, -1) captures sort after any real one. Two empty captures, or equal distances,
		// give 0.
		boolean empty1 = ( t1.dX == -1 && t1.dY == -1);
		boolean empty2 = ( t2.dX == -1 && t2.dY == -1);
		if ( empty1 && empty2)
			return 0;
		if ( t2.dX == -1 && t2.dY == -1)
			return -1;
		if ( t1.dX == -1 && t1.dY == -1)
			return 1;
		return Double.compare( getEuclidianDistance( t1), getEuclidianDistance( t2));
	}	

	/**
	 * GETTER / SETTERs
	 * 
	 * @return
	 */
	public Pixel getCenterPixel() throws Exception{
		return itsCenterPixel;
	}

	public void setCenterPixel(Pixel thePixel) throws Exception{
		itsCenterPixel = thePixel;
	}

	/*
	 *  
	 *  PUBLICS 
	 *  
	 */
	
	/**
	 * getMajorAngleRad()
	 * @return
	 * @throws Exception
	 */
	public double getMajorAngleRad() throws Exception{
		// Without a target -1 is returned, and getSurround treats a major angle of -1 as missing.
		if ( foundTarget != null)
			return foundTarget.getOrientedAngles()[0];
		else return -1.;
	}
	
	/**
	 * getMajorAngleDeg()
	 * @return
	 * @throws Exception
	 */
	public double getMajorAngleDeg() throws Exception{
		if ( foundTarget != null)
			return Math.toDegrees( foundTarget.getOrientedAngles()[0]);
		else return -1.;
	}
	
	/**
	 * getMinorAngleRad()
	 * @return
	 * @throws Exception
	 */
	public double getMinorAngleRad() throws Exception{
		if ( foundTarget != null)
			return foundTarget.getOrientedAngles()[1];
		else return -1.;
	}
	
	/**
	 * getMinorAngleDeg()
	 * @return
	 * @throws Exception
	 */
	public double getMinorAngleDeg() throws Exception{
		if ( foundTarget != null)
			return Math.toDegrees( foundTarget.getOrientedAngles()[1]);
		else return -1.;
	}
	
	/**
	 * getTargetArea()
	 * @return
	 * @throws Exception
	 */
	public double getTargetArea() throws Exception{
		if ( foundTarget != null)
			return foundTarget.getArea();
		else return -1.;
	}
	
	/**
	 * getFrontArea( double len,  // absolute length of front area
	 * 				float angleDeg, // opening angle of front area
	 * 				TargetDescriptor tDescript); // descriptor used for the direction
	 * 
	 * @return area Shape (Polygon)
	 * @throws Exception
	 */
	public Shape getFrontArea( double len, float angleDeg, TargetDescriptor tDescript) throws Exception{
		double dir = getXYDirectionRad( tDescript);
		// Without a known direction there is no front area.
		if ( dir == -1.)
			return null;
		// From here the angles passed to PolarVector are in degrees, matching angleDeg and the 180
		// turn below.
		dir = Math.toDegrees( dir);		
		Polygon aPoly = new Polygon(); 
				
		// The shape is anchored at the capture coordinates and starts a quarter of the object
		// length ahead. For length 40 and len 20, the inner edge is at 10 and the outer edge at
		// 30.
		SpatialVector startVec = new SpatialVector( dX, dY);
		SpatialVector lineVec = (SpatialVector) startVec.clone();
		lineVec.applyVector( new PolarVector( dir, 0, getObjLength() / 4.0));
		aPoly.addPoint( (int) lineVec.dX, (int) lineVec.dY);
		
		lineVec = (SpatialVector) startVec.clone();
		lineVec.applyVector( new PolarVector( dir - (angleDeg/ 2.0F), 0, getObjLength() / 4.0));
		aPoly.addPoint( (int) lineVec.dX, (int) lineVec.dY);
		
		lineVec.applyVector( new PolarVector( dir - (angleDeg/ 2.0F), 0, len));
		aPoly.addPoint( (int) lineVec.dX, (int) lineVec.dY);
		
		lineVec = (SpatialVector) startVec.clone();
		lineVec.applyVector( new PolarVector( dir - (angleDeg/ 4.0F), 0, getObjLength() / 4.0 + len));
		lineVec = (SpatialVector) startVec.clone();
		lineVec.applyVector( new PolarVector( dir, 0, getObjLength() / 4.0 +len));
		aPoly.addPoint( (int) lineVec.dX, (int) lineVec.dY);
		lineVec = (SpatialVector) startVec.clone();
		lineVec.applyVector( new PolarVector( dir + (angleDeg/ 4.0F), 0, getObjLength() / 4.0 +len));

		lineVec = (SpatialVector) startVec.clone();
		lineVec.applyVector( new PolarVector( dir + (angleDeg/ 2.0F), 0, getObjLength() / 4.0 +len));
		aPoly.addPoint( (int) lineVec.dX, (int) lineVec.dY);
		
		// Turning back by 180 degrees and stepping len returns from the outer edge toward the
		// inner side.
		lineVec.applyVector( new PolarVector( dir + (angleDeg/ 2.0F) - 180, 0, len));
		aPoly.addPoint( (int) lineVec.dX, (int) lineVec.dY);
		
		// close the polygon:
		lineVec = (SpatialVector) startVec.clone();
		lineVec.applyVector( new PolarVector( dir, 0, getObjLength() / 4.0));
		// The first point is repeated to close the outline. All points are truncated to int.
		aPoly.addPoint( (int) lineVec.dX, (int) lineVec.dY);
		return  aPoly;
	}
	
	/**
	 * 	getSurround(double dist)
	 * 
	 * 	@param dist extends radially from the TargetCapture instance margins
	 * 
	 * 	@return Shape
	 * @throws Exception 
	 */
	public Shape getSurround(double dist) throws Exception{
		if ( foundTarget != null) {
			// The angle is cast to float before the -1 check. The sentinel -1 stays exact in
			// float, so the check still works.
			float dir = (float) getMajorAngleRad();
			if ( dir == -1.)
				return null;
			double oLen = getObjLength();
			double oWid = getObjWidth();
			SpatialVector centerVec = foundTarget.getCenterVector();
			// The rectangle grows by dist on every side, then is rotated by the major angle about
			// the target center, e.g. length 40, width 10, dist 5 gives 50 by 20.
			Rectangle2D theSurround = new Rectangle2D.Double( (centerVec.getX() - (oLen/2) - dist),(centerVec.getY() - (oWid/2) - dist),
		    		oLen + (dist * 2),	oWid + (dist * 2));
			return (Path2D.Double) ShapeUtilities.rotateShape( theSurround, dir, (float) centerVec.getX(), (float) centerVec.getY());
		} else return null;
	}
	
	public Shape getSurroundEllipse(double dist) throws Exception{
		if ( foundTarget != null) {
			float dir = (float) this.getMajorAngleRad();
			if ( dir == -1.)
				return null;
			double oLen = this.getObjLength();
			double oWid = this.getObjWidth();
			SpatialVector centerVec = foundTarget.getCenterVector();
			Ellipse2D theSurround = new Ellipse2D.Double( (centerVec.getX() - (oLen/2) - dist),(centerVec.getY() - (oWid/2) - dist),
		    		oLen + (dist * 2),	oWid + (dist * 2));
			return (Path2D.Double) ShapeUtilities.rotateShape( theSurround, dir, (float) centerVec.getX(), (float) centerVec.getY());
		} else return null;
	}
	/**
	 * toStringExtended()
	 * 
	 * @return
	 */
	public String toStringExtended() {
		try {
			// Fields are written raw, so unset ones show -1. Any exception is printed and null is
			// returned.
			String aStr = new String("Target Data: " + "\rCenter: " + super.toString());
			aStr = new String( aStr + "\rTargetLength: " + objectLength);			
			aStr = new String( aStr + "\rTargetWidth: " + objectWidth);
			aStr = new String( aStr + "\rDirectionAngleRad: " + directionRad);			
			if ( foundTarget != null) {
				aStr = new String( aStr + foundTarget.toString());
				aStr = new String( aStr + "\rTargetArea: " + foundTarget.getArea());			
				aStr = new String( aStr + "\rMajorAngleRad: " + foundTarget.getOrientedAngles()[0]);
				aStr = new String( aStr + "\rMinorAngleRad: " + foundTarget.getOrientedAngles()[1]+"\r");
			}
			return aStr;
		} catch ( Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * list()
	 */
	
	public void list() {
		// This prints the plain toString, not toStringExtended.
		JavaGrinders.itsStringer.tellln( this.toString());
	}
	public int getMaxDiff() {
		return maxDiff;
	}
	public void setMaxDiff(int maxDiff) {
		this.maxDiff = maxDiff;
	}

}
