package com.ralderex.JavaGrinders;

/**
 * A nominal Variable holding one text value per row, as read from a non-numeric column of a data
 * file.
 */
public class StringVariable extends Variable implements Cloneable {

	private static final long serialVersionUID = 1L;

	public StringVariable(String varName, VariableOrganizer theOwner) throws Exception {
		super(varName, theOwner); // nominal type and string format are Variable's defaults
	}

	/**
	 * Reads the column's text; a null entry or "." marks a missing value, as in NumberVariable.
	 */
	public void fillWithParser(DataFileParser aParser, int varNum, boolean firstRowAsLabels) throws Exception {
		super.fillWithParser(aParser, varNum, firstRowAsLabels);
		int DataStart = firstRowAsLabels ? 1 : 0;
		for (int i = DataStart; i < aParser.getNRows(); i++) {
			String aStr = aParser.FileData[varNum][i];
			if (aStr == null || aStr.equals(".")) setMissingRow(i - DataStart, true);
			else setValue(i - DataStart, aStr);
		}
	}
}
