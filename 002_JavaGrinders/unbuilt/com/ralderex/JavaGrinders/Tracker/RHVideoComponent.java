/*
 * Shows the current video frame stretched to the component and lets the user drag rectangles or
 * ellipses, click a point, or pick pixel colours on it. The public mode methods set flags that
 * decide what the mouse handlers do. A press anchors sPoint and ePoint, a drag rebuilds tShape so
 * paint can draw the live outline, and a release either logs the traced shape or stores it as the
 * area of interest of the current tracking job. Record and colour-pick modes use trackJobIterator
 * to take one input per tracking job, then switch themselves off and reset the counter to 0. Trace
 * modes end after one shape or point.
 */
package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.JavaGrinders;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Ellipse2D;

public class RHVideoComponent extends RHComponent implements MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Shape type codes for makeShapeFromPoints; Shape_NONE makes it return null.
	 */
	public static final int Shape_NONE = 0;
	public static final int Shape_Rectangle = 1;
	public static final int Shape_Ellipse = 2;
	private boolean showVid = true;
	public boolean doRecordRect = false;
	private boolean doTraceRect = false;
	private boolean doTracePt = false;
	public boolean doRecordEllipse = false;
	private boolean doTraceEllipse = false;
	public boolean doPickLabelColors = false;
	/**
	 * Index of the tracking job that receives the next recorded shape or picked colour; record and
	 * colour-pick modes share it.
	 */
	private int trackJobIterator = 0;
	/**
	 * Start and end of the current drag in component coordinates, (-1,-1) before the first press.
	 */
	private Point sPoint = new Point(-1,-1), ePoint = new Point(-1,-1);
	/**
	 * Outline of the drag in progress; null means paint draws no outline.
	 */
	private Shape tShape;
	
	//
	// Constructor
	//
	
	public RHVideoComponent(TrackerEngine trackEng, int wid, int hei) {
		super(trackEng, wid, hei);
		addMouseListener(this); 
    addMouseMotionListener(this);
	}
	
	//
	// Graphic Methods
	//
	
	@Override
	public void paint(Graphics g) {
		// With the video hidden nothing is painted, not even what super.paint would draw.
		if (showVid) {
  		super.paint(g);
  		if (itsImage != null) {
  			// The frame is scaled to the component size, so mouse positions go through unscale
  			// before they are used as image pixels.
  			g.drawImage(itsImage, 0,0,getWidth(),getHeight(),this);
  		}
  		if (doRecordRect || doRecordEllipse || doTraceRect || doTraceEllipse) {
  			drawTShape(g);
  		}
		}
	}
	
	public void drawTShape(Graphics g) {
		if (tShape != null) {
			Graphics2D g2 = (Graphics2D) g;
			g2.draw(tShape);
		}
	}
	
	public void showVideo(boolean displayV) {
		if (displayV) {
			showVid = true;
		} else {
			showVid = false;
		}
		repaint();
	}
	
	//
	// User Events
	//
	
	public void recordRects() {
		doRecordRect = true;
		itsTracker.commentPanel1.setText("TrackingJob: "+trackJobIterator);
		// Cleared so an outline from an earlier drag is not drawn before the first new drag.
		tShape = null;
	}
	
	public void recordEllipse() {
		doRecordEllipse = true;
		itsTracker.commentPanel1.setText("TrackingJob: "+trackJobIterator);
		tShape = null;
	}
	
	public void tracePt() {
		doTracePt = true;
		itsTracker.commentPanel1.setText("Click Point in Video");
	}
	
	public void traceRect() {
		doTraceRect = true;
		itsTracker.commentPanel1.setText("Trace Rectangle in Video");
		tShape = null;
	}
	
	public void traceEllipse() {
		doTraceEllipse = true;
		itsTracker.commentPanel1.setText("Trace Circle in Video");
		tShape = null;
	}
	
	public void pickLabelColors() {
		doPickLabelColors = true;
		itsTracker.commentPanel1.setText("TrackingJob: "+trackJobIterator);
	}
	

	//
	// Shape Helpers
	//
	
	public Shape makeShapeFromPoints(Point sPt, Point ePt, int shapeType) {
	  // The rectangle from orderPointsForRect is returned as is for Shape_Rectangle and serves as
	  // the bounding box for Shape_Ellipse.
	  Rectangle r = orderPointsForRect(sPt,ePt);
	  switch (shapeType) {
	  	case Shape_Rectangle:
	  		return r;
	  	case Shape_Ellipse:
	  		return new Ellipse2D.Float(r.x, r.y, r.width, r.height);
	  	default:
	  		return null;
	  }
	}
	
	//
	// Event Methods
	//
	
	@Override
	public void mousePressed(MouseEvent e) {
		try {
			// Shape modes are tested first, so they win over colour picking and point tracing if
			// several flags are set; the press only anchors the drag.
			if ((doRecordRect) || (doRecordEllipse) ||
					(doTraceRect) || (doTraceEllipse)) {
			  e.consume();
			  // getPoint returns a new Point each call, so sPoint and ePoint are separate objects
			  // and mouseDragged can change ePoint in place.
			  sPoint = e.getPoint();
			  ePoint = e.getPoint();
				
			} else 	if (doPickLabelColors) {
				e.consume(); 
		    		  
				ePoint = e.getPoint();
				Point lblPoint = unscale(ePoint);
				Color aColor = null;
				
				if (itsBuffImage != null) {
				  aColor = new Color(itsBuffImage.getRGB(lblPoint.x, lblPoint.y));
				}
				// Without a buffered image the click is ignored and the job index does not
				// advance.
				if (aColor == null) return;
				JavaGrinders.itsStringer.tellln("Tracking job "+trackJobIterator+"; "+
						"Color Components (B,G,R) = " +
				  	"("+aColor.getBlue()+","+aColor.getGreen()+","+aColor.getRed()+") " +
				  	"at Pixel ["+lblPoint.x+","+lblPoint.y+"]");
				
				// These exceptions are caught and printed below, so an out-of-range index drops
				// the click without storing a colour.
				if (trackJobIterator < 0) throw new Exception("ArrayOutOfBounds Exception in Tracker.setAnalysisRect: Trackingjob < 0 does not exist");
				if (trackJobIterator >= itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings())
					throw new Exception("ArrayOutOfBounds Exception in Tracker.setAnalysisRect: Trackingjob > N does not exist");

			  itsTracker.getTrackingJobSetting(trackJobIterator).setColorLabel(aColor);
			  // With 3 jobs, clicks store colours for jobs 0, 1 and 2; after the third the index
			  // reaches 3, picking stops and the index returns to 0.
			  trackJobIterator++;
			  itsTracker.commentPanel1.setText(" Tracking job: "+trackJobIterator);
			  
			  if (trackJobIterator >= itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings()) {
			  	doPickLabelColors = false;
			  	trackJobIterator = 0;
			  	itsTracker.commentPanel1.setText("Video signal ok");
			  }
			  
			} else if (doTracePt) {
				e.consume();
				ePoint.x = e.getX();
				ePoint.y = e.getY();
				Point aPt = unscale(ePoint);
				JavaGrinders.itsStringer.tellln("Traced Point in VideoComponent (Coordinate): "+aPt.toString());
				doTracePt = false;
			}
		}
	  catch(Exception ee){
	  	ee.printStackTrace();
	  }
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
		// Rebuilds the outline from the fixed press point on every drag event and repaints so it
		// follows the mouse.
		if ((doRecordRect) || (doTraceRect)) {
			e.consume();
  	  ePoint.x = e.getX();
  	  ePoint.y = e.getY();
  	  tShape = makeShapeFromPoints(sPoint,ePoint, Shape_Rectangle);
  	  repaint();
		} else if ((doRecordEllipse) || (doTraceEllipse)) {
			e.consume();
  	  ePoint.x = e.getX();
  	  ePoint.y = e.getY();
  	  tShape = makeShapeFromPoints(sPoint,ePoint, Shape_Ellipse);
  	  repaint();
		}
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		try {
			// These checks run before any mode test, so an out-of-range index aborts every
			// release, including trace releases, and tShape is then not cleared.
			if (trackJobIterator < 0) throw new Exception("ArrayOutOfBoundsException in SGVideoComponent.mouseReleased: Trackingjob < 0 does not exist");
			if (itsTracker.getTrackingJobSettingsGroup() != null) {
				if (trackJobIterator >= itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings())
				  throw new Exception("ArrayOutOfBoundsException in SGVideoComponent.mouseReleased: Trackingjob > "+itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings()+ " does not exist");
			}
			if ((doRecordRect) || (doRecordEllipse)) {
				 Shape aSh = null;
				 e.consume();
	  	   ePoint = e.getPoint();
	  	   
	  	   if (doRecordRect) {
	  	  	  // The shape is passed through unscale, the same conversion used before reading
	  	  	  // pixels of itsBuffImage, before it becomes the job's area of interest.
	  	  	  aSh = unscale(makeShapeFromPoints(sPoint,ePoint,Shape_Rectangle));
	  	   } else if (doRecordEllipse) {
	  	  	  aSh = unscale(makeShapeFromPoints(sPoint,ePoint,Shape_Ellipse));
	  	   }
	  	   JavaGrinders.itsStringer.tellln("Set Rectangle for TrackJob "+trackJobIterator+": "+aSh.toString());		
				 itsTracker.getTrackingJobSetting(trackJobIterator).setAOI(aSh);
				
				 // After the new area is stored, the tracking component's composer is reset and
				 // both views are repainted.
				 itsTracker.trackingC.resetComposer();
				
				 itsTracker.videoC.repaint();
			   itsTracker.trackingC.repaint();
			   itsTracker.commentPanel1.setText("TrackingJob: "+trackJobIterator);
			  
			   // One shape per job; after the last job both record flags drop and the index
			   // returns to 0.
			   trackJobIterator++;
			   if (trackJobIterator >= itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings()) {
			  	 doRecordRect = false;
			  	 doRecordEllipse = false;
			  	 trackJobIterator = 0;
			  	 itsTracker.commentPanel1.setText("Video signal ok");
			   }
			} else if (doTraceRect) {
				e.consume();
	  	  ePoint = e.getPoint();
	  	   
	  	  // Traced shapes are only logged, never stored in a tracking job.
	  	  Rectangle aRect = unscale(makeShapeFromPoints(sPoint,ePoint,Shape_Rectangle)).getBounds();
	  	   
	  	  JavaGrinders.itsStringer.tellln("Traced Rectangle in VideoComponent (Bounds): "+aRect.toString());
				doTraceRect = false;
	  	  itsTracker.videoC.repaint();
	  	  
			} else if (doTraceEllipse) {
				e.consume();
	  	  ePoint = e.getPoint();
	  	  
	  	  Ellipse2D aEllipse =  (Ellipse2D) unscale(makeShapeFromPoints(sPoint,ePoint,Shape_Ellipse));
	  	  java.awt.Rectangle aRect = aEllipse.getBounds();
	  	  
	  	  JavaGrinders.itsStringer.tellln("Traced Ellipse in VideoComponent (Bounds): "+aRect.toString());
				doTraceEllipse = false;
	  	  itsTracker.videoC.repaint();
	  	  
			}
			// Any release that passes the index checks removes the outline.
			tShape = null;
		} catch(Exception ee){
	  	ee.printStackTrace();
	  }
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	
	@Override
	public void mouseExited(MouseEvent e) {
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		try {
			// Only remembers the click position; the colour itself is read in mousePressed.
			if (doPickLabelColors) {
			  e.consume(); 
			  
			  ePoint = e.getPoint();
			}
	  }
	catch(Exception ee){
	  	ee.printStackTrace();
	  }
	}
}
