package com.ralderex.JavaGrinders;

/** The other name under which callers use StringVariable. */
public class StrVariable extends StringVariable {

	private static final long serialVersionUID = 1L;

	public StrVariable(String varName, VariableOrganizer theOwner) throws Exception {
		super(varName, theOwner);
	}
}
