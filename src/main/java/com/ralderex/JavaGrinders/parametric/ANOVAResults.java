/*
 * Derives error sum of squares and degrees of freedom by subtracting model values from totals.
 */
package com.ralderex.JavaGrinders.parametric;

public class
        ANOVAResults
        extends RegressionResults {

    public ANOVAResults(int nTotalEffects) {
        super(nTotalEffects);
    }

    public void BasicCalculations() {
        SSE = SST - SSM;
        dfE = dfT - dfM;
    }

    public void listParameterEstimates(){};

}
