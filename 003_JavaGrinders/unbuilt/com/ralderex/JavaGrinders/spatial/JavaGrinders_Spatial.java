/*
 * Prints a version line built from the inherited major version, minor version and build type, plus
 * this class's own build number, through the inherited itsStringer.
 */
package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.JavaGrinders;

public class JavaGrinders_Spatial extends JavaGrinders {

  private static int build=5; 
  public static String getVersion() {
    return new String("Compiled with JavaGrinders_spatial Library: Version "+majorVersion+"."+minorVersion+", Build: "+buildType+"_"+build);
  }
  
  public static void listVersion() {
    itsStringer.tellln(getVersion());
  }

}
