package com.ralderex.JavaGrinders.parametric;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.VariableOrganizer;
import com.ralderex.JavaGrinders.Utilities.Statistics;

import java.util.Arrays;

/**
 * Results of a linear model: sums of squares of model (M), error (E) and total (T), their
 * degrees of freedom, mean squares, F, the fit and the parameter estimates. Factorial ANOVA also
 * keeps, per term, the SS of the term's complete model (SSMComplete) and the SS left to the term
 * itself once its lower-way subterms are taken out (SSMP).
 */
public class RegressionResults extends SquaresCrossproductResults {

	public String[] ModelEffects;
	public String[] yVar = new String[1];
	public double[] Parameters;
	public double SSM, SSE, SST, MSM, MSE, F, FProb;
	public int dfM, dfE, dfT;
	public double R, R2, R2adj, RootMSE;

	public int nMainTerms, nModelParameters;
	/** termIndeces[term][main term] is the main term's index, or -1 where it is not in the term */
	public int[][] termIndeces;
	public double[] SSMComplete, SSMP;
	public int[] dfMComplete, dfMP;

	public RegressionResults(int nModelEffects) {
		super();
		nModelParameters = nModelEffects;
		ModelEffects = new String[nModelEffects];
		SSMComplete = new double[nModelEffects];
		SSMP = new double[nModelEffects];
		dfMComplete = new int[nModelEffects];
		dfMP = new int[nModelEffects];
	}

	/**
	 * Error terms are what the model leaves of the totals. MeanX is kept as the caller set it.
	 */
	public void BasicCalculations() {
		SSE = SST - SSM;
		dfE = dfT - dfM;
	}

	/**
	 * SSM, SST, dfM and dfT must be set. Example: SSM 8, SST 10, dfM 1, dfT 4 give SSE 2, dfE 3,
	 * MSE 2/3, F 12, R2 0.8 and R2adj 1 - (2/3)/(10/4) = 0.7333.
	 */
	public void completeCalculations() {
		BasicCalculations();
		MSM = SSM / dfM;
		MSE = SSE / dfE;
		F = MSM / MSE;
		FProb = Statistics.getFProbability(F, dfM, dfE);
		R2 = SSM / SST;
		R2adj = 1 - (MSE / (SST / dfT));
		R = Math.sqrt(R2);
		RootMSE = Math.sqrt(MSE);
	}

	public double getSlope() {
		return Parameters[1];
	}

	/**
	 * Names all main terms and their interactions, ordered by way: for A, B this gives A, B, A*B.
	 */
	public void fillFactorialTermNames(VariableOrganizer anOrganizer) throws Exception {
		nMainTerms = anOrganizer.getNVariables();
		termIndeces = new int[nModelParameters][nMainTerms];
		int term = 0;
		for (int way = 1; way <= nMainTerms; way++) {
			int[][] combinations = Statistics.getCombinations(way, nMainTerms);
			for (int i = 0; i < combinations.length; i++, term++) {
				Arrays.fill(termIndeces[term], -1);
				ModelEffects[term] = "";
				for (int j = 0; j < way; j++) {
					termIndeces[term][combinations[i][j]] = combinations[i][j];
					ModelEffects[term] += (j > 0 ? "*" : "") + anOrganizer.getVariable(combinations[i][j]).getName();
				}
			}
		}
	}

	/**
	 * Sums SSMP and dfMP over all terms made of a part of theTerm's main terms. For A*B that is
	 * A plus B.
	 */
	public ParametricTerm getLowerWayParametricTermsSum(int theTerm) {
		ParametricTerm theSum = new ParametricTerm();
		for (int k = 0; k < nModelParameters; k++) {
			if (k == theTerm) continue;
			boolean isPart = true;
			for (int j = 0; j < nMainTerms; j++)
				if (termIndeces[k][j] != -1 && termIndeces[theTerm][j] == -1) isPart = false;
			if (isPart) {
				theSum.SS += SSMP[k];
				theSum.df += dfMP[k];
			}
		}
		return theSum;
	}

	public void listModelDesign() {
		JavaGrinders.itsStringer.tellln(" Response: " + yVar[0]);
		String effects = "";
		for (int i = 0; i < ModelEffects.length; i++) effects += " " + ModelEffects[i];
		JavaGrinders.itsStringer.tellln(" Effects :" + effects);
	}

	public void listSummaryFit() {
		JavaGrinders.itsStringer.tellln(" Summary of Fit");
		JavaGrinders.itsStringer.tellln(" R2      : " + JavaGrinders.df4.format(R2));
		JavaGrinders.itsStringer.tellln(" R2 adj  : " + JavaGrinders.df4.format(R2adj));
		JavaGrinders.itsStringer.tellln(" Root MSE: " + JavaGrinders.df4.format(RootMSE));
		JavaGrinders.itsStringer.tellln(" Mean    : " + JavaGrinders.df4.format(MeanY));
		JavaGrinders.itsStringer.tellln(" N       : " + nUse);
	}

	public void listEquation() {
		String equation = " " + yVar[0] + " = " + JavaGrinders.df4.format(Parameters[0]);
		for (int i = 1; i < Parameters.length; i++)
			equation += " + " + JavaGrinders.df4.format(Parameters[i]) + "*" + ModelEffects[i];
		JavaGrinders.itsStringer.tellln(equation);
	}

	private void listANOVARow(String source, int df, double SS, double MS, double theF) {
		JavaGrinders.itsStringer.tellln(" " + source + "\t" + df + "\t" + JavaGrinders.df4.format(SS) + "\t" + JavaGrinders.df4.format(MS)
				+ (Double.isNaN(theF) ? "" : "\t" + JavaGrinders.df4.format(theF) + "\t" + JavaGrinders.df4.format(Statistics.getFProbability(theF, df, dfE))));
	}

	public void listANOVATable() {
		JavaGrinders.itsStringer.tellln(" Analysis of Variance");
		JavaGrinders.itsStringer.tellln(" Source\tDF\tSS\tMS\tF\tProb");
		listANOVARow("Model", dfM, SSM, MSM, F);
		listANOVARow("Error", dfE, SSE, MSE, Double.NaN);
		listANOVARow("Total", dfT, SST, SST / dfT, Double.NaN);
	}

	/**
	 * One row per term, each tested against the MSE of the complete model.
	 */
	public void listANOVATableDetail() {
		listANOVATable();
		JavaGrinders.itsStringer.tellln(" Effect Tests");
		JavaGrinders.itsStringer.tellln(" Source\tDF\tSS\tMS\tF\tProb");
		for (int i = 0; i < nModelParameters; i++)
			listANOVARow(ModelEffects[i], dfMP[i], SSMP[i], SSMP[i] / dfMP[i], SSMP[i] / dfMP[i] / MSE);
	}

	public void listParameterEstimates() {
		JavaGrinders.itsStringer.tellln(" Parameter Estimates");
		JavaGrinders.itsStringer.tellln(" Term\tEstimate");
		for (int i = 0; i < Parameters.length; i++)
			JavaGrinders.itsStringer.tellln(" " + ModelEffects[i] + "\t" + JavaGrinders.df4.format(Parameters[i]));
	}

}
