package com.ralderex.JavaGrinders;

import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;

public class Grid {
// The grid called itsGrid is a list of numbers that each of which represent the edges of grid dimension
// Thus, each element i of grid is rationally tied to element i-1 (the low) and to element i+1 (the high).  However, the high of the entire grid is at the other end of the grid; it is the last element of the grid (index =nGridUnits).
    private int maxGridUnits = 20; //the maximum number of grid units allowed before a message appears to the effect that the grid seems a bit large
    private double low = 0; // perhaps should have a cushion put on it for cleanliness
    private double high = 0;
    private double space;
    private double gridInterval; // the size of each grid unit
    private int nGridUnits = 15;
    public double Origin;
    public double[] itsGrid;
    private boolean Direction = true;
    public boolean doWarnings;
    public float roundingFactor = 1; // this is sort of the opposite of a cushion.  It makes the edges be round numbers, rather than be exactly what was asked.
    //If it is 1 or less, the borders are kept exactly as given; otherwise the space is enlarged by this factor and the borders are rounded.
	
// INSTRUCTIONS
//	
// All you have to do is include a couple of lines in your main method such as: 
//
//	Grid aGrid;
//  aGrid = new Grid (low, high, 1);
//  aGrid.setNUnits(15);
//
//
//  The resulting grid can be accessed with aGrid.getGrid();
	
	// constructor with a low of zero
	public Grid() {
		this (0.0, 0.0, (float)0.0, false, (double)0.0);
	}
	
	public Grid(double high){
		this(0, high, (float)1, false);
	}
	
	public Grid(double low, double high){
		this(low, high, (float)1, false);
	}
	// very simple constructor that do not force 
	public Grid(double lowVal, double highVal, float roundFac) {
		this(lowVal, highVal, roundFac, false, (double)0.0);
	}
	// very simple constructor that allows you to set the size of the grid interval
	public Grid(double lowVal, double highVal, double gridIntSize) {
		this(lowVal, highVal, (float)1, false, gridIntSize);
	}
	// constructor that allows you to force the lower border to zero
	public Grid(double lowVal, double highVal, float roundFac, boolean forceLowerZero) {
		this(lowVal, highVal, roundFac, forceLowerZero, (double)0.0);
	}
	// very simple constructor that allows you to set the size of the grid interval
	public Grid(double lowVal, double highVal, float roundFac, double gridIntSize) {
		this(lowVal, highVal, roundFac, false, gridIntSize);
	}
	// constructor that takes its borders from the range of a number variable
	public Grid(NumberVariable numVar, float roundFac) throws Exception{
		this(numVar.getMinValue(), numVar.getMaxValue(), roundFac, false, (double)0.0);
	}
	
	// This is the main constructor; it accepts a number for the rounding Factor and also a force lower zero and a gridInterval
	public Grid(double lowVal, double highVal, float roundFac, boolean forceLowerZero, double gridIntSize){
		// Any exception from the steps below is printed, not rethrown, so the object keeps
		// whatever state it had reached, and itsGrid may still be null.
		try {
			roundingFactor = roundFac;
			if (highVal < lowVal){
				if (doWarnings){
					System.err.println ("Alert in Grid: dimension borders are reversed");
				}
				// Direction records that the caller gave the borders in reverse order. After the
				// swap, low <= high holds for everything below.
				Direction = false;
				//	swap the dimension borders so that everything is right
				double dummy;
				dummy = lowVal;
				lowVal = highVal;
				highVal = dummy;
			} else if (highVal == lowVal) {
				if (doWarnings){
					System.err.println ("Alert in Grid: dimension has zero size");
				}
			}
			if (roundingFactor <= 1){
				// no rounding: keep the borders as given
				low = lowVal;
				high = highVal;
			} else {				
				double spaceVal = highVal - lowVal;

				// The rounding place is one power of ten below the exponent that getExponent
				// reports for the span.
				int gridUnitExponent = RHUtilities.getExponent(spaceVal) - 1;
				// Increase the space size by the rounding factor
				double biggerSpace = spaceVal * roundingFactor;
				// Enlarge the space around its center, then round the borders according to their place value
				// (one exponent below the magnitude of the space) using shiftExponent from RHUtilities.
				double center = (lowVal + highVal)/2.0;
				// The span is widened evenly about its center. For example, borders 2 and 8 with
				// factor 1.5 give span 6, widened to 9, so the borders become 0.5 and 9.5 before
				// rounding.
				lowVal = center - biggerSpace/2.0;
				highVal = center + biggerSpace/2.0;
				low = RHUtilities.shiftExponent(RHUtilities.roundDown((RHUtilities.shiftExponent(lowVal, -gridUnitExponent))), gridUnitExponent);
				high = RHUtilities.shiftExponent(RHUtilities.roundUp((RHUtilities.shiftExponent(highVal, -gridUnitExponent))), gridUnitExponent);
			}
			// This runs after rounding, so a forced zero replaces the rounded lower border.
			if (forceLowerZero){
				low = 0;
			}
			
			// An interval of 0 means "choose the unit count automatically".
			if (gridIntSize == 0.0){
				setAutoNUnits();
			} else {
				setGridInterval (gridIntSize);
			}
			updateGrid();
			
		} catch (Exception e) {	e.printStackTrace();}	
	}
	
	public void setWarnings (boolean warn){
		doWarnings = warn;
	}
	
	public void setAutoNUnits() throws java.lang.Exception{
		setNUnits(getAutoNUnits());
	}
	
	public int getAutoNUnits() throws java.lang.Exception{
			// the scaling requirements differ based on whether the magnitude is positive or negative
			space = high - low;
			int unitExps = RHUtilities.getExponent(getSpace());
			// The span is scaled by a power of ten taken from its exponent, then truncated to an
			// int.
			if (unitExps > 0)
				nGridUnits = (int)(getSpace() / Math.pow(10, unitExps - 1)); // tenths place.  We then adjust it by reducing this downwards.
			else nGridUnits = (int)(getSpace() / Math.pow(10, unitExps)); // hundredths place.  We then adjust it by reducing this downwards.
				// remove any decimal portion
				if (nGridUnits == 0) 
					{
						// Units are raised to 1 so that setNUnits does not reject a zero count.
						nGridUnits = 1;
					}
				else if (nGridUnits <= 2) 
					{
						// increase the number of grid units so that it is not too small
						multGridIntervals (5);
					}
				else if (nGridUnits <= 5) 
					{
						// increase the number of grid units so that it is not too small
						multGridIntervals (2);
					}
				else if (nGridUnits > maxGridUnits) {
					// This only warns; the count is not capped.
					if (doWarnings){
						System.err.println ("Alert in Grid: too many grid units created");
					}
				}
		return nGridUnits;
	}
	
	public void setNUnits (int Units) throws java.lang.Exception{	
			nGridUnits = Units;
			if (nGridUnits < 1)
				throw new Exception ("InvalidOptionException in GridSpace3D.setNUnits: Space must contain at least 1 compartment in each dimension");
			updateGrid();
	}
	
	public void updateGrid() // recompute the grid from the dimensions and the number of grid units
	{
		space = high - low;
		gridInterval = space/nGridUnits;
		// n units need n + 1 edges, so 15 units give 16 edges.
		itsGrid = new double[nGridUnits +1];
		fillGrid();
	}
	
	public int getNUnits(){
		return nGridUnits;
	}	
	
	public double getOrigin(){
		return Origin;
	}
	
	public void fillGrid ()
	{
		// Each edge is computed from low instead of being accumulated, so rounding error does not
		// build up. For example, low 0, high 10 and 4 units give 0, 2.5, 5, 7.5, 10.
		for (int i = 0; i <= nGridUnits; i++)
			itsGrid[i] = i * gridInterval + low;

		// Origin is 0 when the range spans zero; otherwise it is the lowest edge.
		if (this.containsZero()) Origin = 0;
		else Origin = itsGrid[0];
	}
	
	public boolean containsZero(){
		if (low <= 0 && high >= 0) return true;
		else return false;
	}
	
	public void includeZero(){
		if (!this.containsZero()){
			if (low > 0) {
				low = 0;
			} if (high < 0){
				high = 0;
			}
		}
		// The unit count is kept, so widening the range makes each interval larger.
		updateGrid();
	}
	 
	public boolean getDirection(){
		return Direction;
	}
	
	public void setDirection(boolean Direction) {
		this.Direction = Direction;
	}
	
	public double getSpace(){
		return space;
	}
	
	public double getLow(){
		return low;
	}
	
	public double getHigh(){
		return high;
	}
	
	public void setGridInterval(double gridInt) throws java.lang.Exception{
		gridInterval = gridInt;
		space = high - low;
		// The unit count is the quotient rounded up, so the grid interval is never larger than prescribed.
		// For example, span 10 with interval 3 gives ceil(3.33) = 4 units.
		// setNUnits then resets the interval to 10 / 4 = 2.5.
		nGridUnits = (int)Math.ceil(space / gridInterval - 1e-9);
		setNUnits(nGridUnits);
	}
	
	public double getGridInterval(){
		return gridInterval;
	}
	
	public double[] getGrid(){
		return itsGrid;
	}

	public void multGridIntervals(int multVal){
		nGridUnits = nGridUnits * multVal;
		updateGrid();
	}
	
	   public String toString(){
		// outputs it to a list
		   String aString = "";
		   
		   for (int i = 0; i <= nGridUnits; i++){
	          // Every edge, including the last, is followed by "; ".
	          aString = new String(aString + itsGrid[i] + "; "); 
	       }
		   return aString;
	   }
}
