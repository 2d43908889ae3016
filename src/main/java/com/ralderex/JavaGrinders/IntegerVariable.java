package com.ralderex.JavaGrinders;

/**
 * A NumberVariable of whole numbers such as epoch milliseconds. The long overloads keep such
 * values exact: without them a long argument would widen to the float overloads and lose digits.
 */
public class IntegerVariable extends NumberVariable {

	private static final long serialVersionUID = 1L;

	public IntegerVariable(String varName, VariableOrganizer theOwner) throws Exception {
		super(varName, theOwner);
	}

	public void setValue(int row, long aLong) throws Exception {
		this.setValue(row, (double) aLong);
	}

	public void addValue(long aLong) throws Exception {
		this.addValue((double) aLong);
	}
}
