/*
 * Shows the current video frame stretched to fit the component and lets the user mark geometry on
 * it with the mouse. A public method such as recordRects, tracePolygon or pickLabelColors sets a
 * mode flag. The mouse handlers then read that flag and build tShape from sPoint and ePoint, or
 * from clicked polygon vertices. The result is either printed or stored for the tracking job at
 * trackJobIterator. Record and label-color modes step that index through the tracking job settings
 * and reset it to 0 after the last job. paint draws tShape only while a record or trace mode is
 * active.
 */
package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.RHUtilities.RHImgUtilities;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Ellipse2D;

public class RHVideoComponent extends RHComponent implements
		MouseListener, MouseMotionListener{

	private static final long serialVersionUID = 1L;

	/**
	 * Shape codes for makeShapeFromPoints; any other value, including Shape_NONE, makes it return
	 * null.
	 */
	public static final int Shape_NONE = 0;
	public static final int Shape_Rectangle = 1;
	public static final int Shape_Ellipse = 2;
	/**
	 * When false, paint draws nothing at all, not even super.paint.
	 */
	private boolean showVid = true;
	
	/**
	 * tPolygon holds vertices in image coordinates (unscaled). tStartRegion is a 10x10 circle in
	 * screen coordinates around the first vertex; a press inside it closes the polygon.
	 */
	private Polygon tPolygon = null;
	private Ellipse2D tStartRegion = null;
	

	/**
	 * Record modes store the finished shape as the current tracking job's AOI. Trace modes below
	 * only print its geometry and area.
	 */
	private boolean doRecordRect = false;
	private boolean doRecordEllipse = false;
	private boolean doRecordPolygon = false;
	
	private boolean doTraceRect = false;
	private boolean doTraceEllipse= false;
	private boolean doTracePolygon = false;
	private boolean doTracePt = false;
	
	private boolean doPickLabelColors = false;
	private boolean doPickPixelValue = false;
	
	/**
	 * Index of the tracking job that receives the next AOI or label color; it returns to 0 after
	 * the last job.
	 */
	private int trackJobIterator = 0;

	/**
	 * Drag start and end in component (screen) coordinates; both are -1 until the first press.
	 */
	private Point sPoint = new Point(-1,-1);
	private Point ePoint = new Point(-1,-1);
	

	private Shape tShape;  // shape currently being traced or recorded

	public RHVideoComponent(TrackerEngine trackEng, int wid, int hei){
		super(trackEng, wid, hei);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * The frame is drawn at component size, not image size, which is why shapes are unscaled
	 * before they are stored or printed.
	 */
	public void paint(Graphics g){

		if (showVid == true){

			super.paint(g);
			if (itsImage!= null){
				g.drawImage(itsImage, 0, 0, this.getWidth(),this.getHeight(), this);
			}
			if (doRecordRect || doRecordEllipse || doRecordPolygon||
					doTraceRect || doTraceEllipse || doTracePolygon){
				drawTShape(g);
			}

		}
	}

	public void drawTShape(Graphics g){

		if (tShape!=null){
			Graphics2D g2 = (Graphics2D)g;

			g2.draw(tShape);
		}

	}
	public void showVideo(boolean displayV){

		if (displayV == true){
			showVid=true;
		} else {
			showVid=false;
		}

		repaint();
	}
	/**
	 * Other mode flags are not cleared, so if several are set, mousePressed acts on the first
	 * matching branch. Clearing tShape stops an old shape from being drawn before the first drag.
	 */
	public void recordRects(){
		doRecordRect=true;
		itsTracker.commentPanel1.setText("TrackingJob: "+trackJobIterator);
		tShape = null;
	}

	public void recordEllipse(){
		doRecordEllipse=true;
		itsTracker.commentPanel1.setText("TrackingJob: "+trackJobIterator);
		tShape =null;
	}
	/**
	 * A fresh Polygon is required because mousePressed uses npoints == 0 to recognise the first
	 * vertex.
	 */
	public void recordPolygon(){
		doRecordPolygon=true;
		itsTracker.commentPanel1.setText("TrackingJob: "+trackJobIterator);
		tPolygon =new Polygon();
		tShape = null;
	}
	
	public void tracePt(){
		doTracePt = true;
		itsTracker.commentPanel1.setText("Click Point in Video");
	}
	

	public void traceRect(){
		doTraceRect=true;
		itsTracker.commentPanel1.setText("Trace Rectangle in Video");
		tShape = null;
	}

	public void traceEllipse(){
		doTraceEllipse=true;
		itsTracker.commentPanel1.setText("Trace Circle in Video");
		tShape =null;
	}
	public void tracePolygon(){
		doTracePolygon=true;
		itsTracker.commentPanel1.setText("Trace Polygon in Video");
		tPolygon =new Polygon();
		tShape = null;
	}
	
	
	public void pickLabelColors(){
		doPickLabelColors = true;
		itsTracker.commentPanel1.setText(
		"TrackingJob: "+trackJobIterator);
	}
	
	public void pickPixelValue(){
		doPickPixelValue = true;
		itsTracker.commentPanel1.setText("Click on Pixel in Video canvas");
	}
	/**
	 * Both shapes share the bounding box that orderPointsForRect builds from the two corners, so
	 * the ellipse is inscribed in the dragged rectangle.
	 */
	public Shape makeShapeFromPoints(Point sPt_, Point ePt_, int sShape){
		Rectangle r = orderPointsForRect(sPt_, ePt_);
		
		switch (sShape){
		case Shape_Rectangle:
			return new Rectangle(r.x, r.y, r.width,r.height);
		case Shape_Ellipse:
			return new Ellipse2D.Float(r.x,r.y, r.width, r.height);
		default:
			return null;		
		}
	}


	/**
	 * In label-color mode only the click point is kept; the color itself is read in mousePressed.
	 */
	public void mouseClicked(MouseEvent e) {
		try {
			if (doPickLabelColors)
				{	
					e.consume();
					ePoint = e.getPoint();
				}
		} catch (Exception ee){
			ee.printStackTrace();
		}
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}


	/**
	 * Modes are checked in a fixed order: rectangle/ellipse drag start, polygon vertex, pixel
	 * value, label color, single point. Exceptions are printed, not propagated.
	 */
	public void mousePressed(MouseEvent ev) {

		try {
			if (doRecordRect || doRecordEllipse || doTraceRect ||doTraceEllipse){

				ev.consume();

				// Both corners start at the press point, so a release with no drag yields a
				// zero-size shape.
				sPoint = ev.getPoint();
				ePoint = ev.getPoint();
			} else if (doRecordPolygon || doTracePolygon){
				ev.consume();
			
				// clicking inside the start region closes the polygon
				if (tPolygon.npoints == 0){
					// The circle is centred on the first press; for example, a press at (100,80)
					// gives the box (95,75,10,10).
					tStartRegion = new Ellipse2D.Float(ev.getPoint().x-5, 
							ev.getPoint().y-5, 10,10);
					
				} else if (tStartRegion.contains(ev.getPoint())){
					// The copy holds only the vertices collected so far, so the closing press adds
					// no vertex to the stored or printed polygon.
					tShape = new Polygon(tPolygon.xpoints, tPolygon.ypoints, tPolygon.npoints);
					if (doRecordPolygon){
						JavaGrinders.itsStringer.tell("Set Shape for TrackJob " + trackJobIterator + ": ");
						
						SGPolygon aPoly = new SGPolygon(tPolygon);
						aPoly.listAsPolygonConstructor();
						completeTrackJobAOI();
					} else {
						SGPolygon aPoly = new SGPolygon(tPolygon);
						JavaGrinders.itsStringer.tell("Geometry: " + "new Polygon(");
						aPoly.listAsPolygonConstructor();
						JavaGrinders.itsStringer.tellln(")");
						JavaGrinders.itsStringer.tellln("Area    : " + JavaGrinders.df0.format(aPoly.getArea()));
					}
					doRecordPolygon=false;
					doTracePolygon=false;
				}	
				// While a polygon is being drawn, only the start circle is shown, not its edges.
				tShape = tStartRegion;
				repaint();

				
				// The stored vertex is unscaled to image coordinates, while the start-region test
				// above compares screen coordinates.
				Point coordPt = unscale(ev.getPoint());
				tPolygon.addPoint(coordPt.x,coordPt.y);
			} else if (doPickPixelValue){
				ev.consume();
				ePoint = ev.getPoint();
				
				Point lblPoint = unscale(ePoint);

				// The gray value is read from itsBuffImage at image coordinates; the mode ends
				// after one press.
				int gray = RHImgUtilities.getGrayValue(lblPoint.x, lblPoint.y, this.itsBuffImage);

				JavaGrinders.itsStringer.tellln("PixelValue at ["+ lblPoint.x+","+lblPoint.y+"]; "
						+ "Gray: [" + gray +"]");
				doPickPixelValue = false;
				
			} else if (doPickLabelColors) {
				
					
				ev.consume();
				ePoint = ev.getPoint();
				
				Point lblPoint = unscale(ePoint);
				java.awt.Color aColor=null;
				if (this.itsBuffImage != null)
					aColor = new Color(itsBuffImage.getRGB(lblPoint.x,lblPoint.y));
				// With no buffered image, the press is ignored and the job index does not advance.
				if (aColor == null) return;
				
				JavaGrinders.itsStringer.tellln("Tracking job " +this.trackJobIterator + ";" +
							" Color Components (B,G,R) = ("	+
									aColor.getBlue() + "," + aColor.getGreen() + "," + aColor.getRed()+
									") at Pixel ["+ lblPoint.x+","+lblPoint.y+"]" );
				// The thrown exception is caught at the end of this method and only printed, so
				// the mode stays active.
				if ((this.trackJobIterator <0)){
				throw new Exception("ArrayOutOfBounds Exception in Tracker.setAnalysisRect: " +
						"Trackingjob < 0 does not exist");
				} else if (this.trackJobIterator >= itsTracker.getTrackingJobSettingsGroup().
						getNTrackingJobSettings()){
				throw new Exception("ArrayOutOfBounds Exception in Tracker.setAnalysisRect: " +
						"Trackingjob > N does not exist");
				}
				itsTracker.getTrackingJobSetting(trackJobIterator).setColorLabel(aColor);
				
				// Each press assigns one job's color. With 3 jobs, presses assign jobs 0, 1 and 2;
				// the index then reaches 3 >= 3, so the mode ends and the index resets to 0.
				trackJobIterator++;
				itsTracker.commentPanel1.setText(" Tracking job: " + trackJobIterator);
				if (trackJobIterator>=itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings()){
					doPickLabelColors=false;
					trackJobIterator=0;
					itsTracker.commentPanel1.setText("Video signal ok");
				}
			} else if (doTracePt){
			
				ev.consume();
				ePoint.x= ev.getX();
				ePoint.y = ev.getY();
				
				Point aPt = unscale(ePoint);
				JavaGrinders.itsStringer.tellln("Point Coordinate: " +aPt.toString());
				doTracePt = false;
			}
		} catch (Exception ee){
			ee.printStackTrace();
		}
	}
	
	/**
	 * Each drag rebuilds tShape in screen coordinates from the fixed sPoint and the moving ePoint,
	 * then repaints to give rubber-band feedback. Polygon modes ignore drags.
	 */
	public void mouseDragged(MouseEvent e) {
		if (doRecordRect || doTraceRect){
			e.consume();
			ePoint.x = e.getX();
			ePoint.y = e.getY();
		
			tShape = makeShapeFromPoints(sPoint, ePoint, Shape_Rectangle);
			repaint();
		} else if (doRecordEllipse || doTraceEllipse){
			e.consume();
			ePoint.x = e.getX();
			ePoint.y = e.getY();
			
			tShape = makeShapeFromPoints(sPoint, ePoint, Shape_Ellipse);
			repaint();
		}
	}


	public void mouseMoved(MouseEvent e) {
	}
	

	/**
	 * The index range check runs before any mode is handled, so an out-of-range index stops every
	 * release. If the settings group is null, the upper bound is not checked.
	 */
	public void mouseReleased(MouseEvent e) {

		try {
			if (trackJobIterator<0)
				throw new Exception("ArrayOutOfBoundsException in SGVideoComponent.mouseReleased: " +
						"Trackingjob < 0 does not exist");					
			else if (itsTracker.getTrackingJobSettingsGroup()!= null &&
					(trackJobIterator>=itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings()))
				throw new Exception("ArrayOutOfBoundsException in SGVideoComponent.mouseReleased: " +
						"Trackingjob > " + itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings() + 
							" does not exist");

        	if (doRecordRect || doRecordEllipse){
        		e.consume();
        		ePoint = e.getPoint();

        		JavaGrinders.itsStringer.tell("Set Shape for TrackJob " + trackJobIterator + ": ");
        		if  (doRecordRect){
        			// The screen-space shape is unscaled to image coordinates before it is printed
        			// and later stored as the AOI.
        			tShape = unscale(makeShapeFromPoints(sPoint, ePoint, Shape_Rectangle));
        			JavaGrinders.itsStringer.tellln("new Rectangle(" +tShape.getBounds().x
        					+","+tShape.getBounds().y + "," 
    						+ tShape.getBounds().width + "," + tShape.getBounds().height + ")" );
        				
        		} else if (doRecordEllipse){
        			tShape = unscale(makeShapeFromPoints(sPoint, ePoint, Shape_Ellipse));
        			JavaGrinders.itsStringer.tellln("new Ellipse2D.Float(" +tShape.getBounds().x
        					+","+tShape.getBounds().y + "," 
    						+ tShape.getBounds().width + "," + tShape.getBounds().height + ")" );;
        		}
        	
        		doRecordEllipse=false;
        		doRecordRect=false;
        		completeTrackJobAOI();
        	} else if (doTraceRect){
        		e.consume();
        		ePoint = e.getPoint();

        		Rectangle aRect = unscale(makeShapeFromPoints(sPoint, ePoint, Shape_Rectangle)).getBounds();
        		JavaGrinders.itsStringer.tellln("Geometry: "+ "new Rectangle(" +aRect.getBounds().x
    					+","+aRect.getBounds().y + "," 
						+ aRect.getBounds().width + "," + aRect.getBounds().height + ")" );
        		// Rectangle area is width times height of the unscaled bounds.
        		JavaGrinders.itsStringer.tellln("Area    : " + 
        				JavaGrinders.df0.format((aRect.getWidth()*aRect.getHeight())));
				doTraceRect=false;
				itsTracker.videoC.repaint();
        	} else if (doTraceEllipse){
        		e.consume();
        		ePoint = e.getPoint();

        		Shape aShape = unscale(makeShapeFromPoints(sPoint, ePoint, Shape_Ellipse));
        		Rectangle aRect = aShape.getBounds();
        		JavaGrinders.itsStringer.tellln("Geometry: "+ "new Ellipse2D.Float(" +aRect.getBounds().x
    					+","+aRect.getBounds().y + "," 
						+ aRect.getBounds().width + "," + aRect.getBounds().height + ")" );
        		// Ellipse area is π·w·h/4 from its bounds; for example, 40x20 bounds give about
        		// 628.
        		JavaGrinders.itsStringer.tellln("Area    : " + 
        				JavaGrinders.df0.format((Math.PI*aRect.getWidth()*aRect.getHeight()/4)));
        		
				doTraceEllipse=false;
				itsTracker.videoC.repaint();
        	}

        	
 
    		// Polygon modes keep tShape, the start circle, across releases because a polygon spans
    		// many presses. Every other mode clears it.
    		if (doTracePolygon || doRecordPolygon){

    		} else {
        		tShape=null;

    		}   
		} catch (Exception ee){
			ee.printStackTrace();
		}
		
     }

	/**
	 * Stores tShape as the current job's AOI, then advances the index and resets it to 0 after the
	 * last job. Afterwards it resets the tracking composer and refreshes the display. The caller
	 * must set tShape first and clear its rectangle or ellipse flag itself.
	 */
	private void completeTrackJobAOI() throws Exception{
			
		itsTracker.getTrackingJobSetting(trackJobIterator).setAOI(
			tShape);
		trackJobIterator++;
		itsTracker.commentPanel1.setText("TrackingJob: "+trackJobIterator);
		
		if (trackJobIterator>=itsTracker.getTrackingJobSettingsGroup().getNTrackingJobSettings()){
			doRecordPolygon = false;
			trackJobIterator=0;
			itsTracker.commentPanel1.setText("Video signal ok");
		}
		itsTracker.trackingC.resetComposer();
		
		itsTracker.itsRecordProc.updateTrackingComponent();
		itsTracker.repaint();
	}
}
