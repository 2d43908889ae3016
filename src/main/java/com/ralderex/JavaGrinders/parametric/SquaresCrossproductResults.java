package com.ralderex.JavaGrinders.parametric;

import com.ralderex.JavaGrinders.NumberDescriptives;

/**
 * Sums, means, sums of squares and the cross product of two measures x and y.
 */
public class SquaresCrossproductResults extends NumberDescriptives {

	public double SumX, SumX2, SumXY;
	public double MeanX, SSX, SSXY;

	/**
	 * Means and corrected sums from the raw sums. Example: x 1, 2, 3 give MeanX 2 and SSX 14 - 36/3 = 2.
	 */
	public void BasicCalculations() {
		MeanY = SumY / nUse;
		MeanX = SumX / nUse;
		SSY = SumY2 - SumY * SumY / nUse;
		SSX = SumX2 - SumX * SumX / nUse;
		SSXY = SumXY - SumX * SumY / nUse;
	}

	public void completeCalculations() {
		BasicCalculations();
	}

	/**
	 * Two-sample Hotelling F of the (x, y) mean locations of this and theOther, with the pooled
	 * covariance: T2 = n1*n2/(n1+n2) d'S^-1 d and F = T2*(N-3)/(2*(N-2)) on 2 and N-3 df.
	 */
	public double getHotellingF(SquaresCrossproductResults theOther) {
		int N = nUse + theOther.nUse;
		double sxx = (SSX + theOther.SSX) / (N - 2);
		double syy = (SSY + theOther.SSY) / (N - 2);
		double sxy = (SSXY + theOther.SSXY) / (N - 2);
		double dx = MeanX - theOther.MeanX, dy = MeanY - theOther.MeanY;
		double dSd = (syy * dx * dx - 2 * sxy * dx * dy + sxx * dy * dy) / (sxx * syy - sxy * sxy);
		double T2 = (double) nUse * theOther.nUse / N * dSd;
		return T2 * (N - 3) / (2. * (N - 2));
	}

}
