/*
 * Drives a VisualStimulusGenerator through the controls of its ColorsDialog and checks the colours
 * and HSB values the generator keeps. Each test opens the generator with open and clicks buttons
 * on the Swing event thread. It then sleeps so the ramp timer can step, and reads v's fields.
 * close pauses any ramp and disposes the window after each test. The last test gives the generator
 * an Experiment whose FileWriter targets a temporary file, and compares the tab-separated rows
 * logged for stopped ramps and invalid trials.
 */
package com.ralderex.JavaGrinders.VisualStimulus;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralderex.JavaGrinders.control.Experiment;

class VisualStimulusGeneratorTest {

	@TempDir
	Path dir;
	/**
	 * Set by open and dereferenced by close after every test, so each test must call open.
	 */
	VisualStimulusGenerator v;

	/**
	 * The cast requires the dialog to be the generator's first owned window; ex may be null, as in
	 * the first two tests.
	 */
	ColorsDialog open(Experiment ex) {
		v = new VisualStimulusGenerator(ex);
		return (ColorsDialog) v.getOwnedWindows()[0];
	}

	/**
	 * invokeAndWait blocks until the click's listeners have run, so fields read next show their
	 * effect, while the ramp timer keeps firing independently.
	 */
	static void click(JButton b) throws Exception {
		SwingUtilities.invokeAndWait(b::doClick);
	}

	@AfterEach
	void close() {
		// Tests leave ramps running or paused, so the ramp is paused before the window goes.
		v.pauseRamp();
		v.dispose();
	}

	@Test
	void dialogSetsColorsAndRunsPausesResumesAndStopsARamp() throws Exception {
		ColorsDialog d = open(null);
		// Hue 120 of 360 at full saturation and brightness is exactly Color.green (0,255,0), and
		// 240 gives Color.blue.
		d.hueSlider.setValue(120);
		click(d.foreButton);
		d.hueSlider.setValue(240);
		click(d.backButton);
		assertEquals(Color.green, v.foreCol);
		assertEquals(Color.blue, v.backCol);

		d.hueSlider.setValue(60);
		click(d.startButton);	// black to color, 20 ms a step: 2 s in all
		assertEquals(Color.black, v.backCol);
		Thread.sleep(60);
		click(d.pauseButton);
		Thread.sleep(30);
		// hsbVals[2] is brightness; about 60 ms into a 2 s ramp it must lie strictly between 0 and
		// 1.
		float paused = v.hsbVals[2];
		assertTrue(paused > 0.f && paused < 1.f, "" + paused);
		assertEquals(Color.getHSBColor(60 / 360.f, 1.f, paused), v.foreCol);
		// An unchanged value 60 ms later shows the pause holds.
		Thread.sleep(60);
		assertEquals(paused, v.hsbVals[2]);

		click(d.resumeButton);
		Thread.sleep(60);
		click(d.stopButton);
		// Stop clears the timer, leaving brightness past the paused value but short of full.
		assertNull(v.itsRampTimer);
		assertTrue(v.hsbVals[2] > paused && v.hsbVals[2] < 1.f, "" + v.hsbVals[2]);
	}

	@Test
	void hueRampRunsWithoutExperiment() throws Exception {
		ColorsDialog d = open(null);
		d.rampBox.setSelectedIndex(VisualStimulusGenerator.ColorUp);
		d.hueSlider.setValue(180);
		click(d.startButton);	// one degree of hue up every 20 ms
		Thread.sleep(100);
		click(d.pauseButton);
		Thread.sleep(30);
		// The hue starts at 180/360 = .5, so after about five 20 ms steps it has risen above .5.
		assertTrue(v.hsbVals[0] > .5f, "" + v.hsbVals[0]);
		assertEquals(Color.getHSBColor(v.hsbVals[0], 1.f, 1.f), v.foreCol);
	}

	@Test
	void experimentLogsARowPerStoppedRampAndInvalidTrials() throws Exception {
		Path f = dir.resolve("trials.txt");
		Experiment ex = new Experiment();
		ex.fw = new FileWriter(f.toFile());
		ColorsDialog d = open(ex);
		// With toFile still false, the invalid click writes nothing; the first file comparison
		// confirms this.
		click(d.invalidButton);	// not logging to file: nothing is written
		ex.toFile = true;
		d.waitSpinner.setValue(1);
		d.briSlider.setValue(40);
		click(d.startButton);	// black to color runs out by itself after 101 steps
		long end = System.currentTimeMillis() + 5000;
		// The row appears only when the timer-driven ramp ends, so the file is polled for up to 5
		// s.
		while (Files.size(f) == 0 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		// hue 0 -> "0.0", saturation 100, end brightness 100 (the ramp ends on full red),
		// minus the start the caller gave, 40: 60. fw is never flushed here, only by doExperiment.
		assertEquals("\t0.0\t100\t100\t60\r", Files.readString(f));
		assertEquals(Color.red, v.foreCol);

		d.rampBox.setSelectedIndex(VisualStimulusGenerator.ColorUp);
		d.hueSlider.setValue(180);
		click(d.startButton);	// writes the start hue, 180
		Thread.sleep(30);
		click(d.pauseButton);
		Thread.sleep(20);
		// Truncated degrees, e.g. 0.52 gives 187.2, then 187; the row's last field is hueEnd -
		// 180.
		int hueEnd = (int) (v.hsbVals[0] * 360.f);
		click(d.stopButton);
		click(d.invalidButton);
		// Closing flushes the row and "oops" still held in the writer, so the whole file can be
		// read.
		ex.fw.close();
		assertEquals("\t0.0\t100\t100\t60\r180\t\t" + hueEnd + "\t100\t40\t" + (hueEnd - 180) + "\r\toops",
				Files.readString(f));
	}

}
