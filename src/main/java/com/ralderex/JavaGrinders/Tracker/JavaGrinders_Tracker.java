/*
 * Builds and prints the tracker library's version text, joining the inherited major and minor
 * version and build type with this library's own build number.
 */
package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.JavaGrinders;

public class JavaGrinders_Tracker extends JavaGrinders {

// =============  JavaGrinder_Tracker_Library  =================

	static private int build = 162;	

	static public String getVersion() {
		return new String(
				"Compiled with JavaGrinders_Tracker Library: " + 
				"Version " + majorVersion + "." + minorVersion + 
				", Build: " + buildType + "_" +  build
			);
	}

	static public void listVersion() {
		// Sends the text to the inherited shared itsStringer output.
		itsStringer.tellln(getVersion()); 
	}
	
}
