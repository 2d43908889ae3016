/*
 * Checks that main prints the operating system first, then each library's build line, the heap
 * limit and the comm-port section; that Linux is detected under both x86-64 arch names; and that
 * an empty library path fails. The OS test swaps the static OSName, OSArch and os fields and
 * restores them in finally.
 */
package com.ralderex.JavaGrinders;

import static com.ralderex.JavaGrinders.NumberStatisticsTest.captured;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import com.ralderex.JavaGrinders.Utilities.NativeUtils;

class JavaGrindersTest {

	@Test
	void startListsOsVersionsHeapAndSystem() throws Exception {
		String out = captured(() -> JavaGrinders.main(new String[0]));
		assertTrue(out.startsWith("Operating System: " + JavaGrinders.getOS()));
		for (String part : new String[] {"JavaGrinders Library", "JavaGrinders_Tracker", "JavaGrinders_Jama",
				"JavaGrinders_spatial", "JavaGrinders_Control"}) {
			assertTrue(out.contains("Compiled with " + part), part);
		}
		assertTrue(out.contains("Maximum java heap space: -Xmx"));
		assertTrue(out.contains("COMMPORT INFO"));
	}

	@Test
	void x86_64LinuxIsDetectedUnderEitherArchName() {
		String name = JavaGrinders.OSName, arch = JavaGrinders.OSArch;
		try {
			JavaGrinders.OSName = "linux";
			for (String a : new String[] {"amd64", "x86_64"}) {
				JavaGrinders.OSArch = a;
				// Nulling os makes getOS derive the OS again from the new arch instead of keeping
				// the previous result.
				JavaGrinders.os = null;
				assertEquals(JavaGrinders.OS.LINUX, JavaGrinders.getOS(), a);
			}
			JavaGrinders.OSArch = "i386";
			assertFalse(JavaGrinders.isLinux());
		} finally {
			JavaGrinders.OSName = name;
			JavaGrinders.OSArch = arch;
			JavaGrinders.os = null;
		}
	}

	@Test
	void aLibraryPathThatNamesNoFileIsNotFound() {
		// loadRxTx passes "" on every OS outside its branches (ARM Linux among them)
		assertThrows(IOException.class, () -> NativeUtils.loadLibraryFromJar(""));
	}
}
