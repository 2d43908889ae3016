package com.ralderex.JavaGrinders.spatial;

import java.util.Date;

/**
 * A Capture is a location (a SpatialVector) taken at a time, kept in milliseconds since 1970.
 * A Capture made without a time gets time 0.
 */
public class Capture extends SpatialVector implements Cloneable {

	private long itsTimeMilliSecs = 0;

	public Capture() {
		super();
	}

	/** Copies the coordinates of aVector, and its time when aVector is itself a Capture */
	public Capture(SpatialVector aVector) {
		this(aVector, aVector instanceof Capture ? ((Capture) aVector).getTimeMilliSecs() : 0);
	}

	public Capture(SpatialVector aVector, Date aTimeRef) {
		this(aVector, aTimeRef.getTime());
	}

	public Capture(SpatialVector aVector, long timeMilliSecs) {
		this(aVector.getX(), aVector.getY(), aVector.getZ(), timeMilliSecs);
	}

	/** A point in the plane, such as a trace's time and value */
	public Capture(double x, double y) {
		super(x, y);
	}

	public Capture(double x, double y, double z, Date aTimeRef) {
		this(x, y, z, aTimeRef.getTime());
	}

	public Capture(double x, double y, double z, long timeMilliSecs) {
		super(x, y, z);
		itsTimeMilliSecs = timeMilliSecs;
	}

	public void setTimeMilliSecs(long timeMilliSecs) {
		itsTimeMilliSecs = timeMilliSecs;
	}

	public Date getTimeRef() {
		return new Date(itsTimeMilliSecs);
	}

	public void setTimeRef(Date aTimeRef) {
		itsTimeMilliSecs = aTimeRef.getTime();
	}

	public long getTimeMilliSecs() {
		return itsTimeMilliSecs;
	}

	/** Seconds from this Capture to theOther, negative when theOther is earlier */
	public double getSecsBetween(Capture theOther) {
		return (theOther.getTimeMilliSecs() - itsTimeMilliSecs) / 1000.0;
	}

	/** Distance to theOther per second between the two Captures */
	public double getSpeed(Capture theOther) {
		return getEuclidianDistance(theOther) / getSecsBetween(theOther);
	}

	/**
	 * Moves this Capture by the displacement of aMove and shifts its time by the move's duration.
	 * @return this Capture
	 */
	public Capture applyMove(MoveVector aMove) {
		plus(aMove);
		itsTimeMilliSecs += aMove.getDuration();
		return this;
	}

	@Override
	public String toString() {
		return new String(super.toString() + "; t = " + itsTimeMilliSecs);
	}
}
