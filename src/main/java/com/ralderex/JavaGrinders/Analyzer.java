package com.ralderex.JavaGrinders;

/**
 * Base of the analyzers: works on the X (design role 1) and Y (design role 2) Variables of a
 * VariableOrganizer. analyze looks at the design and calls the matching doAnalyze_ or doCompare_1Y
 * method, which the subclasses override; here those list the descriptives of the Variables.
 */
public class Analyzer {
	private VariableOrganizer itsOrganizer;

	public Analyzer(VariableOrganizer anOrganizer) {
		itsOrganizer = anOrganizer;
	}

	public VariableOrganizer getOrganizer() {
		return itsOrganizer;
	}

	public int getNXVariables() throws Exception {
		return itsOrganizer.getNXVariables();
	}

	public int getNYVariables() throws Exception {
		return itsOrganizer.getNYVariables();
	}

	/** @return the first X Variable of the organizer */
	public Variable getXVariable() throws Exception {
		itsOrganizer.confirmMinXVariables(1);
		return itsOrganizer.getFirstXColumn();
	}

	/** @return the first Y Variable of the organizer */
	public Variable getYVariable() throws Exception {
		itsOrganizer.confirmMinYVariables(1);
		return itsOrganizer.getFirstYColumn();
	}

	/**
	 * Several Ys are analyzed together. One Y alone is described, or compared to hypothesisValue
	 * when it is not null. One Y by one X: a continuous X, else 2 or n groups of the X's IDs. One Y by
	 * several X: continuous when every X is, else groups.
	 */
	public void analyze(Double hypothesisValue) throws Exception {
		int nX = getNXVariables();
		if (getNYVariables() > 1) doAnalyze_nY(itsOrganizer.asVariableOrganizerY());
		else if (nX == 0) {
			if (hypothesisValue == null) doAnalyze_1Y(getYVariable());
			else doCompare_1Y(hypothesisValue, (NumberVariable) getYVariable());
		} else if (nX == 1) {
			Variable theXVariable = getXVariable();
			if (theXVariable.isContinuousType()) doAnalyze_1Y1Xcontinuous(getYVariable(), theXVariable);
			else if (theXVariable.getNIDs() == 2) doAnalyze_1Y1X2Groups(getYVariable(), theXVariable);
			else doAnalyze_1Y1XnGroups(getYVariable(), theXVariable);
		} else {
			VariableOrganizer XOrganizer = itsOrganizer.asVariableOrganizerX();
			boolean continuous = true;
			for (int i = 0; i < nX; i++) continuous &= XOrganizer.getVariable(i).isContinuousType();
			if (continuous) doAnalyze_1YnXcontinuous(getYVariable(), XOrganizer);
			else doAnalyze_1YnXnGroups(getYVariable(), XOrganizer);
		}
	}

	public void doAnalyze_1Y(Variable theYVariable) throws Exception {
		theYVariable.listDescriptives();
	}

	public void doCompare_1Y(double hypothesisValue, NumberVariable theYVariable) throws Exception {
		theYVariable.listDescriptives(hypothesisValue);
	}

	public void doAnalyze_1Y1X2Groups(Variable theYVariable, Variable theXVariable) throws Exception {
		theYVariable.listDescriptives();
		theXVariable.listDescriptives();
	}

	public void doAnalyze_1Y1XnGroups(Variable theYVariable, Variable theXVariable) throws Exception {
		theYVariable.listDescriptives();
		theXVariable.listDescriptives();
	}

	public void doAnalyze_1Y1Xcontinuous(Variable theYVariable, Variable theXVariable) throws Exception {
		theYVariable.listDescriptives();
		theXVariable.listDescriptives();
	}

	public void doAnalyze_1YnXcontinuous(Variable theYVariable, VariableOrganizer XOrganizer) throws Exception {
		theYVariable.listDescriptives();
		XOrganizer.listDescriptives();
	}

	public void doAnalyze_1YnXnGroups(Variable theYVariable, VariableOrganizer XOrganizer) throws Exception {
		theYVariable.listDescriptives();
		XOrganizer.listDescriptives();
	}

	public void doAnalyze_nY(VariableOrganizer YOrganizer) throws Exception {
		if (YOrganizer.getNVariables() < 2)
			throw new Exception("InvalidData Exception in Analyzer.doAnalyze_nY: analysis requires at least two dependent variables");
		YOrganizer.listDescriptives();
	}
}
