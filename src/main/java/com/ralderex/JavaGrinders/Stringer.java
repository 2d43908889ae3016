package com.ralderex.JavaGrinders;

/**
 * The library's text output. Every listing goes through JavaGrinders.itsStringer, which writes
 * to standard output.
 */
public class Stringer {

	public void tell(String s) {
		System.out.print(s);
	}

	public void tellln() {
		System.out.println();
	}

	public void tellln(String s) {
		System.out.println(s);
	}

	public void tellln(double d) {
		System.out.println(d);
	}
}
