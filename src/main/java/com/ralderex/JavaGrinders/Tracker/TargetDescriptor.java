/*
 * Holds the settings for describing a target: whether density runs forward, a minimum polarity,
 * and a density-method code. The defaults are true, 0.5 and 1. toString and list show all three on
 * one line.
 */
package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.JavaGrinders;

public class TargetDescriptor {
	public boolean densForward = true;
	public float minPolarity = 0.5f;
	public int densityMethod = 1;
	/**
	 * Constructor with no parameters
	 */
	public TargetDescriptor() {
		
	}
	/**
	 * Constructor with parameters
	 */
	public TargetDescriptor(boolean dF, float mP, int dM) {
		densForward = dF;
		minPolarity = mP;
		densityMethod = dM;
	}
	
	@Override
	public String toString() {
	  try {
			return new String("fwd: "+ densForward+", minPolarity: "+minPolarity+", densMethod: "+densityMethod);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public void list() {
		JavaGrinders.itsStringer.tellln(toString());
	}
}
