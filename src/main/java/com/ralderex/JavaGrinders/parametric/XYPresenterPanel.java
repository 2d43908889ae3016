package com.ralderex.JavaGrinders.parametric;

import com.ralderex.JavaGrinders.Grid;
import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.NumberVariable;
import com.ralderex.JavaGrinders.PresenterPanel;
import com.ralderex.JavaGrinders.Variable;
import com.ralderex.JavaGrinders.spatial.CaptureVariable;
import com.ralderex.JavaGrinders.spatial.GridSpace3D;
import com.ralderex.JavaGrinders.spatial.Group;
import com.ralderex.JavaGrinders.spatial.SpatialVector;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DecimalFormat;

/**
 * Draws an XY plot of two NumberVariables, or a spatial map of a CaptureVariable or of every
 * member of a Group, into the coordinate map rectangle, over the grid lines, axes and grid labels
 * of the GridSpace3D. An axis whose grid direction is true grows rightward (x) or downward (y) on
 * the panel; false makes it grow leftward or upward.
 */
public class XYPresenterPanel extends PresenterPanel {

	private static final long serialVersionUID = 1L;
	/** 0: axes only; 1: axes and grid lines in x and y; 2: axes and horizontal grid lines only */
	private int itsSpatialMapLook = 1;
	/** false leaves the x grid unlabeled, e.g. where bars carry their own labels */
	public boolean labelXGrid = true;
	private boolean labelYGrid = true, showGrids = true;
	/** metrics of the font in use, set at each paint */
	public FontMetrics fontMetrics = null;
	private NumberVariable itsXs = null, itsYs = null;
	private boolean itsConnected = false;
	private CaptureVariable itsCaptures = null;
	private Group itsGroup = null;
	private final int kMarkerSize = 5;

	public void setSpatialMapLook(int look) {
		itsSpatialMapLook = look;
	}

	public void setLabelYGrid(boolean label) {
		labelYGrid = label;
	}

	/** false leaves out the grid lines, keeping the axes */
	public void setShowGrids(boolean show) {
		showGrids = show;
	}

	/** Without a grid space, one is sized from the two variables as Presenter.asXYPlot does. */
	public void useData(NumberVariable theXs, NumberVariable theYs, boolean connected) throws Exception {
		itsXs = theXs;
		itsYs = theYs;
		itsConnected = connected;
		if (getGridSpace3D() == null) {
			GridSpace3D gS = new GridSpace3D();
			gS.setDimensions(theXs, theYs);
			gS.setAxisDirections(true, false);
			setGridSpace3D(gS);
		}
	}

	/** The callers give the map its grid space afterwards. */
	public void useData(CaptureVariable theCaptures) throws Exception {
		itsCaptures = theCaptures;
	}

	/** The members are read at each paint, so rows added later (live traces) are drawn too. */
	public void useData(Group theGroup) throws Exception {
		itsGroup = theGroup;
	}

	/** Baseline for text below the coordinate map; fontMetrics must be set (during a paint). */
	public int getBotLabelPos() {
		return getCoordMapRect().y + getCoordMapRect().height + fontMetrics.getAscent() + 4;
	}

	public Point mapSpatialVectorToPanel(SpatialVector aVec) {
		GridSpace3D gS = getGridSpace3D();
		Rectangle r = getCoordMapRect();
		// Example: x grid 0..10 on a 500 pixel wide map at x 60 gives scale 50, so x 4 lands at
		// 60 + 4 * 50 = 260, or at 60 + (10 - 4) * 50 = 360 when the direction is false.
		double x = gS.getXAxisDirection() ? aVec.getX() - gS.getLowX() : gS.getHighX() - aVec.getX();
		double y = gS.getYAxisDirection() ? aVec.getY() - gS.getLowY() : gS.getHighY() - aVec.getY();
		return new Point(r.x + (int) Math.round(x * gS.getXScale()), r.y + (int) Math.round(y * gS.getYScale()));
	}

	private Point map(double x, double y) {
		return mapSpatialVectorToPanel(new SpatialVector(x, y));
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		fontMetrics = g2d.getFontMetrics();
		if (getGridSpace3D() == null)
			return;
		Color prevColor = g2d.getColor();
		try {
			drawGrid(g2d);
			if (itsYs != null)
				plotXY(g2d);
			if (itsCaptures != null)
				plotCaptures(g2d, itsCaptures);
			if (itsGroup != null)
				for (int i = 0; i < itsGroup.getNMembers(); i++)
					plotCaptures(g2d, itsGroup.getMember(i));
		} catch (Exception e) {
			e.printStackTrace();
		}
		g2d.setColor(prevColor);
	}

	/** Grid lines as the spatial map look asks, axes through the grid origins, and grid labels. */
	private void drawGrid(Graphics2D g2d) {
		Grid xG = getGridSpace3D().getXGrid(), yG = getGridSpace3D().getYGrid();
		double[] xs = xG.getGrid(), ys = yG.getGrid();
		Point a, b;
		g2d.setColor(Color.lightGray);
		for (int i = 0; showGrids && itsSpatialMapLook == 1 && i < xs.length; i++) {
			a = map(xs[i], yG.getLow());
			b = map(xs[i], yG.getHigh());
			g2d.drawLine(a.x, a.y, b.x, b.y);
		}
		for (int i = 0; showGrids && itsSpatialMapLook > 0 && i < ys.length; i++) {
			a = map(xG.getLow(), ys[i]);
			b = map(xG.getHigh(), ys[i]);
			g2d.drawLine(a.x, a.y, b.x, b.y);
		}
		g2d.setColor(Color.black);
		a = map(xG.getLow(), yG.getOrigin());
		b = map(xG.getHigh(), yG.getOrigin());
		g2d.drawLine(a.x, a.y, b.x, b.y);
		a = map(xG.getOrigin(), yG.getLow());
		b = map(xG.getOrigin(), yG.getHigh());
		g2d.drawLine(a.x, a.y, b.x, b.y);

		// A label closer to the last one drawn than its own size is skipped.
		int last = Integer.MIN_VALUE / 2;
		for (int i = 0; labelXGrid && i < xs.length; i++) {
			String s = label(xs[i]);
			a = map(xs[i], yG.getLow());
			if (Math.abs(a.x - last) > fontMetrics.stringWidth(s) + 4) {
				g2d.drawString(s, a.x - fontMetrics.stringWidth(s) / 2, getBotLabelPos());
				last = a.x;
			}
		}
		last = Integer.MIN_VALUE / 2;
		for (int i = 0; labelYGrid && i < ys.length; i++) {
			String s = label(ys[i]);
			a = map(xG.getLow(), ys[i]);
			if (Math.abs(a.y - last) > fontMetrics.getHeight()) {
				g2d.drawString(s, getCoordMapRect().x - fontMetrics.stringWidth(s) - 6, a.y + fontMetrics.getAscent() / 2);
				last = a.y;
			}
		}
	}

	/** Formats with the fewest decimals (up to 5) that show the value, e.g. 2.5 as "2.5", 5.0 as "5". */
	private String label(double v) {
		DecimalFormat[] dfs = {JavaGrinders.df0, JavaGrinders.df1, JavaGrinders.df2, JavaGrinders.df3, JavaGrinders.df4, JavaGrinders.df5};
		int d = 0;
		while (d < 5 && Math.abs(v * Math.pow(10, d) - Math.rint(v * Math.pow(10, d))) > 1e-6 * Math.pow(10, d))
			d++;
		return dfs[d].format(v);
	}

	/** Points of rows used in both variables, in the y variable's colors, with the axis names. */
	private void plotXY(Graphics2D g2d) throws Exception {
		Point[] pts = new Point[itsYs.getNRows()];
		for (int i = 0; i < pts.length; i++)
			if (itsXs.getUseRow(i) && itsYs.getUseRow(i))
				pts[i] = map(itsXs.getdoubleValue(i), itsYs.getdoubleValue(i));
		plotPoints(g2d, itsYs, pts, itsConnected);
		g2d.setColor(Color.black);
		Rectangle r = getCoordMapRect();
		g2d.drawString(itsXs.getName(), r.x + (r.width - fontMetrics.stringWidth(itsXs.getName())) / 2, getBotLabelPos() + fontMetrics.getHeight());
		g2d.drawString(itsYs.getName(), r.x, r.y - fontMetrics.getHeight());
	}

	/** Locations of the used rows, joined in row order when the captures are connected. */
	private void plotCaptures(Graphics2D g2d, CaptureVariable theCaptures) throws Exception {
		Point[] pts = new Point[theCaptures.getNRows()];
		for (int i = 0; i < pts.length; i++)
			if (theCaptures.getUseRow(i))
				pts[i] = mapSpatialVectorToPanel(theCaptures.getSpatialVector(i));
		plotPoints(g2d, theCaptures, pts, theCaptures.getConnect());
	}

	/** Lines between successive points in the line color if connected, then markers on top in the rows' colors. */
	private void plotPoints(Graphics2D g2d, Variable colorVar, Point[] pts, boolean connect) throws Exception {
		Point prev = null;
		g2d.setColor(colorVar.getLineColor());
		for (int i = 0; connect && i < pts.length; i++) {
			if (pts[i] != null) {
				if (prev != null)
					g2d.drawLine(prev.x, prev.y, pts[i].x, pts[i].y);
				prev = pts[i];
			}
		}
		for (int i = 0; colorVar.plotMarker && i < pts.length; i++) {
			if (pts[i] != null) {
				g2d.setColor(colorVar.getCustomColorRow(i));
				g2d.fillOval(pts[i].x - kMarkerSize / 2, pts[i].y - kMarkerSize / 2, kMarkerSize, kMarkerSize);
			}
		}
	}
}
