package com.ralderex.JavaGrinders;

import com.ralderex.JavaGrinders.spatial.GridSpace3D;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**  PresenterPanel
*     <p>the panel a Presenter shows. It holds the coordinate map rectangle (the plot area in
*     panel pixels) and the GridSpace3D whose data space is drawn into that rectangle.</p>
**/
public class PresenterPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/** plot area in panel pixels; a Presenter replaces it with its own on installing the panel */
	private Rectangle itsCoordMapRect = new Rectangle(60, 60, 400, 300);
	/** null until a data space is given */
	private GridSpace3D itsGridSpace3D = null;

	public PresenterPanel() {
		super();
		setBackground(Color.white);
	}

	public Rectangle getCoordMapRect() {
		return itsCoordMapRect;
	}

	/** Rescales the grid space, if any, to fill the new rectangle. */
	public void setCoordMapRect(Rectangle aRect) {
		itsCoordMapRect = aRect;
		updateScales();
	}

	public GridSpace3D getGridSpace3D() {
		return itsGridSpace3D;
	}

	/** Scales the grid space to fill the coordinate map rectangle. */
	public void setGridSpace3D(GridSpace3D theGridSpace) {
		itsGridSpace3D = theGridSpace;
		updateScales();
	}

	private void updateScales() {
		if (itsGridSpace3D != null)
			itsGridSpace3D.updateScales(itsCoordMapRect.width, itsCoordMapRect.height);
		repaint();
	}
}
