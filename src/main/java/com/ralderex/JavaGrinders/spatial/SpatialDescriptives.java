/*
 * Groups the spatial summary of a set of points on top of the inherited descriptives: bounding
 * corners, center, diagonal, mean distance to center, coordinate sums, per-plane map dimensions,
 * time span, minimal polygon and several scalar measures. The class computes none of these itself;
 * they are public fields that callers assign. The constructor resets state through
 * zeroDescriptives, and list prints most of the fields.
 */
package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.Descriptives;
import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.Tracker.SGPolygon;

public class SpatialDescriptives extends Descriptives implements Cloneable {
	
	public SpatialVector minXYZLocation; // lower left "corner"
	public SpatialVector maxXYZLocation; // upper right "corner"

	/** The center location */
	public SpatialVector centerLocation;

	/** The diagonal from the minimum to the maximum location */
	public MoveVector diagonal;

	/** The mean distance of each point from the center */
	public double meanDistanceToCenter;

	public double SumX=0;
	public double SumY=0;
	public double SumZ=0;

	/**
	 * One MapDimensions per plane (XY, XZ, YZ) plus one for all three axes; the setters below
	 * store the given reference directly.
	 */
	public MapDimensions itsXYMapDimensions;
	public MapDimensions itsXZMapDimensions;
	public MapDimensions itsYZMapDimensions;
	public MapDimensions itsXYZMapDimensions;

	/**
	 * list prints start and end as raw long values, while timeDiff is printed with a "ms" suffix.
	 */
	public long start;
	public long end;
	public double timeDiff;
	
	/**
	 * May stay null; list then prints "no polygon available" instead of calling its list method.
	 */
	public SGPolygon minPoly;
	public double minPoly_Area;

	public double IntensityUse=0;
	
	/**
	 * list prints neither this value nor the SumX, SumY and SumZ fields.
	 */
	public double MeanSquaredDisplacement=0;
	
	public double	fractalDimension;

	
	/**
	 * After this call the sums are zero and every other field still holds its Java default (null
	 * references, zero numbers) until a caller sets it.
	 */
	public SpatialDescriptives(){
		zeroDescriptives(); 
	}
	
	//---------------------------------------------------
	public void zeroDescriptives (){
		super.zeroDescriptives();
		// Besides the inherited reset, only SumX, SumY and SumZ are cleared here. All the other fields
		// keep their values.
		this.SumX=0;
		this.SumY=0;
		this.SumZ=0;
	}
	//-----------------------------------------------
	public MapDimensions getXYMapDimensions() {
		return itsXYMapDimensions;
	}
	//-----------------------------------------------
	public MapDimensions getXZMapDimensions() {
		return itsXZMapDimensions;
	}
	//-----------------------------------------------
	public MapDimensions getYZMapDimensions() {
		return itsYZMapDimensions;
	}
	//-----------------------------------------------
	public MapDimensions getXYZMapDimensions() {
		return itsXYZMapDimensions;
	}
	//-----------------------------------------------
	public void setXYMapDimensions(MapDimensions xyDims) {
		itsXYMapDimensions = xyDims;
	}
	//-----------------------------------------------
	public void setXZMapDimensions(MapDimensions xzDims) {
		itsXZMapDimensions = xzDims;
	}
	//-----------------------------------------------
	public void setYZMapDimensions(MapDimensions yzDims) {
		itsYZMapDimensions = yzDims;
	}
	//-----------------------------------------------
	public void setXYZMapDimensions(MapDimensions xyzDims) {
		itsXYZMapDimensions = xyzDims;
	}
	
    //-----------------------------------------------------------------------------------------------
	@Override
    public void list( Double hypValue ){
		// Any exception from a print, such as a NullPointerException while minXYZLocation,
		// maxXYZLocation, diagonal or centerLocation is still null, is caught here, so lines
		// already printed stay and the rest are skipped.
		try {
			JavaGrinders.itsStringer.tellln( " X low   : " + minXYZLocation.getX() );
			JavaGrinders.itsStringer.tellln( " X high  : " + maxXYZLocation.getX() );
			// The dist values are the diagonal's own components, which a MoveVector sets to end
			// minus start; from (1,2,0) to (4,6,0) this prints X dist 3 and Y dist 4.
			JavaGrinders.itsStringer.tellln( " X dist  : " + JavaGrinders.df4.format(diagonal.getX()) );
			JavaGrinders.itsStringer.tellln( " Y low   : " + minXYZLocation.getY() );
			JavaGrinders.itsStringer.tellln( " Y high  : " + maxXYZLocation.getY() );
			JavaGrinders.itsStringer.tellln( " Y dist  : " + JavaGrinders.df4.format(diagonal.getY()) );
			JavaGrinders.itsStringer.tellln( " Z low   : " + minXYZLocation.getZ() );
			JavaGrinders.itsStringer.tellln( " Z high  : " + maxXYZLocation.getZ() );
			JavaGrinders.itsStringer.tellln( " Z dist  : " + JavaGrinders.df4.format(diagonal.getZ()) );

			JavaGrinders.itsStringer.tellln( " Center  : " + centerLocation.toString() );
			JavaGrinders.itsStringer.tellln( " CentDist: " + JavaGrinders.df5.format(meanDistanceToCenter) );
			JavaGrinders.itsStringer.tellln( " TimeStar: " + start );
			JavaGrinders.itsStringer.tellln( " TimeEnd : " + end );
			JavaGrinders.itsStringer.tellln( " TimeDiff: " + JavaGrinders.df1.format(timeDiff) + " ms" );
			JavaGrinders.itsStringer.tell( " minConvx: " );
			if( minPoly != null ){
				minPoly.list();
			} else {
                JavaGrinders.itsStringer.tellln( "no polygon available" );
			}
			JavaGrinders.itsStringer.tellln( " IntenUse: " + JavaGrinders.df5.format(IntensityUse) );
			JavaGrinders.itsStringer.tellln( " FractalD: " + JavaGrinders.df5.format(fractalDimension) );

		} catch ( Exception e) {
			e.printStackTrace();
		}
    }

}
