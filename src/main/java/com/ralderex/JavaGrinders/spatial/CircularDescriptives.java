package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.NumberDescriptives;

/**
 * Circular statistics of an AngleVariable (angles in degrees). AngleVariable fills the sums and the
 * tests; completeCalculations derives the mean vector and the Rayleigh terms from the sums.
 */
public class CircularDescriptives extends NumberDescriptives implements Cloneable {

	public double sinSum, cosSum, sin2Sum, cos2Sum;
	public double sinMean, cosMean;
	public double vectorMeanDeg, vectorMedianDeg;
	/** r, the length of the mean vector (0 to 1) */
	public double vectorStrength;
	/** R = n * r, the length of the resultant vector, and Rayleigh's z = R * R / n */
	public double RayleighR, RayleighZ;
	public double VTestV, VTestU, VTestProb;
	public double HodgesN, HodgesNProb, HodgesMeanN, HodgesMeanNProb;
	public double SymmetryTPlus, SymmetryTPlusProb, SymmetryTMinus, SymmetryTMinusProb;
	public double RaoSpacingU, RaoSpacingUProb;

	/** Derives the means, the mean angle, r and Rayleigh's R and z from the sums and nUse */
	public void completeCalculations() {
		sinMean = sinSum / nUse;
		cosMean = cosSum / nUse;
		vectorStrength = Math.sqrt(sinMean * sinMean + cosMean * cosMean);
		vectorMeanDeg = Math.toDegrees(Math.atan2(sinMean, cosMean));
		RayleighR = vectorStrength * nUse;
		RayleighZ = RayleighR * RayleighR / nUse;
	}

	public void list(Double hypValue) throws Exception {
		JavaGrinders.itsStringer.tellln(" MeanAng : " + JavaGrinders.df4.format(vectorMeanDeg));
		JavaGrinders.itsStringer.tellln(" r       : " + JavaGrinders.df4.format(vectorStrength));
		JavaGrinders.itsStringer.tellln(" R       : " + JavaGrinders.df4.format(RayleighR));
		JavaGrinders.itsStringer.tellln(" z       : " + JavaGrinders.df4.format(RayleighZ));
		if (hypValue != null) {
			JavaGrinders.itsStringer.tellln(" V       : " + JavaGrinders.df4.format(VTestV));
			JavaGrinders.itsStringer.tellln(" u       : " + JavaGrinders.df4.format(VTestU));
			JavaGrinders.itsStringer.tellln(" Prob    : " + JavaGrinders.df4.format(VTestProb) + " " + listSigStars(VTestProb));
		}
	}
}
