package com.ralderex.JavaGrinders.parametric;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.NumberDescriptives;
import com.ralderex.JavaGrinders.Utilities.Statistics;

/**
 * One-sample t test: nUse, MeanY, SDY and t are set by the caller.
 */
public class tTestResults extends NumberDescriptives {

	/**
	 * The probability is two-tailed on nUse-1 df. Example: t 2 with n 16 gives about 0.064.
	 */
	public void list(Double hypValue) throws Exception {
		tProb = Statistics.getTProbability2Tail(t, nUse - 1);
		JavaGrinders.itsStringer.tellln(" One sample t test");
		JavaGrinders.itsStringer.tellln(" N       : " + nUse);
		JavaGrinders.itsStringer.tellln(" Mean    : " + JavaGrinders.df4.format(MeanY));
		JavaGrinders.itsStringer.tellln(" SD      : " + JavaGrinders.df4.format(SDY));
		JavaGrinders.itsStringer.tellln(" t       : " + JavaGrinders.df4.format(t));
		JavaGrinders.itsStringer.tellln(" df      : " + (nUse - 1));
		JavaGrinders.itsStringer.tellln(" Prob    : " + JavaGrinders.df4.format(tProb) + " " + listSigStars(tProb));
	}

}
