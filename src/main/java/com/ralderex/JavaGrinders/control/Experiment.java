package com.ralderex.JavaGrinders.control;

import java.io.FileWriter;

/**
 * What a VisualStimulusGenerator is handed: the file its ramp rows go to, whether rows are
 * written, and the step it calls after each stopped ramp.
 */
public class Experiment {

	public FileWriter fw = null;
	public boolean toFile = false;

	/**
	 * Called after each stopped ramp. The row just written is flushed, so each finished trial is
	 * in the file even if the program is not closed through its window.
	 */
	public void doExperiment() throws Exception {
		if (toFile) fw.flush();
	}

}
