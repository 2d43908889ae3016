package com.ralderex.JavaGrinders;

public class InteractionTable extends ContingencyTable implements Cloneable {
	
	public InteractionTable(int MatrixSize){
		super (MatrixSize, MatrixSize, false);
	}
	
	//adopt a contingency table
	public InteractionTable(ContingencyTable aTable)  throws Exception{
		// The table must be square, so the order of columns and rows here does not matter once the
		// check below passes.
		super (aTable.MatrixCols, aTable.MatrixRows, aTable.diagonal);
		
		if (this.diagonal == true) throw new Exception ("InvalidData Exception in contructor for InteractionTable: Table cannot have a diagonal");
		if (this.MatrixRows != this.MatrixCols) throw new Exception ("InvalidData Exception in contructor for InteractionTable: Table must be square");
		
		// Values are copied only after both shape checks pass.
		this.set2DArray(aTable.as2DdoubleArray());
	}
	
	public InteractionTable(int MatrixSize, double[][] inMatrix){
		this(MatrixSize);
		try {
			this.set2DArray(inMatrix);
			
		} catch (Exception e) {	e.printStackTrace();}
	}
	
	public double[] getOrdinalRanks() throws Exception{
			DominanceTable dominanceT = new DominanceTable(getMatrixSize(), this.getDominanceMatrix());
			return dominanceT.getOrdinalRanks();
	}
	
	// This function presumes that the bigger numbers are signs of dominance
	public double[] getBoydSilkRanks() throws java.lang.Exception{
		
		// Boyd and Silk print only the estimated Cardinal ranks.
		fillSums();
		// The table is transposed for this computation and transposed back before returning. If an
		// exception is thrown in between, the table is left transposed.
		transpose();
		DominanceTable dominanceT = new DominanceTable(getMatrixSize(), this.getDominanceMatrix());
		double[] ordinals = dominanceT.getOrdinalRanks();
	
		double[] cardinals = new double[getMatrixSize()];
		
		double[] p = new double[getMatrixSize()];
		double[] p2 = new double[getMatrixSize()];
		double[] ph = new double[getMatrixSize()];
		
		double[] numerator = new double[getMatrixSize()];
		double[] denominator = new double[getMatrixSize()];

		double[][] g = getTotalsMatrix();
		
		for (int i = 0; i < getMatrixSize(); i++){
			// The iteration is seeded with each ordinal rank divided by the table size.
			p[i] = ordinals[i] / getMatrixSize(); // for starters we will use ordinal ranks
		}
		

		// The numerator is the off-diagonal row sum. It does not change between passes, so it is
		// computed once.
		for (int i = 0; i < getMatrixSize(); i++){
			numerator[i] = 0; // Don't calculate this all the time!  Only once!
			for (int j = 0; j < getMatrixSize(); j++){
				if (i != j){
					numerator[i] = numerator[i] + this.getCellValue(i, j);
				}
			}
		}
		
		boolean doneIter = false;
		int iterator = 1;
		
		// At most 499 passes are run. Afterwards, iterated holds one more than the number of
		// passes.
		while (!(doneIter || iterator >= 500)){
			
			
			doneIter = true;

			// Fill up p-hat for every individual
			for (int i = 0; i < getMatrixSize(); i++){
				
				denominator[i] = 0.0;
				
				for (int j = 0; j < getMatrixSize(); j++){
						double denom = p[i] + p[j];
						// A pair whose p values sum to zero is skipped, which avoids dividing by
						// zero.
						if (!(denom == 0)){
							denominator[i] = denominator[i] + (g[i][j] / denom);
						}
				}

				ph[i] = numerator[i] / denominator[i];
			}
			
			// Now normalize ph, so the p values sum to 1
			double phSum = 0;
			for (int i = 0; i < getMatrixSize(); i++) phSum += ph[i];
			for (int i = 0; i < getMatrixSize(); i++) p[i] = ph[i] / phSum;
			
			// ***** Sometimes things get very close and wiggle around but never settle down.
			
			
			if (p[getMatrixSize() - 1] < 0){
				doneIter = false;
				}
			else{ 
				// This overwrites the value set at the start of the pass. The loop below can only
				// set it back to false.
				doneIter = true;
			}

			// p is compared to twice the digits, so the cardinals hold to the four decimals listed.
			Double currentP;
					for (int i = 0; i < getMatrixSize(); i++){
						currentP = new Double(p[i]);
						if ((p[i] <= 0) || currentP.isInfinite() || currentP.isNaN()){
									doneIter = false;
						} else if (Math.round(p2[i] * PRECISIONMULT * PRECISIONMULT) != (Math.round(p[i] * PRECISIONMULT * PRECISIONMULT)))
								{
									doneIter = false;
								}
						p2[i] = p[i];
					}
			iterator++;
		}
		
		// Now we can infer Cardinal ranks ala Boyd and Silk
		
		for (int i = 0; i < getMatrixSize(); i++){
			// For example, p = 0.5 gives about 0.693. If the pass cap is reached with p <= 0, the
			// result is infinite or NaN.
			cardinals[i] = -Math.log(p[i]);
		}
		iterated = iterator;
		transpose();
		return cardinals;
	
	}
	
	public double[] getBBSRanks() throws java.lang.Exception{
		
						
				// Bengston, Baycan-Levent and Rodenburg define their ranks differently for a contingency table than they do for ordinal data.
				// this is the former.
			
				fillSums();

				double[] Totals = new double[getMatrixSize()];
				double[] newScaleValue = new double[getMatrixSize()];
				double[] prevScaleValue = new double[getMatrixSize()];
				transpose();

				// alpha is sqrt(2*pi), about 2.5066.
				double alpha = Math.sqrt(2*Math.PI);
				
									
				for (int i = 0; i < getMatrixSize(); i++)
					{
						Totals[i] = getRowSum(i) + getColSum(i);	
						// A subject with no interactions, or with equal row and column sums,
						// starts at 0.
						if (Totals[i] == 0 || getRowSum(i) == getColSum(i)) {
							newScaleValue[i] = 0;
						} else newScaleValue[i] = (alpha * ((2 * getRowSum(i)) - Totals[i]))/ (2 * Totals[i]);
					}
					
					boolean doneIter = false;
					int iterator = 1;
					
					while (!(doneIter || iterator >=500)){
						doneIter = true;
						
						for (int i = 0; i < getMatrixSize(); i++)
							{
								prevScaleValue[i] = newScaleValue[i];
							}
							double scaleValueSum, Q; // second term: accounts for rank order *within* the set of direct interactions
							
							for (int i = 0; i < getMatrixSize(); i++) // For each subject
								{
									scaleValueSum = 0;
									int numOpponents = 0;
									for (int j = 0; j < getMatrixSize(); j++) // For each interaction
										{
										if (i == j) 
											{
												// skip interactions of a subject with itself
											} else {
												double InteractionTotals = (this.getCellValue(i, j) + this.getCellValue(j, i));
												if (InteractionTotals > 0){ // interactions in both directions
													scaleValueSum = scaleValueSum + (prevScaleValue[j] * InteractionTotals);
													// The compound assignment casts back to int, so the
													// running count is truncated after each addition.
													numOpponents += InteractionTotals;
												}
											}
										}
										// A subject with no opponents gets 0.0/0, which is NaN.
										Q = scaleValueSum / numOpponents;
										// The new value is the interaction-weighted mean of the
										// opponents' previous values, plus 2*(rows - cols)/total.
										newScaleValue[i] =  Q + ((2 * (getRowSum(i) - getColSum(i)))/ Totals[i]);
										}
							for (int i = 0; i < getMatrixSize(); i++){
								if (Math.round(prevScaleValue[i] * PRECISIONMULT) != Math.round(newScaleValue[i] * PRECISIONMULT)){
									doneIter = false;
								}
							}
						iterator++;
					}
					iterated = iterator;
					transpose();
					return newScaleValue;
	}
	
	//DOMINANCE INDEX Lindburg
	public double[] getDominanceIndex() throws java.lang.Exception{
		fillSums();
		double[] domIndex = new double[getMatrixSize()];
		for (int i = 0; i < getMatrixSize(); i++){
			domIndex[i] = getRowSum(i) / (getRowSum(i) + getColSum(i));
		}
		return domIndex;
	}
	
	//DOMINANCE ACTIVITY INDEX de Waal and Luttrel
	public  double[] getDominanceActivityIndex() throws java.lang.Exception{
		fillSums();
		double[] domActIndex = new double[getMatrixSize()];
		for (int i = 0; i < getMatrixSize(); i++){
			// Adding 0.1 keeps the log defined for zero sums. For example, sums of 9 and 0 give
			// ln(9.1^2/0.1)+1, about 7.72, and sums of 0 and 0 give about -1.30.
			domActIndex[i] = Math.log(Math.pow((getRowSum(i) + 0.1), 2)/(getColSum(i)+ 0.1)) + 1;
		}
		return domActIndex;
	}
	
	public void listRanks(){
		// Outputs different ranks
		try {
			double[] ordRank = getOrdinalRanks();
			double[] domIndex = getDominanceIndex();
			// Both iterative rankings transpose the table and restore it, so each one starts from
			// the same orientation.
			double[] BoydSilkRank = getBoydSilkRanks();
			double[] BBSRank = getBBSRanks();
			JavaGrinders.itsStringer.tellln("Ranks for Individuals");
						
			for (int i = 0; i < getMatrixSize(); i++)
			{
				JavaGrinders.itsStringer.tellln(" Ind.: " + getRowLabel(i) + "; Ord.Rank: " + ordRank[i] + "; Boyd&Silk: " + JavaGrinders.df4.format(BoydSilkRank[i])+ "; BBS: " + JavaGrinders.df4.format(BBSRank[i]) + "; Dom.Index: " + JavaGrinders.df4.format(domIndex[i]));
			}

		} catch (Exception e) {	e.printStackTrace();}
	}
	

	public void listLinearityResults(){
		// delegates to the linearity results of the dominance table
		try {
			DominanceTable dominanceT = new DominanceTable(getMatrixSize(), this.getDominanceMatrix());
			dominanceT.listLinearityResults();
		} catch (Exception e) {	e.printStackTrace();}
	}
	
}
