package com.ralderex.JavaGrinders;

import com.ralderex.JavaGrinders.Utilities.Statistics;

/**************************************************************************
 ContTableResults holds the test statistics of one contingency table (or of
 one line of a goodness of fit test), as filled in by ContingencyTable.
 ************************************************************************/
public class ContTableResults
{
	public double  ChiSqValue      = 0.0;
	public double  ChiSqValueCorr  = 0.0;  // divided by Williams' correction
	public double  GValue          = 0.0;
	public double  GValueCorr      = 0.0;  // divided by Williams' correction
	public double  GValueProb      = 0.0;  // set by the goodness of fit test
	public double  KendallTauValue = 0.0;  // rows against columns, square tables only
	public int     df              = 0;
	public int     zeroCells       = 0;
	public boolean isSquare;
	public boolean diagonal;
	public int     iterated        = 0;    // passes of the fit without diagonal
	//--------------------------------------------------------------------------------------------------
	private static double getProbability(double x, int df)
	{
		// Upper tail of chi-squared; NaN where the statistic or df allow no probability.
		try
		{
			return Statistics.getChiSquaredProbability(x, df);
		}
		catch (Exception e)
		{
			return Double.NaN;
		}
	}
	//--------------------------------------------------------------------------------------------------
	public void listResults()
	{
		// Probabilities are those of the Williams-corrected values.
		JavaGrinders.itsStringer.tellln();
		JavaGrinders.itsStringer.tellln("Contingency Table Test" + (diagonal ? "" : " (diagonal structurally zero, " + iterated + " iterations)"));
		JavaGrinders.itsStringer.tellln(" Chi-square: " + JavaGrinders.df4.format(ChiSqValue) + "; corrected: " + JavaGrinders.df4.format(ChiSqValueCorr) + "; df: " + df + "; P: " + JavaGrinders.df4.format(getProbability(ChiSqValueCorr, df)));
		JavaGrinders.itsStringer.tellln(" G: " + JavaGrinders.df4.format(GValue) + "; corrected: " + JavaGrinders.df4.format(GValueCorr) + "; df: " + df + "; P: " + JavaGrinders.df4.format(getProbability(GValueCorr, df)));
		JavaGrinders.itsStringer.tellln(" Zero cells: " + zeroCells);
		if (isSquare) JavaGrinders.itsStringer.tellln(" Kendall's TauKr: " + JavaGrinders.df4.format(KendallTauValue));
	}
}
