/*
 * Builds a ContingencyTable from the variables selected in a VariableOrganizer and prints
 * frequency analyses of it through the shared JavaGrinders.itsStringer output. createTable picks
 * the kind of table from the counts of dependent (Y) and independent (X) variables. assertTable
 * builds the table lazily, so each listing method can still run when building failed in the
 * constructor. The doAnalyze_ methods take variables directly, replace the table, and then list
 * the observed and expected frequencies, the test results and the FTukey deviates in that order.
 */
package com.ralderex.JavaGrinders;

public class ContingencyAnalyzer extends Analyzer {
	/**
	 * Table that every listing method reads; it stays null until createTable or setTable succeeds,
	 * and while it is null assertTable tries to build it from the organizer on next use.
	 */
	public ContingencyTable itsTable;
	/**
	 * Passed on to cross-tabulation; when a table is supplied directly, its own diagonal flag is
	 * copied here.
	 */
	public boolean diagonal = true;
	public double[] itsHypothesisPs;

	/**
	 * Failures while building the table are printed, not thrown, so the object may be left without
	 * a table; a null organizer skips building entirely.
	 */
	public ContingencyAnalyzer(VariableOrganizer anOrganizer, boolean withDiagonal) {
		super(anOrganizer);
		try {
			diagonal = withDiagonal;
			if (anOrganizer != null)
				createTable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ContingencyAnalyzer(VariableOrganizer anOrganizer) {
		this(anOrganizer, true);
	}

	/**
	 * Goes through the organizer constructor with null so no table is built, then installs the
	 * supplied one; aTable must not be null because its diagonal flag is read first.
	 */
	public ContingencyAnalyzer(ContingencyTable aTable) {
		this(null, aTable.diagonal);
		this.setTable(aTable);
	}

	public void setTable(ContingencyTable aTable) {
		itsTable = aTable;
	}

	public ContingencyTable getTable() throws Exception {
		assertTable();
		return itsTable;
	}

	public void assertTable() throws Exception {
		if (itsTable == null)
			createTable();
	}

	public void createTransitionTable() throws Exception {
		if (getNYVariables() == 1) {
			if (getYVariable().isNominalType() || getYVariable().isOrdinalType()) {
				setTable(getYVariable().getTransitions());
			} else
				throw new Exception("Exception in ContingencyAnalyzer.createTransitionTable: dependent variable must be ordinal or nominal to create a contingency table");
		} else
			throw new Exception("Exception in ContingencyAnalyzer.createTransitionTable: at least one dependent variable must be selected to create a contingency table");
	}

	public void createCrossTabulationtionTable() throws Exception {
		if (getNYVariables() == 1 && getNXVariables() == 1) {
			if (getXVariable().isNominalType() || getXVariable().isOrdinalType()) {
				if (getYVariable().isNominalType() || getYVariable().isOrdinalType()) {
					setTable(getYVariable().getCrossTabulation(getXVariable(), true, diagonal));
				} else
					throw new Exception("Exception in ContingencyAnalyzer.createCrossTabulationtionTable: dependent and independent variables must be ordinal or nominal to create a contingency table");
			} else
				throw new Exception("Exception in ContingencyAnalyzer.createCrossTabulationtionTable: dependent and independent variables must be ordinal or nominal to create a contingency table");
		} else
			throw new Exception("Exception in ContingencyAnalyzer.createCrossTabulationtionTable: at least one dependent, categorical and one independent, categorical variable must be selected to create a contingency table");
	}

	/**
	 * Used when more than one Y variable is selected: the organizer's Y variables are turned into
	 * a DataTable, and that DataTable is used as the table.
	 */
	public void createContingencyTable() throws Exception {
		if (getNYVariables() > 1) {
			if (getYVariable().isNominalType() == false) {
				VariableOrganizer yOrganizer = getOrganizer().asVariableOrganizerY();
				DataTable yTable = yOrganizer.asDataTable();
				setTable(yTable);
			} else
				throw new Exception("Exception in ContingencyAnalyzer.createContingencyTable: dependent variables must be numeric to create a contingency table");
		} else
			throw new Exception("Exception in ContingencyAnalyzer.createContingencyTable: more than one dependent, numeric variable must be selected to create a contingency table");
	}

	public void createTable() throws Exception {
		// Chooses by selection: one Y and no X gives the Y variable's transition table, one Y and
		// one X a cross-tabulation, and two or more Y a table built from the Y variables; any
		// other mix, such as no Y at all, throws.
		if (getNYVariables() == 1 && getNXVariables() == 0) {
			createTransitionTable();
		} else if (getNYVariables() == 1 && getNXVariables() == 1) {
			createCrossTabulationtionTable();
		} else if (getNYVariables() > 1) {
			createContingencyTable();
		} else
			throw new Exception("Exception in ContingencyAnalyzer.createTable: at least one dependent variable must be selected  to create a contingency table");
	}

	/**
	 * Returns null after printing the exception when no table can be built, so callers must check
	 * for null, as listContingencyTableResults does.
	 */
	public ContTableResults getContingencyTableResults() {
		try {
			assertTable();
			return itsTable.getContingencyTableResults();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void listContingencyTableResults() {
		ContTableResults theRes = getContingencyTableResults();
		if (theRes != null)
			theRes.listResults();
	}

	public void listFTukeyDeviates() {
		try {
			assertTable();
			itsTable.listFTukeyDeviates();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the listing methods this does not call assertTable, so itsTable must already be set;
	 * the same array is stored here and handed to the table as its column probabilities.
	 */
	public void setHypothesisPs(double[] thePs) throws Exception {
		itsHypothesisPs = thePs;
		itsTable.setColumnPs(thePs);
	}

	public double[] getHypothesisPs() {
		return itsHypothesisPs;
	}

	public void listExpectedTable() {
		try {
			assertTable();
			itsTable.listExpectedTable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void listTable() {
		try {
			assertTable();
			JavaGrinders.itsStringer.tellln("Table of Observed Frequencies");
			itsTable.listTable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void doAnalyze_1Y(Variable theYVariable) throws Exception {
		super.doAnalyze_1Y(theYVariable);
		// The given variable's transition table replaces any table built from the organizer before
		// the four listings run.
		this.setTable(theYVariable.getTransitions());
		this.listTable();
		this.listExpectedTable();
		this.listContingencyTableResults();
		this.listFTukeyDeviates();
	}

	public void doAnalyze_nY(VariableOrganizer YOrganizer) throws Exception {
		// Fewer than two variables in YOrganizer throws; otherwise the table is rebuilt by
		// createTable from this analyzer's current selection rather than directly from YOrganizer.
		if (YOrganizer.getNVariables() < 2)
			throw new Exception("InvalidData Exception in Analyzer.doAnalyze_nY: analysis requires at least two dependent variables");
		else {
			JavaGrinders.itsStringer.tellln();
			JavaGrinders.itsStringer.tellln("Examine differences in a table of frequencies");
			analyze_nY();
		}
	}

	public void analyze_nY() throws Exception {
		createTable();
		this.listExpectedTable();
		this.listContingencyTableResults();
		this.listFTukeyDeviates();
	}

	public void doAnalyze_1Y1X2Groups(Variable theYVariable, Variable theXVariable) throws Exception {
		doAnalyze_1Y1XnGroups(theYVariable, theXVariable);
	}

	public void doAnalyze_1Y1XnGroups(Variable theYVariable, Variable theXVariable) throws Exception {
		super.doAnalyze_1Y1XnGroups(theYVariable, theXVariable);
		// These row checks run outside the try, so their failures reach the caller, while errors
		// from tabulating or listing are only printed.
		theXVariable.checkMinUseRows(4);
		theYVariable.checkSameSelectRows(theXVariable);
		try {
			this.setTable(theYVariable.getCrossTabulation(theXVariable, false, diagonal));
			this.listTable();
			this.listExpectedTable();
			this.listContingencyTableResults();
			this.listFTukeyDeviates();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
