/*
 * Treats a straight-edged Java2D path as a list of vertices and derives shape statistics from
 * them: a vertex-mean centroid, principal axes from an SVD of the 2×2 covariance, an oriented
 * bounding box, area, perimeter, roundness and a heading along the major axis. Vertices are read
 * from the path iterator into a list on first use (needsDataReset), and most statistics are cached
 * in fields that resetStats clears, which getCentroid triggers when needsStatsReset is set. The
 * heading comes from cutting the oriented box into strips along its length, intersecting each
 * strip with a copy of the outline, and comparing point, area or perimeter density at the two end
 * strips against a TargetDescriptor's thresholds. The remaining methods convert the vertices to
 * other forms, print them, or open a plot window.
 */
package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.Jama.Matrix;
import com.ralderex.JavaGrinders.Jama.SingularValueDecomposition;
import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.Presenter;
import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;
import com.ralderex.JavaGrinders.parametric.XYPresenterPanel;
import com.ralderex.JavaGrinders.spatial.Capture;
import com.ralderex.JavaGrinders.spatial.CaptureVariable;
import com.ralderex.JavaGrinders.spatial.GridSpace3D;
import com.ralderex.JavaGrinders.spatial.PolarVector;
import com.ralderex.JavaGrinders.spatial.SpatialVector;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Path2D.Double supplies the geometry and hit testing, and the fields below cache values derived
 * from it. Editing the path through inherited methods needs needsDataReset set to true, or the
 * next statistic is read from the old vertex list.
 */
public class SGPolygon extends Path2D.Double implements Cloneable {
    private static final long serialVersionUID = 1L;
	/**
	 * One entry per MOVETO or LINETO segment, in path order; vertices from every subpath go into
	 * this single list, and close segments add nothing.
	 */
	private List <SpatialVector>  itsPathCoordinates           = null;
	private Point2D               itsCentroid                  = null;
	private Pixel                 itsCenterPixel               = null;
	private Pixel                 itsDarkestPixel              = null;
	/**
	 * SVD of the 2×2 covariance of the vertices: U's columns are the major and minor axis
	 * directions and S holds the variances along them.
	 */
	private SingularValueDecomposition itsOrientedDimensions   = null;
	/**
	 * atan2 angles in radians of U's first and second columns.
	 */
	private float[]               itsOrientedAngles            = null;
	/**
	 * Axis rows [offset, x weight, y weight] as last stored by getOrientedPoints; resetStats does
	 * not clear these.
	 */
	private float[]               PC1_Axis;
	private float[]               PC2_Axis;
	/**
	 * Per-coordinate minimum and maximum over the vertices, filled only by updateBounds.
	 */
	public SpatialVector          itsXYZMinCorner              = null;
	public SpatialVector          itsXYZMaxCorner              = null;
	/**
	 * Oriented bounding box as a four-vertex polygon in x,y space, built by getOrientedPoints.
	 */
	public SGPolygon              itsBoundPoly                 = null;
	/**
	 * Each vertex's (PC1 score, PC2 score), in the same order as the vertex list.
	 */
	public SpatialVector[]        itsOrientedPoints            = null;
	/**
	 * Bounding box in score space: x and width run along the major axis, y and height along the
	 * minor axis.
	 */
	public Rectangle2D            itsOrientedBoundBox          = null;
	/**
	 * -1 marks length and width as not yet computed; getObjectLength and getObjectWidth test for
	 * that value.
	 */
	public double                 itsObjectLength              = -1;
	public double                 itsObjectWidth               = -1;
	/**
	 * Centre of the oriented box, in score space rather than x,y.
	 */
	public Point2D                itsOBBHalfPoint              = null;
	public double                 itsDirectionRad              = -1;
	/**
	 * Descriptor settings used for the last heading; getDirectionRad recomputes when a descriptor
	 * differs from these.
	 */
	private boolean               itsDenserHalfFwd             = true;
	private float                 itsMinPolarity               = 0f;

	/**
	 * Values of TargetDescriptor.densityMethod choosing how makeDirectionRad measures density at
	 * each end.
	 */
	public final static int DENSITY_NPOINTS    = 0;
	public final static int DENSITY_AREA       = 1;
	public final static int DENSITY_PERIMETER  = 2;

	
	/**
	 * needsStatsReset is set after the vertex list is re-read, and getCentroid then calls
	 * resetStats. needsDataReset makes the next vertex access re-read the path.
	 */
	private boolean needsStatsReset = true;
	public  boolean needsDataReset  = true;
	public  TargetDescriptor itsTDescriptor   = null;
	
	public SGPolygon() throws Exception {
		super();
	}
	/**
	 * Copies the outline of thePoly; vertices are read later, on first use.
	 */
	public SGPolygon(Shape thePoly) throws Exception {
		super(thePoly);
	}
	
	/**
	 * Replaces the vertex list with the x,y of each MOVETO and LINETO endpoint. Curves throw
	 * because every statistic here treats the outline as straight edges. SEG_CLOSE matches no case
	 * and is skipped, so a closed square yields 4 vertices, not 5.
	 */
	public void updateDataFromGeometry() throws Exception {
		itsPathCoordinates = new ArrayList <SpatialVector>();
        PathIterator pi = getPathIterator(null);
        double[] coordinates = new double[6];
        while (!pi.isDone()) {
            int type = pi.currentSegment(coordinates);
            switch (type) {
            case PathIterator.SEG_MOVETO:
            case PathIterator.SEG_LINETO:	itsPathCoordinates.add(new SpatialVector(coordinates[0],coordinates[1]));
            								break;
            case PathIterator.SEG_QUADTO:
            case PathIterator.SEG_CUBICTO:	throw new Exception("InvalidData Exception in SGPolygon.setPoints: "
						 + "cubic and quadratic segments not supported");
            }
            pi.next();
           
        }
        // Marks the list current and flags cached statistics as stale for the next getCentroid.
        needsDataReset  = false;
        needsStatsReset = true;
	}
	/**
	 * Clears derived statistics and restores their -1 sentinels. The vertex list, the darkest
	 * pixel, the stored axes and the recorded descriptor settings are kept.
	 */
	public void resetStats() {
		itsCentroid                  = null;
		itsCenterPixel               = null;
		itsOrientedDimensions        = null;
		itsOrientedAngles            = null;
		itsXYZMinCorner              = null;
		itsXYZMaxCorner              = null;
		itsBoundPoly                 = null;
		itsOrientedPoints            = null;
		itsOrientedBoundBox          = null;
		itsObjectLength              = -1;
		itsObjectWidth               = -1;
		itsOBBHalfPoint              = null;
		itsDirectionRad              = -1;
		needsStatsReset              = false;
	}
	
	/**
	 * Counts MOVETO segments, one per subpath, straight from the path and independent of the
	 * cached vertex list; an Area intersection made of two separate pieces gives 2.
	 */
	public int getNSubAreas() {
		int nAreas = 0;
		PathIterator pi = getPathIterator(null);
		while (!pi.isDone()) {
			if (pi.currentSegment(new float[6]) == PathIterator.SEG_MOVETO) {
				nAreas++;
			}
	        pi.next();
	    }
		return nAreas;
	}
	
	/**
	 * Reads the cached list without re-reading the path, so getNPoints or updateDataFromGeometry
	 * must have run first; valid rows run from 0 to getNPoints()-1.
	 */
	public SpatialVector getPathCoordinate(int theRow) throws Exception {
		if ((theRow < 0) || (theRow >= itsPathCoordinates.size())) {
			throw new Exception("InvalidOption Exception in SGPolygon.getPathCoordinate: requested row not available");
		}
		return itsPathCoordinates.get(theRow);
	}
	
	/**
	 * Every accessor that walks the vertex list goes through here, which refreshes the list when
	 * needsDataReset is set.
	 */
	public int getNPoints() throws Exception {
    	if (needsDataReset) updateDataFromGeometry();
		return itsPathCoordinates.size();
	}
	
	/**
	 * Copies one coordinate of each vertex into a new array sized by getNPoints; the Y and Z
	 * versions below work the same way.
	 */
	public double[] getXPoints() throws Exception {
		int npoints = getNPoints();
		double[] xp = new double[npoints];
		for (int i=0;i<npoints;i++) {
			xp[i]  = itsPathCoordinates.get(i).getX();
		}
		return xp;
	}

	public double[] getYPoints() throws Exception {
		int npoints = getNPoints();
		double[] yp = new double[npoints];
		for (int i=0;i<npoints;i++) {
			yp[i]  = itsPathCoordinates.get(i).getY();
		}
		return yp;
	}
	
	public double[] getZPoints() throws Exception {
		int npoints = getNPoints();
		double[] zp = new double[npoints];
		for (int i=0;i<npoints;i++) {
			zp[i]  = itsPathCoordinates.get(i).getZ();
		}
		return zp;
	}
	
	/**
	 * Mean of the vertices, not the area-weighted centroid computed by centroid(). It needs at
	 * least 2 points; for the rectangle (0,0),(4,0),(4,2),(0,2) it is (2,1).
	 */
	public Point2D getCentroid() throws Exception {
		if (needsDataReset) {
			updateDataFromGeometry();
		}
		// Cached statistics are dropped here and nowhere else after a re-read, so getters that
		// find their own field already set return it without passing through this check.
		if (needsStatsReset) {
			resetStats();
		}
		if (itsCentroid == null) {
	    	checkMinPoints(2);
	    	double sumX = 0;
	    	double sumY = 0;
	    	int npoints = getNPoints();
	    	for (int i=0;i<npoints;i++) {
	    		sumX = sumX + itsPathCoordinates.get(i).getX();
	    		sumY = sumY + itsPathCoordinates.get(i).getY();
	    	}
	    	itsCentroid = new Point2D.Double(sumX/npoints,sumY/npoints);
		}
    	return itsCentroid;
	}
	
	public SpatialVector getCenterVector() throws Exception {
		return new SpatialVector(getCentroid());
	}
	
	/**
	 * Built once from the centroid and cached until resetStats.
	 */
	public Pixel getCenterPixel() throws Exception {
		if (itsCenterPixel == null) {
			itsCenterPixel = (new Pixel(getCentroid()));
		}
		return itsCenterPixel;
	}
	
	/**
	 * Centres each vertex on the mean, forms the covariance XᵀX/(n-1) and takes its SVD. For the
	 * rectangle the centred rows are (±2,±1), XᵀX = [[16,0],[0,4]] and the covariance is
	 * [[5.33,0],[0,1.33]], so S holds 5.33 and 1.33 and U's columns lie on the x and y axes.
	 * getCentroid's two-point minimum keeps n-1 from being 0.
	 */
	public SingularValueDecomposition getOrientedDimensions() throws Exception {
		if (itsOrientedDimensions == null) {
	    	Point2D cent = getCentroid();
	    	int npoints = getNPoints();
	    	Matrix theCenteredMatrix = new Matrix(npoints,2);
	    	for (int i=0;i<npoints;i++) {
	    		theCenteredMatrix.set(i,0,itsPathCoordinates.get(i).getX()-cent.getX());
	    		theCenteredMatrix.set(i,1,itsPathCoordinates.get(i).getY()-cent.getY());
	    	}
	    	theCenteredMatrix = theCenteredMatrix.transpose().times(theCenteredMatrix);
	    	theCenteredMatrix = theCenteredMatrix.times(1d/(npoints-1));
	    	itsOrientedDimensions = theCenteredMatrix.svd();
		}
		return itsOrientedDimensions;
	}
	/**
	 * Maps a pair of scores back to x,y by solving the two axis equations with Cramer's rule,
	 * without dividing by the determinant D = PC1[1]·PC2[2] − PC1[2]·PC2[1]. The two sign tests
	 * turn each numerator into |D| times the true coordinate, and |D| is 1 up to float rounding
	 * for the orthonormal axes from getMajorAxis and getMinorAxis. Example: axes (1,0) and (0,1)
	 * about centroid (2,1) map scores (2,1) to (4,2).
	 */
	public SpatialVector getXYFromPCScores(double PC1_Score,double PC2_Score, float[] PC1, float[] PC2) throws Exception {
		double x = PC1[0] * PC2[2] - PC2[0] * PC1[2] - PC1_Score * PC2[2] + PC2_Score * PC1[2];
		double y = PC1[0] * PC2[1] - PC2[0] * PC1[1] - PC1_Score * PC2[1] + PC2_Score * PC1[1];
		if ((-PC1[1] * PC2[2] + PC2[1] * PC1[2]) < 0) x = -x;
		if ( (PC1[1] * PC2[2] - PC2[1] * PC1[2]) < 0) y = -y;
		return new SpatialVector(x,y);
	}
	/* Projects every point onto the principal axes, records the extreme scores
	 * and builds the oriented bounding box and its polygon from them
	 */
	public SpatialVector[] getOrientedPoints() throws Exception {
		// Scores are computed only while itsOrientedPoints is null. Length, width, box, half point
		// and bound polygon are filled in the same pass, so the other getters call this method to
		// get any of them.
		if (itsOrientedPoints == null) {
	    	int npoints = getNPoints();
			// Storing the axes in fields lets the corner mapping below use the same float arrays
			// as the scores.
			PC1_Axis = getMajorAxis();
			PC2_Axis = getMinorAxis();
			itsOrientedPoints = new SpatialVector[npoints];
			double min_PC1 = 0;
			double max_PC1 = 0;
			double min_PC2 = 0;
			double max_PC2 = 0;
			for (int i=0;i<npoints;i++) {
				SpatialVector aVec = itsPathCoordinates.get(i);
				// A score is offset + weights·(x,y), which is the projection of the vertex minus
				// the centroid onto the axis. For the rectangle with a major axis of (1,0), vertex
				// (4,2) scores 2.
				double scores_PC1 = PC1_Axis[0] + aVec.getX() * PC1_Axis[1] + aVec.getY() * PC1_Axis[2];
				double scores_PC2 = PC2_Axis[0] + aVec.getX() * PC2_Axis[1] + aVec.getY() * PC2_Axis[2];
	    		itsOrientedPoints[i] = new SpatialVector(scores_PC1,scores_PC2);
	    		// The first vertex seeds all four extremes, so the zero initial values are not
	    		// used as bounds.
	    		if (i == 0) {
	    			min_PC1 = scores_PC1;
	    			max_PC1 = scores_PC1;
					min_PC2 = scores_PC2;
	    			max_PC2 = scores_PC2;
	    		} else {
	    			if (scores_PC1 < min_PC1) min_PC1 = scores_PC1;
	    			if (scores_PC1 > max_PC1) max_PC1 = scores_PC1;
	    			if (scores_PC2 < min_PC2) min_PC2 = scores_PC2;
	    			if (scores_PC2 > max_PC2) max_PC2 = scores_PC2;
	    		}
	    	}
			// Length is the spread along the major axis and width the spread along the minor axis;
			// the rectangle gives 4 and 2.
			itsObjectLength = max_PC1 - min_PC1;
			itsObjectWidth  = max_PC2 - min_PC2;
	    	itsOrientedBoundBox = new Rectangle2D.Double(min_PC1,min_PC2,itsObjectLength,itsObjectWidth);
	    	itsOBBHalfPoint = new Point2D.Double(min_PC1 + (itsObjectLength / 2), min_PC2 + (itsObjectWidth / 2));
	    	// Corner order: DownLeft→DownRight steps along the minor axis and DownLeft→UpLeft
	    	// along the major axis. splitBoundByLength depends on this order.
	    	SpatialVector DownLeft =  (SpatialVector) getXYFromPCScores(min_PC1, min_PC2, PC1_Axis,PC2_Axis).clone();
	    	SpatialVector DownRight = (SpatialVector) getXYFromPCScores(min_PC1, max_PC2, PC1_Axis,PC2_Axis).clone();
	    	SpatialVector UpRight =   (SpatialVector) getXYFromPCScores(max_PC1, max_PC2, PC1_Axis,PC2_Axis).clone();
	    	SpatialVector UpLeft =    (SpatialVector) getXYFromPCScores(max_PC1, min_PC2, PC1_Axis,PC2_Axis).clone();
	    	Path2D thePath = new Path2D.Double();
	    	thePath.moveTo(DownLeft.getX(),DownLeft.getY());
	    	thePath.lineTo(DownRight.getX(), DownRight.getY());
	    	thePath.lineTo(UpRight.getX(), UpRight.getY());
	    	thePath.lineTo(UpLeft.getX(), UpLeft.getY());
	    	thePath.closePath();
	    	// Wrapped as an SGPolygon so its four corners can be read back in order by
	    	// toSpatialVectors.
	    	itsBoundPoly = new SGPolygon(thePath);
	  
		}
    	return itsOrientedPoints;
	}
	public SGPolygon getBoundPoly() throws Exception {
		if (itsBoundPoly == null) {
			getOrientedPoints();
		}
		return itsBoundPoly;		
	}
	public Rectangle2D getOrientedBoundBox() throws Exception {
		if (itsOrientedBoundBox == null) {
			getOrientedPoints();
		}
		return itsOrientedBoundBox;		
	}
	public double getObjectLength() throws Exception {
		if (itsObjectLength == -1) {
			getOrientedPoints();			
		}
		return itsObjectLength;
	}
	public double getObjectWidth() throws Exception {
		if (itsObjectWidth == -1) {
			getOrientedPoints();			
		}
		return itsObjectWidth;
	}
	/**
	 * Cuts the outline into nParts strips along the major axis and returns the last strip's area
	 * over the sum of the first and last; strip nParts-1 lies at the maximum-score end. Example:
	 * areas 10 and 30 give 30/40 = 0.75. If either end strip has fewer than 3 vertices, the result
	 * is 0.
	 */
	public float getAreaDensRatio(int nParts) throws Exception {
		SGPolygon[] theSplitPolys = splitByLength(nParts);
		if ((theSplitPolys[0].getNPoints() >= 3) && (theSplitPolys[nParts-1].getNPoints() >= 3)) {
			double aT = theSplitPolys[0].getArea();
			double aF = theSplitPolys[nParts-1].getArea();
			aT = aT + aF;
			return (float) (aF / aT);
		} else {
			return 0f;
		}
	}
	/**
	 * Same end-strip comparison using perimeters, each of which includes the cut edges along the
	 * strip boundary.
	 */
	public float getPerimeterDensRatio(int nParts) throws Exception {
		SGPolygon[] theSplitPolys = splitByLength(nParts);
		if ((theSplitPolys[0].getNPoints() >= 3) && (theSplitPolys[nParts-1].getNPoints() >= 3)) {
			float pT = theSplitPolys[0].getPerimeter();
			float pF = theSplitPolys[nParts-1].getPerimeter();
			pT = pT + pF;
			return pF / pT;
		} else {
			return 0f;
		}
	}	
	/**
	 * Counts vertices whose major-axis score falls within one strip width of the maximum (forward)
	 * or minimum (trailing) end, ignoring the middle. With 6 forward and 2 trailing vertices the
	 * result is 6/8 = 0.75. If both counts are 0, the float division gives NaN.
	 */
	public float getPointDensRatio(int nParts) throws Exception {
		getOrientedPoints();
		float counterF = 0f;
		float counterT = 0f;
    	int npoints = getNPoints();
    	double xPartDist = this.itsOrientedBoundBox.getWidth() / nParts;
    	for (int i=0;i<npoints;i++) {
    		// The forward test comes first, so with nParts of 1 or 2 a vertex within reach of both
    		// ends counts as forward only.
    		if (itsOrientedPoints[i].getX() >= (itsOrientedBoundBox.getMaxX() - xPartDist)) {
    			counterF++;
    		} else if (itsOrientedPoints[i].getX() <= (itsOrientedBoundBox.getMinX() + xPartDist)) {
    			counterT++;
    		} //else ignore point
    	}
		// make sure the same denominator is used
    	counterT += counterF;
    	return counterF / counterT;
	}
	/**
	 * Angles come from atan2(y, x) of U's columns and lie in (-π, π]; a column (0,1) gives π/2.
	 * SVD columns are fixed only up to sign, so an axis can come out as either of two opposite
	 * angles.
	 */
	public float[] getOrientedAngles() throws Exception {
		if (itsOrientedAngles == null) {
			Matrix axisMatrix = getOrientedDimensions().getU();
			itsOrientedAngles = new float[2];
			itsOrientedAngles[0] = (float) Math.atan2(axisMatrix.get(1,0),axisMatrix.get(0,0));
			itsOrientedAngles[1] = (float) Math.atan2(axisMatrix.get(1,1),axisMatrix.get(0,1));	
		}
		return itsOrientedAngles;
	}
	
	/**
	 * Picks a heading along the major axis. The density ratio over 3 strips must be at least
	 * minPolarity or at most 1 - minPolarity, and densForward decides whether the denser end lies
	 * ahead. Example: with minPolarity 0.6, a ratio of 0.3 passes (0.3 ≤ 0.4); with densForward
	 * true the denser end is behind, so the major angle is turned by π. A ratio of 0.55 passes
	 * neither test and leaves -1, as does a NaN ratio.
	 */
	public double makeDirectionRad(TargetDescriptor tDescr) throws Exception {
		itsTDescriptor = tDescr;
		// -1 marks "not yet determined". Once set, the direction is kept until resetStats,
		// setDirectionRad or a getDirectionRad call with other descriptor settings, and fewer
		// than 3 points leave it at -1.
		if ((itsDirectionRad == -1) && (this.getNPoints() > 2)) {
			itsDenserHalfFwd = tDescr.densForward;
			itsMinPolarity = tDescr.minPolarity;
			float densInFwdHalf = 0;
			// A densityMethod other than the three constants leaves the ratio at 0, which passes
			// the polarity test whenever minPolarity is at most 1.
			switch (tDescr.densityMethod) {
				case DENSITY_NPOINTS      : densInFwdHalf = getPointDensRatio(3); 	break;
				case DENSITY_AREA         : densInFwdHalf = getAreaDensRatio(3); 	break;
				case DENSITY_PERIMETER    : densInFwdHalf = getPerimeterDensRatio(3); break;
			}
			if ((densInFwdHalf >= tDescr.minPolarity) || (densInFwdHalf <= (1 - tDescr.minPolarity))  ) {
				if ((tDescr.densForward && (densInFwdHalf < 0.5)) || ((!tDescr.densForward) && (densInFwdHalf >= 0.5))) {
					itsDirectionRad = RHUtilities.doAngle2PiRadRange(getOrientedAngles()[0] - Math.PI);
				} else {
					itsDirectionRad = getOrientedAngles()[0];
				}
			}
		}
		return itsDirectionRad;
	}
	/**
	 * Sets the heading directly and leaves the recorded descriptor settings unchanged, so a later
	 * getDirectionRad with different settings replaces it.
	 */
	public void setDirectionRad(double dir) throws Exception {
		itsDirectionRad = dir;
	}
	/**
	 * Recomputes from scratch when no heading is set, or when densForward or minPolarity differ
	 * from the last computation; densityMethod is not compared. A null descriptor returns the
	 * stored value unchanged.
	 */
	public double getDirectionRad(TargetDescriptor tDescr) throws Exception {
		itsTDescriptor = tDescr;
		if ((tDescr != null) && 
				((itsDirectionRad == -1) || (tDescr.densForward != itsDenserHalfFwd) || (tDescr.minPolarity != itsMinPolarity))) {
				itsDirectionRad = -1;
				makeDirectionRad(tDescr);
		}
		return itsDirectionRad;
	}
	/**
	 * Returns [offset, ux, uy] with offset = -(u·centroid), so offset + ux·x + uy·y is zero at the
	 * centroid; for the rectangle with u = (1,0) the offset is -2.
	 */
	public float[] getMajorAxis() throws Exception {
    	Point2D cent = getCentroid();
    	Matrix uMatrix = getOrientedDimensions().getU();
    	float[] PC1 = new float[3];
    	PC1[1] = (float) uMatrix.get(0,0); //x
    	PC1[2] = (float) uMatrix.get(1,0); //y
    	PC1[0] = (float) ((PC1[1] * cent.getX() + PC1[2] * cent.getY()) * -1);
    	return PC1;
	}
	/**
	 * Same form, built from U's second column.
	 */
	public float[] getMinorAxis() throws Exception {
    	Point2D cent = getCentroid();
    	Matrix uMatrix = getOrientedDimensions().getU();
		float[] PC2 = new float[3];
    	PC2[1] = (float) uMatrix.get(0,1); //x
    	PC2[2] = (float) uMatrix.get(1,1); //y
    	PC2[0] = (float) ((PC2[1] * cent.getX() + PC2[2] * cent.getY()) * -1);
    	return PC2;
	}
	
	/**
	 * Loadings U·√S for the major axis go in slots 1 and 2. Slot 0 stays 0, so getAxisFormula
	 * prints the result as "0.0 = ...".
	 */
	public float[] getMajorFactorPattern() throws Exception {
    	SingularValueDecomposition aSVD = getOrientedDimensions();
    	Matrix uMatrix = aSVD.getU();
    	Matrix sMatrix = aSVD.getS().sqrt();
    	float[] PC1 = new float[3];
    	Matrix fMatrix = uMatrix.times(sMatrix);
    	PC1[1] = (float) fMatrix.get(0,0); //x
    	PC1[2] = (float) fMatrix.get(1,0); //y
    	return PC1;
	}
	public float[] getMinorFactorPattern() throws Exception {
    	SingularValueDecomposition aSVD = getOrientedDimensions();
    	Matrix uMatrix = aSVD.getU();
    	Matrix sMatrix = aSVD.getS().sqrt();
    	float[] PC2 = new float[3];
    	Matrix fMatrix = uMatrix.times(sMatrix);
    	PC2[1] = (float) fMatrix.get(0,1); //x
    	PC2[2] = (float) fMatrix.get(1,1); //y
    	return PC2;
	}
	/**
	 * Formats [c, a, b] as "c = ax + by" and [a, b] as "PC = ax + by"; any other length gives a
	 * fixed message.
	 */
	public String getAxisFormula(float[] PC) throws Exception {
		if (PC.length == 3) return (new String (PC[0] + " = " + PC[1] + "x  + " + PC[2] + "y"));
		if (PC.length == 2) return (new String ("PC = " + PC[0] + "x  + " + PC[1] + "y"));
		return (new String ("incorrect number of terms"));
	} 
	/**
	 * Variance along the major axis over variance along the minor, taken from this polygon's own
	 * SVD; the rectangle gives 5.33/1.33 = 4. Collinear vertices make the second value 0, and the
	 * double division then gives Infinity, or NaN if both values are 0.
	 */
	public double getShapeRatio(SingularValueDecomposition aSVD) throws Exception {
    	Matrix s2Matrix = getOrientedDimensions().getS();
    	return s2Matrix.get(0,0) / s2Matrix.get(1,1);
	}
	
	/**
	 * When a descriptor is given, the heading is computed first so it is stored before
	 * TargetCaptureData is constructed from this polygon; with null, any stored heading is used as
	 * is.
	 */
	public TargetCaptureData getTargetData(TargetDescriptor tDescr) throws Exception {
		if (tDescr != null) {
			makeDirectionRad(tDescr);
		}
		return (new TargetCaptureData(this));
	}
	
	/**
	 * Both corners start as clones of the first vertex, so widening them does not alter vertex 0
	 * in the list.
	 */
	public void updateBounds() throws Exception {
		checkMinPoints(1);
    	itsXYZMinCorner = (SpatialVector) getPathCoordinate(0).clone();
    	itsXYZMaxCorner = (SpatialVector) getPathCoordinate(0).clone();
    	for (int i=1;i<getNPoints();i++) {
    		SpatialVector currVec = itsPathCoordinates.get(i);
    		if (currVec.getX() < itsXYZMinCorner.getX()) itsXYZMinCorner.setX(currVec.getX());
    		if (currVec.getY() < itsXYZMinCorner.getY()) itsXYZMinCorner.setY(currVec.getY());
    		if (currVec.getZ() < itsXYZMinCorner.getZ()) itsXYZMinCorner.setZ(currVec.getZ());
    		if (currVec.getX() > itsXYZMaxCorner.getX()) itsXYZMaxCorner.setX(currVec.getX());
    		if (currVec.getY() > itsXYZMaxCorner.getY()) itsXYZMaxCorner.setY(currVec.getY());
    		if (currVec.getZ() > itsXYZMaxCorner.getZ()) itsXYZMaxCorner.setZ(currVec.getZ());
    	}
	}
	/**
	 * Sums each edge plus the closing edge back to vertex 0; the rectangle gives 4+2+4+2 = 12.
	 * With two vertices the single segment is counted twice.
	 */
	public float getPerimeter() throws Exception {
    	checkMinPoints(2);
    	float Perimeter = 0.0f;
    	Point2D startPoly = new Point2D.Double(itsPathCoordinates.get(0).getX(),itsPathCoordinates.get(0).getY());
		Point2D startSegment = new Point2D.Double(itsPathCoordinates.get(0).getX(),itsPathCoordinates.get(0).getY());
    	for (int i=1;i<getNPoints();i++) {
    		Point2D endSegment = new Point2D.Double(itsPathCoordinates.get(i).getX(),itsPathCoordinates.get(i).getY());
    		Perimeter += startSegment.distance(endSegment);
    		startSegment = endSegment;
    	}
		Perimeter += startSegment.distance(startPoly);
		return Perimeter;
	}
	public double getRoundness() throws Exception {
    	// circularity: 4 * pi * area / perimeter^2
     	double a = getArea();
    	double p = getPerimeter();
    	// The 4×2 rectangle gives 4π·8/144 ≈ 0.70 and a square gives π/4 ≈ 0.785. Degenerate
    	// shapes throw here instead of returning 0.
    	if (a <= 0.0) throw new Exception("InvalidArgument Exception in SGPolygon.getRoundness: Invalid Area");
    	if (p <= 0.0) throw new Exception("InvalidArgument Exception in SGPolygon.getRoundness: Invalid perimeter");
		return  (4.0 * Math.PI * a / Math.pow(p,2.0));
	}
	/**
	 * Magnitude of the shoelace area. Below 3 vertices it returns 0 without calling signedArea,
	 * which needs at least one vertex.
	 */
	public double getArea() throws Exception {
    	if (getNPoints() < 3) return 0;
    	return Math.abs(signedArea());
	}
	/**
	 * For (0,0),(4,0),(4,2),(0,2) the cross terms are 0, 8 and 8 and the closing term is 0, giving
	 * 0.5·16 = 8.
	 */
	public double signedArea() throws Exception {
    	// The signed area of a polygon, negative if points are ordered clockwise.
		double sum = 0;
    	for (int i=0; i<getNPoints()-1; i++) {
    		sum += itsPathCoordinates.get(i).getX()*itsPathCoordinates.get(i+1).getY()
    			 - itsPathCoordinates.get(i).getY()*itsPathCoordinates.get(i+1).getX();
    	}
    	sum += itsPathCoordinates.get(getNPoints()-1).getX()*itsPathCoordinates.get(0).getY()
		 - itsPathCoordinates.get(getNPoints()-1).getY()*itsPathCoordinates.get(0).getX();
    	return 0.5 * sum;
	}
	/**
	 * A zero area, as with collinear points, reports clockwise.
	 */
	public boolean isCCW() throws Exception {
    	if (signedArea() > 0.0) {
    		return true;      // we're counter clockwise
    	} else {
    		return false;     // we're clockwise
    	}
	}
	/**
	 * Area-weighted centroid over all edges, the closing one included; the rectangle gives (2,1).
	 * Inserting a vertex at (2,0) between (0,0) and (4,0) leaves this at (2,1) while getCentroid's
	 * vertex mean moves to (2,0.8).
	 */
	public Point2D centroid() throws Exception {
		double cx = 0, cy = 0;
    	for (int i=0; i<getNPoints(); i++) {
    		int j = (i + 1) % getNPoints(); // wrap around to close the polygon
    		cx = cx + ((itsPathCoordinates.get(i).getX() + itsPathCoordinates.get(j).getX())
    				*(itsPathCoordinates.get(i).getY()*itsPathCoordinates.get(j).getX()
    			      -itsPathCoordinates.get(i).getX()*itsPathCoordinates.get(j).getY()));
    		cy = cy + ((itsPathCoordinates.get(i).getY() + itsPathCoordinates.get(j).getY())
    				*(itsPathCoordinates.get(i).getY()*itsPathCoordinates.get(j).getX()
  				      -itsPathCoordinates.get(i).getX()*itsPathCoordinates.get(j).getY()));   		
    	}
    	// signedArea is 0 below 3 points, in which case this divides by zero. The cross terms
    	// above carry the opposite sign to signedArea, hence the negative factor.
    	cx = cx / (-6 * signedArea());
    	cy = cy / (-6 * signedArea());
    	return new Point2D.Double(cx,cy);
	}
	/**
	 * True when p is within 1e-5 of any edge, the closing edge included.
	 */
	public boolean isOnBorder (Point2D p) throws Exception {
		if (getNPoints() < 2) return false;
    	for (int i=0;i<getNPoints()-1;i++) {
    		if (Line2D.ptSegDist(itsPathCoordinates.get(i).getX(), itsPathCoordinates.get(i).getY(),
    				itsPathCoordinates.get(i+1).getX(), itsPathCoordinates.get(i+1).getY(),
    				p.getX(), p.getY()) < 0.00001d) return true;	
    	}
    	if (Line2D.ptSegDist(itsPathCoordinates.get(getNPoints()-1).getX(),itsPathCoordinates.get(getNPoints()-1).getY(),
				itsPathCoordinates.get(0).getX(), itsPathCoordinates.get(0).getY(), p.getX(), p.getY()) < 0.00001d) return true;
    	return false;
	}
	/**
	 * Shape.contains may leave out points lying exactly on an edge, so the border test adds them.
	 */
	public boolean containsPlus(Point2D p) throws Exception {
		if (contains(p)) {
			return true;
		} else {
			return isOnBorder(p);
		}
	}
	/**
	 * The array holds the same SpatialVector objects as the list, so changing one of them changes
	 * the cached vertex.
	 */
	public SpatialVector[] toSpatialVectors() throws Exception {
    	if (needsDataReset) updateDataFromGeometry();
    	int npoints = getNPoints();
		SpatialVector[] array =  new SpatialVector[npoints];
		for (int i=0;i<npoints;i++) {
			array[i] = itsPathCoordinates.get(i); 
		}
		return array;
	}
	/**
	 * Builds one Capture per vertex under the name "SGPolygon"; with no vertices, the duplicate
	 * step at the end throws ArrayIndexOutOfBoundsException.
	 */
	public CaptureVariable toCaptureVariable() throws Exception {
    	CaptureVariable caps = new CaptureVariable("SGPolygon",null);
		SpatialVector[] aVecs = toSpatialVectors();
	    for (int i=0; i < aVecs.length; i++) {
	        caps.addValue(new Capture(aVecs[i]));
	    }
    	caps.addValue(new Capture(aVecs[0])); // duplicate 0 as final value so polys are drawn correctly
    	return caps;
	}
	/**
	 * Rebuilds a single closed straight-edged subpath from the vertex list, so multiple subpaths
	 * are joined into one; fewer than 2 vertices give an empty path.
	 */
	public Path2D toPath2D() throws Exception {
    	int npoints = getNPoints();
		Path2D.Double theShape = new Path2D.Double();
		if (npoints > 1) {
			theShape.moveTo(itsPathCoordinates.get(0).getX(),itsPathCoordinates.get(0).getY());
			for (int i=1;i<npoints;i++) {
				theShape.lineTo(itsPathCoordinates.get(i).getX(),itsPathCoordinates.get(i).getY());
			}
			theShape.closePath();
		}
		return theShape;
	}
	/**
	 * Coordinates are cast to int, which truncates toward zero: 2.7 becomes 2 and -0.5 becomes 0.
	 */
	public Polygon toPolygon() throws Exception {
    	int npoints = getNPoints();
		int[] xP = new int[npoints];
		int[] yP = new int[npoints];
		for (int i=0;i<npoints;i++) {
			xP[i] = (int) itsPathCoordinates.get(i).getX();
			yP[i] = (int) itsPathCoordinates.get(i).getY();
		}
		return (new Polygon(xP, yP, npoints));
	}
	/**
	 * Cuts the oriented box into num equal strips along the major axis. vecR is the
	 * DownLeft→UpLeft edge shortened to 1/num, and each strip's far edge is its near edge moved by
	 * vecR. Strip 0 touches the minimum-score end and strip num-1 the maximum end.
	 */
	public SGPolygon[] splitBoundByLength(int num) throws Exception {
		SGPolygon theBPoly = getBoundPoly();
		SpatialVector[] theVecs = theBPoly.toSpatialVectors();
		SpatialVector DownLeft =  theVecs[0];
		SpatialVector DownRight = theVecs[1];
		SpatialVector UpLeft =    theVecs[3];
		PolarVector vecR = DownLeft.getPolarVector(UpLeft);
		vecR.setLength(vecR.getLength() / num);
		SpatialVector dR = DownRight;
		SpatialVector dL = DownLeft;
		SGPolygon[] thePolys = new SGPolygon[num];
		for (int i=0;i<num;i++) {
			SpatialVector uR = (SpatialVector) dR.clone();
			uR.applyVector(vecR);
			SpatialVector uL = (SpatialVector) dL.clone();
			uL.applyVector(vecR);
	    	Path2D.Double theShape = new Path2D.Double();
	    	theShape.moveTo(dL.getX(),dL.getY());  
	    	theShape.lineTo(uL.getX(), uL.getY());
	    	theShape.lineTo(uR.getX(), uR.getY());
	    	theShape.lineTo(dR.getX(), dR.getY());
	    	theShape.closePath();
	    	thePolys[i] = new SGPolygon(theShape);
	    	// The strip's far edge becomes the next strip's near edge, so the strips share edges
	    	// and leave no gaps.
	    	dR = uR;
	    	dL = uL;
	    }
	    return thePolys;
	}
	/**
	 * Intersects a fresh copy of this outline with each strip, so strip i of the result matches
	 * strip i of splitBoundByLength.
	 */
	public SGPolygon[] splitByLength(int num) throws Exception {
		SGPolygon[] theBPolies = splitBoundByLength(num);
		SGPolygon[] thePolies = new SGPolygon[num];
		for (int i=0;i<num;i++) {
	    	// The new SGPolygon is built from the copied geometry only, so its cached fields start
	    	// at their defaults.
	    	thePolies[i] = new SGPolygon((Path2D.Double) this.clone());
	    	if (theBPolies[i] == null) {
				throw new Exception("InvalidData Exception in SGPolygon.splitByLength: bounding area is undefined");
			}
	    	if (thePolies[i] == null) {
				throw new Exception("InvalidData Exception in SGPolygon.splitByLength: data area is undefined");
			}
	    	thePolies[i] = thePolies[i].intersect(theBPolies[i]);
	    }
	    return thePolies;
	}
	
	/**
	 * Intersects the two outlines with java.awt.geom.Area and wraps the result. The returned
	 * polygon starts with needsDataReset true, so its vertices come from the intersection on first
	 * use; the receiver is also marked for re-reading.
	 */
	public SGPolygon intersect( SGPolygon rhs ) throws Exception {
        needsDataReset = true;
	    Area sected = new Area( this );
	    Area secter = new Area( rhs );
	    sected.intersect( secter );
	    return new SGPolygon( sected );
	}
	/**
	 * Prints the SVD matrices only when JavaGrinders.listDetail is set; shape ratio, axis formulas
	 * and angles are printed on every call.
	 */
	public void doOrientation() throws Exception {
    	SingularValueDecomposition aSVD = getOrientedDimensions();
    	Matrix uMatrix = aSVD.getU();
    	if (JavaGrinders.listDetail) {
			JavaGrinders.itsStringer.tellln("   Eigenvector Matrix = U");	    	
			uMatrix.print(2, 2);
    		Matrix s2Matrix = aSVD.getS();
    		JavaGrinders.itsStringer.tellln();
    		JavaGrinders.itsStringer.tellln("   Eigenvalue Matrix = S2");
    		s2Matrix.print(2, 2);
    		JavaGrinders.itsStringer.tellln();
    		JavaGrinders.itsStringer.tellln("   Squared Eigenvector Matrix = U2");
    		Matrix u2Matrix = uMatrix.sqr();
    		u2Matrix.print(6, 3);
    		JavaGrinders.itsStringer.tellln();
    		JavaGrinders.itsStringer.tellln("   Singular Value Matrix = S");
    		Matrix sMatrix = s2Matrix.sqrt();
    		sMatrix.print(6, 3);
    		JavaGrinders.itsStringer.tellln();
    		JavaGrinders.itsStringer.tellln("   Factor Pattern Matrix = U*S");
    		Matrix fMatrix = uMatrix.times(sMatrix);
    		fMatrix.print(6, 3);
    		JavaGrinders.itsStringer.tellln();
    		JavaGrinders.itsStringer.tellln("   Squared Factor Pattern Matrix = (U*S)2");
    		fMatrix.sqr().print(6, 3);
    	}
		JavaGrinders.itsStringer.tellln();    		
		JavaGrinders.itsStringer.tellln("Shape Ratio: " + getShapeRatio(aSVD));
		JavaGrinders.itsStringer.tellln();        	    		
		float[] PC1 = getMajorAxis();
		float[] PC2 = getMinorAxis();
		float[] FM1 = getMajorFactorPattern();
		float[] FM2 = getMinorFactorPattern();
    	JavaGrinders.itsStringer.tellln("Major Axis: " + " " + getAxisFormula(PC1));
    	JavaGrinders.itsStringer.tellln("    FacPat: " + " " + getAxisFormula(FM1));		
    	JavaGrinders.itsStringer.tellln(" Angle Rad: " + " " + getOrientedAngles()[0]);
    	JavaGrinders.itsStringer.tellln("     Angle: " + " " + Math.toDegrees(getOrientedAngles()[0]));
    	JavaGrinders.itsStringer.tellln();        	    		
		JavaGrinders.itsStringer.tellln("Minor Axis: " + " " + getAxisFormula(PC2));
    	JavaGrinders.itsStringer.tellln("    FacPat: " + " " + getAxisFormula(FM2));		
    	JavaGrinders.itsStringer.tellln(" Angle Rad: " + " " + getOrientedAngles()[1]);
    	JavaGrinders.itsStringer.tellln("     Angle: " + " " + Math.toDegrees(getOrientedAngles()[1]));
	}
	public void list() throws Exception {
	 	JavaGrinders.itsStringer.tellln(toString());
	}
	public void listPoints() throws Exception {
	 	JavaGrinders.itsStringer.tell(" Points: {");
	 	for (int i=0;i<getNPoints();i++) {
	 		JavaGrinders.itsStringer.tell(" " + itsPathCoordinates.get(i).getX() 
	 				+ "," + itsPathCoordinates.get(i).getY());
	 	}
	 	JavaGrinders.itsStringer.tellln(" }");
	}
	/**
	 * Prints toString, then the x and the y coordinates as two comma-separated brace lists.
	 * toString's getNPoints call refreshes the vertex list before it is read here.
	 */
	public void listToDebug() throws Exception {
	 	JavaGrinders.itsStringer.tellln(toString());
	 	JavaGrinders.itsStringer.tell("int[] xp = {" );
		JavaGrinders.itsStringer.tell(itsPathCoordinates.get(0).getX() + "");
		for (int i=1;i<getNPoints();i++) {
			JavaGrinders.itsStringer.tell("," + itsPathCoordinates.get(i).getX());
		}
		JavaGrinders.itsStringer.tellln("}");
	 	JavaGrinders.itsStringer.tell("int[] yp = {" );
		JavaGrinders.itsStringer.tell(itsPathCoordinates.get(0).getY() + "");
		for (int i=1;i<getNPoints();i++) {
			JavaGrinders.itsStringer.tell("," + itsPathCoordinates.get(i).getY());
		}
		JavaGrinders.itsStringer.tellln("}");
	}
	/**
	 * Prints the coordinates in the argument layout of new Polygon(xs, ys, n).
	 */
	public void listAsPolygonConstructor() throws Exception {
		int nPts = getNPoints();
		JavaGrinders.itsStringer.tell("new Polygon({");
		JavaGrinders.itsStringer.tell(itsPathCoordinates.get(0).getX() + "");
		for (int i=1;i<getNPoints();i++) {
			JavaGrinders.itsStringer.tell("," + itsPathCoordinates.get(i).getX());
		}
		JavaGrinders.itsStringer.tell("},{" + itsPathCoordinates.get(0).getY());
		for (int i=1;i<getNPoints();i++) {
			JavaGrinders.itsStringer.tell("," + itsPathCoordinates.get(i).getY());
		}
		JavaGrinders.itsStringer.tellln("}," + nPts + ")");
	}
	/**
	 * Prints every raw path segment, curves and closes included, straight from the path iterator
	 * without touching the vertex list.
	 */
	public void listSegments() {
        PathIterator pi = getPathIterator(null);
        double[] coordinates = new double[6];
        while (!pi.isDone()) {
            int type = pi.currentSegment(coordinates);
            switch (type) {
            case PathIterator.SEG_MOVETO:	JavaGrinders.itsStringer.tellln("Move to: " + coordinates[0] + "," + coordinates[1]);
            								break;
            case PathIterator.SEG_LINETO:	JavaGrinders.itsStringer.tellln("Line to: " + coordinates[0] + "," + coordinates[1]);
            								break;
            case PathIterator.SEG_QUADTO:	JavaGrinders.itsStringer.tellln("Quadratic to " + coordinates[0] + ", " + coordinates[1] + ", " 
            													+ coordinates[2] + ", " + coordinates[3]);
	            							break;
            case PathIterator.SEG_CUBICTO:	JavaGrinders.itsStringer.tellln("Cubic to " + coordinates[0] + ", " + coordinates[1] + ", " 
            													+ coordinates[2] + ", " + coordinates[3] + ", " 
            													+ coordinates[4] + ", " + coordinates[5]);
            								break;
            case PathIterator.SEG_CLOSE  :	JavaGrinders.itsStringer.tellln("Close");
            								break;
            }
        pi.next();
       }
	}
	/**
	 * The maxDiff part appears only when a darkest pixel has been set; any exception while
	 * computing is printed, and null is returned.
	 */
	public String toString() {
		try {
			String aStr = new String("SGPolygon: " + getNPoints() + " points; Area: " + getArea() + ";");
			if (getDarkestPixel() != null) aStr = new String(aStr + " maxDiff: " + getDarkestPixel().val + ";");
			aStr = new String(aStr + " CenterPixel: " + getCenterPixel().toString());
			return aStr;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}

	/**
	 * Both shorter overloads pass no grid space; this one also sets both axis directions to true.
	 */
	public void asSpatialMap() throws Exception {
		this.asSpatialMap(null, true,true);
	}
	public void asSpatialMap(boolean xDirection, boolean yDirection) throws Exception {
		this.asSpatialMap(null, xDirection,yDirection);
	}
	/**
	 * Without a grid space, one is derived from the capture data's map dimensions. A zero extent
	 * on either axis throws before any window is created.
	 */
	public void asSpatialMap(GridSpace3D theGridSpace, boolean xDirection, boolean yDirection) throws Exception { 
		CaptureVariable caps = toCaptureVariable();
		if (theGridSpace == null) {
			theGridSpace = caps.getSpatialDescriptives().getXYMapDimensions().itsVisualSpace;
		}
		theGridSpace.setAxisDirections(xDirection, yDirection);
		if (theGridSpace.getXGrid().getSpace() == 0) {
			throw new Exception("InvalidData Exception in CaptureVariable.asSpatialMap: x Axis dimension is zero");
		}
		if (theGridSpace.getYGrid().getSpace() == 0) {
			throw new Exception("InvalidData Exception in CaptureVariable.asSpatialMap: y Axis dimension is zero");
		}
		XYPresenterPanel thePanel = new XYPresenterPanel();
		thePanel.useData(caps);
		thePanel.setGridSpace3D(theGridSpace);
		Presenter aPresenter = new Presenter((new String (caps.getName() + "_SpatialMap")),theGridSpace.xyRatio,thePanel);
		aPresenter.setPresenterPanel(thePanel);
		aPresenter.setVisible(true);
	}
	/**
	 * Throws with separate messages for zero vertices and for fewer than minPoints; otherwise
	 * returns true.
	 */
	public boolean checkMinPoints(int minPoints) throws Exception {
    	int npoints = getNPoints();
		if (npoints <= 0) {
    		throw new Exception("InvalidData Exception in SGPolygon.checkMinPoints: no points available");
    	} else if (npoints < minPoints) {
    		throw new Exception("InvalidData Exception in SGPolygon.checkMinPoints: insufficient data points available");
    	}
		return true;
	}

	/**
	 * Stored only through the setter and not cleared by resetStats; toString reads its val.
	 */
	public Pixel getDarkestPixel() {
		return itsDarkestPixel;
	}
	public void setDarkestPixel(Pixel itsDarkestPixel) {
		this.itsDarkestPixel = itsDarkestPixel;
	}
		
}
