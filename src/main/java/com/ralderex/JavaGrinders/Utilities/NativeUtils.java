package com.ralderex.JavaGrinders.Utilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Loads a native library that is packed as a resource in the jar. */
public class NativeUtils {

	/**
	 * Copies the library at the resource path (e.g. "/nativeLibs/linux_x86_64/librxtxSerial.so")
	 * to a temporary file and loads it from there.
	 */
	public static void loadLibraryFromJar(String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		try (InputStream in = NativeUtils.class.getResourceAsStream(path)) {
			if (in == null || name.isEmpty()) throw new IOException("Library '" + path + "' not found in the jar");
			File temp = new File(Files.createTempDirectory("nativeLibs").toFile(), name);
			temp.deleteOnExit();
			Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			System.load(temp.getAbsolutePath());
		}
	}
}
