/*
 * Holds the descriptive statistics of one number variable and prints them one per line through the
 * shared Stringer in four-decimal format. The t test lines appear only when a hypothesized mean is
 * given.
 */
package com.ralderex.JavaGrinders;

/******************************************************************************
 implement a class to wrap: descriptive properties of numbers
 NumberVariable fills the sums, Min and Max and derives the rest.
 ******************************************************************************/
public class NumberDescriptives extends Descriptives {

	/**
	 * Sums of the values raised to the first through fourth powers, the raw material for the mean,
	 * variance, skewness and kurtosis.
	 */
	public double SumY, SumY2, SumY3, SumY4;
	public double Min, Max;
	public double MeanY, SSY, VarY, SDY, SE, CV;
	public double Skewness, Kurtosis;
	/** t and its two-tailed probability against a hypothesized mean */
	public double t, tProb;

	public void list(Double hypValue) throws Exception {
		JavaGrinders.itsStringer.tellln(" Mean    : " + JavaGrinders.df4.format(MeanY));
		JavaGrinders.itsStringer.tellln(" SD      : " + JavaGrinders.df4.format(SDY));
		JavaGrinders.itsStringer.tellln(" SE      : " + JavaGrinders.df4.format(SE));
		JavaGrinders.itsStringer.tellln(" Variance: " + JavaGrinders.df4.format(VarY));
		JavaGrinders.itsStringer.tellln(" Sum     : " + JavaGrinders.df4.format(SumY));
		JavaGrinders.itsStringer.tellln(" Min     : " + JavaGrinders.df4.format(Min));
		JavaGrinders.itsStringer.tellln(" Max     : " + JavaGrinders.df4.format(Max));
		JavaGrinders.itsStringer.tellln(" CV %    : " + JavaGrinders.df4.format(CV));
		JavaGrinders.itsStringer.tellln(" Skewness: " + JavaGrinders.df4.format(Skewness));
		JavaGrinders.itsStringer.tellln(" Kurtosis: " + JavaGrinders.df4.format(Kurtosis));
		// A null hypValue means no mean was tested, so t and tProb are left out; the hypothesized
		// value itself is never printed.
		if (hypValue != null) {
			JavaGrinders.itsStringer.tellln(" t       : " + JavaGrinders.df4.format(t));
			// The significance stars that listSigStars gives for tProb follow the probability on
			// the same line.
			JavaGrinders.itsStringer.tellln(" Prob    : " + JavaGrinders.df4.format(tProb) + " " + listSigStars(tProb));
		}
	}

}
