/*
 * Completes a multiple-regression summary from inherited sums and degrees of freedom: mean
 * squares, F and its probability, R², adjusted R², root MSE, and R signed like Parameters[1].
 */
package com.ralderex.JavaGrinders.parametric;

import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;
import com.ralderex.JavaGrinders.Utilities.Statistics;

public class
        MultRegressionResults
        extends RegressionResults
        implements Cloneable {

    public MultRegressionResults(int nModelEffects) {
        super(nModelEffects);
    }

    public void completeCalculations() {

        MSM = SSM / dfM;
        MSE = SSE / dfE;
        F = MSM / MSE;
        FProb = Statistics.getFProbability(F, dfM, dfE);
        R2 = SSM / SST;
        R2adj = 1 - (MSE / (SST / dfT));
        R = Math.sqrt(R2) * RHUtilities.getSign(Parameters[1]);
        RootMSE = Math.sqrt(MSE);
    }

}
