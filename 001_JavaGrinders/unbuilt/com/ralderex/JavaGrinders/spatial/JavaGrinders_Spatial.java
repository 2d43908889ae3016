package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.JavaGrinders;

/** Static methods dealing with dumping the version number to the stringer.*/

public class
JavaGrinders_Spatial
extends JavaGrinders
{
	/**Build number of this library.*/
	private
	static int
	build = 1;

	/**
	 * Get JavaGrinders_spatial version info.*/
	public static String
	getVersion ()
		{return new String ("Compiled with JavaGrinders_spatial Library: Version " + majorVersion + "." + minorVersion + ", Build: " + buildType + "_" + build);}

	/**
	 * Dump JavaGrinders_spatial version info to the stringer.*/
	public static void
	listVersion()
		{itsStringer.tellln (getVersion());}
}
