package com.ralderex.JavaGrinders.parametric;

//container describing a term in the anova

public class ParametricTerm {

    /**
     * One ANOVA term's sum of squares and degrees of freedom.
     */
    public double SS;
    public int df;

    public ParametricTerm() {
    }
}
