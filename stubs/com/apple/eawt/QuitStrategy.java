/*
 * Stand-in for com.apple.eawt.QuitStrategy of Apple's macOS Java extensions, which no registry serves (and
 * Java 9 on hides): how the application quits.
 */
package com.apple.eawt;

public enum QuitStrategy {
	CLOSE_ALL_WINDOWS
}
