/*
 * Stores a column of locations as SpatialVector values, converting PolarVectors in setValue, and
 * derives new variables and tables from them: XY angles, vectors and Euclidean distances relative
 * to a given location, and a pairwise distance matrix over use rows. fillDescriptives builds
 * SpatialDescriptives from the use rows: sums, bounding box, diagonal, center, mean distance to
 * the center, map dimensions for each axis pair and the XY convex hull with its area. Derived
 * variables are created with a null organizer; the vector and distance variables also copy each
 * source row's selection flag.
 */
package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.DataTable;
import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.NumberVariable;
import com.ralderex.JavaGrinders.Tracker.SGPolygon;
import com.ralderex.JavaGrinders.Utilities.GrahamPt2D;
import com.ralderex.JavaGrinders.Utilities.GrahamScan;
import com.ralderex.JavaGrinders.Variable;
import com.ralderex.JavaGrinders.VariableOrganizer;

import java.awt.geom.Path2D;
import java.util.Stack;

public class VectorVariable extends Variable implements Cloneable{
		
	private static final long serialVersionUID = 1L;
	/**
	 * Same object as itsDescriptives once makeNewDescriptives has run, typed for the spatial
	 * fields.
	 */
	public SpatialDescriptives itsSDescriptives; //descriptives for this variable
	
	//constructor
	public VectorVariable(String varName, VariableOrganizer theOrganizer) throws Exception{
		super(varName, theOrganizer);
		setLocationsType();
	}	
	
	// ADDITION & FILL METHODS:
	// note: these override the superclass ones, only accepting vectors and storing them as Spatial Vectors
	public void addValue(Object anObject) throws Exception{
		
		// Both vector kinds are accepted here and handed to the superclass as given.
		if (anObject instanceof PolarVector || anObject instanceof SpatialVector){
			super.addValue(anObject);
		} else {
			throw new Exception("InvalidData Exception in VectorVariable.addValue: object to store is not a Vector");			
		}
	}
	
	public void setValue(int row, Object anObject) throws Exception{
		// Polar input is converted, so getSpatialVector's cast holds for every row stored through
		// this method.
		if (anObject instanceof PolarVector){
			PolarVector aVec = (PolarVector) anObject;
			super.setValue(row, aVec.toSpatialVector());		
		} else if (anObject instanceof SpatialVector) {		
			super.setValue(row, anObject);
		} else {
			throw new Exception("InvalidData Exception in VectorVariable.setValue: object to store is not a Vector");			
		}		
	}
	
	public SpatialVector getSpatialVector(int row) throws Exception{ //re-implementation of getValue for explicit return of SpatialVector type
		return (SpatialVector) getValue(row);
	}
	
	public AngleVariable getXYAngles() throws Exception{
		AngleVariable theAngles = new AngleVariable(new String(getName() + "_XYAngles"), null);
		theAngles.setNRows(getNRows());
		PolarVector aVec = null;
		double angleXYNew=0;
		for (int i=0; i<getNRows(); i++){
			// Only use rows get an angle, in degrees in the XY plane; other rows of the result
			// stay unset.
			if (getUseRow(i)){
				aVec = ((SpatialVector) getValue(i)).toPolarVector();
				angleXYNew = aVec.getXYDeg();
				theAngles.setValue(i, angleXYNew);
			}
		}
		return theAngles;		
	}
	
	public VectorVariable getVectorsFromLocation(SpatialVector aLocation) throws Exception{
				
		VectorVariable thePolarVecs = new VectorVariable(new String(getName() + "_Vecs"), null);
		thePolarVecs.setNRows(getNRows());
		SpatialVector aVec = null;
		for (int i=0; i<getNRows(); i++){
			if (!getMissingRow(i)){
				// Missing rows are skipped, and the selection flag is carried over so later
				// filtering matches the source.
				aVec = aLocation.getSpatialVector(getSpatialVector(i));
				thePolarVecs.setValue(i, aVec);
				thePolarVecs.setSelectRow(i, getSelectRow(i));
			}
		}
		return thePolarVecs;		
	}
	
	public DataTable getDistanceMatrix(int DistanceMeasure) throws Exception{
		
		checkMinUseRows(2);
		// The table is sized by use rows only, so ri and rj below are compact indices that skip
		// unused rows.
		DataTable aTable = new DataTable(getNUseRows(), getNUseRows(), true);
		double dist=0.0;
		int ri=-1;
		for(int i=0; i<getNRows(); i++){
			// Example with rows 0, 2 and 3 in use: i=0 gives ri=0, and j=2,3 give rj=1,2; i=2
			// gives ri=1, and j=3 gives rj=2.
			if (getUseRow(i)) ri++;
			int rj=ri;
			for(int j=i+1; j<getNRows(); j++){
				if (getUseRow(j)) rj++;
				if (getUseRow(i) && getUseRow(j)){
					dist=0.0;
					if (i != j){ // self-distances are 0
						// 0: euclidian, 1: squared euclidian, 2: manhattan
						switch (DistanceMeasure){
							// Any DistanceMeasure code other than 0, 1 or 2 leaves dist at 0 for
							// every pair.
							case 0:	dist = getSpatialVector(i).getEuclidianDistance(getSpatialVector(j)); break;
							case 1: dist =getSpatialVector(i).getSquaredEuclidianDistance(getSpatialVector(j)); break;
							case 2: dist = getSpatialVector(i).getManhattanDistance(getSpatialVector(j)); break;
						}					
					}					
						
					// Each pair is computed once, with j after i, and written to both cells to
					// keep the table symmetric; this loop writes no diagonal cells.
					aTable.setCellValue(ri, rj, dist);
					aTable.setCellValue(rj, ri, dist);
				}
			}
		}			
		
		return aTable;		
		
	}		
	
	public void makeNewDescriptives(){		
		
		itsDescriptives = new SpatialDescriptives();
		itsDescriptives.setLabel(new String("Descriptive Spatial Statistics: " + getName()));
		itsSDescriptives = (SpatialDescriptives) itsDescriptives;
	}
	
	public void fillDescriptives (Double hypVal) throws Exception {
		
		checkMinUseRows(2);		
		
		if (itsDescriptives==null || itsDescriptives.needsRefresh){
			super.fillDescriptives(null);
			
//			 loops on the raw data to find some descriptives
			SpatialVector aVec = null;
			double X,Y,Z;
			double lX=0, lY=0, lZ=0, hX=0, hY=0, hZ=0;
			boolean isStart=true;
			for (int i=0; i<getNRows(); i++){ 
				// Only use rows count toward the sums and extremes.
				if (getUseRow(i)){
					aVec = getSpatialVector(i);
					X=aVec.getX(); Y=aVec.getY(); Z=aVec.getZ();
					itsSDescriptives.SumX += X; itsSDescriptives.SumY += Y; itsSDescriptives.SumZ += Z; // sums for mean locations
					if (isStart){ // for initializing the minimum and maximum toward actual values in the data											
						lX=X; lY=Y; lZ=Z; hX=X; hY=Y; hZ=Z;
						isStart=false;
					} else { // for comparing for mimumum and maximum to actual values in the data								
						// An else-if is enough because, once the first value sets both low and
						// high, a later value cannot be both above the high and below the low.
						if (X>hX){
							hX=X;
						} else if (X < lX){
							lX=X;
						}
						if (Y>hY){
							hY=Y;
						}  else if (Y < lY){
							lY=Y;
						}
						if (Z>hZ){
							hZ=Z;
						}  else if (Z < lZ){
							lZ=Z;
						}					
					}
				} 
			} 
			
			// Box corners and diagonal are built before the widening below, so they keep the
			// actual extremes.
			itsSDescriptives.minXYZLocation = new SpatialVector(lX, lY, lZ);
			itsSDescriptives.maxXYZLocation = new SpatialVector(hX, hY, hZ);															
			itsSDescriptives.diagonal = new MoveVector(itsSDescriptives.minXYZLocation,itsSDescriptives.maxXYZLocation);
			
			// The center is the mean over use rows: points (0,0,0) and (2,4,0) give (1,2,0).
			itsSDescriptives.centerLocation = new SpatialVector(itsSDescriptives.SumX/getNUseRows(),itsSDescriptives.SumY/getNUseRows(),itsSDescriptives.SumZ/getNUseRows());
			itsSDescriptives.meanDistanceToCenter = getMeanDistanceToLocation(itsSDescriptives.centerLocation);
			
			// in case the values are the same, keep extend the mapping dimensions a little to not get a divide by zero error later.
			if (lX == hX) { 
				// Flat data, such as every Z equal to 0, becomes a range of -0.001 to 0.001 here.
				lX-=0.001; hX+=0.001;
			}
			if (lY == hY) { 
				lY-=0.001; hY+=0.001;
			}
			if (lZ == hZ) { 
				lZ-=0.001; hZ+=0.001;
			}	
			itsSDescriptives.setXYMapDimensions(new MapDimensions(lX,hX, lY,hY, 1.05));
			itsSDescriptives.setXZMapDimensions(new MapDimensions(lX,hX, lZ,hZ, 1.05));
			itsSDescriptives.setYZMapDimensions(new MapDimensions(lY,hY, lZ,hZ, 1.05));
			itsSDescriptives.setXYZMapDimensions(new MapDimensions(lX,hX, lY,hY, lZ,hZ, 1.05));
			
			// getMinConvexPolygon needs three use rows and gives null when the hull has fewer than
			// three points; in that case minPoly_Area is not set.
			itsSDescriptives.minPoly = getMinConvexPolygon();
			if (itsSDescriptives.minPoly!=null) itsSDescriptives.minPoly_Area = itsSDescriptives.minPoly.getArea();												
		}
		
		if (hypVal !=null && JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln("Missing Implementation Alert in Variable.fillDescriptives: subclass must override this");	
	}
	
	public SpatialDescriptives getSpatialDescriptives() throws Exception{
		fillDescriptives(null);
		return (SpatialDescriptives) itsDescriptives;
	}
	
	public SGPolygon getMinConvexPolygon() throws Exception{
			
		checkMinUseRows(3);
					
		// convex hull of the XY points via Graham scan
			
		GrahamPt2D[] points = toGrahamPt2DArray();
		// Only X and Y enter the hull; Z is dropped.
		GrahamScan graham = new GrahamScan(points);
		Path2D.Double aPath = new Path2D.Double();
		
		Stack gHull = (Stack) graham.hull();
		// Fewer than three hull points enclose no area, so null is returned.
		if (gHull.size() <3) return null;
		GrahamPt2D firstPoint = (GrahamPt2D) gHull.get(0);		
		aPath.moveTo(firstPoint.getX(), firstPoint.getY());
		// The path starts at the first hull point and then draws a line to each hull point in the
		// order the scan yields them.
		for (GrahamPt2D p: graham.hull()) {
		  aPath.lineTo(p.getX(), p.getY());
		}
		return new SGPolygon(aPath);		
			
	}		
	
	public NumberVariable getDistancesToLocation(SpatialVector aLocation) throws Exception{

		// Missing rows stay unset, and each filled row takes the source row's selection flag.
		NumberVariable theDistances = new NumberVariable("Distance", null);
		theDistances.setNRows(getNRows());
		
		for (int i=0; i<getNRows(); i++){
			if (!getMissingRow(i)){
				double aDist = aLocation.getEuclidianDistance(getSpatialVector(i));
				theDistances.setValue(i,new Double(aDist));
				theDistances.setSelectRow(i, getSelectRow(i));
			}
		}
		
		return theDistances;		
	}
	
	public double getMeanDistanceToLocation(SpatialVector meanVec) throws Exception{
		
		NumberVariable distances = getDistancesToLocation(meanVec);
		// NumberVariable.getMeanValue decides which of these distances enter the mean.
		return distances.getMeanValue();
	}
	
	public GrahamPt2D[] toGrahamPt2DArray() throws Exception{
		
		int npoints = getNUseRows();
		// The array length equals the use-row count and entries follow row order; the loop starts
		// at the first use row because no earlier row is in use.
		GrahamPt2D[] thePointArray = new GrahamPt2D[npoints];
		int counter=0;
		for (int i=findFirstUseRow(); i<getNRows(); i++){
			if (getUseRow(i)){
				SpatialVector aCap = getSpatialVector(i);
				thePointArray[counter++] = new GrahamPt2D(aCap.getX(),aCap.getY());
			}			
		}				
		
		return thePointArray;
	}	
}
