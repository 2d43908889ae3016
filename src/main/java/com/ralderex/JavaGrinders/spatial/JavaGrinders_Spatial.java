/*
 * Builds and prints a version line that combines the inherited major, minor and build-type values
 * with this library's own build number.
 */
package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.JavaGrinders;

public class JavaGrinders_Spatial extends JavaGrinders {

	private static int build = 6;
	
	public static String getVersion() {
		return new String("Compiled with JavaGrinders_spatial Library: Version "+majorVersion+"."+minorVersion+", Build: "+buildType+"_"+build);
		}

	public static void listVersion() {
		itsStringer.tellln(getVersion());
		}
	
}
