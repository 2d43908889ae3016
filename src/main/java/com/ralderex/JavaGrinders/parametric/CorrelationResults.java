/*
 * Computes a Pearson correlation from sums inherited from SquaresCrossproductResults, then a t
 * test on nUse − 2 degrees of freedom and an F ratio built from |r|. completeCalculations must run
 * after the sums are filled and before the list methods print.
 */
package com.ralderex.JavaGrinders.parametric;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.Utilities.Statistics;

public class

        CorrelationResults
        extends SquaresCrossproductResults {

    public double MeasureOfAssoc;
    public double R;
    public double R2;
    public double R2adj;
    public double stErr;
    public double F;
    public double FProb;

    public CorrelationResults() {
        super();
        MeasureOfAssoc = 0.0;
        R2 = 0.0;
        stErr = 0.0;
        F = 0.0;
        FProb = 0.0;
        zeroDescriptives();
    }

    public void zeroDescriptives() {
        super.zeroDescriptives();
    }

    public void BasicCalculations()
    {}

    public void completeCalculations() {
        BasicCalculations();

        // Product of the corrected sums of squares. For X 1,2,3 and Y 2,4,6: Sxx = 14−12 = 2, Syy
        // = 56−48 = 8, Sxy = 28−24 = 4, so r = 4/√16 = 1.
        double term1 = (SumX2 - (SumX*SumX)/nUse) * (SumY2 - (SumY*SumY)/nUse);
        MeasureOfAssoc = (SumXY - (SumX*SumY)/nUse) / Math.sqrt(term1);
        R2 = Math.pow(MeasureOfAssoc,2);
        int df = nUse - 2;
        // Needs nUse above 2; with r of ±1 the error is 0 and t becomes infinite.
        stErr = Math.sqrt((1-R2)/df);
        t = MeasureOfAssoc/stErr;
        tProb = Statistics.getTProbability(t, df);
        // r of 0.5 gives 1.5/0.5 = 3, tested with df on both sides.
        F = (1 + Math.abs(MeasureOfAssoc)) / (1 - Math.abs(MeasureOfAssoc));
        FProb = Statistics.getFProbability(F,df,df);
    }


    public void list() {
        JavaGrinders.itsStringer.tellln(" Corr r  : " + JavaGrinders.df5.format(MeasureOfAssoc));
        JavaGrinders.itsStringer.tellln(" r2      : " + JavaGrinders.df5.format(R2));
    }

    public void listF() {
        JavaGrinders.itsStringer.tellln(" F       : " + JavaGrinders.df5.format(F));
        JavaGrinders.itsStringer.tellln(" Prob    : " + JavaGrinders.df5.format(FProb));
    }

    public void listt() {
        JavaGrinders.itsStringer.tellln(" t       : " + JavaGrinders.df5.format(t));
        JavaGrinders.itsStringer.tellln(" Prob    : " + JavaGrinders.df5.format(tProb));
    }

}
