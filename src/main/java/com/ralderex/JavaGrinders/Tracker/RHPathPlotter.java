/*
 * Collects tracking overlays in an off-screen ARGB buffer (itsBuffImage, drawn through g2Comp):
 * points, bodies, rotated target shapes, polygons, hot-zone outlines and analysis areas. Each
 * paint first runs the superclass paint. It then swaps in a fresh buffer, redraws the old one at
 * vanishingTrailAlpha so earlier marks dim, and adds hot zones, AOI outlines and the frame time.
 * The buffer takes the tracker's native size when a tracker exists, else the component size. Every
 * drawing method needs g2Comp to be non-null and throws through checkForG2 otherwise.
 */
package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;
import com.ralderex.JavaGrinders.Utilities.ShapeUtilities;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

public class RHPathPlotter extends RHComponent{
	
	private static final long serialVersionUID = 1L;		
	/**
	 * Drawing context of itsBuffImage; resetComposer disposes it and creates a new one, so any
	 * copy of this reference held elsewhere goes stale after each paint or setImage.
	 */
	public Graphics2D g2Comp;
	
	/**
	 * Opacity applied when the previous composition is redrawn: 1.0 keeps old marks at full
	 * strength, 0.0 clears them on every paint.
	 */
	public float 		vanishingTrailAlpha;
	private String		frameTimeString;
	private BasicStroke strokeWidth;
	
	public RHPathPlotter (TrackerEngine trackEng, int wid, int hei) {
		super(trackEng, wid, hei);

		this.vanishingTrailAlpha = 1.0f;
		this.frameTimeString = null;
		this.strokeWidth = new BasicStroke(1.0f);
		this.resetComposer();
	}

	public void setScale(Dimension aDim) {
		super.setScale(aDim);
		// Stroke width is the inverse of the scale so lines keep one screen pixel, e.g. xScale 2
		// gives 0.5; the new stroke reaches g2Comp only at the next resetComposer.
		this.strokeWidth = new BasicStroke(1.0f/this.xScale);		
		this.repaint();
	}
	
	public BufferedImage getBufferedImageFromPanel() {
		// Renders the whole component into an opaque RGB image; because it calls paint, taking a
		// snapshot also runs one fade step of the trail.
		BufferedImage bi = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		this.paint(g);
		g.dispose();
		return bi;
	}

	public Image getImage() {
		return this.itsImage;
	}
	
	/**
	 * Maps a trail length to an alpha: 0 gives 1.0 (no fading), 4 gives 0.75, 1 gives 0.0, and a
	 * negative count leaves -1, which the setter rejects with an exception.
	 */
	public void setVanishingTrail(int nTrailImages) throws Exception {
		float decr = -1.0f;
		if (nTrailImages == 0)
			decr = 1.0f;	
		else if (nTrailImages > 0)
			decr = 1.0f - 1.0f/nTrailImages;
		this.setVanishingTrailAlpha(decr);
	}
	
	/**
	 * Accepts 0 and 1 inclusive; anything outside throws before the field is changed.
	 */
	public void setVanishingTrailAlpha(float vTrailAlpha) throws Exception {
		if (vTrailAlpha > 1.0f || vTrailAlpha < 0.0f)
			throw new Exception("InvalidOption Exception in RHPathPlotter.setVanishingTrailAlpha: alpha must be between 0 and 1");

		this.vanishingTrailAlpha = vTrailAlpha;
	}
	
	public void setFrameTimeString(String fTStr) throws Exception {
		this.frameTimeString = fTStr;
		repaint();
	}
	
	public void setImage(Image anImage) throws Exception {
		super.setImage(anImage);
		this.resetComposer();
	}

	// redraws the previous composition at reduced alpha so older trails fade out
	public void fadeG2Comp() throws Exception {
		// The setter keeps the alpha in range, so this only skips fading if the public field was
		// set negative directly.
		if (this.vanishingTrailAlpha >= 0.0f) {
			this.checkForG2(this.g2Comp);
			// Keep the old buffer before resetComposer replaces itsBuffImage and g2Comp with a
			// blank one.
			BufferedImage fadedComp = this.itsBuffImage;
			this.resetComposer();
			Composite origC = this.g2Comp.getComposite();
			AlphaComposite alphaC = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,this.vanishingTrailAlpha);
			this.g2Comp.setComposite(alphaC);
			// Draw size matches the dimensions resetComposer just used, so the faded copy covers
			// the new buffer exactly.
			if (this.itsTracker != null)
				this.g2Comp.drawImage(fadedComp, 0, 0, this.itsTracker.nativeWidth, this.itsTracker.nativeHeight, null);
			else
				this.g2Comp.drawImage(fadedComp, 0, 0, this.getWidth(), this.getHeight(), null);
			// The old image is no longer referenced by the plotter, so its cached resources are
			// released here.
			fadedComp.flush();
			this.g2Comp.setComposite(origC);
		}		
	}

	public void displayTransparentRect(Rectangle aRect, float alpha) throws Exception {
		this.checkForG2(this.g2Comp);
		// Fills with black at the given alpha; Color throws IllegalArgumentException if alpha is
		// outside 0 to 1.
		this.g2Comp.setPaint(new Color(0.0f, 0.0f, 0.0f, alpha));
		this.g2Comp.fill(aRect);
	}
	
	public void displayFrameTime(String time) throws Exception {
		this.checkForG2(this.g2Comp);
		Font oldFont = this.g2Comp.getFont();
		Font f = new Font("SansSerif", Font.BOLD, 22);
		this.g2Comp.setFont(f);
		// Baseline sits 15 pixels above the bottom of the component's height, not the buffer's
		// height.
		int top = this.getSize().height - 15;
		this.g2Comp.setPaint(Color.green);
		this.g2Comp.drawString(time, 15, top);
		this.g2Comp.setFont(oldFont);
	}

	public void drawHotZoneRects() throws Exception {
		this.checkForG2(this.g2Comp);
		if (this.itsTracker == null || this.itsTracker.itsDeviceInterface == null)
			return;
		this.g2Comp.setColor(Color.red);
		// Hot shapes are outlined in red, never filled.
		List<Shape> theHShapes = this.itsTracker.itsDeviceInterface.getHotShapeList();
		for (int i=0; i<theHShapes.size(); ++i) {
			this.g2Comp.draw(theHShapes.get(i));;
		}
	}

	public void drawAnalysisRects() throws Exception {
		this.checkForG2(this.g2Comp);		
		if (this.itsTracker == null || this.itsTracker.itsTrackingGroup == null)
			return;
		this.g2Comp.setColor(Color.black);
		
		// Each tracking job's area of interest is outlined in black; jobs without one are skipped.
		for (int i=0; i<this.itsTracker.itsTrackingGroup.getNTrackingJobSettings(); ++i) {
			Shape s = this.itsTracker.itsTrackingGroup.getTrackingJobSetting(i).getAOI();
			if (s != null)
				this.g2Comp.draw(s);				
		}
	}
	
	public void updateCompElements() throws Exception {
		this.drawHotZoneRects();
		this.drawAnalysisRects();
	}
	
	/**
	 * Order matters: fading must come before the overlays, or the hot zones, AOIs and time would
	 * be dimmed along with the trail. Checked exceptions cannot leave paint, so they are printed.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		try {
			this.fadeG2Comp();
			this.updateCompElements();
			if (this.frameTimeString != null)
				this.displayFrameTime(this.frameTimeString);
		} catch (Exception e) {e.printStackTrace();}
	}

	/* drawing methods */
	
	public void plotPt(Point aPt, Color aColor) throws Exception {
		this.checkForG2(this.g2Comp);
		if (aPt != null && aColor != null) {
			this.g2Comp.setPaint(aColor);
			// The marker grows from 3x3 to 5x5 when xScale is 0.7 or less, so it stays visible
			// once the view is shrunk.
			if (this.xScale > 0.7)
				this.g2Comp.fill(new Rectangle(aPt.x-1, aPt.y-1, 3, 3));
			else
				this.g2Comp.fill(new Rectangle(aPt.x-2, aPt.y-2, 5, 5));
		}
		this.repaint();
	}

	public void plotBody(Point aPt, Color drawColor, Color fillColor) throws Exception {
		this.checkForG2(this.g2Comp);
		if (aPt != null) {
			Ellipse2D body = new Ellipse2D.Double();
			// A 6x6 circle centred on the point; when drawn, a cross extends one pixel past each
			// edge of its frame.
			Rectangle2D shapeRect = RHUtilities.getCenteredRectangle(aPt, 6.0, 6.0);
			body.setFrame(shapeRect);
			if (fillColor != null) {
				this.fillShapeWithColor(body, fillColor);
				this.g2Comp.setPaint(fillColor);
				this.g2Comp.fill(body);
			}
			if (drawColor != null) {
				this.drawShapeWithColor(body, drawColor);
				this.g2Comp.draw(new Line2D.Double(new Point((int)shapeRect.getX()-1,aPt.y), new Point((int)(shapeRect.getX()+shapeRect.getWidth()+1),aPt.y)));
				this.g2Comp.draw(new Line2D.Double(new Point(aPt.x,(int)shapeRect.getY()-1), new Point(aPt.x,(int)(shapeRect.getY()+shapeRect.getHeight()+1))));
			}
			this.repaint();
		}
	}
	
	public void plotObject(TargetCaptureData aTgD,  Color drawColor, Color fillColor) throws Exception {
		this.checkForG2(this.g2Comp);
		if (aTgD != null) {
			if (fillColor != null)
				this.fillShapeWithColor(aTgD.foundTarget, fillColor);
			if (drawColor != null)
				this.drawShapeWithColor(aTgD.foundTarget, drawColor);
			this.repaint();
		}
	}

	/**
	 * Skipped when the direction is -1.0, which this code treats as "no direction available".
	 */
	public void plotCylonRaider(TargetCaptureData aTgD, Color drawColor, Color fillColor, boolean realSized) throws Exception {
		this.checkForG2(this.g2Comp);
		if (aTgD != null && drawColor != null) {
			double dirRad = aTgD.getXYDirectionRad(null);
			if (dirRad != -1.0) {
				Point aPt = aTgD.getCenterPixel();
				Line2D line = null;
				Rectangle2D shapeRect = null;
				// The ellipse uses the object's length and width, or a fixed 20x15, and is rotated
				// about its centre by the direction.
				if (realSized) shapeRect = RHUtilities.getCenteredRectangle(aPt, aTgD.getObjLength(), aTgD.getObjWidth());
				else shapeRect = RHUtilities.getCenteredRectangle(aPt, 20.0,15.0);
				Ellipse2D body = new Ellipse2D.Double();
				body.setFrame(shapeRect);
				Path2D.Double path =(Path2D.Double)ShapeUtilities.rotateShape(body, dirRad, aPt.x,aPt.y);					
				if (fillColor != null) {
					this.g2Comp.setPaint(fillColor);
					this.g2Comp.fill(path);
				}
				this.g2Comp.setPaint(drawColor);
				// A centreline along the length plus two 60 degree arcs (60 to 120 and 240 to 300)
				// on the long sides, all rotated by the same angle as the body.
				line = new Line2D.Double(shapeRect.getX(), aPt.y, shapeRect.getX()+shapeRect.getWidth(), aPt.y);
				path =(Path2D.Double)ShapeUtilities.rotateShape(line, dirRad, aPt.x,aPt.y);					
				this.g2Comp.draw(path);
				Arc2D arc = new Arc2D.Double(shapeRect, 60, 60, Arc2D.OPEN);
				path =(Path2D.Double)ShapeUtilities.rotateShape(arc, dirRad, aPt.x,aPt.y);					
				this.g2Comp.draw(path);
				arc = new Arc2D.Double(shapeRect, 240, 60, Arc2D.OPEN);
				path =(Path2D.Double)ShapeUtilities.rotateShape(arc, dirRad, aPt.x,aPt.y);					
				this.g2Comp.draw(path);
				this.repaint();
			}	
		}		
	}

	public void plotOrientation(TargetCaptureData aTgD, Color theColor) throws Exception {
		this.checkForG2(this.g2Comp);
		if (aTgD != null && theColor != null) {
			this.g2Comp.setPaint(theColor);
			Point aPt = aTgD.getCenterPixel();
			// A 4-pixel circle at the centre plus a 10-pixel line turned to the major-axis angle,
			// with no direction or length involved.
			this.g2Comp.draw(new Ellipse2D.Double(aPt.x-2, aPt.y-2, 4.0, 4.0));
			Point startPt = new Point(aPt.x-5, aPt.y);
			Point endPt   = new Point(aPt.x+5, aPt.y);
			Line2D.Double inLine  = new Line2D.Double(startPt, endPt);
			Path2D.Double outLine = (Path2D.Double)ShapeUtilities.rotateShape(inLine, aTgD.getMajorAngleRad(),aPt.x,aPt.y);
			this.g2Comp.draw(outLine);
			this.repaint();
		}
	}
	
	public void plotDirection(TargetCaptureData aTgD, Color drawColor, Color fillColor, boolean realSized) throws Exception {		
		this.checkForG2(this.g2Comp);
		if (aTgD != null && drawColor != null) {			
			// Unlike plotCylonRaider, a -1.0 direction is not filtered out here and is used as an
			// angle.
			double dirRad = aTgD.getXYDirectionRad(null);
			Dimension d = new Dimension(10,6);
			if (realSized) 
				d = new Dimension((int)aTgD.getObjLength(), (int)aTgD.getObjWidth());
			Point p = aTgD.getCenterPixel();
			// Integer halves: for the default 10x6 the frame starts 5 left and 3 above the centre.
			Ellipse2D basicBody = new Ellipse2D.Float(p.x-d.width/2, p.y-d.height/2,d.width,d.height);
			Rectangle2D frame = basicBody.getFrame();
			if (fillColor != null) {
				Path2D.Double outLine  = (Path2D.Double)ShapeUtilities.rotateShape(basicBody, dirRad,p.x,p.y);
				this.g2Comp.setPaint(fillColor);
				this.g2Comp.fill(outLine);
			}			
			this.g2Comp.setPaint(drawColor);
			// Two 120 degree arcs outline the sides without closing the ends.
			Arc2D theArc1 = new Arc2D.Double(frame, 60, 120, Arc2D.OPEN);
			Path2D.Double outLine  = (Path2D.Double)ShapeUtilities.rotateShape(theArc1, dirRad,p.x,p.y);
			this.g2Comp.draw(outLine);
			Arc2D theArc2 = new Arc2D.Double(frame, 240, 120, Arc2D.OPEN);
			outLine  = (Path2D.Double)ShapeUtilities.rotateShape(theArc2,dirRad,p.x,p.y);
			this.g2Comp.draw(outLine);
			Point startPt = new Point(p.x, p.y);
			// The heading line runs from the centre to 5 pixels past the front edge, e.g. 10
			// pixels for the default width of 10.
			Point endPt   = new Point(p.x+d.width/2+5, p.y);
			Line2D.Double inLine = new Line2D.Double(startPt, endPt);
			outLine = (Path2D.Double)ShapeUtilities.rotateShape(inLine, dirRad,p.x,p.y);
			this.g2Comp.draw(outLine);	
			this.repaint();
		}
	}

	
	/**
	 * A null color keeps whatever paint g2Comp already has; a null array or element throws
	 * NullPointerException.
	 */
	public void fillPolys(SGPolygon[] thePolys, Color theColor) throws Exception {
		this.checkForG2(this.g2Comp);
		if (theColor != null)
			this.g2Comp.setColor(theColor);
		for (int i=0; i<thePolys.length; ++i) 
			this.fillShape(thePolys[i].toPolygon());
	}
	
	public void drawPolys(SGPolygon[] thePolys,  Color theColor) throws Exception {
		this.checkForG2(this.g2Comp);
		if (theColor != null)
			this.g2Comp.setColor(theColor);
		// With a null color nothing is drawn at all, unlike fillPolys, which still fills.
		for (int i=0; i<thePolys.length; ++i) {
			if (theColor != null) 
				this.drawShape(thePolys[i].toPolygon());
		}
	}

	public void fillShape(Shape theShape) throws Exception {
		this.checkForG2(this.g2Comp);
		if (theShape != null)
			this.g2Comp.fill(theShape);		
	}
	
	public void fillShapeWithColor(Shape theShape, Color theColor) throws Exception {
		this.checkForG2(this.g2Comp);
		if (theColor != null)
			this.g2Comp.setPaint(theColor);			
		this.fillShape(theShape);
	}

	public void drawShape(Shape theShape) throws Exception {
		this.checkForG2(this.g2Comp);
		if (theShape != null)
			this.g2Comp.draw(theShape);		
	}
	
	public void drawShapeWithColor(Shape theShape, Color theColor) throws Exception {
		this.checkForG2(this.g2Comp);
		if (theColor != null)
			this.g2Comp.setPaint(theColor);			
		this.drawShape(theShape);
	}
	
	public void checkForG2(Graphics2D theG2) throws Exception {
		if (theG2 == null) {
			throw new Exception("InvalidData Exception in RHPathPlotter.checkForG2Comp: no Graphics2D port available");
		}		
	}
	
	/**
	 * Dispose before replacing so the old graphics context is released. The new ABGR buffer starts
	 * fully transparent, which is what lets faded content show through. Its width and height must
	 * be positive, or the BufferedImage constructor throws.
	 */
	public void resetComposer() {
		if (this.g2Comp != null)
			this.g2Comp.dispose();
		if (this.itsTracker != null)
			this.itsBuffImage = new BufferedImage(this.itsTracker.nativeWidth, this.itsTracker.nativeHeight, BufferedImage.TYPE_4BYTE_ABGR);
		else
			this.itsBuffImage = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
		this.g2Comp = this.itsBuffImage.createGraphics();	
		// Antialiasing and the scaled stroke must be set again on every new context, as they do
		// not carry over.
		this.g2Comp.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		this.g2Comp.setStroke(this.strokeWidth);
	}
	
}
