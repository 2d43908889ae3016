/*
 * Builds this module's version string from the shared JavaGrinders major, minor and build-type
 * values plus its own build number.
 */
package com.ralderex.JavaGrinders.Jama;

import com.ralderex.JavaGrinders.JavaGrinders;

public class JavaGrinders_Jama extends JavaGrinders {

	private static int build=1;

	public static String getVersion() {
		return new String("Compiled with JavaGrinders_Jama Library: Version "+JavaGrinders.majorVersion+"."+JavaGrinders.minorVersion+", Build: "+JavaGrinders.buildType+"_"+build);
	}
 	
	public static void listVersion() {
		itsStringer.tellln(getVersion());
	}
}
