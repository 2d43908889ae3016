package com.ralderex.JavaGrinders;

import com.ralderex.JavaGrinders.Utilities.Statistics;

/**************************************************************************
 DominanceTable holds the dominance matrix of n individuals, as made by
 getDominanceMatrix: a cell is 1 when its row dominates its column, 0 when
 the column dominates the row and 0.5 for a tie. The diagonal is
 structurally zero. A row sum is the number of individuals the row
 individual dominates, ties counting one half.
 ************************************************************************/
public class DominanceTable extends ContingencyTable
{
	public DominanceTable(int MatrixSize, double[][] inMatrix) throws Exception
	{
		super(MatrixSize, MatrixSize, false);
		set2DArray(inMatrix); // also fills the row sums the methods below read
	}
	//--------------------------------------------------------------------------------------------------
	public double[] getOrdinalRanks() throws Exception
	{
		// Rank 1 goes to the row that dominates most; tied rows share the mean of their ranks,
		// e.g. three rows tied behind the first all get (2+3+4)/3 = 3.
		double[] ranks = new double[MatrixRows];
		for (int i = 0; i < MatrixRows; i++)
		{
			ranks[i] = 1.0;
			for (int j = 0; j < MatrixRows; j++)
			{
				if (getRowSum(j) > getRowSum(i)) ranks[i] += 1.0;
				else if (j != i && getRowSum(j) == getRowSum(i)) ranks[i] += 0.5;
			}
		}
		return ranks;
	}
	//--------------------------------------------------------------------------------------------------
	public void listLinearityResults() throws Exception
	{
		// Landau's h = 12/(n^3-n) * sum (v - (n-1)/2)^2 with v the row sums; circular triads
		// d = n(n-1)(2n-1)/12 - sum(v^2)/2 and Kendall's K = 1 - d/dmax, where dmax is (n^3-n)/24
		// for odd and (n^3-4n)/24 for even n. Both are 1 for a linear hierarchy.
		double n = MatrixRows;
		double h = 0.0;
		double sumV2 = 0.0;
		for (int i = 0; i < MatrixRows; i++)
		{
			h += Math.pow(getRowSum(i) - (n - 1) / 2.0, 2.0);
			sumV2 += getRowSum(i) * getRowSum(i);
		}
		h = 12.0 / (n * n * n - n) * h;
		double d = n * (n - 1) * (2 * n - 1) / 12.0 - sumV2 / 2.0;
		double dMax = (MatrixRows % 2 == 1) ? (n * n * n - n) / 24.0 : (n * n * n - 4 * n) / 24.0;
		JavaGrinders.itsStringer.tellln();
		JavaGrinders.itsStringer.tellln("Linearity of the Dominance Hierarchy (" + MatrixRows + " individuals)");
		JavaGrinders.itsStringer.tellln(" Landau's h: " + JavaGrinders.df4.format(h));
		JavaGrinders.itsStringer.tellln(" Circular triads: " + JavaGrinders.df2.format(d) + "; Kendall's K: " + JavaGrinders.df4.format(1.0 - d / dMax));
		// Kendall's chi-square approximation for d holds from 10 individuals on.
		if (MatrixRows >= 10)
		{
			double df = n * (n - 1) * (n - 2) / Math.pow(n - 4, 2.0);
			double chi = 8.0 / (n - 4) * (n * (n - 1) * (n - 2) / 24.0 - d + 0.5) + df;
			JavaGrinders.itsStringer.tellln(" Chi-square: " + JavaGrinders.df4.format(chi) + "; df: " + JavaGrinders.df2.format(df) + "; P: " + JavaGrinders.df4.format(Statistics.getChiSquaredProbability(chi, (int) Math.round(df))));
		}
	}
}
