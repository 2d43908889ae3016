package com.ralderex.JavaGrinders.Utilities;

/** A point in the plane for the Graham scan. */
public class GrahamPt2D {
	private final double x, y;

	public GrahamPt2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	/** Twice the signed area of a, b, c: positive when they turn counter-clockwise. */
	static double ccw(GrahamPt2D a, GrahamPt2D b, GrahamPt2D c) {
		return (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);
	}
}
