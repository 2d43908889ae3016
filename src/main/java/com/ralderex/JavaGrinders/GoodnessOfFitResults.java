package com.ralderex.JavaGrinders;

/**************************************************************************
 GoodnessOfFitResults holds a replicated G test of goodness of fit: one
 ContTableResults per row of the table, then the total over all rows, the
 pooled test of the column sums and the heterogeneity (total minus pooled).
 ************************************************************************/
public class GoodnessOfFitResults
{
	public ContTableResults[] ContResults;
	public ContingencyTable   itsTable;
	private double[]          itsHypothesisPs;
	//--------------------------------------------------------------------------------------------------
	/**
	 * nLost is the number of degrees of freedom each row loses to the hypothesis (1: the row total
	 * fixes the last cell). Slots: rows, then total (nRows), pooled (nRows+1), heterogeneity (nRows+2).
	 */
	public GoodnessOfFitResults(int nRows, int nCols, double[] hypothesisPs, int nLost)
	{
		itsHypothesisPs = hypothesisPs;
		ContResults = new ContTableResults[nRows + 3];
		for (int j = 0; j < ContResults.length; j++)
		{
			ContResults[j] = new ContTableResults();
			ContResults[j].df = nCols - nLost;
		}
		ContResults[nRows].df = nRows * (nCols - nLost);
		ContResults[nRows + 2].df = (nRows - 1) * (nCols - nLost);
	}
	//--------------------------------------------------------------------------------------------------
	public void listResults()
	{
		int nRows = ContResults.length - 3;
		StringBuffer buf = new StringBuffer("G-Test of Goodness of Fit to the proportions");
		for (int i = 0; i < itsHypothesisPs.length; i++) buf.append(" " + JavaGrinders.df4.format(itsHypothesisPs[i]));
		JavaGrinders.itsStringer.tellln();
		JavaGrinders.itsStringer.tellln(buf.toString());
		for (int j = 0; j < nRows; j++) listLine("Row '" + itsTable.getRowLabel(j) + "'", ContResults[j]);
		listLine("Total", ContResults[nRows]);
		if (nRows > 1)
		{
			listLine("Pooled", ContResults[nRows + 1]);
			listLine("Heterogeneity", ContResults[nRows + 2]);
		}
	}
	//--------------------------------------------------------------------------------------------------
	private void listLine(String theName, ContTableResults theRes)
	{
		JavaGrinders.itsStringer.tellln(" " + theName + ": G: " + JavaGrinders.df4.format(theRes.GValue) + "; df: " + theRes.df + "; P: " + JavaGrinders.df4.format(theRes.GValueProb));
	}
}
