package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.DataFileParser;
import com.ralderex.JavaGrinders.Descriptives;
import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.NumberDescriptives;
import com.ralderex.JavaGrinders.NumberVariable;
import com.ralderex.JavaGrinders.Presenter;
import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;
import com.ralderex.JavaGrinders.Utilities.Statistics;
import com.ralderex.JavaGrinders.Variable;
import com.ralderex.JavaGrinders.VariableOrganizer;
import com.ralderex.JavaGrinders.parametric.ANOVAResults;

/** Class to store data for angular variables.  Most of the work is done in
    the base class NumberVariable.
*/

public class AngleVariable extends NumberVariable implements Cloneable
{
  	 	private static final long serialVersionUID = 1L;
	public CircularDescriptives itsCDescriptives;

	
//------------------------method: Constructor--------------------------
	public AngleVariable (String varName, VariableOrganizer theOrganizer) throws Exception
	{
		super (varName, theOrganizer);
		this.setVariableType (3); // angle variable type
	}

	public Object clone()
	{
		try {
				AngleVariable aVar = (AngleVariable)super.clone();
				// The descriptives are cloned so statistics refreshed on the copy do not change
				// the original's.
				aVar.itsDescriptives = (CircularDescriptives) this.itsDescriptives.clone();
				return aVar;
			}
			catch (CloneNotSupportedException e) {e.printStackTrace();}
			return null;
	}

//------------------------method: setAnglesType--------------------------	
	public void setAnglesType () throws Exception
	{
		setVariableType (3);
	}
//-------------method: listAutoExtractedInfo--------------------------
	public void listAutoExtractedInfo (int varNum) throws Exception
	{	
		if (autoExtracted)
		{
		  JavaGrinders.itsStringer.tellln ("Variable: "+ this.getName() + 
								"; automatically extracted double array from #: " + varNum);
		}
		else {JavaGrinders.itsStringer.tellln ("Variable: "+ this.getName() + 
							"; read double array from #: " + varNum);}
	}
	//-------------------method: fillWithParser-----------------------------
	public void fillWithParser (DataFileParser aParser, int varNum, boolean firstRowAsLabels) throws Exception
	{ 
	  super.fillWithParser (aParser, varNum, firstRowAsLabels);
	  // Writing each value back through setValue (int, double) brings every parsed angle into the
	  // -180 to 180 range.
	  for (int i=0; i < aParser.getNDataRows(); i++)
		   if (this.getValue (i) != null) this.setValue (i, getdoubleValue(i));
	}

	//-------------------method: fillWithParserRadians-----------------------------
		public void fillWithParserRadians (DataFileParser aParser, int varNum, boolean firstRowAsLabels) throws Exception
		{ 
		  super.fillWithParser (aParser, varNum, firstRowAsLabels);
		  for (int i=0; i < aParser.getNDataRows(); i++)
		  if (this.getValue (i) != null) this.setValue (i, java.lang.Math.toDegrees (this.getdoubleValue (i)));
		}
	
	//------------------------method: fillWithUniformRandom-----------------------
	public void fillWithUniformRandom() throws Exception
	{
		if (getNMissingRows () < getNRows ())System.err.println ("Alert in " + this.getName() + ".fillWithUniformRandom: all values replaced with random values");
		for (int i=0; i < getNRows (); i++)
		{
			this.setValue (i, rand.nextUniform (-180.0, 180.0));
		}
	}
	
	//------------------------method: fillWithRandomFromDistribution-----------------------
	public void fillWithRandomFromDistribution (NumberVariable theDistribution) throws Exception
	{
		if (getNMissingRows () < getNRows ())System.err.println ("Alert in " + this.getName() + ".fillWithGaussRandom: all values replaced with random values");
		for (int i=0; i < getNRows (); i++)
		{
			this.setValue (i, (Double)theDistribution.getRandomValue());
		}
	}

	//-------------------------method: setValue-----------------------
	/** 
	 * Sets the value of the nth row to the desired double value,
	 * brought into the -180 to 180 degree range.
	 * 
	 * @param row Row number to set value
	 * @param val value to set object
	 * 
	 */
	public void setValue (int row, double val) throws Exception
	{ 
		val = RHUtilities.doAngle180DegRange (val);
		this.setValue (row, new Double(val));
	}

	//------------------------method: selectRange-----------------------
	public void selectRange (double AngleFrom, double AngleTo, boolean fromPrevSelected) throws Exception
	{
		selectRange (AngleFrom, AngleTo, true, fromPrevSelected);
	}

	//------------------------method: selectRange-----------------------
	public void selectRange (double AngleFrom, double AngleTo, boolean clockWise, boolean fromPrevSelected) throws Exception
	{
		boolean pastZero;
		// Without fromPrevSelected the search starts from every row, not the current selection.
		if (!fromPrevSelected) this.selectAllRows();
		Variable saveStates = new Variable ("", null);
		saveStates.setNRows (this.getNRows());
		saveStates.copySelectStateFrom (this); //save select state
		
		// A clockwise range with AngleFrom above AngleTo, or a counterclockwise one with AngleFrom
		// at or below AngleTo, crosses the wrap point and is selected as two one-sided pieces.
		if (clockWise) {if (AngleFrom <= AngleTo) pastZero = false; else pastZero = true;}
		else {if (AngleFrom <= AngleTo) pastZero = true; else pastZero = false;}
		if (pastZero)
		{ //simple splice
			if (AngleFrom <= AngleTo) 
			{
				super.selectBelowEqual (AngleFrom, fromPrevSelected);
				this.saveSelectedRows();
				// Restores the starting selection so the second piece is chosen from the same rows
				// as the first, not only from rows the first piece kept; the saved first piece is
				// then merged back.
				this.copySelectStateFrom (saveStates);
				super.selectAboveEqual (AngleTo, fromPrevSelected);
				this.combineSelectedWithSavedSelectedRows();
			}
			else 
			{
				super.selectAboveEqual (AngleFrom, fromPrevSelected);
				this.saveSelectedRows();
				this.copySelectStateFrom (saveStates);
				super.selectBelowEqual (AngleTo, fromPrevSelected);
				this.combineSelectedWithSavedSelectedRows();
			}
		}
		else {super.selectRange (AngleFrom, AngleTo, fromPrevSelected);}
	}

	
	/**returns count of rows from AngleFrom through AngleTo, with rows on the borders
	* counted half (counting for wrap around when necessary!)
	* @param AngleFrom Low end of range to count.
	* @param AngleTo High end of range to count.
	* @return number of rows in the range
	*/
	public double selectAngleRangeN (double AngleFrom, double AngleTo) throws Exception
	{
		int P1, P2;
		// Border rows count half: P1 counts rows in the closed range and P2 only those strictly
		// inside, so P1 - P2 is the number on the borders. With 3 rows inside and 2 on a border,
		// P1 = 5, P2 = 3 and the result is 3 + 2/2 = 4.
		if (AngleFrom > AngleTo)
		{
			P1 = this.countNEq (AngleFrom, 360);
			P1 += this.countNEq (-360, AngleTo);
			P2 = this.countNLe (AngleFrom, 360);	
			P2 += this.countNLe (-360, AngleTo);	
		}
		else 
		{
			P1 = this.countNEq (AngleFrom, AngleTo);
			P2 = this.countNLe (AngleFrom, AngleTo);
		}
		
		double diff = P1 - P2;
		return P2 + (diff/2);
	}
	
//-------------------------method: listGroupDescriptives-----------------------
	/** lists the descriptive statistics for this variable based on its IVLevels
	 * in theXVar.  Assumes object to be null filled to number of rows in theXVar.
	 * @param theXVar VariAble to group by to derive IVLevels
	 */
	public void listGroupDescriptives (Variable theXVar) throws Exception
	{
		String strs[] = theXVar.getIDStrings();
		CircularDescriptives theDescriptArray [] = (CircularDescriptives[])getGroupDescriptives (theXVar);
		JavaGrinders.itsStringer.tellln (" ID\tN\tMissing\tMeanAngle\tVectorStrength");
		for (int i=0; i < theDescriptArray.length; i++)
		{
			JavaGrinders.itsStringer.tellln (" '" + strs[i] + "'" + "\t" + 
			theDescriptArray[i].nUse + "\t" +
			theDescriptArray[i].nMiss + "\t" +				
			JavaGrinders.df4.format (theDescriptArray[i].vectorMeanDeg) + 
			"\t" + 	JavaGrinders.df4.format (theDescriptArray[i].vectorStrength)
			);
		}
	}


	public void listGroupDescriptiveTitles ()
	{
			JavaGrinders.itsStringer.tellln (" ID\tN\tVectMean\t\tR");
	}

	//-------------------------method: listGroupDescriptiveItem-----------------------
	/** lists the descriptive statistics for this variable 
	 * 	 */
	public void listGroupDescriptiveItem () throws Exception
	{
		CircularDescriptives itsCDescriptives = (CircularDescriptives)getCircularDescriptives();
			JavaGrinders.itsStringer.tellln (
			itsCDescriptives.nUse + "\t" +				
			itsCDescriptives.vectorMeanDeg + 
			"\t"+ itsCDescriptives.RayleighR
			);
	}
	
	//-------------------------method: makeNewDescriptives-----------------------
	/** creates a new circular descriptives object for this variable
	 */
	public void makeNewDescriptives ()
	{
		this.itsDescriptives = new CircularDescriptives ();
		itsDescriptives.setLabel (new String ("Circular Statistics: " + this.getName()));
		itsNDescriptives = (NumberDescriptives) itsDescriptives;
		itsCDescriptives = (CircularDescriptives)itsDescriptives;
	}

	//-------------------------method: fillDescriptives-----------------------
	/** fills itsDescriptives with descriptive items if not already filled
	 * internal method does the actual work for getDescriptives
	 */	
	public void fillDescriptives (Double hypMean) throws Exception
	{
		fillDescriptives (hypMean, false);
	}
	
	public void fillDescriptives (Double hypMean, boolean extraStats) throws Exception
	{
		checkMinUseRows (2);
		if (this.itsDescriptives == null || this.itsDescriptives.needsRefresh)
		{
			// Null keeps the base class from running a mean test on the linear mean; the circular
			// sums are added only after it.
			super.fillDescriptives (null); //null doesn't compute anything for mean
			fillBasicTerms();
			itsCDescriptives.completeCalculations ();
			if (extraStats)fillMoreDescriptives ();
			if (hypMean != null)
			{
				itsCDescriptives.VTestV = this.getV (hypMean);
				// u = V * sqrt (2 / n); for V = 5 and n = 8 that is 5 * 0.5 = 2.5.
				itsCDescriptives.VTestU = itsCDescriptives.VTestV * Math.sqrt(2.0/itsCDescriptives.nUse);
				itsCDescriptives.VTestProb = Statistics.getNormalProbability (itsCDescriptives.VTestU);
				// The hemisphere starts 90 degrees before hypMean, so it is centred on the
				// hypothesized direction.
				itsCDescriptives.HodgesMeanN = this.getNInHemisphere (hypMean - 90);
				itsCDescriptives.HodgesMeanNProb = this.getHodgesP (itsCDescriptives.HodgesMeanN);
			}
		}
	}
	
	//------------------------method: fillBasicTerms-----------------------
	/**Called by fill descriptives to do all of the summing necessary
	*/
	private void fillBasicTerms() throws Exception
	{	
		double theAngle;
		for (int i=0; i < this.itsCDescriptives.Rows; i++)
			if (getUseRow (i))
			{
				theAngle = getdoubleValue (i);
				if (theAngle > 180 || theAngle < -180) throw new Exception 
				("InvalidData Exception in AngleVariable.fillBasicTerms: "
				+ "invalid data for an angle variable");
				// NaN fails both comparisons above, so it passes the range check and needs its own
				// test.
				if (Double.isNaN (theAngle))
					throw new Exception ("InvalidData Exception in AngleVariable.fillBasicTerms: attempting to use a NaN");
				itsCDescriptives.sinSum += java.lang.Math.sin(java.lang.Math.toRadians(theAngle));
				itsCDescriptives.cosSum += java.lang.Math.cos(java.lang.Math.toRadians(theAngle));
				// Doubled angles feed the second-order sums, so opposite directions such as 10 and
				// -170 add together instead of cancelling.
				itsCDescriptives.sin2Sum += java.lang.Math.sin(java.lang.Math.toRadians(2*theAngle));
				itsCDescriptives.cos2Sum += java.lang.Math.cos(java.lang.Math.toRadians(2*theAngle));
			}
	}

	//------------------------method: fillMoreDescriptives-----------------------
	/**Called by fill descriptives if extra stats are needed
	*/
	public void fillMoreDescriptives() throws Exception
	{
		if (itsCDescriptives == null) throw new Exception ("Nullpointer Exception in"
		+ " AngleVariable.fillMoreDescriptives: no descriptives availble to fill");
 		itsCDescriptives.HodgesN = this.getHodgesN();
		itsCDescriptives.HodgesNProb = this.getHodgesP (itsCDescriptives.HodgesN);
		// The median must be set before the two signed-rank statistics, which are measured around
		// it.
		itsCDescriptives.vectorMedianDeg = this.getMedian ();
		itsCDescriptives.SymmetryTPlus = this.getSignedRankW (itsCDescriptives.vectorMedianDeg, true);
		itsCDescriptives.SymmetryTPlusProb = this.getSignedRankWProbability (itsCDescriptives.SymmetryTPlus);	
		itsCDescriptives.SymmetryTMinus = this.getSignedRankW (itsCDescriptives.vectorMedianDeg, false);
		itsCDescriptives.SymmetryTMinusProb = this.getSignedRankWProbability 
		(Math.abs(itsCDescriptives.SymmetryTMinus));	
		itsCDescriptives.RaoSpacingU = this.getRaoSpacing();	
		itsCDescriptives.RaoSpacingUProb = 
		RHUtilities.getRaoSpacingProbability (itsCDescriptives.RaoSpacingU, itsDescriptives.nUse);	
	}

	public CircularDescriptives getCircularDescriptives (boolean extraStats) throws Exception
	{
		fillDescriptives (null, extraStats); // null means do nothing with the hypothesized mean
		return (CircularDescriptives)itsDescriptives;
	}
	
	public CircularDescriptives getCircularDescriptives () throws Exception
	{
		return getCircularDescriptives (true);
	}
	
	public CircularDescriptives copyCircularDescriptives () throws Exception
	{
		return (CircularDescriptives) getCircularDescriptives().clone ();
	}

	//------------------------method: getGroupDescriptives-----------------------
	/**Returns an array with a copy of the circular descriptives for each ID level of theXVar.
	*/
	public Descriptives [] getGroupDescriptives (Variable theXVar) throws Exception
	{
		// Each level is selected from the saved selection, and the descriptives are cloned because
		// itsDescriptives is reused for the next level. The selection is restored at the end.
		saveSelectedRows ();
		theXVar.saveSelectedRows ();
		int IndependentLevels = theXVar.getNIDs();
		CircularDescriptives theDescriptArray [] = new CircularDescriptives[IndependentLevels];
		String strs[] = theXVar.getIDStrings();
		for (int i=0; i < IndependentLevels; i++)
		{
			restoreSelectedRows ();
			theXVar.restoreSelectedRows ();
			theXVar.selectValue (strs[i], true);
			copySelectStateFrom (theXVar);
			theDescriptArray[i] = (CircularDescriptives)this.copyCircularDescriptives ();
		}
		restoreSelectedRows ();
		theXVar.restoreSelectedRows ();
		return (Descriptives[])theDescriptArray;
	}

//------------------------method: getDescriptives-----------------------
	public Descriptives getDescriptives () throws Exception {return getDescriptives (true);}
	
	public Descriptives getDescriptives (boolean extraStats) throws Exception
	{
		fillDescriptives (null, extraStats); // null means do nothing with the hypothesized mean
		return itsDescriptives;
	}

	//-----------------------method: countNEq-----------------------
	public int countNEq (double AngleFrom, double AngleTo) throws Exception
	{
		if (AngleFrom > AngleTo) throw new Exception ("Invalid Argument Exception in" +
         	" AngleVariable.countNLe: the second angle cannot be smaller than the first");  
		// Requires validDataSorted ascending, with no missing entries and at least one value,
		// since index 0 is read before any bound check. Both ends are inclusive: for {-10, 0, 5,
		// 5, 20}, countNEq (0, 5) is 3.
		int indexBottom = 0, 
		indexTop = validDataSorted.length -1; //assume values sorted ascending and no missing
		do//from bottom
		{
			if ((double)validDataSorted[indexBottom] < AngleFrom) indexBottom++;
			else break;
		}
		while (indexBottom <= validDataSorted.length-1);//so if one exceeds the other exiting loop

		do//from top
		{
			if ((double)validDataSorted[indexTop] > AngleTo)indexTop--; 
			else break;
		}
		while (indexTop >= indexBottom);//so if one exceeds the other exiting loop
		if ( indexTop >= indexBottom) //found in range
		   return (indexTop - indexBottom + 1);
		else return 0;
	}

	//-----------------------method: countNLe-----------------------
	public int countNLe (double AngleFrom, double AngleTo) throws Exception
	{
		if (AngleFrom > AngleTo) throw new Exception ("Invalid Argument Exception in" +
         " AngleVariable.countNLe: the second angle cannot be smaller than the first");  
		// Same scan as countNEq but with both ends exclusive: for {-10, 0, 5, 5, 20}, countNLe (0,
		// 5) is 0, since no value lies strictly between 0 and 5.
		int indexBottom = 0,
			indexTop = validDataSorted.length -1; //assume values sorted ascending and no missing
		do//from bottom
		{
			if ((double)validDataSorted[indexBottom] <= AngleFrom) indexBottom++;
			else break;
		}
		while (indexBottom <= validDataSorted.length-1);//so if one exceeds the other exiting loop

		do//from top
		{
			if ((double)validDataSorted[indexTop] >= AngleTo)indexTop--; 
			else break;
		}
		while (indexTop >= indexBottom);//so if one exceeds the other exiting loop
		if ( indexTop >= indexBottom) //found in range
		   return (indexTop - indexBottom + 1);
		else return 0;
	}

	//-----------------------method: subtract-----------------------
	public void subtract (AngleVariable aAngleVar) throws Exception
	{
		for (int i=0; i < getNRows(); i++)
			if (!getMissingRow (i) && !aAngleVar.getMissingRow (i))
			{
				double diff = getdoubleValue (i) - aAngleVar.getdoubleValue (i);
				// setValue wraps the difference, so 170 - (-170) = 340 is stored back inside -180
				// to 180. Rows missing in either variable keep their value.
				this.setValue (i, diff);
			}
	}
	
	//--------------------------method: getDistance--------------------
	public double getDistance (double AngleFrom, double AngleTo) throws Exception
	{
		// Distance runs upward from AngleFrom and wraps: from 350 to 10 gives 10 + 360 - 350 = 20.
		if (AngleFrom > AngleTo) AngleTo = AngleTo + 360.0;
		return AngleTo - AngleFrom;
	}	
	
	//-------------------------method: betweenAngle---------------------
	public double betweenAngle (double AngleFrom, double AngleTo) throws Exception
	{
		double theMidAngle = AngleFrom + (this.getDistance (AngleFrom, AngleTo) / 2);
		// From 350 to 30 the midpoint 370 becomes 10; a result of exactly 360 is left as is.
		while (theMidAngle > 360){theMidAngle = theMidAngle - 360;}
		return theMidAngle;
	}	
	
	//---------------------------method: getAngleFrequencies------------------- 
	public int [] getAngleFrequencies () throws Exception
	{
		int angleFreqs [] = new int [360];
		// Each bin index must fall in 0 to 359, or the array store fails.
		for (int i = 0; i<this.getNRows(); i++) if (getUseRow (i)) angleFreqs [RHUtilities.getIntAngleDeg(getdoubleValue (i))]++;
		return angleFreqs;
	}	
	
	//---------------------------method: getRayleighR------------------- 
	public double getRayleighR () throws Exception
	{
		fillDescriptives (null, true);
		return (getCircularDescriptives().RayleighR);
	}
	
	//---------------------------method: getRayleighZ------------------- 
	/** Return Rayleigh's Z test statistic
	*/
	public double getRayleighZ () throws Exception
	{
		fillDescriptives (null, true);
		return (getCircularDescriptives().RayleighZ);
	}

	//--------------------------method: getRaoSpacing-----------------------------
	/** Return Raos Spacing Test statistic, does the following:
	*   1. copy selected rows to a new dummy variable for sorting and manipulation
	*   2. sort the Angles into ascending order (dummy var is of class AngleVariable)
	*   3. Use Raos formula to compute the test statistic value
	*   Returns: test statistic U
	*/
	public double getRaoSpacing () throws Exception
	{
		checkMinUseRows (4);
		AngleVariable dummyVar = new AngleVariable ("", null);
		dummyVar.setNRows (this.getNRows());
		// Works on a copy so the sort does not reorder this variable's rows.
		dummyVar.fill (this.getArray(false)); // fill with the useRows only
		dummyVar.copySelectStateFrom (this);
		dummyVar.deleteMissingRows(); dummyVar.deleteNonSelectedRows(); 
		dummyVar.sort (true);// sort ascending
		// lambda is the spacing for evenly spread angles: n = 4 gives 90. Angles at -135, -45, 45
		// and 135 differ by 90 each, wrap spacing 360 - 135 - 135 = 90 included, so U = 0.
		double lambda = 360.0/dummyVar.getNUseRows();
		double U=0, firstVal = dummyVar.getdoubleValue(0), lastVal=0;
		// 1. go from 1st to 2nd last, 2. from last to first side by side
		for (int i = 0; i < dummyVar.getNRows()-1; i++)
		{
			lastVal = dummyVar.getdoubleValue (i+1);
			U += Math.abs (lastVal - dummyVar.getdoubleValue (i) - lambda);
		}
		// Closes the circle with the gap from the largest angle back around to the smallest.
		U += Math.abs (360 - lastVal + firstVal - lambda);
		return U /2;
	}

    // ------------------------- methods: getV ----------------------------------
   /** Returns the V statistic for this variables distribution in the hypothesized direction
   @param hypothDegrees the hypothesized direction in degrees.
   @return the V statistic
   */
    public double getV (final Double hypothDegrees) throws Exception
    {
		checkMinUseRows (2);
        CircularDescriptives circDesc = (CircularDescriptives)getDescriptives ();
		// direction colinear with population mean
        double radDiff = Math.toRadians (circDesc.vectorMeanDeg - hypothDegrees);	
        // V = mean vector length * n * cos (mean - hypothesis); a mean 60 degrees off the
        // hypothesis halves it.
        return circDesc.vectorStrength * circDesc.nUse * Math.cos (radDiff);
    }
	
	//------------------------method: getWatsonWilliamsFResults-------------------------
	/** Watson-Williams F test
	* @return ANOVAResults of the test
	* @param theXVar VAriable with Levels to compare
	*/
	public ANOVAResults getWatsonWilliamsFResults (Variable theXVar) throws Exception
	{
		checkMinUseRows (4);
		checkSameSelectRows (theXVar);
		ANOVAResults theResults = new ANOVAResults (1);
		theResults.Rows = this.getNRows ();
		theResults.nUse = this.getNSelectRows ();		
		theResults.nMiss = this.getNMissingRows ();
		CircularDescriptives 
			theCombinedResults = (CircularDescriptives)this.getDescriptives().clone(),
			theResultArray [] = (CircularDescriptives[])this.getGroupDescriptives (theXVar);
		double  RSum = 0;         

		int NSamples       = theResultArray.length;
		for (int i = 0; i < NSamples; i++)
		{
			 RSum += theResultArray[i].RayleighR;
		}
		// The concentration estimate is the sum of the group RayleighR values over the combined
		// count.
		double KappaEst = RSum / theCombinedResults.nUse;
		double K = Statistics.getK (KappaEst);
		theResults.dfM   = NSamples-1; 
		theResults.dfE   = theCombinedResults.nUse-NSamples;  
		theResults.dfT   = theResults.dfE + theResults.dfM;  
		// F = K (N - k)(sum Ri - R) / ((k - 1)(N - sum Ri)), with k groups and N combined rows, on
		// k - 1 and N - k degrees of freedom.
		theResults.F = K * ((theCombinedResults.nUse-NSamples)*(RSum-theCombinedResults.RayleighR))/
			 ((NSamples-1)*(theCombinedResults.nUse-RSum));

		theResults.FProb = Statistics.getFProbability (theResults.F, theResults.dfM, theResults.dfE);

        return theResults;
	}

	public ANOVAResults getWatsonU2Results (Variable theXVar) throws Exception
	{
		checkMinUseRows (4);
		checkSameSelectRows (theXVar);
		VariableOrganizer anOrg = new VariableOrganizer ();
		// Clones are sorted inside a private organizer, so this variable and theXVar keep their
		// row order.
		Variable yVar = (Variable) this.clone (),
			xVar = (Variable) theXVar.clone ();
		anOrg.register (xVar);
		anOrg.register (yVar);
		anOrg.sort (1);
		Object theValues[] = yVar.getArray (true);
		Variable delDupes = new Variable ("", null);
		delDupes.fill (theValues);
		delDupes.deleteDuplicateRows();
		theValues = delDupes.getArray (false);
		String strs[] = xVar.getIDStrings ();
		int i, j, n[] = new int[2];
		double cumValue [][] = new double [2][theValues.length], cValue=0;
		int tieFreq [] = new int [theValues.length];

		Variable saverVar = new Variable ("", null);
		saverVar.setNRows (xVar.getNRows());
		saverVar.copySelectStateFrom (xVar);
		// Only the first two ID levels are compared.
		for (i=0; i < 2; i++)
		{
			xVar.copySelectStateFrom (saverVar);
			xVar.selectValue (strs[i], true);
			n[i] = yVar.getNUseRows();
			anOrg.saveSelectedRows ();
			for (j=0; j < theValues.length; j++)
			{
				anOrg.restoreSelectedRows();
				yVar.selectValue(theValues[j], true);
				int ties = yVar.getNSelectRows(); //add the number tied
				tieFreq[j] += ties;
				// Builds each group's cumulative relative frequency over the distinct values, ties
				// added as one step; tieFreq collects both groups' counts per value.
				cValue += (double) ties / n[i];
				cumValue [i][j] = cValue;
			}
			// Reset so the second group's cumulative sum starts at zero.
			cValue = 0;
		}

		double dk = 0, d2k = 0;
		for (j=0; j < theValues.length; j++)
		{
			double d = cumValue [0][j] - cumValue [1][j];
			dk += d * tieFreq[j];
			d2k += d * d * tieFreq [j];
		}
		ANOVAResults theResults = new  ANOVAResults (1);
		theResults.dfT = n[0]+n[1];
		theResults.dfM = 1;
		theResults.dfE = theResults.dfT - theResults.dfM;
		double U2 = ((n [0] * n[1]) / Math.pow (theResults.dfT, 2)) * 
			(d2k - dk * dk / theResults.dfT);
		theResults.F = U2;
		theResults.FProb = Statistics.getWatsonU2Probability (U2, n[0], n[1]);
		return theResults;
	}

	public ANOVAResults getWheelerWResults (Variable theXVar) throws Exception
	{
		NumberVariable rankedVar = this.getRanks();

		String strs[] = theXVar.getIDStrings ();
		this.saveSelectedRows();
		theXVar.saveSelectedRows();
		double C[] = new double [strs.length], S[] = new double [strs.length];
		int n[] = new int [strs.length];
		
		int N = getNUseRows();
		// Ranks become evenly spaced angles: N = 8 gives 45 degrees per rank.
		double circRankUnit = 360.0/N;
	
		for (int i=0; i < strs.length; i++)
		{
			this.restoreSelectedRows();
			theXVar.restoreSelectedRows();
			theXVar.selectValue (strs[i], true);
			copySelectStateFrom (theXVar);
			n [i] = getNUseRows();
			for (int j = 0; j < this.getNRows(); j++)
			   if (getUseRow (j))
			   {
			   		C [i] += Math.cos (Math.toRadians (rankedVar.getdoubleValue (j)*circRankUnit));
					S [i] += Math.sin (Math.toRadians (rankedVar.getdoubleValue (j)*circRankUnit));
			   }
		}
		this.restoreSelectedRows();
		theXVar.restoreSelectedRows();
		ANOVAResults theResults = new  ANOVAResults (1);
		theResults.dfT = N;
		theResults.dfM = strs.length-1;
		theResults.dfE = theResults.dfT - theResults.dfM;
		if (strs.length == 2)
		{
//			do the chi-sq test
			theResults.F = (2*(N-1)*(Math.pow (C[0],2) + Math.pow (S[0],2)))/(n[0]*n[1]);
			theResults.FProb = Statistics.getChiSquaredProbability (theResults.F, strs.length);
		}
		else if (strs.length > 2)
		{
			double testStat=0;
			// With more groups the statistic sums over all groups, with 2(k - 1) degrees of
			// freedom. With fewer than two levels F and FProb are left as constructed.
			for (int i=0; i < strs.length; i++) testStat +=
				(2*(Math.pow(C[i],2)+Math.pow(S[i],2)))/n[i];
			theResults.F = testStat;
			theResults.FProb = Statistics.getChiSquaredProbability (theResults.F, 
				(2*(strs.length-1)));
			return theResults;
		}
        return theResults;
	}

	public AngleVariable fillInterestingAngles () throws Exception
	{   int counter = validDataSorted.length;
		// Candidate hemisphere starts: every value, its opposite and each whole degree 0 to 359,
		// so 2n + 360 slots before duplicates are removed.
		Object angs[] = new Object [counter*2+360];
		System.arraycopy (validDataSorted, 0, angs, 0, counter);
		for (int i=0; i < validDataSorted.length; i++)
			angs [counter++] = new Double(((Double)validDataSorted[i]).doubleValue() + 180);
			
		for (int i=0; i < 360; i++)
			angs [counter++] = new Double(i);
		AngleVariable anglesOfInterest = new AngleVariable ("AOI", null);
		anglesOfInterest.fill (angs);
		anglesOfInterest.deleteDuplicateRows();
		return anglesOfInterest;
	}

	public AngleVariable fillInterestingMedianAngles () throws Exception
	{   int counter = validDataSorted.length;
		Object angs[] = new Object [counter*3];
		System.arraycopy (validDataSorted, 0, angs, 0, counter);
		for (int i=0; i < validDataSorted.length; i++)
		{
			angs [counter++] = new Double(((Double)validDataSorted[i]).doubleValue() + 180);
		}
		// Also adds the midpoint between each pair of neighbouring sorted values, plus the
		// wrapping midpoint from the last back to the first.
		for (int i=0; i < validDataSorted.length-1; i++)	
		   angs [counter++] = new Double(betweenAngle (((Double)validDataSorted[i]).doubleValue(), 
		     ((Double)validDataSorted[i+1]).doubleValue()));			
		angs [counter++] = new Double(betweenAngle (((Double)validDataSorted[validDataSorted.length-1]).doubleValue(), 
			 ((Double)validDataSorted[0]).doubleValue()));	
			 
		AngleVariable anglesOfInterest = new AngleVariable ("AOIM", null);
		anglesOfInterest.fill (angs);
		anglesOfInterest.deleteDuplicateRows();
		return anglesOfInterest;
	}
	

	
	//------
	private double getNInHemisphere (double firstValue) throws Exception
	{
		firstValue = RHUtilities.doAngle180DegRange (firstValue);
		return selectAngleRangeN (firstValue, RHUtilities.doAngle180DegRange (firstValue + 180));
	}
	
	public double getHodgesP (double HodgesN) throws Exception
	{
		int k=1;
		// Fractional counts from half-counted border rows are truncated, and k is never below 1.
		if (HodgesN > 1)k=(int)HodgesN;
		return  Statistics.getBinomialProbability2Tail (k, this.getNSelectRows(), 0.5);
	}
	
	public double getHodgesN () throws Exception
	{
		double maxPoints = 0, nPoints = 0;
		AngleVariable intAngles = this.fillInterestingAngles();
		for (int i=0; i < intAngles.getNRows(); i++)
		{		nPoints = getNInHemisphere (
									   intAngles.getdoubleValue(i));
				if (nPoints > maxPoints)
				{
					maxPoints = nPoints;
				}
		}
		return maxPoints;
	}
	
    //--------------------------------method: getMedian----------------------------------
	public double getMedian () throws Exception
	{
		// For 7 rows nHalf is 3.5: a diameter through one row, counted half, splits them evenly.
		double nHalf = this.getNUseRows()/2.0;
		double nPoints = 0, angle = 0, median = 0, leastDeviation = Double.MAX_VALUE;
		AngleVariable intAngles = this.fillInterestingMedianAngles();
		boolean foundit=false;
		for (int i=0; i < intAngles.getNRows(); i++)
		{		angle = intAngles.getdoubleValue(i);
				nPoints = getNInHemisphere (angle);
				// Of the diameters that split the rows evenly, the end with the least summed arc
				// distance to the rows is the median direction.
				if (nPoints == nHalf)
					for (double end = angle; end < angle + 360; end += 180)
					{
						double deviation = 0;
						for (Object v : validDataSorted) deviation += Math.abs (RHUtilities.doAngle180DegRange ((Double)v - end));
						if (deviation < leastDeviation) {leastDeviation = deviation; median = end; foundit = true;}
					}
		}
		if (!foundit)
		{if (JavaGrinders.listDetail)JavaGrinders.itsStringer.tellln ("Alert in AngleVariable.getMedian: no valid median was found");
			// Returning 0 cannot be told apart from a median of 0 degrees.
			return 0;
		}
		return RHUtilities.doAngle180DegRange (median);
	}

	//-----method: asCircularGraph--------
	public void asCircularGraph () 
		{
			try
			{
				Presenter aPresenter = new Presenter (new String (
				this.getName()+"_CircularGraph"));
				aPresenter.asCircularGraph (this);
				aPresenter.setVisible (true);
			} 
			catch (Exception e) {e.printStackTrace();}
		}
}
