/*
 * Reports the control library's version, taking majorVersion, minorVersion and buildType from
 * JavaGrinders.
 */
package com.ralderex.JavaGrinders.control;

import com.ralderex.JavaGrinders.JavaGrinders;

public class JavaGrinders_Control extends JavaGrinders {

	/**
	 * This library's own build, appended after buildType and an underscore.
	 */
	private static int build = 1;

	public static String getVersion() {
		return new String("Compiled with JavaGrinders_Control Library: Version " + majorVersion + "." + minorVersion + ", Build: " + buildType + "_" + build);
	}

	public static void listVersion() {
		itsStringer.tellln(getVersion());
	}
}
