/*
 * Holds row counts and per-ID frequencies for one variable and prints them through
 * JavaGrinders.itsStringer. itsIDs and frequencies are read as parallel arrays, with entry i of
 * frequencies printed beside itsIDs[i]. listAll prints the basic counts first and then the ID
 * frequencies.
 */
package com.ralderex.JavaGrinders;

import java.util.TreeMap;

/******************************************************************************
 implement a class to wrap: descriptive properties
 ******************************************************************************/
public class Descriptives implements Cloneable {

	/**
	 * Set again by zeroDescriptives; the counts below are not reset there.
	 */
	public boolean needsRefresh = true;
	public String label = "Descriptive Statistics";
	public int Rows = 0;
	public int nSel = 0;
	public int nUse = 0;
	public int nMiss = 0;
	public TreeMap IDMap = new TreeMap();
	public Object[] itsIDs;
	public int[] frequencies;


	public Descriptives() {
		super();
		zeroDescriptives();
	}

	/*
	 * Object.clone returns a shallow copy!
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Replaces IDMap with a fresh map rather than clearing it, so a clone sharing the old map
	 * keeps its entries.
	 */
	public void zeroDescriptives() {
		needsRefresh = true;
		IDMap = new TreeMap();
	}

	public void setLabel(String theLabel) {
		label = theLabel;
	}

	public void listBasics() {
		JavaGrinders.itsStringer.tellln(label);
		JavaGrinders.itsStringer.tellln(" Rows    : " + Rows);
		JavaGrinders.itsStringer.tellln(" N select: " + nSel);
		JavaGrinders.itsStringer.tellln(" N valid : " + nUse);
		JavaGrinders.itsStringer.tellln(" Missing : " + nMiss);
	}

	public void list() throws Exception {
		list(null);
	}

	/**
	 * Prints at most the first 20 ID frequencies; a hypothesis value only adds a heading here.
	 */
	public void list(Double hypValue) throws Exception {
		listIDs(20);
		if (hypValue != null) {
			JavaGrinders.itsStringer.tellln();
			JavaGrinders.itsStringer.tellln("Compare sample to an external hypothesis value");
		}
	}

	public void listIDs() throws Exception {
		listIDs(itsIDs == null ? 0 : itsIDs.length);
	}

	public void listIDs(int maxInstances) throws Exception {
		if (itsIDs != null && itsIDs.length > 0) {
			int nIDs = itsIDs.length;
			JavaGrinders.itsStringer.tellln(" " + nUse + " valid rows in variable contain " + nIDs + " different instances");
			// Example: with 30 IDs, a limit of 20 prints this note and then 20 lines, and a limit
			// of 50 is cut back to 30; a limit of zero prints the headers and no IDs.
			if (maxInstances < nIDs)
				JavaGrinders.itsStringer.tellln(" frequencies reported only for the first " + maxInstances + " IDs");
			if (maxInstances > nIDs)
				maxInstances = nIDs;
			JavaGrinders.itsStringer.tellln(" frequencies for IDs are:");
			for (int i = 0; i < maxInstances; i++) {
				JavaGrinders.itsStringer.tellln("   '" + itsIDs[i].toString() + "' " + frequencies[i]);
			}
		}
	}

	public void listAll() throws Exception {
		listAll(null);
	}

	public void listAll(Double hypValue) throws Exception {
		listBasics();
		list(hypValue);
	}

	/**
	 * Each threshold is excluded from the band above it: p = 0.05 gives "*", 0.01 gives "**",
	 * 0.001 gives "***", and 0.2 gives "ns".
	 */
	public String listSigStars(double p) {
		if (p > .05)
			return new String("ns");
		else if (p > .01)
			return new String("*");
		else if (p > .001)
			return new String("**");
		else
			return new String("***");
	}


}
