/*
 * Builds a pair of 3D grid spaces for a map: the data space exactly as given, and a visual space
 * that is enlarged and has its borders rounded outward. All constructors chain into the
 * ten-argument one, which computes both spaces; the GridSpace3D-based constructors read the ranges
 * out of the given space first. setDirections must run after construction because it writes into
 * both spaces' grids.
 */
package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;

/**
 * This class is used to completely specify requirements for a mapping space: the data space
 * and a somewhat bigger visual space whose borders are rounded to grid units.
 */

public class MapDimensions implements Cloneable {
	/**
	 * Default enlargement factor for constructors that take none; a span of 10 becomes 10.5.
	 */
	private static final float kFractionBigger = 1.05f;
	public GridSpace3D itsDataSpace, itsVisualSpace;
	public boolean    lowXIsZero = false, lowYIsZero = false, lowZIsZero = false;
	
	/**
	 * With a factor of exactly 1, the visual space is a copy of the data space and the zero flags
	 * are not stored, so they stay false. Any exception, including from clone, is printed and not
	 * rethrown, so a space assigned after the failure point stays null.
	 */
	public MapDimensions(double lX, double hX, double lY, double hY, double lZ, double hZ, double fractionBigger,
					   boolean zeroX, boolean zeroY, boolean zeroZ) {
		try {
			itsDataSpace = new GridSpace3D(lX, hX, lY, hY, lZ, hZ);
			if (fractionBigger == 1) {
				itsVisualSpace = (GridSpace3D)itsDataSpace.clone();
			} else {
				this.lowXIsZero = zeroX;
				this.lowYIsZero = zeroY;
				this.lowZIsZero = zeroZ;
				double LowXBorder = itsDataSpace.getXGrid().getLow();
				double HighXBorder = itsDataSpace.getXGrid().getHigh();
				double LowYBorder = itsDataSpace.getYGrid().getLow();
				double HighYBorder = itsDataSpace.getYGrid().getHigh();
				double LowZBorder = itsDataSpace.getZGrid().getLow();
				double HighZBorder = itsDataSpace.getZGrid().getHigh();
				double spaceRatio = itsDataSpace.getXYRatio();
				//  widen the borders of a very elongated space
				if (spaceRatio < 0.1d) {
					HighXBorder = (HighXBorder + (itsDataSpace.getXGrid().getSpace() / (spaceRatio * 3.0d)));
					LowXBorder = (LowXBorder - (itsDataSpace.getXGrid().getSpace() / (spaceRatio * 3.0d)));
				} else if (spaceRatio > 10.0d) {
					HighYBorder = (HighYBorder + (itsDataSpace.getYGrid().getSpace() / (spaceRatio * 3.0d)));
					LowYBorder = (LowYBorder - (itsDataSpace.getYGrid().getSpace() / (spaceRatio * 3.0d)));
				}

				double spaceX = HighXBorder - LowXBorder;
				double spaceY = HighYBorder - LowYBorder;
				double spaceZ = HighZBorder - LowZBorder;
				double biggerSpaceX = spaceX*fractionBigger;
				double biggerSpaceY = spaceY*fractionBigger;
				double biggerSpaceZ = spaceZ*fractionBigger;
				// The exponents come from the widened spans before enlargement, so rounding uses
				// one exponent step below each span's own exponent.
				int gridXUnitExponent = RHUtilities.getExponent(spaceX)-1;
				int gridYUnitExponent = RHUtilities.getExponent(spaceY)-1;
				int gridZUnitExponent = RHUtilities.getExponent(spaceZ)-1;
				double xCenter = (LowXBorder+HighXBorder)/2.0f;
				double yCenter = (LowYBorder+HighYBorder)/2.0f;
				double zCenter = (LowZBorder+HighZBorder)/2.0f;
				// Enlargement is symmetric about the center unless the low border is pinned at
				// zero; X from 0 to 10 with factor 1.05 gives -0.25 to 10.25, or 0 to 10.25 when
				// lowXIsZero.
				double biggerLowXBorder = (lowXIsZero?0.0d:(xCenter-biggerSpaceX/2.0d));
				double biggerHighXBorder = xCenter+biggerSpaceX/2.0d;
				double biggerLowYBorder = (lowYIsZero?0.0d:(yCenter-biggerSpaceY/2.0d));
				double biggerHighYBorder = yCenter+biggerSpaceY/2.0d;
				double biggerLowZBorder = (lowZIsZero?0.0d:(zCenter-biggerSpaceZ/2.0d));
				double biggerHighZBorder = zCenter+biggerSpaceZ/2.0d;
				// Each border is shifted by the negated exponent, rounded (down for low, up for
				// high) and shifted back, so rounding never shrinks the enlarged range.
				double gridLowXBorder = RHUtilities.shiftExponent(RHUtilities.roundDown(RHUtilities.shiftExponent(biggerLowXBorder,
					-gridXUnitExponent)), gridXUnitExponent);
				double gridHighXBorder = RHUtilities.shiftExponent(RHUtilities.roundUp(RHUtilities.shiftExponent(biggerHighXBorder,
					-gridXUnitExponent)), gridXUnitExponent);
				double gridLowYBorder = RHUtilities.shiftExponent(RHUtilities.roundDown(RHUtilities.shiftExponent(biggerLowYBorder,
					-gridYUnitExponent)), gridYUnitExponent);
				double gridHighYBorder = RHUtilities.shiftExponent(RHUtilities.roundUp(RHUtilities.shiftExponent(biggerHighYBorder,
					-gridYUnitExponent)), gridYUnitExponent);
				double gridLowZBorder = RHUtilities.shiftExponent(RHUtilities.roundDown(RHUtilities.shiftExponent(biggerLowZBorder,
					-gridZUnitExponent)), gridZUnitExponent);
				double gridHighZBorder = RHUtilities.shiftExponent(RHUtilities.roundUp(RHUtilities.shiftExponent(biggerHighZBorder,
					-gridZUnitExponent)), gridZUnitExponent);
				itsVisualSpace = new GridSpace3D(gridLowXBorder, gridHighXBorder, gridLowYBorder, gridHighYBorder,
												 gridLowZBorder, gridHighZBorder);
				// Unit counts are taken from the new visual grids and then written back, so they
				// match the rounded borders.
				int xUnits = itsVisualSpace.getXGrid().getAutoNUnits();
				int yUnits = itsVisualSpace.getYGrid().getAutoNUnits();
				int zUnits = itsVisualSpace.getZGrid().getAutoNUnits();
				itsVisualSpace.setNUnits(xUnits, yUnits, zUnits);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MapDimensions(double lX, double hX, double lY, double hY, 
						 double lZ, double hZ, double fractionBigger) {
		this(lX, hX, lY, hY, lZ, hZ, fractionBigger, false, false, false);
	}
	
	public MapDimensions(GridSpace3D aSpace, double fractionBigger, boolean zeroX, boolean zeroY, boolean zeroZ) {
		this(aSpace.getXGrid().getLow(), aSpace.getXGrid().getHigh(), aSpace.getYGrid().getLow(),
			 aSpace.getYGrid().getHigh(), aSpace.getZGrid().getLow(), aSpace.getZGrid().getHigh(),
			 fractionBigger, zeroX, zeroY, zeroZ);
		// Only X and Y directions are copied from the source space, into both spaces; Z keeps its
		// default.
		this.setDirections(aSpace.getXGrid().getDirection(), aSpace.getYGrid().getDirection());
	}
	
	public MapDimensions(GridSpace3D aSpace, double fractionBigger) {
		this(aSpace, fractionBigger, false, false, false);
	}
	
	/**
	 * Unlike the constructor above, this one copies no directions from the given space.
	 */
	public MapDimensions(GridSpace3D aSpace) {
		this(aSpace.getXGrid().getLow(), aSpace.getXGrid().getHigh(), aSpace.getYGrid().getLow(),
		     aSpace.getYGrid().getHigh(), aSpace.getZGrid().getLow(), aSpace.getZGrid().getHigh(), kFractionBigger);
	}
		
	/**
	 * Two-dimensional form: Z is fixed to the range 0 to 0.
	 */
	public MapDimensions(double lX, double hX, double lY, double hY, double fractionBigger) {
		this(lX, hX, lY, hY, 0, 0, fractionBigger);
	}
		
	public MapDimensions(double LowX, double HighX, double LowY, double HighY, double LowZ, double HighZ) {
		  this(LowX, HighX, LowY, HighY, LowZ, HighZ, kFractionBigger);
	  }

	public void setDirections(boolean xDir, boolean yDir) {
		itsVisualSpace.getXGrid().setDirection(xDir);
		itsVisualSpace.getYGrid().setDirection(yDir);
		itsDataSpace.getXGrid().setDirection(xDir);
		itsDataSpace.getYGrid().setDirection(yDir);
	}

	/**
	 * Object.clone is shallow, so the copy shares the same data and visual GridSpace3D instances;
	 * changing a grid through one object changes it for both.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}
