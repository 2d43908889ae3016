/*
 * Represents an image point as a java.awt.Point that also carries an integer value, val. Each
 * constructor leads to the three-argument one, with val set to 0 unless given. The point is
 * mutable, and asPoint and relativeToFrame work on this same object rather than a copy.
 */
package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.spatial.SpatialVector;

import java.awt.Point;
import java.awt.geom.Point2D;

public class Pixel  extends Point {
	
	private static final long serialVersionUID = 1;
	
	public int val;
	
	public Pixel(int h, int v ,int aValue) {
		x = h; y = v; val = aValue;
	}
	public Pixel(int h, int v) {
		this(h, v,0);
	}
	public Pixel() {
		this(0, 0,0);
	}
	public Pixel(Point2D aPt) {
		// Coordinates are cast to int, which truncates toward zero: (2.7, -2.7) becomes (2, -2).
		this((int) aPt.getX(), (int) aPt.getY());
	}
	public Pixel(Point aPt, int val) {
		this(aPt.x, aPt.y, val);
	}
	public void setValue( int val) {
		this.val = val;
	}
	public Point asPoint() {
		// Returns this object itself, so a change made through the Point also changes the Pixel.
		return this;
	}
	public String toString() {
		return new String("h = " + x + "; v = " + y +"; Value = " + val);
	}
	public SpatialVector toSpatialVector() {
		return new SpatialVector(x, y);
	}
	public Pixel relativeToFrame( Point theOrigin) throws Exception {
		// Shifts this pixel in place by the origin, so (3, 4) with origin (10, 20) becomes (13,
		// 24), and returns the same object.
		this.translate( theOrigin.x, theOrigin.y);
		return this;
	}
	public void list() {
		JavaGrinders.itsStringer.tellln (this.toString());
	}
}
