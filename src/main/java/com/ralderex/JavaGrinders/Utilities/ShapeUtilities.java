package com.ralderex.JavaGrinders.Utilities;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;

public class ShapeUtilities {

	/** The shape turned by angle (radians) around the point x, y, as a Path2D.Double. */
	public static Shape rotateShape(Shape aShape, double angle, double x, double y) {
		return new Path2D.Double(aShape, AffineTransform.getRotateInstance(angle, x, y));
	}
}
