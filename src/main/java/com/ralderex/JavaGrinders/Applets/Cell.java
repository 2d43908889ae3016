package com.ralderex.JavaGrinders.Applets;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DecimalFormat;

/**
 * A text cell that its applet draws at xLoc,yLoc: a box in the background colour (none when that is
 * null) with its string in the foreground colour. Alignment -1 is left, 0 centred, 1 right.
 * CellType 1 marks a sum cell.
 */
public class Cell {
	public FrequencyMatrixApplet app;
	public boolean editable;
	public int width;
	public int height;
	public int xLoc;
	public int yLoc;
	public int CellType = 0;
	Color itsBgColor;
	Color itsFgColor;
	int itsAlignment;
	int itsFontSize = 12;
	String itsString = "";
	// no grouping, so a shown value can be typed on and read back by Double.valueOf
	static DecimalFormat itsFormat = new DecimalFormat("0.###");

	public Cell(FrequencyMatrixApplet app, Color bgColor, Color fgColor, boolean editable,
			int width, int height, int xLoc, int yLoc, int CellAlignment) {
		this.app = app;
		itsBgColor = bgColor;
		itsFgColor = fgColor;
		this.editable = editable;
		this.width = width;
		this.height = height;
		this.xLoc = xLoc;
		this.yLoc = yLoc;
		itsAlignment = CellAlignment;
	}

	public String getString() { return itsString; }

	public void setString(String aString) { itsString = aString; }

	public void appendString(String aString) { itsString += aString; }

	public void setValue(double aValue) { itsString = itsFormat.format(aValue); }

	public void setFontSize(int size) { itsFontSize = size; }

	public void clearCell() { itsString = ""; }

	public void setLocation(int x, int y) {
		xLoc = x;
		yLoc = y;
	}

	public void setbgColor(Color bgColor) { itsBgColor = bgColor; }

	public void paint(Graphics g) {
		if (itsBgColor != null) {
			g.setColor(itsBgColor);
			g.fillRect(xLoc, yLoc, width, height);
		}
		paintString(g);
	}

	void paintString(Graphics g) {
		g.setFont(new Font("SansSerif", Font.PLAIN, itsFontSize));
		FontMetrics fm = g.getFontMetrics();
		int x = xLoc+2;
		if (itsAlignment == 0) x = xLoc+(width-fm.stringWidth(itsString))/2;
		else if (itsAlignment > 0) x = xLoc+width-2-fm.stringWidth(itsString);
		g.setColor(itsFgColor);
		g.drawString(itsString, x, yLoc+(height+fm.getAscent()-fm.getDescent())/2);
	}
}
