package com.ralderex.JavaGrinders.Tracker;

import java.awt.Color;
import java.awt.Shape;

/**
 * One edit painted onto the reference image by RecordProc.renderReference. Type 1 fills shape
 * with color.
 */
public class ImageEdit {

	public int type;
	public Shape shape;
	public Color color;

	public ImageEdit(int aType, Shape aShape, Color aColor) {
		type = aType;
		shape = aShape;
		color = aColor;
	}
}
