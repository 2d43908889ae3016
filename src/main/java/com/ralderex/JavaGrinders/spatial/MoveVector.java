package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;
import com.ralderex.JavaGrinders.Tracker.SGPolygon;

import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

/**
 * A MoveVector is itself a Capture whose coordinates are the displacement from the start capture
 * to the end capture. It also acts as a Comparator that orders points by their distance from its
 * start capture.
 */
public class MoveVector extends Capture implements Cloneable, Comparator<SpatialVector> {

	// Private Instance Variables
	private Capture itsStartCapture;
	private Capture itsEndCapture;
	private double width = 0.0;
	
	private long dTimeRef; // time difference between end and start capture
	
	// cached polygon describing the area covered by this move vector
	private SGPolygon moveArea = null;
	
	// relative move vectors are relative to another one
	public SpatialVector itsPreviousMoveVector;

	/**
	 * Constructor specifying start and end capture and relative move vector
	 * @param startCapture
	 * @param endCapture
	 * @param prevMove
	 */
	public MoveVector(Capture startCapture, Capture endCapture,
			SpatialVector prevMove) {
		// The displacement is worked out once here. The start and end captures are held by
		// reference, so later changes to them don't move this vector unless setStartCapture or
		// setEndCapture is called again.
		super(new SpatialVector(endCapture.getX() - startCapture.getX(), endCapture.getY()
				- startCapture.getY(), endCapture.getZ() - startCapture.getZ()));
		itsStartCapture = startCapture;
		itsEndCapture = endCapture;
		// This is the end time minus the start time in milliseconds. It is negative when the end
		// capture is earlier than the start capture. updateEndCapture reuses it, so a moved end
		// capture keeps the same duration.
		dTimeRef = endCapture.getTimeRef().getTime() - startCapture.getTimeRef().getTime();
		// The connect value comes from the end capture, but the time comes from the start capture
		// (see below).
		setConnect(endCapture.getConnect());
		itsPreviousMoveVector = prevMove;
		setTimeRef( startCapture.getTimeRef() );
	}

	/**
	 * Constructor specifying end capture only
	 * @param endCapture
	 */
	public MoveVector(Capture endCapture) {
		this(new Capture(), endCapture, new SpatialVector());
	}

	/**
	 * Constructor specifying start capture and end capture
	 * @param startCapture
	 * @param endCapture
	 */
	public MoveVector(Capture startCapture, Capture endCapture) {
		this(startCapture, endCapture, new SpatialVector());
	}

	/**
	 * Constructor specifying start vector and end vector
	 * @param startPoint
	 * @param endPoint
	 */
	public MoveVector(SpatialVector startPoint, SpatialVector endPoint) {
		this(new Capture(startPoint), new Capture(endPoint), new SpatialVector());
	}

	/**
	 * Constructor specifying nothing
	 */
	public MoveVector() {
		this( new Capture(), new Capture(), new SpatialVector() );
	}

	/**
	 * Set the start Capture
	 * @param aCap
	 */
	public void setStartCapture(Capture aCap) {
		itsStartCapture = aCap;
		// The displacement is recomputed only when both captures are present. If either one is
		// null, the old displacement stays in place.
		if (itsStartCapture != null && itsEndCapture != null) {
			setX(itsEndCapture.getX() - itsStartCapture.getX());
			setY(itsEndCapture.getY() - itsStartCapture.getY());
			setZ(itsEndCapture.getZ() - itsStartCapture.getZ());
		}
	}

	/**
	 * Set the end Capture
	 * @param aCap
	 */
	public void setEndCapture(Capture aCap) {
		itsEndCapture = aCap;
		if (itsStartCapture != null && itsEndCapture != null) {
			setX(itsEndCapture.getX() - itsStartCapture.getX());
			setY(itsEndCapture.getY() - itsStartCapture.getY());
			setZ(itsEndCapture.getZ() - itsStartCapture.getZ());
		}
	}

	/**
	 * Return the start Capture
	 * @return
	 */
	public Capture getStartCapture() {
		return itsStartCapture;
	}

	/**
	 * Return the end Capture
	 * @return
	 */
	public Capture getEndCapture() {
		return itsEndCapture;
	}
	
	public double getStartX() {
		return itsStartCapture.getX();
	}
	
	public double getEndX() {
		return itsEndCapture.getX();
	}
	
	public double getStartY() {
		return itsStartCapture.getY();
	}
	
	public double getEndY() {
		return itsEndCapture.getY();
	}
	
	public PolarVector getHeading() {
		return toPolarVector();
	}

	public void setWidth(double w) {
		width = w;
	}
	
	/**
	 * Scale the Vector and update end capture.
	 * @param dScalar
	 * @return
	 */
	public SpatialVector scale(double dScalar) {

		// The superclass scales the stored displacement. The end capture is then moved to match
		// it.
		super.scale(dScalar);

		updateEndCapture();
		return this;
	}

	// overridden in order to interchange itsStartCapture and itsEndCapture
	public SpatialVector reverseDirection() {
		// The capture references are swapped and the time offset is negated. This vector's own
		// time is left as it is.
		super.reverseDirection();
		dTimeRef = -dTimeRef;
		Capture dummy = itsStartCapture;
		itsStartCapture = itsEndCapture;
		itsEndCapture = dummy;
		return this;
	}

	/**
	 * Update the end Capture in place so that it equals itsStartCapture + thisMoveVector,
	 * with its time shifted by the stored time difference.
	 */
	public void updateEndCapture() {
		// This writes into the existing end capture object rather than a new one, so anything else
		// holding that capture sees the change.
		itsEndCapture.setX(itsStartCapture.getX() + dX);
		itsEndCapture.setY(itsStartCapture.getY() + dY);
		itsEndCapture.setZ(itsStartCapture.getZ() + dZ);
		itsEndCapture.setTimeRef( new Date( itsStartCapture.getTimeRef().getTime() + dTimeRef ) );
	}

	/**
	 * Return a new move vector computed relative to a previous move vector. 
	 * The default behavior is to get the relative move vector relative to the previous move vector that
	 * this Vector was initialized with.
	 * @return
	 */
	public MoveVector getRelMoveVector( ) {
		return this.getRelMoveVector(itsPreviousMoveVector);
	}
	
	/**
	 * Return a new move vector computed relative to the argument. 
	 * @return
	 */
	public MoveVector getRelMoveVector(SpatialVector aVector) {
		// When the given vector is null, or it is the zero vector, this object itself is returned
		// rather than a copy.
		if( aVector == null || aVector.equals(new SpatialVector()) ){
			return this;
		}
		// The rotated displacement is anchored at the start capture and given the end capture's
		// time.
		SpatialVector aVec = this.rotate( aVector );
		Capture endC = new Capture( aVec,  itsEndCapture.getTimeRef() );
		endC = (Capture) endC.plus( itsStartCapture );
		
		MoveVector relMoveVector = new MoveVector(
				itsStartCapture,
				endC );
		return relMoveVector;
	}

	/**
	 *  Returns the start time of this MoveVector
	 * @return
	 */
	public long getStartTime(){
		return getStartCapture().getTimeMilliSecs();
	}
	
	/**
	 *  Returns the end time of this MoveVector
	 * @return
	 */
	public long getEndTime(){
		return getEndCapture().getTimeMilliSecs();
	}
	
	/**
	 *  Returns the duration in milliseconds of this MoveVector
	 * @return
	 */
	public long getDuration(){
		return getEndTime() - getStartTime();
	}
	
	/**
	 *  Returns the speed traveling this MoveVector
	 * @return
	 */
	public double getSpeed(){
		return itsStartCapture.getSpeed( itsEndCapture );
	}
	
	/**
	 * Returns Path2D describing path for this move vector.  If
	 * width set to zero, return a simple line.  Else
	 * return an outline of specified width along this move vector.
	 */
	public Path2D.Double getPathOutline( ) throws Exception{
		Path2D.Double path = new Path2D.Double();
		// A width of zero or less gives a plain two-point line with no area.
		if( width <= 0.0 ){
            path.moveTo(getStartX(), getStartY());
			path.lineTo(getEndX(), getEndY());
		} else {
			// With the cos/sin convention of PolarVector, heading plus 90 degrees is
			// counterclockwise (left) and heading minus 90 is right. The width is applied on each
			// side, so the outline is 2 * width across and pokes out by width past each end.
			double angle = getXYDeg();
			PolarVector lftDir = new PolarVector(RHUtilities.doAngle360DegRange(angle + 90.0), 0.0, width);
			PolarVector rgtDir = new PolarVector(RHUtilities.doAngle360DegRange(angle - 90.0), 0.0, width);
			PolarVector bckDir = new PolarVector(RHUtilities.doAngle360DegRange(angle - 180.0), 0.0, width);
			PolarVector fwdDir = new PolarVector(angle, 0.0, width);
			// outline points around the move vector, starting on its left side
			SpatialVector aVec;
			aVec = (SpatialVector) itsStartCapture.clone();
			aVec.applyVector(lftDir);
            path.moveTo(aVec.getX(), aVec.getY());
			aVec = (SpatialVector) itsEndCapture.clone();
			aVec.applyVector(lftDir);
			path.lineTo(aVec.getX(), aVec.getY());
			aVec = (SpatialVector) itsEndCapture.clone();
			aVec.applyVector(fwdDir);
			path.lineTo(aVec.getX(), aVec.getY());
			aVec = (SpatialVector) itsEndCapture.clone();
			aVec.applyVector(rgtDir);
			path.lineTo(aVec.getX(), aVec.getY());
			aVec = (SpatialVector) itsStartCapture.clone();
			aVec.applyVector(rgtDir);
			path.lineTo(aVec.getX(), aVec.getY());
			aVec = (SpatialVector) itsStartCapture.clone();
			aVec.applyVector(bckDir);
			path.lineTo(aVec.getX(), aVec.getY());
		}
		return path;
	}
	
	public Area getMoveArea( ) throws Exception{
		Path2D.Double path = getPathOutline();
		Area areaPg = new Area(path);
		return areaPg;
	}
	
	/**
	 * Returns SGPolygon describing area for this move vector.  If
	 * a move area is already set, it is returned.  Otherwise the polygon
	 * is built from the path outline of this MoveVector.
	 */
	public SGPolygon getMovePoly( ) throws Exception{
		
		// A preset moveArea wins. Otherwise a fresh polygon is built on every call.
		if( moveArea != null ){
			return moveArea;
		}
		
		Path2D.Double path = getPathOutline();
		SGPolygon sgPoly = new SGPolygon(path);
		return sgPoly;
	}
	
	/**
	 * returns true iff this is equal to the given move vector
	 */
	public boolean equals( MoveVector m){		
		// This overloads equals(Object) rather than overriding it. It is picked only when the
		// argument's static type is MoveVector. It needs the displacement and both end captures to
		// be equal.
		boolean done = super.equals(m);
		if( done && (getStartCapture().equals( m.getStartCapture() ) ) && (getEndCapture().equals( m.getEndCapture() ) ) )
			return true;
		return false;
	}
	
	/**
	 * Sorts a vector of Captures (or other spatial objects) by their distance
	 * from the start capture of this move vector.
	 * 
	 * @param aVec
	 * @throws Exception
	 */
	public void sortAlongMoveVector( Vector <SpatialVector> aVec ) throws Exception {
		// Collections.sort is stable, so points at equal distance from the start keep their input
		// order.
		java.util.Collections.sort(aVec,this); //calls compare method below
	}
	
	public void sortReverseAlongMoveVector( Vector <SpatialVector> aVec ) throws Exception {
		this.sortAlongMoveVector(aVec); //calls compare method below
		// Reversing after the stable sort also reverses the order of points at equal distance.
		Collections.reverse(aVec);
	}

	/**
	 * Returns an array of Spatial Vectors representing the intersections of
	 * the argument circle with this object, which is treated as an infinite line.
	 * The array will be 2 objects in length (for 2 intersection points), 1 object
	 * in length (for a point of tangency), or null (if no intersection).
	 * @return
	 * @throws Exception
	 */
	public SpatialVector[] getIntersectionsWithCircle(SpatialVector circleCtr, double radius ) throws Exception {
		if( itsStartCapture == null || itsEndCapture == null )
			throw new Exception( "Invalid Argument Exception in MoveVector.getIntersectionsWithCircle: points of the line undefined" );
		if( itsStartCapture.equals(itsEndCapture) )
			throw new Exception( "Invalid Argument Exception in MoveVector.getIntersectionsWithCircle: start and end point are the same" );
		SpatialVector[] interSects = null;
		// First must shift the coordinates of start and end points by the center location coordinates
		//  to deal with circles not centered on the origin
		MoveVector shiftLine = new MoveVector(
				itsStartCapture.minus(circleCtr),
				itsEndCapture.minus(circleCtr) );
		double radius2 = radius * radius;
		// The line is shifted so the circle sits at the origin. This is the standard line-circle
		// solution using only X and Y. Example: circle at (0,0) with radius 1, line from (-2,0) to
		// (2,0). Then D=0, dx=4, dy=0, dr2=16, Discrim=16 and term1=4, giving the points (1,0) and
		// (-1,0).
		double D = shiftLine.getStartCapture().getX()*shiftLine.getEndCapture().getY() - shiftLine.getEndCapture().getX()*shiftLine.getStartCapture().getY();
		double dx = shiftLine.getX();
		double dy = shiftLine.getY();
		double dr2 = Math.pow( shiftLine.getStartCapture().getEuclidianDistance( shiftLine.getEndCapture() ),2 );
		double D2 = D*D;
		double sgn = 1.0;
		if( dy < 0. ) sgn = -1.0;
		double nx1 = 0.0;
		double nx2 = 0.0;
		double ny1 = 0.0;
		double ny2 = 0.0;
		// When the discriminant is negative this square root is NaN. The early return below
		// ensures NaN values never reach the result.
		double term1 = Math.sqrt( radius2 * dr2 - D2 );
		nx1 = ( D*dy + sgn*dx*term1 ) /dr2;
		nx2 = ( D*dy - sgn*dx*term1 ) /dr2;
		ny1 = ( -D*dx + Math.abs(dy)*term1 ) /dr2;
		ny2 = ( -D*dx - Math.abs(dy)*term1 ) /dr2;
		double Discrim = radius2 * dr2 - D2;
		if( Discrim < 0. ){
			return interSects;
		}
		// Exact equality is required for the single tangent point, so near-tangent lines usually
		// report two very close points.
		if( Discrim == 0. ){
			interSects = new SpatialVector[1];
			interSects[0] = new SpatialVector(nx1, ny1).plus(circleCtr);
		} else {
			interSects = new SpatialVector[2];
			interSects[0] = new SpatialVector(nx1, ny1).plus(circleCtr);
			interSects[1] = new SpatialVector(nx2, ny2).plus(circleCtr);
		}
		return interSects;
	}
	
	public void listIntersectionsWithCircle(SpatialVector circleCtr, double rad ) throws Exception{
		SpatialVector[] theIntersects = this.getIntersectionsWithCircle(circleCtr, rad);
		if( theIntersects != null ){
			if( theIntersects.length == 1 ){
				JavaGrinders.itsStringer.tellln("Intersection on Tangent Line:");
			} else {
				JavaGrinders.itsStringer.tellln("Intersections on Secant Line:");
			}
			for (int i=0; i<theIntersects.length; i++){
				JavaGrinders.itsStringer.tellln(" " + i + ": " + theIntersects[i].toString() );
			}
		} else {
			JavaGrinders.itsStringer.tellln( "Circle does not intersect line" );
		}
	}
	
	/**
	 * Uses linear interpolation to determine the capture (at the exact time)
	 * corresponding to the input distance along this MoveVector.  Time estimates
	 * are made based on dividing displacements proportionally out by the input distance.  The 
	 * distance must not exceed the length of this MoveVector, or an Exception will result.
	 * 
	 * @return capture at the provided distance along this MoveVector
	 */
	public Capture getInterpolatedCaptureAtDistance( double distance ) throws Exception {
		Capture start = this.getStartCapture();
		long time = start.getTimeMilliSecs();
		Capture end = this.getEndCapture();
		if( distance > this.getLength() ){
			throw new Exception( "InvalidData Exception in MoveVector.getInterpolatedCaptureAtDistance: provided distance not within the scope of this MoveVector" );
		}
		// The time is scaled by the same fraction as the position and truncated toward zero.
		// Example: length 10, distance 2.5, times 1000 to 3000 gives a proportion of 0.25 and a
		// time of 1500.
		double diffProp = (double) distance / (double) this.getLength();
		double diffX = diffProp*(end.getX() - start.getX());
		double diffY = diffProp*(end.getY() - start.getY());
		double diffZ = diffProp*(end.getZ() - start.getZ());
		long diffT = (long) (diffProp*(end.getTimeMilliSecs() - start.getTimeMilliSecs()));
		Capture aCap = new Capture( start.getX() + diffX, start.getY() + diffY, start.getZ() + diffZ, time + diffT );
		return aCap;
	}
	
	/**
	 * Uses linear interpolation to determine the capture corresponding to the input time.
	 * Displacement estimates are made based on dividing displacements proportionally out by
	 * the input time.  The time must fall within the scope of this MoveVector, or an Exception
	 * will result.
	 *
	 * @return capture at the provided time along this MoveVector
	 */
	public Capture getInterpolatedCaptureAtTime( long time ) throws Exception {
		Capture start = this.getStartCapture();
		Capture end = this.getEndCapture();
		// Both ends are inclusive. Example: start 1000, end 3000, time 1500 gives a proportion of
		// 0.25 of the displacement.
		if( time < start.getTimeMilliSecs() || time > end.getTimeMilliSecs() ){
			throw new Exception( "InvalidData Exception in MoveVector.getInterpolatedCaptureAtTime: provided time not within the scope of this MoveVector" );
		}
		double diffProp = (double) (time - start.getTimeMilliSecs()) / (double) (end.getTimeMilliSecs() - this.getStartTime());
		double diffX = diffProp*(end.getX() - start.getX());
		double diffY = diffProp*(end.getY() - start.getY());
		double diffZ = diffProp*(end.getZ() - start.getZ());
		Capture aCap = new Capture( start.getX() + diffX, start.getY() + diffY, start.getZ() + diffZ, new Date(time) );
		return aCap;
	}

	/**
	 * Given a spatial vector (e.g., derived from an X,Y coordinate) that is located along (but not necessarily on) this MoveVector,
	 * use the ratio of Euclidean distances to get to a guess at what the time was when the subject
	 * was at that position. Checks whether the point is actually along this vector,
	 * and prints a warning if not. This warning can be disabled using JavaGrinders.listWarnings = false;
	 * @param aVec
	 * @return interpolated Date of the time corresponding to location along MoveVector
	 * @throws Exception
	 */
	public Date getInterpolatedTimeAtCapture(SpatialVector aVec) throws Exception{
		Capture start = this.getStartCapture();
		Capture end = this.getEndCapture();
		PolarVector toAVec = start.getPolarVector(aVec);
		// The angles are compared with exact double equality, so rounding alone can set off the
		// alert. An off-line point still produces a time.
		if( ( toAVec.getXYDeg() != this.toPolarVector().getXYDeg() ||  toAVec.getXZDeg() != this.toPolarVector().getXZDeg() ) 
				&& JavaGrinders.listWarnings ){
            JavaGrinders.itsStringer.tellln("InvalidData Alert in MoveVector.getInterpolatedCaptureAtTime: provided capture does not fall on MoveVector");
		}
		double lenT = start.getEuclidianDistance(end);
		// Only the straight-line distance from the start is used, whatever the direction. Example:
		// length 10, point 4 away, times 0 to 5000 gives 2000.
		double lenV = start.getEuclidianDistance(aVec);
		double lenRatio = lenV/lenT;
		double timeRatio = lenRatio * (end.getTimeMilliSecs() - this.getStartTime());
		long newTime = start.getTimeMilliSecs() + (long) timeRatio;
		return new Date(newTime);
	}

	public String toString() {
		return new String( itsStartCapture.toString() + " -> " + itsEndCapture.toString() );
	}

	// orders the two spatial vectors by their Euclidean distance from the start capture
	public int compare(SpatialVector sVec1, SpatialVector sVec2) {
		// Both points are measured from the current start capture, so changing it changes the
		// order.
		return Double.compare( getStartCapture().getEuclidianDistance(sVec1),
			getStartCapture().getEuclidianDistance(sVec2) );
	}
}
