/*
 * Stand-in for com.apple.eawt.Application of Apple's macOS Java extensions, which no registry serves (and
 * Java 9 on hides). The quit strategy goes to java.awt.Desktop, which took over this job, where the
 * platform supports it.
 */
package com.apple.eawt;

import java.awt.Desktop;

public class Application {
	private static final Application itsApplication = new Application();

	public static Application getApplication() {
		return itsApplication;
	}

	public void setQuitStrategy(QuitStrategy strategy) {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_QUIT_STRATEGY)) {
			Desktop.getDesktop().setQuitStrategy(java.awt.desktop.QuitStrategy.valueOf(strategy.name()));
		}
	}
}
