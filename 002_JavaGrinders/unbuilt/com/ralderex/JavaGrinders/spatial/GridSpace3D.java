package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.Grid;
import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.NumberVariable;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Three Grid axes with per-axis pixel scales. Clone copies fields only, so a clone shares the same
 * Grid objects and border rectangle as the original.
 */
public class GridSpace3D implements Cloneable{

	private Grid xGrid;
	private Grid yGrid;
	private Grid zGrid;
	private double xScale = 1;
	private double yScale = 1;
	private double zScale = 1;
	public double xyRatio = 0.0;
	private boolean sameXYScale = true;
	private boolean sameXYZScale = true;
	private int pixelSpaceX;
	private int pixelSpaceY;
	private int pixelSpaceZ;
	private Rectangle2D.Double itsXYBorders;
	
	public GridSpace3D(double lowX, double highX,double lowY, double highY) throws Exception {
		// The 2D form gives the z axis a zero extent, 0 to 0.
		this(lowX, highX, lowY, highY, 0.0, 0.0);
	}		

	public GridSpace3D(double lowX, double highX,double lowY, double highY, double lowZ, double highZ) throws Exception {
		setDimensions(lowX, highX, lowY, highY, lowZ, highZ);
	}		
	
	public GridSpace3D(Grid xGrid, Grid yGrid) throws Exception {
		this(xGrid, yGrid, new Grid());
	}


	public GridSpace3D(Grid xGrid, Grid yGrid, Grid zGrid) throws Exception {
		setGrids(xGrid, yGrid, zGrid);
	}

		
/**
 * 
 * @param rec java.awt.Rectangle
 */
	public void setDimensions(Rectangle rec) throws Exception {

		if (rec != null) {
			// Width and height become high bounds, e.g. x 10 and width 50 give 10 to 60. A null
			// rectangle leaves the space unchanged.
			setDimensions(rec.x, rec.x + rec.width, rec.y, rec.y + rec.height, 0.0, 0.0);		
		}
	}
	
/**
 * 
 * @param minXYZ The SpatialVector indicating the low end of the three spatial dimensions
 * @param maxXYZ The SpatialVector indicating the high end of the three spatial dimensions
 */
	public void setDimensions(SpatialVector minXYZ, SpatialVector maxXYZ) throws Exception {
		// If either vector is null, nothing changes.
		if (minXYZ == null || maxXYZ == null) return;
		setDimensions(minXYZ.getX(), maxXYZ.getX(), minXYZ.getY(), maxXYZ.getY(), minXYZ.getZ(), maxXYZ.getZ());
	}

	/** 
	 * 
	 * @param lowX
	 * @param highX
	 * @param lowY
	 * @param highY
	 * @param lowZ
	 * @param highZ
	 */
	public void setDimensions(double lowX, double highX,double lowY, double highY, double lowZ, double highZ) throws Exception {
		// Fresh grids replace the current ones, so unit counts and directions set on the old grids
		// are lost.
		xGrid = new Grid(lowX, highX);
		yGrid = new Grid(lowY, highY);
		zGrid = new Grid(lowZ, highZ);
		setGrids(xGrid, yGrid, zGrid);
	}
	
/**
 * @param xVar
 * @param yVar
 */
	public void setDimensions(NumberVariable xVar, NumberVariable yVar) throws Exception {
		// Rounding factor defaults to 1.1. A missing z variable yields a default Grid.
		setDimensions(xVar, yVar, null, 1.1F);
	}

/**
 * @param xVar
 * @param yVar
 * @param zVar
 */
public void setDimensions(NumberVariable xVar, NumberVariable yVar, NumberVariable zVar) throws Exception {
	setDimensions(xVar, yVar, zVar, 1.1F);
}
	
/**
 * 
 * @param xVar
 * @param yVar
 * @param roundFac
 */	
	public void setDimensions(NumberVariable xVar, NumberVariable yVar, float roundFac) throws Exception {
		setDimensions(xVar, yVar, null, roundFac);
	}
	
	
/**
 * @param xVar
 * @param yVar
 * @param zVar
 * @param roundFac
 */
	public void setDimensions(NumberVariable xVar, NumberVariable yVar, NumberVariable zVar, float roundFac) throws Exception {
		// A null variable leaves its grid null here, and setGrids swaps it for a default Grid.
		Grid xG = null;
		Grid yG = null;
		Grid zG = null;
		if (xVar !=null) xG = new Grid(xVar, roundFac);
		if (yVar !=null) yG = new Grid(yVar, roundFac);
		if (zVar !=null) zG = new Grid(zVar, roundFac);

		setGrids(xG, yG, zG);
	}

/**
  * 
 * @param theXGrid
 * @param theYGrid
 * @param theZGrid
 */
	public void setGrids(Grid theXGrid, Grid theYGrid, Grid theZGrid) throws Exception{
		// All three grids must be in place before updateRatios, which reads x and y. Pixel extents
		// use the scales already set.
		setXGrid(theXGrid);	
		setYGrid(theYGrid);
		setZGrid(theZGrid);
		updateRatios();
		updatePixelExtent();
	}
	
	
	public void updateRatios() {
		// The public field is refreshed only here, unlike getXYRatio. Example: x space 200 and y
		// space 100 give 2.0.
		xyRatio = xGrid.getSpace()/yGrid.getSpace();
		double lX; 
		double lY;

		// The border origin is the low end when the axis direction is true, otherwise the high
		// end.
		if (xGrid.getDirection()) {
			lX = xGrid.getLow();
		} else {
			lX = xGrid.getHigh();			
		}
		if (yGrid.getDirection()) {
			lY = yGrid.getLow();
		} else {
			lY = yGrid.getHigh();
		}
		
		itsXYBorders =
				new Rectangle2D.Double(lX, lY, 
						xGrid.getSpace(), 
						yGrid.getSpace());
	}	
	
	public void updatePixelExtent() {
		if (xGrid != null) {
			// Truncated to int. Example: space 10 at scale 3.75 gives 37 pixels.
			pixelSpaceX = (int)((double)xGrid.getSpace()*getXScale());
		}
		if (yGrid != null) {
			pixelSpaceY = (int)((double)yGrid.getSpace()*getYScale());
		}
		if (zGrid != null) {
			pixelSpaceZ = (int)((double)zGrid.getSpace()*getZScale());
		}
	}
	
	public void setXGrid(Grid theXGrid) {
		// Null becomes a default Grid, so after these setters the grid fields are never null.
		if (theXGrid == null) theXGrid = new Grid();
		xGrid = theXGrid;
	}

/**
 * Set the y grid. 
 * 
 * @param theYGrid
 */
	public void setYGrid(Grid theYGrid) {
		if (theYGrid == null) theYGrid = new Grid();
		yGrid = theYGrid;
	}
	
/**
 * Set the z grid. 
 * 
 * @param theZGrid
 */
public void setZGrid(Grid theZGrid) {
	if (theZGrid == null) theZGrid = new Grid();
	zGrid = theZGrid;
}	


/**
 * Get the x grid. 
 * 
 * @return xGrid
 */
	public Grid getXGrid() {
		return xGrid;
	}	
	
/**
 * Get the y grid. 
 * 
 * @return yGrid
 */
	public Grid getYGrid() {
		return yGrid;
	}

/**
 * Get the z grid. 
 * 
 * @return zGrid
 */
public Grid getZGrid() {
	return zGrid;
}	
	
/**
 * Gets the low x limit of the grid  
 * 
 * @return GetlowX double
 */
	public double getLowX() {
		return xGrid.getLow();
	}

/**
 * Gets the maximum x limit of the grid  
* 
 * @return getHighX double
 */
	public double getHighX() {
		return xGrid.getHigh();
	}

/**
 * Gets the lowest y limit of the grid  
 * 
 * @return GetLowY double
 */
	public double getLowY() {
		return yGrid.getLow();
	}

/**
 * Gets the maximum y limit of the grid  
 * 
 * @return GetHighY double
 */
	public double getHighY() {
		return yGrid.getHigh();
	}

/**
 * Gets the lowest z limit of the grid  
 * 
 * @return GetLowZ double
 */
	public double getLowZ() {
		return zGrid.getLow();
	}

/**
 * Gets the maximum z limit of the grid  
 * 
 * @return GetHighZ double
 */
	public double getHighZ() {
		return zGrid.getHigh();
	}
	
	public void setNUnits(int xUnits, int yUnits, int zUnits)  throws Exception {
		// Counts below 1 are clamped to 1, e.g. (0, 5, -2) becomes (1, 5, 1), with a warning only
		// if warnings are listed.
		if (xUnits < 1 || yUnits <1 || zUnits < 1) {
			if (JavaGrinders.listWarnings) {
				JavaGrinders.itsStringer.tellln("InvalidOption Warning in GridSpace3D.setNUnits: Space must contain at least 1 compartment in each dimension");
			}
			if (xUnits < 1) xUnits = 1;
			if (yUnits < 1) yUnits = 1;
			if (zUnits < 1) zUnits = 1;
			}
		xGrid.setNUnits(xUnits);
		yGrid.setNUnits(yUnits);
		zGrid.setNUnits(zUnits);
	}
	
	public void setNUnits(int xUnits, int yUnits) throws Exception {
		// 2D use gets a single z unit.
		setNUnits(xUnits, yUnits, 1);
	}
	
/**
 * Sets the orientation of the x and y axes; the z axis direction is set to true.
 */
	public void setAxisDirections(boolean xDir, boolean yDir) {
		setAxisDirections(xDir, yDir, true);
	}
	
/**
 * Sets the orientation of the x, y and z axes.
 * 
 * @param xDir
 * @param yDir
 * @param zDir
 */
	public void setAxisDirections(boolean xDir, boolean yDir, boolean zDir) {
		if (xGrid != null) {
		xGrid.setDirection(xDir);
		}
		if (yGrid != null) {
		yGrid.setDirection(yDir);
		}
		if (zGrid != null) {
		zGrid.setDirection(zDir);
		}
		if ((xGrid != null) && (yGrid != null)) {
		updateRatios();
		}
	}

/**
 * Gets the direction of the x Axis
 * 
 * @return XAxisDirection bit is true if low x axis ia found to the left of the screen.
 */
	public boolean getXAxisDirection() {
		return xGrid.getDirection();
	}
	
/**
 * Gets the direction of the y Axis
 * 
 * @return YAxisDirection bit is true if low x axis is found at the bottom of the screen
 */
	public boolean getYAxisDirection() {
		return yGrid.getDirection();
	}

	public boolean getZAxisDirection() {
		return zGrid.getDirection();
	}
	
	
	public void setSameXYScale(boolean sameScale) {
		sameXYScale = sameScale;
	}	
	
	public void setSameXYZScale(boolean sameScale) {
		sameXYZScale = sameScale;
	}	
	
	public boolean getSameXYScale() {
		return sameXYScale;
	}

	public boolean getSameXYZScale() {
		return sameXYZScale;
	}
	
	
	public void updateScales(int availX, int availY) {
		updateScales(availX, availY, 0);
	}

	/**
	 * The int pixel count is divided by a double space, so nothing is truncated. Example: 500
	 * pixels over space 200 gives scale 2.5.
	 */
	public void updateScales(int availX, int availY, int availZ) {
		if (xGrid != null) {
			setXScale(availX/xGrid.getSpace());
		}
		if (yGrid != null) {
			setYScale(availY/yGrid.getSpace());
		}		
		if (zGrid != null) {
			setZScale(availZ/zGrid.getSpace());
		}				
	}	
	
	/**
	 * Every scale setter recomputes all three pixel extents.
	 */
	public void setXScale(double newXScale) {
		xScale = newXScale;
		updatePixelExtent();		
	}	
	
	public void setYScale(double newYScale) {
		yScale = newYScale;
		updatePixelExtent();		
	}	

	public void setZScale(double newZScale) {
		zScale = newZScale;
		updatePixelExtent();		
	}	
	
	public double getXScale() {
		return xScale;
	}
	
	public double getYScale() {
		return yScale;
	}

	public double getZScale() {
		return zScale;
	}
	
	/**
	 * Returns the stored rectangle itself, as computed by the last updateRatios.
	 */
	public Rectangle2D.Double getXYBorders() {
		return itsXYBorders;
	}
	
	
	public int getPixelSpaceX() {
		return pixelSpaceX;
	}
	
	public int getPixelSpaceY() {
		return pixelSpaceY;
	}
	
	public int getPixelSpaceZ() {
		return pixelSpaceZ;
	}
	
	@Override
	public String toString() {
		String aString = new String("low x: "+xGrid.getLow()+"; high x: "+xGrid.getHigh()+
									"; low y: "+yGrid.getLow()+"; high y: "+yGrid.getHigh()+
									"; low z: "+zGrid.getLow()+"; high z: "+zGrid.getHigh()+ ";\r");
		return new String(aString+"x dimension: "+
								JavaGrinders.df4.format(xGrid.getSpace())+"; y dimension: "+
								JavaGrinders.df4.format(yGrid.getSpace())+"; z dimension: "+
								JavaGrinders.df4.format(zGrid.getSpace())+"\r");
	}	
	
	public Rectangle toXYRect() {
		// Casts truncate toward zero, e.g. a low of -3.7 becomes -3.
		return new Rectangle((int) xGrid.getLow(), (int) yGrid.getLow(), (int) xGrid.getSpace(), (int) yGrid.getSpace());
	}	

	public Rectangle toXZRect() {
		return new Rectangle((int) xGrid.getLow(), (int) zGrid.getLow(), (int) xGrid.getSpace(), (int) zGrid.getSpace());
	}	

	public Rectangle toYZRect() {
		return new Rectangle((int) yGrid.getLow(), (int) zGrid.getLow(), (int) yGrid.getSpace(), (int) zGrid.getSpace());
	}	
	
	public Point getBinLoc (SpatialVector aVec) {
			// Bin index is (value - low) / interval, truncated. Example: low 0, interval 10, 5
			// units, value 50 gives 5, which is capped to 4. Values slightly below low also land
			// in bin 0. Z is ignored.
			int x = (int) ((aVec.getX() - this.getXGrid().getLow())/this.getXGrid().getGridInterval());
			int y = (int) ((aVec.getY() - this.getYGrid().getLow())/this.getYGrid().getGridInterval());

			// A value on the upper edge belongs to the last bin
			if (x == this.getXGrid().getNUnits()) x = this.getXGrid().getNUnits()-1;
			if (y == this.getYGrid().getNUnits()) y = this.getYGrid().getNUnits()-1;
			return new Point(x, y);
	}
	
	public boolean contains(SpatialVector aVec) {
		// Bounds are inclusive on both ends. Null is never contained.
		if (aVec == null) return false;
		if (aVec.getX() > xGrid.getHigh()) return false;
		if (aVec.getX() < xGrid.getLow()) return false;
		if (aVec.getY() > yGrid.getHigh()) return false;
		if (aVec.getY() < yGrid.getLow()) return false;
		if (aVec.getZ() > zGrid.getHigh()) return false;
		if (aVec.getZ() < zGrid.getLow()) return false;
		return true;
	}
	
	public boolean contains(GridSpace3D aSpace) {
		// aSpace must not be null. Edges that match count as contained.
		if (aSpace.xGrid.getHigh() > xGrid.getHigh())  return false;
		if (aSpace.xGrid.getLow() < xGrid.getLow()) return false;
		if (aSpace.yGrid.getHigh() > yGrid.getHigh())  return false;
		if (aSpace.yGrid.getLow() < yGrid.getLow()) return false;
		if (aSpace.zGrid.getHigh() > zGrid.getHigh())  return false;
		if (aSpace.zGrid.getLow() < zGrid.getLow()) return false;
		return true;		
	}

	public boolean contains(Point2D.Double aPoint) {
		return contains(new SpatialVector(aPoint));
	}
	
	/**
	 * Replaces this object's grids through setDimensions and returns this. otherSpace is not
	 * changed.
	 */
	public GridSpace3D growToInclude(GridSpace3D otherSpace) throws Exception {
		double lowX = Math.min(this.xGrid.getLow(), otherSpace.xGrid.getLow());
		double highX = Math.max(this.xGrid.getHigh(), otherSpace.xGrid.getHigh());
		double lowY = Math.min(this.yGrid.getLow(), otherSpace.yGrid.getLow());
		double highY = Math.max(this.yGrid.getHigh(), otherSpace.yGrid.getHigh());
		double lowZ = Math.min(this.zGrid.getLow(), otherSpace.zGrid.getLow());
		double highZ = Math.max(this.zGrid.getHigh(), otherSpace.zGrid.getHigh());
		setDimensions(lowX, highX, lowY, highY, lowZ, highZ);
		return this;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
}

	/**
	 * Get the ratio of the x dimension to the y dimension
	 */
	public double getXYRatio() {
		// Computed fresh on each call, unlike the xyRatio field.
		return xGrid.getSpace()/yGrid.getSpace();
	}	
	
	/**
	 * Get the ratio of the x dimension to the z dimension
	 */
	public double getXZRatio() {
		return xGrid.getSpace()/zGrid.getSpace();
	}	
	
}
