/*
 * Detects the host operating system from JVM system properties, prints version, memory, hardware
 * and port information through the shared itsStringer, and tries to preload the native RxTx serial
 * and OpenCV libraries. The OS property strings are read once when the class loads, and getOS
 * caches its result in the static os field. Each preload method first makes a call that needs the
 * native code, and only falls back to loading a library from a path when that call throws
 * UnsatisfiedLinkError. main runs, in order, listOS, listAllVersions, loadRxTx, loadOpenCV and
 * listSystemInformation.
 */
package com.ralderex.JavaGrinders;

import com.ralderex.JavaGrinders.Jama.JavaGrinders_Jama;
import com.ralderex.JavaGrinders.Tracker.JavaGrinders_Tracker;
import com.ralderex.JavaGrinders.Utilities.NativeUtils;
import com.ralderex.JavaGrinders.control.JavaGrinders_Control;
import com.ralderex.JavaGrinders.spatial.JavaGrinders_Spatial;

import gnu.io.CommPortIdentifier;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Enumeration;

import jssc.SerialPortList;

import org.opencv.core.Core;

public class JavaGrinders {
	
	/**
	 * The value getOS chooses and caches; OTHER is used when none of its checks match.
	 */
	public enum OS {LINUX, MACOSX, WINDOWS, SOLARIS, HPUNIX, SUNOS, RASPBIAN, ODROID, OTHER};
	
	// JavaGrinders Version Revision
	public static int majorVersion = 5;
	public static int minorVersion = 7;
	public static String buildType = "beta";
	/**
	 * Used together with the fields above by getVersion, so the current values give "Version 5.7,
	 * Build: beta_5".
	 */
	static int build = 5;
	
	public static boolean listWarnings = true; // Warnings are listed
	public static boolean listDetail = false; // detail is listed. This can be turned off to get greater speed in loops
	/**
	 * When false, a failed RxTx or OpenCV preload prints nothing at all.
	 */
	public static boolean listDebug = false; // Allow Debug X Reporting
	
	/**
	 * The shared output sink for most messages here, though several lines in listSystemInformation
	 * go straight to System.out instead.
	 */
	public static Stringer itsStringer = new Stringer();
	
	
	/**
	 * Each pattern groups thousands and fixes the number of decimals, so df2 formats 1234.5 as
	 * 1,234.50 and df0 rounds it to a whole number.
	 */
	public static DecimalFormat df0 = new DecimalFormat("#,##0");
	public static DecimalFormat df1 = new DecimalFormat("#,##0.0");
	public static DecimalFormat df2 = new DecimalFormat("#,##0.00");
	public static DecimalFormat df3 = new DecimalFormat("#,##0.000");
	public static DecimalFormat df4 = new DecimalFormat("#,##0.0000");
	public static DecimalFormat df5 = new DecimalFormat("#,##0.00000");
	
	public static Integer minInt = Integer.MIN_VALUE;
	public static Integer maxInt = Integer.MAX_VALUE;
	/**
	 * Double.MIN_VALUE is the smallest positive double, not the most negative one; minFloat below
	 * works the same way.
	 */
	public static Double minDouble = Double.MIN_VALUE;
	public static Double maxDouble = Double.MAX_VALUE;
	public static Long minLong = Long.MIN_VALUE;
	public static Long maxLong = Long.MAX_VALUE;
	public static Float minFloat = Float.MIN_VALUE;
	public static Float maxFloat = Float.MAX_VALUE;
	
	/**
	 * Lowercased once so that every OS test can compare against lowercase literals.
	 */
	public static String OSName = System.getProperty("os.name").toLowerCase();
	public static String OSVersion = System.getProperty("os.version");
	public static String OSArch = System.getProperty("os.arch");
	/**
	 * is64Bit and is32Bit test this string with contains, so its value decides the native library
	 * paths chosen in the preload methods.
	 */
	public static String OSDataModel = System.getProperty("sun.arch.data.model") ;
	
	/**
	 * Stays null until the first getOS call, which fills it and returns the cached value
	 * afterwards.
	 */
	public static OS os = null;
	
	// -- OpenCV Version Number
	final static public String OpenCV_Version = "490";
	
	public static void listOS() {
		itsStringer.tellln("Operating System: " + getOS());
	}

	public static String getVersion() {
		return(new String(	"Compiled with JavaGrinders Library: " +
				"Version " + majorVersion + "." + minorVersion + ", " +
				"Build: " + buildType + "_" + build
				));
	}
	
	/**
	 * The order of checks matters: isLinux matches only x86-64 arches, so ARM Linux falls through
	 * to the later tests. For example, os.name "linux", os.arch "aarch64" and data model "64" fail
	 * isLinux and isRaspbian (no "arm" in the arch) and select ODROID.
	 */
	public static OS getOS() {
		if (os == null) {
			if (isLinux()) {
				os = OS.LINUX;
			} else if (isMacOSX()) {
				os = OS.MACOSX;
			} else if (isWindows()) {
				os = OS.WINDOWS;
			} else if (isSolaris()) {
				os = OS.SOLARIS;
			} else if (isSunOS()) {
				os = OS.SUNOS;
			} else if (isHPUnix()) {
				os = OS.HPUNIX;
			} else if (isRaspbian()) {
				os = OS.RASPBIAN;
			} else if (isOdroidUbuntu()) {
				os = OS.ODROID;
			} else {
				os = OS.OTHER;
			}

		}
		return(os);
	}
		
	public static void listVersion() {
		itsStringer.tellln(getVersion());	
	}
	
	public static void listAllVersions() {
		listVersion();
		JavaGrinders_Tracker.listVersion();
		JavaGrinders_Jama.listVersion();
		JavaGrinders_Spatial.listVersion();
		JavaGrinders_Control.listVersion();
		listRuntimeMemory();
	}

	public static void listRuntimeMemory() {
		// Integer division truncates, so 2147483648 bytes becomes 2048 and prints as -Xmx2048m.
		long maxBytes = Runtime.getRuntime().maxMemory();
		// convert the values into megabytes and round the value down
		long maxMegaBytes = maxBytes /1024 /1024;
		itsStringer.tellln("Maximum java heap space: " + "-Xmx" + maxMegaBytes + "m");
	}
	
	/* Detect Operating System */
	
	public static boolean isWindows() {
		return(OSName.startsWith("windows"));
	}
	
	/**
	 * Both the name and the arch must match; x86-64 JVMs report the arch as "amd64" or "x86_64".
	 * A 32-bit or ARM Linux returns false here and is left to isRaspbian or isOdroidUbuntu.
	 */
	public static boolean isLinux() { // requires the x86_64 architecture
		if (
				(OSName.contains("nix") || OSName.contains("nux") || OSName.contains("aix"))
				&& (OSArch.equals("x86_64") || OSArch.equals("amd64"))){
			return(true);
		} else {
			return(false);
		}
	}
	
	public static boolean isMacOSX() {
		return(OSName.startsWith("mac os x"));
	}
	
	public static boolean isSolaris() {
		return(OSName.contains("sunos"));
	}
	
	public static boolean isHPUnix() {
		if (OSName.contains("hp-ux") || OSName.contains("hpux")) {
			return(true);
		} else {
			return(false);
		}
	}

	public static boolean isSunOS() {
		return(OSName.contains("sunos"));
	}
	
	/**
	 * Needs all three: a name starting with "linux", an arch containing "arm", and a data model
	 * containing "32", as on a 32-bit ARM JVM.
	 */
	public static boolean isRaspbian() { 
		if (OSName.startsWith("linux") && OSArch.contains("arm") && is32Bit()) {
			return(true);
		} else {
			return(false);
		}
    }
	
	/**
	 * Private, so outside this class it is reached only through getOS and loadOpenCV.
	 */
	private static boolean isOdroidUbuntu() {	// 64-bit Linux on aarch64
		if (OSName.startsWith("linux") && OSArch.contains("aarch64") && is64Bit()) {
			return(true);
		} else {
			return(false);
		}
    }	
	
	/**
	 * Recomputes from the property strings on each call and does not read the cached os field; it
	 * is true unless one of the listed tests matches.
	 */
	public static boolean isOther() {
		if (isMacOSX()) { return(false); }; // Mac

		if (isMacOSX()) { return(false); }; // Mac
		
		if (isWindows()){return(false);}; // windows
		
		if (isSolaris()){return(false);}; // solaris
		
		if (isHPUnix()){return(false);}; // HPUnix
		
		if (isRaspbian()) {return(false);}; // Raspbian
		
		// else
		return(true);
	}
	
	/**
	 * Substring test, so a data model of "64" returns true.
	 */
	public static boolean is64Bit() {
		if (OSDataModel.contains("64")) {
			return(true);
		} else {
			return(false);
		}
		
		
	}
	
	public static boolean is32Bit() {
		if (OSDataModel.contains("32")) {
			return(true);
		} else {
			return(false);
		}
	}
	
	/**
	 * Prints one banner-framed section after another; sizes are raw byte counts, and the NETWORK,
	 * CODEC and CLOCK sections print only their headers.
	 */
	public static void listSystemInformation() {
        //Total number of processors or cores available to the JVM
		
		itsStringer.tellln("----------------------------------------------------");
		itsStringer.tellln("HARDWARE INFO");
		itsStringer.tellln("----------------------------------------------------");
		itsStringer.tellln("   CPU cores         :  " + Runtime.getRuntime().availableProcessors());
		itsStringer.tellln("----------------------------------------------------");
		itsStringer.tellln("MEMORY INFO");
		itsStringer.tellln("----------------------------------------------------");
        itsStringer.tellln("   Free memory       :  " + Runtime.getRuntime().freeMemory());

	    itsStringer.tellln("----------------------------------------------------");
		itsStringer.tellln("OPERATING SYSTEM INFO");
		itsStringer.tellln("----------------------------------------------------");
		System.out.println("   OS Name           :  " + getOS());
		System.out.println("   OS Property       :  " +  OSName);
	    System.out.println("   OS Version        :  " + OSVersion);
	    System.out.println("   OS Architecture   :  " + OSArch);
	    System.out.println("   OS DataType       :  " + OSDataModel + " bit");		
		itsStringer.tellln("----------------------------------------------------");
		itsStringer.tellln("FILE SYSTEM INFO");
		itsStringer.tellln("----------------------------------------------------");
		for (File root : File.listRoots()) {
			itsStringer.tellln("   File system root  :  " + root.getAbsolutePath());
			itsStringer.tellln("   Total space       :  " + root.getTotalSpace() + " bytes");
			itsStringer.tellln("   Free space        :  " + root.getFreeSpace() + " bytes");
			itsStringer.tellln("   Usable space      :  " + root.getUsableSpace() + " bytes");
		}
	    itsStringer.tellln("----------------------------------------------------");
		itsStringer.tellln("JAVA ENVIRONMENT INFO");
		itsStringer.tellln("----------------------------------------------------");
		
		System.out.println("   Java              :  " + System.getProperty("java.vendor") + ": " + System.getProperty("java.version"));
		System.out.println("   Java Class Path   :  " + System.getProperty("java.class.path"));
		System.out.println("   Java Home         :  " + System.getProperty("java.home"));
		System.out.println("   Java VM           :  " + System.getProperty("java.vm.specification.vendor") + " " + 
				System.getProperty("java.vm.specification.name") + ": " + System.getProperty("java.vm.specification.version"));
		System.out.println("   Java Runtime      :  " + 	System.getProperty("java.specification.vendor") + " "
				+ System.getProperty("java.specification.name") + ": " + System.getProperty("java.specification.version"));
		
		itsStringer.tellln("   Total JVM memory  :  " + Runtime.getRuntime().totalMemory() + " bytes");
		
		itsStringer.tellln("----------------------------------------------------");
		itsStringer.tellln("NETWORK INFO");
		itsStringer.tellln("----------------------------------------------------");
		
		itsStringer.tellln("----------------------------------------------------");
		itsStringer.tellln("CODEC INFO");
		itsStringer.tellln("----------------------------------------------------");
		
		itsStringer.tellln("----------------------------------------------------");
		itsStringer.tellln("CLOCK INFO");
		itsStringer.tellln("----------------------------------------------------");

		itsStringer.tellln("----------------------------------------------------");
		itsStringer.tellln("LIBRARY INFO");
		itsStringer.tellln("----------------------------------------------------");
        
        // Prints the OpenCV library name constant; if reading it throws an Exception, "none" is
        // printed instead.
        try {
        	System.out.println("   OpenCV Library    :  " + Core.NATIVE_LIBRARY_NAME);
        }
        catch (Exception e){
        	System.out.println("   OpenCV Library    :  " + "none");
        }

		// Comes last, so its COMMPORT section closes the report.
		listPorts(); // comm port

	}
	
	/**
	 * Uses the jssc port list; an empty array prints a notice, and every Exception is swallowed so
	 * the caller's report is never stopped here.
	 */
	public static void listPorts() {
		try {
			itsStringer.tellln("----------------------------------------------------");
			itsStringer.tellln("COMMPORT INFO");
			itsStringer.tellln("----------------------------------------------------");
			String[] portNames = SerialPortList.getPortNames();
			if (portNames.length == 0){
				System.out.println("   No suitable ports found");
		    } else {
		    	for (int i = 0; i < portNames.length; i++){
		    		itsStringer.tellln("   Port: " + portNames[i]);
			    }
		    }
		}
		catch (Exception e){}
	}
	
	
	/**
	 * The native RxTx code is needed for getPortIdentifiers, so an UnsatisfiedLinkError there
	 * means the library is missing and the jar copy should be loaded.
	 */
	public static void loadRxTx() {
		try {
			Enumeration<CommPortIdentifier> portEnum = CommPortIdentifier.getPortIdentifiers();
			// The result is only touched; reaching the next line means the native code was already
			// linked.
			portEnum.toString();
			itsStringer.tellln("RxTx Library already available. No preload needed");
		} catch (UnsatisfiedLinkError e) {
			// The path is picked by OS and JVM bitness, for example a 64-bit Windows JVM gives
			// /nativeLibs/win64/rxtxSerial.dll; when no branch matches it stays empty.
			String pathToLib = new String();
			try {
				if (isMacOSX()) {
		            pathToLib = "/nativeLibs/macosx/librxtxSerial.jnilib";
				} else if (isWindows()) {
					if (is64Bit()) {
						pathToLib = "/nativeLibs/win64/rxtxSerial.dll";
					} else {
						pathToLib = "/nativeLibs/win32/rxtxSerial.dll";
					}
					
				}  else if (isLinux()) {
					if (is64Bit()) {
						pathToLib = "/nativeLibs/linux_x86_64/librxtxSerial.so";
					} else {
						pathToLib = "/nativeLibs/linux_i686/librxtxSerial.so";
					}
				}

				// load RxTx from the jar
				NativeUtils.loadLibraryFromJar(pathToLib);

				itsStringer.tellln("Successfully Preloaded Native RxTx Library: " + "'" +pathToLib + "'" + " from jar");
			} catch (Exception ee) {
				if (listDebug) {
					itsStringer.tellln("Failed to preload Native RxTx from path: " + "'" + pathToLib + "'");
				}
			}
		}
	}
	
	
	/**
	 * Delegates unchanged to loadOpenCV.
	 */
	public static void preloadOpenCV() {
        loadOpenCV();
	}
	
	public static void loadOpenCV() {
		
		try {
			// getBuildInformation runs native OpenCV code, so it succeeds only when the library is
			// already loaded.
			String opencvName = Core.getBuildInformation();
			itsStringer.tellln("OpenCV Library " + "'" + opencvName +  "'" + " already available. No preload needed");
		} catch (UnsatisfiedLinkError e) {
			// Built from the OS test and OpenCV_Version, so 64-bit Linux on x86-64 gives
			// /usr/share/OpenCV/java/libopencv_java490.so and ARM boards use the /usr/local/share
			// path.
			String pathToLib = "";
			try {
			    if (isMacOSX()){
			        pathToLib = "/opt/local/share/OpenCV/java/libopencv_java" + OpenCV_Version + ".dylib";
				} else if (isLinux()){
					pathToLib = "/usr/share/OpenCV/java/libopencv_java" + OpenCV_Version + ".so";
			    } else if (isRaspbian() || isOdroidUbuntu()) {
					pathToLib = "/usr/local/share/OpenCV/java/libopencv_java" + OpenCV_Version + ".so";
			    }else if (isWindows()) {
			        // getAbsolutePath turns the rooted path into the absolute form System.load
			        // requires on Windows.
			        pathToLib = new File("/opt/local/share/OpenCV/java/libopencv_java" + OpenCV_Version + ".dll").getAbsolutePath();
	            }
				
			    // System.load needs an absolute file path; an empty or relative one throws
			    // UnsatisfiedLinkError, which the catch below handles.
			    System.load(pathToLib);
				
				itsStringer.tellln("Successfully Preloaded OpenCV Library: " + "'" +pathToLib + "'" + " from path");

			} catch (UnsatisfiedLinkError ee) {
				if (listDebug) {
					itsStringer.tellln("Failed to preload OpenCV from path: " + "'" + pathToLib + "'");
				}
			}
   
		}
		
	}
	
	
	/**
	 * The preloads run before listSystemInformation so that its OpenCV line reflects the load
	 * attempt; an Exception from the report is printed as a stack trace rather than ending main
	 * abruptly.
	 */
	public static void main(String args[]) {
		listOS();
		listAllVersions();
		loadRxTx();
		loadOpenCV();
		try {
			listSystemInformation();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
