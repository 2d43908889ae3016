package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.Grid;
import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.NumberVariable;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A GridSpace3D is a grid space defined over the X, Y, and Z axes. Class GridSpace3D tracks axis orientations, scales and
 * ratios, and can be converted to rectangles for display.
 * <br>This class contains indirect support for setting the X Y Z grid's axis orientation in its grids.
 */

public class
GridSpace3D
implements Cloneable
{
	private
	Grid
	/** the x data axis/span*/
	xGrid,
	/** the y data axis/span*/
	yGrid,
	/** the z data axis/span*/
	zGrid;

	/**
	 * Scales start at 1.0, so until updateScales runs, each pixel extent is its span truncated to
	 * an int.
	 */
	private
	double
	/** The x dimension scale factor for converting grid space to pixels (a scale of 1.2 would make one span pixel 1.2 pixels wide).*/
	xScale = 1.0,
	/** The y dimension scale factor for converting grid space to pixels (a scale of 1.2 would make one span pixel 1.2 pixels wide).*/
	yScale = 1.0,
	/** The z dimension scale factor for converting grid space to pixels (a scale of 1.2 would make one span pixel 1.2 pixels wide).*/
	zScale = 1.0;

	/** ratio of the x span to the y span*/
	public
	double
	xyRatio = 0;

	private
	boolean
	/** True if the X and Y scales are to remain identical*/
	sameXYScale = true,
	/** True if the X, Y and Z scales are to remain identical*/
	sameXYZScale = true;


	/** the stored pixel extent of each axis*/
	private
	int
	pixelSpaceX,
	pixelSpaceY,
	pixelSpaceZ;

	/** for display: extent of the X Y grid*/
	private
	Rectangle2D.Double
	itsXYBorders;

	/**Construct 3D GridSpace from 0,0,0 to 0,0,0.*/
	public
	GridSpace3D () throws Exception {this (0, 0, 0, 0, 0, 0);}

	/** Construct a GridSpace3D with bonds in X and Y and a low Z of 0, and a high Z of 0.
	* @param lowX : Low X of grid space.
	* @param highX : High X of grid space.
	* @param lowY : Low Y of grid space.
	* @param highY : High Y of grid space.*/
	public
	GridSpace3D (double lowX, double highX, double lowY, double highY) throws Exception
	{this (lowX, highX, lowY, highY, 0, 0);} // create 2D space

	/** Construct a GridSpace3D with bonds in X, Y, and Z.
	* @param lowX : Low X of grid space.
	* @param highX : High X of grid space.
	* @param lowY : Low Y of grid space.
	* @param highY : High Y of grid space.
	* @param lowZ : Low Z of grid space  (can be 0).
	* @param highZ : High Z of grid space  (can be 0).*/
	public
	GridSpace3D (double lowX, double highX, double lowY, double highY, double lowZ, double highZ) throws Exception
	{setDimensions (lowX, highX, lowY, highY, lowZ, highZ);}

	/** Set the bonds of this space to the specified rectangle; the Z bounds are set to 0.
	_@param rec rectangle defining the spatial limit of the Xs and Ys of the GridSpace3D. Null leaves the space unchanged.*/
	public void
	setDimensions (Rectangle rec) throws Exception
	{if (rec != null) setDimensions (rec.x, rec.x + rec.width, rec.y, rec.y + rec.height, 0, 0);}

	/** Set the bonds of this space using two SpatialVectors. The range of this grid space is bounded by the X, Y and Z Grids developed from
	the lower coordinates of minXYZ to the upper coordinates of maxXYZ */
	public void
	setDimensions (SpatialVector minXYZ, SpatialVector maxXYZ) throws Exception
	{if ((minXYZ != null) && (maxXYZ != null))
		setDimensions (minXYZ.getX(), maxXYZ.getX(), minXYZ.getY(), maxXYZ.getY(), minXYZ.getZ(), maxXYZ.getZ());}

	/** Set the bonds of this space.
	_@param lowX : Low X of grid space.
	_@param highX : High X of grid space.
	_@param lowY : Low Y of grid space.
	_@param highY : High Y of grid space.
	_@param lowZ : Low Z of grid space.
	_@param highZ : High Z of grid space.*/
	public void
	setDimensions (double lowX, double highX, double lowY, double highY, double lowZ, double highZ) throws Exception
	{
		// The fields are assigned before setGrids runs because setXGrid calls updateRatios, which
		// reads yGrid as well as xGrid. On a newly constructed object, yGrid would still be null
		// at that point.
		xGrid = new Grid (lowX, highX);
		yGrid = new Grid (lowY, highY);
		zGrid = new Grid (lowZ, highZ);
		setGrids (xGrid, yGrid, zGrid);
	}

	/** Set the the XY grid from a pair of NumberVariable objects.
	* @param xVar variable expected to cover the range of interest on the X axis
	* @param yVar variable expected to cover the range of interest on the Y axis*/
	public void
	setDimensions (NumberVariable xVar, NumberVariable yVar) throws Exception
	{setDimensions (xVar, yVar, null, 1.1f);}

	/** Set the the XYZ grid from a triplet of NumberVariable objects.
	* @param xVar variable expected to cover the range of interest on the X axis
	* @param yVar variable expected to cover the range of interest on the Y axis
	* @param zVar variable expected to cover the range of interest on the Z axis*/
	public void
	setDimensions (NumberVariable xVar, NumberVariable yVar, NumberVariable zVar) throws Exception
	{setDimensions (xVar, yVar, zVar, 1.1f);}

	/** Set the the XY grid from a pair of NumberVariable objects.
	* @param xVar variable expected to cover a range of interest on the X axis
	* @param yVar variable expected to cover a range of interest on the Y axis
	* @param roundFac provides space in excess of the variables' range for each grid*/
	public void
	setDimensions (NumberVariable xVar, NumberVariable yVar, float roundFac) throws Exception
	{setDimensions (xVar, yVar, null, roundFac);}

	/** Set the the XYZ grid from a triplet of NumberVariable objects.
	* @param xVar variable expected to cover a range of interest on the X axis
	* @param yVar variable expected to cover a range of interest on the Y axis
	* @param zVar variable expected to cover a range of interest on the Z axis
	* @param roundFac provides space in excess of the variables' range for each grid*/
	public void
	setDimensions (NumberVariable xVar, NumberVariable yVar, NumberVariable zVar, float roundFac) throws Exception
	{
		Grid
		xG = null,
		yG = null,
		zG = null;
		// A null variable leaves its grid null, and setGrids turns it into a default Grid.
		// roundFac is passed to each Grid to widen it beyond the variable's range.
		if (xVar != null) xG = new Grid (xVar, roundFac);
		if (yVar != null) yG = new Grid (yVar, roundFac);
		if (zVar != null) zG = new Grid (zVar, roundFac);
		setGrids (xG, yG, zG);
	}

	/** @see #setGrids(Grid,Grid,Grid)*/
	public void
	setGrids (Grid theXGrid, Grid theYGrid) throws Exception
	{setGrids (theXGrid, theYGrid, new Grid());}

	/** Set the grid objects.  Null values are replaced by default grids.
	* @param theXGrid Grid for the X axis.
	* @param theYGrid Grid for the Y axis.
	* @param theZGrid Grid for the Z axis.*/
	public void
	setGrids (Grid theXGrid, Grid theYGrid, Grid theZGrid) throws Exception
	{
		// The order matters. X is set before Y, so during setXGrid, updateRatios still pairs the
		// new X with the previous Y. The result is only correct after setYGrid.
		setXGrid (theXGrid);
		setYGrid (theYGrid);
		setZGrid (theZGrid);
	}

	/** Update of the XY ratio and XY borders.  Called automatically when grids are set.*/
	public void
	updateRatios ()
	{
		// This is double division. A y span of 0 gives infinity or NaN here instead of throwing.
		xyRatio = xGrid.getSpace() / yGrid.getSpace();
		double
		lX, lY;
		// The border origin is the start of the iteration: low when the axis ascends (true), high
		// when it descends. The width and height are always the spans.
		if (xGrid.getDirection()) lX = xGrid.getLow();
		else lX = xGrid.getHigh();
		if (yGrid.getDirection()) lY = yGrid.getLow();
		else lY = yGrid.getHigh();
		itsXYBorders = new Rectangle2D.Double (lX, lY, xGrid.getSpace(), yGrid.getSpace());
	}

	/** Overwrites xGrid (null gives a default grid), called by setGrids.*/
	public void
	setXGrid (Grid theXGrid)
	{
		// A null grid is replaced here, so grids assigned through these setters are never null
		// afterwards.
		if (theXGrid == null) theXGrid = new Grid();
		xGrid = theXGrid;
		// Each setter refreshes the ratio, borders and pixel extents, so setGrids does this work
		// three times. The last pass sees all three new grids.
		updateRatios();
		updatePixelExtent();
	}

	/** Overwrites yGrid (null gives a default grid), called by setGrids.*/
	public void
	setYGrid (Grid theYGrid)
	{
		if (theYGrid == null) theYGrid = new Grid();
		yGrid = theYGrid;
		updateRatios();
		updatePixelExtent();
	}

	/** Overwrites zGrid (null gives a default grid), called by setGrids.*/
	public void
	setZGrid (Grid theZGrid)
	{
		if (theZGrid == null) theZGrid = new Grid();
		zGrid = theZGrid;
		updateRatios();
		updatePixelExtent();
	}

	/**
	 * Returns the live grid. Changes made to it directly do not refresh xyRatio, the borders or
	 * the pixel extents.
	 */
	public Grid
	getXGrid()
	{return xGrid;}

	public Grid
	getYGrid()
	{return yGrid;}

	public Grid
	getZGrid()
	{return zGrid;}

	public double
	getLowX()
	{return xGrid.getLow();}

	public double
	getHighX()
	{return xGrid.getHigh();}

	public double
	getLowY()
	{return yGrid.getLow();}

	public double
	getHighY()
	{return yGrid.getHigh();}

	public double
	getLowZ()
	{return zGrid.getLow();}

	public double
	getHighZ()
	{return zGrid.getHigh();}

	public
	void
	setNUnits (int xUnits, int yUnits, int zUnits) throws Exception
	{
		// Counts below 1 are raised to 1, and the warning prints only when listWarnings is set.
		// All three axes are still updated afterwards.
		if ((xUnits < 1) || (yUnits < 1) || (zUnits < 1))
		{
			if (JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln ("InvalidOption Warning in GridSpace3D.setNUnits: Space must contain at least 1 compartment in each dimension");
			if (xUnits < 1) xUnits = 1;
			if (yUnits < 1) yUnits = 1;
			if (zUnits < 1) zUnits = 1;
		}
		xGrid.setNUnits (xUnits);
		yGrid.setNUnits (yUnits);
		zGrid.setNUnits (zUnits);
	}

	/**2D wrapper for setNUnits: set the number of X and Y units, with a single Z unit.*/
	public
	void
	setNUnits (int xUnits, int yUnits) throws Exception
	{setNUnits (xUnits, yUnits, 1);}

	/**Set the direction of grown or iterated grids ascending in value (true) or descending in value (false). */
	public
	void
	setAxisDirections (boolean xDir, boolean yDir)
	{setAxisDirections (xDir, yDir, true);}

	/**Set the direction of grown or iterated grids ascending in value (true) or descending in value (false). */
	public
	void
	setAxisDirections (boolean xDir, boolean yDir, boolean zDir)
	{
		// Each null grid is skipped, so the other axes are still set.
		if (xGrid != null) xGrid.setDirection (xDir);
		if (yGrid != null) yGrid.setDirection (yDir);
		if (zGrid != null) zGrid.setDirection (zDir);
		if ((xGrid != null) && (yGrid != null)) updateRatios();
	}

	/** Returns the relative direction of grown or iterated grid in X axis.*/
	public
	boolean
	getXAxisDirection ()
	{return xGrid.getDirection();}

	/** Returns the relative direction of grown or iterated grid in Y axis.*/
	public
	boolean
	getYAxisDirection ()
	{return yGrid.getDirection();}

	/** Returns the relative direction of grown or iterated grid in Z axis.*/
	public
	boolean
	getZAxisDirection ()
	{return zGrid.getDirection();}


	/** Updates the pixel extent of each axis from its span and scale.*/
	public
	void
	updatePixelExtent ()
	{
		// Truncates toward zero. Example: span 10 times scale 1.25 is 12.5, stored as 12 pixels.
		if (xGrid != null) pixelSpaceX = (int)(xGrid.getSpace() * getXScale());
		if (yGrid != null) pixelSpaceY = (int)(yGrid.getSpace() * getYScale());
		if (zGrid != null) pixelSpaceZ = (int)(zGrid.getSpace() * getZScale());
	}

	/** Sets if the X and Y scales should remain identical.*/
	public void
	setSameXYScale (boolean sameScale)
	{sameXYScale = sameScale;}

	/** Sets if the X and Y and Z scales should remain identical.*/
	public void
	setSameXYZScale (boolean sameScale)
	{sameXYZScale = sameScale;}

	/** Returns true if the X and Y scales are to remain identical.*/
	public boolean
	getSameXYScale()
	{return sameXYScale;}

	/** Returns true if the X and Y and Z scales are to remain identical.*/
	public boolean
	getSameXYZScale()
	{return sameXYZScale;}

	/**Update the axes' scales to fill the specified region available.
	_@param availX : size of region in x.
	_@param availY : size of region in y.*/
	public
	void
	updateScales (int availX, int availY) {updateScales (availX, availY, 0);}

	/**Update the axes' scales to fill the specified region available.
	_@param availX : size of region in x.
	_@param availY : size of region in y.
	_@param availZ : size of region in z.*/
	public
	void
	updateScales (int availX, int availY, int availZ)
	{
		// The int size divided by the span gives a double scale. Example: availX 500 over a span
		// of 200 gives 2.5. A span of 0 gives an infinite scale. The 2D overload passes availZ 0,
		// which makes the z scale 0.
		if (xGrid != null) setXScale (availX / xGrid.getSpace());
		if (yGrid != null) setYScale (availY / yGrid.getSpace());
		if (zGrid != null) setZScale (availZ / zGrid.getSpace());
	}

	/**Sets the x axis's scale to the new value.
	* @param newXScale the x dimension scale factor for converting grid space to pixels (a scale of 1.2 would make one span pixel 1.2 pixels wide).*/
	public
	void
	setXScale (double newXScale)
	{
		// Changing any one scale recomputes the pixel extent of all three axes.
		xScale = newXScale;
		updatePixelExtent ();
	}

	/**Sets the Y axis's scale to the new value.
	* @param newYScale the y dimension scale factor for converting grid space to pixels (a scale of 1.2 would make one span pixel 1.2 pixels wide).*/
	public
	void
	setYScale (double newYScale)
	{
		yScale = newYScale;
		updatePixelExtent ();
	}

	/**Sets the Z axis's scale to the new value.
	* @param newZScale the z dimension scale factor for converting grid space to pixels (a scale of 1.2 would make one span pixel 1.2 pixels wide).*/
	public
	void
	setZScale (double newZScale)
	{
		zScale = newZScale;
		updatePixelExtent ();
	}

	/** Returns the x scale.*/
	public
	double
	getXScale()
	{return xScale;}

	/** Returns the y scale.*/
	public
	double
	getYScale()
	{return yScale;}

	/** Returns the z scale.*/
	public
	double
	getZScale()
	{return zScale;}

	/**
	 * Returns the stored rectangle itself, not a copy. Changes made by the caller stay until the
	 * next updateRatios.
	 */
	public
	Rectangle2D.Double
	getXYBorders()
	{return itsXYBorders;}

	/** Returns the current number of pixel spaces required to plot the x dimension of the data axes.*/
	public int
	getPixelSpaceX()
	{return pixelSpaceX;}

	/** Returns the current number of pixel spaces required to plot the y dimension of the data axes.*/
	public int
	getPixelSpaceY()
	{return pixelSpaceY;}

	/** Returns the current number of pixel spaces required to plot the z dimension of the data axes.*/
	public int
	getPixelSpaceZ()
	{return pixelSpaceZ;}

	public String
	toString ()
	{
		// Lines are ended with carriage returns.
		String
		aString = new String ("low x: " + xGrid.getLow() + "; high x: " + xGrid.getHigh() + "; low y: " + yGrid.getLow() + "; high y: " + yGrid.getHigh() +
		"; low z: " + zGrid.getLow() + "; high z: " + zGrid.getHigh() + ";\r");
		return new String (aString + "x dimension: " + JavaGrinders.df4.format (xGrid.getSpace()) + "; y dimension: " + JavaGrinders.df4.format (yGrid.getSpace()) +
		"; z dimension: " + JavaGrinders.df4.format (zGrid.getSpace()) + "\r");
	}

	/**Convert this space to a Rectangle (intended for display functions).*/
	public Rectangle
	toXYRect ()
	{return new Rectangle ((int)xGrid.getLow(), (int)yGrid.getLow(), (int)(xGrid.getSpace()), (int)(yGrid.getSpace()));}

	/**Convert this space to a Rectangle (intended for display functions).*/
	public Rectangle
	toXZRect ()
	{return new Rectangle ((int)xGrid.getLow(), (int)zGrid.getLow(), (int)(xGrid.getSpace()), (int)(zGrid.getSpace()));}

	/**Convert this space to a Rectangle (intended for display functions).*/
	public Rectangle
	toYZRect ()
	{return new Rectangle ((int)yGrid.getLow(), (int)zGrid.getLow(), (int)(yGrid.getSpace()), (int)(zGrid.getSpace()));}

	/**Get the bin (x,y) position a location falls into.
	* @param aVec a SpatialVector (presumed to be within this GridSpace3D)
	_Only X and Y are considered.
	*/
	public Point
	getBinLoc (SpatialVector aVec)
	{
		// The bin index is the offset from low divided by the grid interval, truncated toward
		// zero. Example: low 0, interval 2.5 and x 7 give bin 2. Only X and Y are used, and axis
		// direction is ignored. Points just below low truncate to 0, but points further outside
		// can give negative or out-of-range indices.
		int
		x = (int)((aVec.getX() - getXGrid().getLow()) / getXGrid().getGridInterval()),
		y = (int) ((aVec.getY() - getYGrid().getLow()) / getYGrid().getGridInterval());
		// A point exactly on the high edge (low 0, interval 2.5, 4 units, x 10) computes bin 4. It
		// is pulled back into the last bin, 3. Only exact equality is clamped.
		if (x == getXGrid().getNUnits()) x = getXGrid().getNUnits() - 1;
		if (y == getYGrid().getNUnits()) y = getYGrid().getNUnits() - 1;
		return new Point (x, y);
	}

	/** Returns true if this Grid Space contains the specified vector; false for null.*/
	public
	boolean
	contains (SpatialVector aVec)
	{
		// Bounds are inclusive at both ends on every axis. A point exactly on a face counts as
		// inside.
		if (aVec == null) return false;
		if (aVec.getX() > xGrid.getHigh()) return false;
		if (aVec.getX() < xGrid.getLow()) return false;
		if (aVec.getY() > yGrid.getHigh()) return false;
		if (aVec.getY() < yGrid.getLow()) return false;
		if (aVec.getZ() > zGrid.getHigh()) return false;
		if (aVec.getZ() < zGrid.getLow()) return false;
		return true;
	}

	/** Returns true if this Grid Space contains the specified Grid Space3D.
	 * The bounds of each axis are compared, assuming the spaces are oriented orthogonally.*/
	public
	boolean
	contains (GridSpace3D aSpace)
	{
		// Inclusive comparison, so a space contains an identical space. A null argument throws
		// here.
		if (aSpace.xGrid.getHigh() > xGrid.getHigh()) return false;
		if (aSpace.xGrid.getLow() < xGrid.getLow()) return false;
		if (aSpace.yGrid.getHigh() > yGrid.getHigh()) return false;
		if (aSpace.yGrid.getLow() < yGrid.getLow()) return false;
		if (aSpace.zGrid.getHigh() > zGrid.getHigh()) return false;
		if (aSpace.zGrid.getLow() < zGrid.getLow()) return false;
		return true;
	}

	/** Returns true if this Grid Space contains the specified point.*/
	public
	boolean
	contains (Point2D.Double aPoint)
	{return contains (new SpatialVector (aPoint));}

	/** Extends this GridSpace3D to include the specified other one.
	 * ASSUMPTION: oriented orthogonally*/
	public
	GridSpace3D
	growToInclude (GridSpace3D otherSpace) throws Exception
	{
		double
		lowX, highX, lowY, highY, lowZ, highZ;
		// The result is the union box of both spaces. setDimensions replaces all three grids with
		// new Grid objects, so settings held by the old grids, such as direction or unit count,
		// are not carried over.
		lowX = Math.min (xGrid.getLow(), otherSpace.xGrid.getLow());
		highX = Math.max (xGrid.getHigh(), otherSpace.xGrid.getHigh());
		lowY = Math.min (yGrid.getLow(), otherSpace.yGrid.getLow());
		highY = Math.max (yGrid.getHigh(), otherSpace.yGrid.getHigh());
		lowZ = Math.min (zGrid.getLow(), otherSpace.zGrid.getLow());
		highZ = Math.max (zGrid.getHigh(), otherSpace.zGrid.getHigh());
		// Returns this so the call can be chained.
		setDimensions (lowX, highX, lowY, highY, lowZ, highZ);
		return this;
	}

	/**
	 * This is a shallow Object.clone. The copy shares the same Grid objects and the same
	 * itsXYBorders rectangle, so changing a grid through one copy changes it for the other.
	 */
	public Object
	clone ()  throws CloneNotSupportedException
	{return super.clone();}

	/** returns the ratio of the span of the X grid to the span of the Y grid.*/
	public
	double
	getXYRatio ()
	{return xGrid.getSpace() / yGrid.getSpace();}

	/** returns the ratio of the span of the X grid to the span of the Z grid.*/
	public
	double
	getXZRatio ()
	{return xGrid.getSpace() / zGrid.getSpace();}
}
