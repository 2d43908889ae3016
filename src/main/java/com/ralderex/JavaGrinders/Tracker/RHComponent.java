package com.ralderex.JavaGrinders.Tracker;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Canvas of the tracker window. It draws itsImage, and itsBuffImage when that is a separate
 * image, stretched to the component size. xScale and yScale are component pixels per source
 * pixel, e.g. a 360 px wide canvas for a 720 px wide video gives 0.5.
 */
public class RHComponent extends JComponent {

	private static final long serialVersionUID = 1L;

	public TrackerEngine itsTracker;
	public Image itsImage = null;
	public BufferedImage itsBuffImage = null;
	public float xScale = 1.0f, yScale = 1.0f;

	public RHComponent(TrackerEngine trackEng, int wid, int hei) {
		itsTracker = trackEng;
		setPreferredSize(new Dimension(wid, hei));
		setSize(wid, hei);
	}

	/**
	 * aDim is the native (source) size that the component shows.
	 */
	public void setScale(Dimension aDim) {
		xScale = (float)getWidth() / aDim.width;
		yScale = (float)getHeight() / aDim.height;
	}

	/**
	 * A BufferedImage is also kept as itsBuffImage, the same object, so pixels picked from it
	 * follow later frames written into the image.
	 */
	public void setImage(Image anImage) throws Exception {
		itsImage = anImage;
		if (anImage instanceof BufferedImage) itsBuffImage = (BufferedImage)anImage;
		repaint();
	}

	/**
	 * Component point to source pixel, e.g. (100,50) at scale 0.5 gives (200,100).
	 */
	public Point unscale(Point aPt) {
		return new Point((int)(aPt.x / xScale), (int)(aPt.y / yScale));
	}

	public Shape unscale(Shape aShape) {
		return AffineTransform.getScaleInstance(1.0 / xScale, 1.0 / yScale).createTransformedShape(aShape);
	}

	/**
	 * The rectangle spanned by two corner points in any order, e.g. (30,40) and (10,60) give
	 * x 10, y 40, width 20, height 20.
	 */
	public Rectangle orderPointsForRect(Point sPt, Point ePt) {
		return new Rectangle(Math.min(sPt.x, ePt.x), Math.min(sPt.y, ePt.y),
				Math.abs(ePt.x - sPt.x), Math.abs(ePt.y - sPt.y));
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (itsImage != null)
			g.drawImage(itsImage, 0, 0, getWidth(), getHeight(), this);
		if (itsBuffImage != null && itsBuffImage != itsImage)
			g.drawImage(itsBuffImage, 0, 0, getWidth(), getHeight(), this);
	}
}
