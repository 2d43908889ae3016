/*
 * Draws a cell as a raised 3D box filled with the background colour, then adds its text through
 * Cell's paintString, so the font and alignment rules are the same as Cell's.
 */
package com.ralderex.JavaGrinders.Applets;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A Cell drawn raised, used as a button.
 */
public class Cell3D extends Cell {

	public Cell3D(FrequencyMatrixApplet app, Color bgColor, Color fgColor, boolean editable,
			int width, int height, int xLoc, int yLoc, int CellAlignment) {
		super(app, bgColor, fgColor, editable, width, height, xLoc, yLoc, CellAlignment);
	}

	public void paint(Graphics g) {
		g.setColor(itsBgColor);
		g.fill3DRect(xLoc, yLoc, width, height, true);
		paintString(g);
	}
}
