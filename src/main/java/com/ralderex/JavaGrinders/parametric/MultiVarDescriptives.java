/*
 * Holds one X level's variance-covariance matrix, variable means and selected row count, filled by
 * getGroupMVDescriptives.
 */
package com.ralderex.JavaGrinders.parametric;

import com.ralderex.JavaGrinders.Jama.Matrix;

//descriptive container for multivariate data

public class MultiVarDescriptives {

    public Matrix varCovarM;
    public Matrix varMeans;
    public int N;

    public MultiVarDescriptives() {
    }

}
