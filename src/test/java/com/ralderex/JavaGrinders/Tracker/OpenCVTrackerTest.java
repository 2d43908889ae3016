package com.ralderex.JavaGrinders.Tracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralderex.JavaGrinders.JavaGrinders;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OpenCVTrackerTest {

	@AfterEach
	void clearCamera() {
		System.clearProperty("camera0.frames");
		System.clearProperty("camera0.fps");
	}

	// The job of OpenCVTracker.main (dark objects of 5000 px at threshold 30, camera 0) on four
	// 240x180 frames: a dark (40) 61x61 square on light (220), at four corners in turn, served by
	// -Dcamera0.frames. Reference, then Analyze, as the buttons do. The dark difference is
	// 220 - 40 = 180 (above 127, so a signed byte would lose it); blurred 15x15 and cut at > 30 the
	// square traces to 4897 px, inside 5000 +- 5%. The reference frame's square differs by nothing
	// there, so the other three centres are found; the centre of a 61 px square keeps the full 180
	// under a 15 px blur, the job's pdiff, which addPixel keeps in the times list.
	@Test
	void darkSquareIsTrackedAtTheCentresItWasDrawnAt(@TempDir Path dir) throws Exception {
		List<Point> centres = List.of(new Point(50, 50), new Point(190, 50), new Point(190, 130), new Point(50, 130));
		for (int i = 0; i < centres.size(); i++) {
			BufferedImage img = new BufferedImage(240, 180, BufferedImage.TYPE_3BYTE_BGR);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(220, 220, 220));
			g.fillRect(0, 0, 240, 180);
			g.setColor(new Color(40, 40, 40));
			g.fillRect(centres.get(i).x - 30, centres.get(i).y - 30, 61, 61);
			ImageIO.write(img, "png", new File(dir.toFile(), "f" + i + ".png"));
		}
		System.setProperty("camera0.frames", dir + "/f%d.png");
		System.setProperty("camera0.fps", "20");

		OpenCVRecordProc aProc = new OpenCVRecordProc();
		aProc.isGrayScale = true;
		aProc.drawObject = true;
		OpenCVTracker tracker = new OpenCVTracker(0);
		tracker.initializeTracker(30, -1, new TrackingJobSettingsGroup(new TrackingJobSetting(null, 30, 5000, true)),
				false, true, true, null, aProc);
		try {
			assertEquals(240, tracker.nativeWidth);
			tracker.referenceButton.doClick();
			long end = System.currentTimeMillis() + 10000;
			while (!tracker.analysisButton.isEnabled() && System.currentTimeMillis() < end) Thread.sleep(20);
			tracker.analysisButton.doClick();
			while (tracker.getXs(0).size() < 6 && System.currentTimeMillis() < end) Thread.sleep(20);
			tracker.stopAnalysis();
		} finally {
			tracker.powerDown();
			tracker.dispose();
		}
		Set<Point> found = new HashSet<>();
		for (int i = 0; i < tracker.getXs(0).size(); i++) {
			Point p = new Point(tracker.getXs(0).get(i), tracker.getYs(0).get(i));
			assertTrue(centres.contains(p), p.toString());
			assertEquals(180.0, tracker.getTimes(0).get(i));
			found.add(p);
		}
		assertEquals(3, found.size());
	}

	@Test
	void cameraWithoutFramesIsRefused(@TempDir Path dir) throws Exception {
		JavaGrinders.loadOpenCV();
		System.setProperty("camera0.frames", dir + "/f%d.png");	// no such files
		OpenCVTracker tracker = new OpenCVTracker(0);
		Exception e = assertThrows(Exception.class, tracker::powerUp);
		assertEquals("No interface found for camera at index 0", e.getMessage());
		tracker.dispose();
	}

	// Writes 240x180 frames f0, f1, ... as in the first test: a dark (40) 61x61 square on light
	// (220) at each centre in turn.
	private static void writeSquareFrames(Path dir, List<Point> centres) throws Exception {
		for (int i = 0; i < centres.size(); i++) {
			BufferedImage img = new BufferedImage(240, 180, BufferedImage.TYPE_3BYTE_BGR);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(220, 220, 220));
			g.fillRect(0, 0, 240, 180);
			g.setColor(new Color(40, 40, 40));
			g.fillRect(centres.get(i).x - 30, centres.get(i).y - 30, 61, 61);
			ImageIO.write(img, "png", new File(dir.toFile(), "f" + i + ".png"));
		}
		System.setProperty("camera0.frames", dir + "/f%d.png");
		System.setProperty("camera0.fps", "20");
	}

	// Reference, as the button does, until the processor is idle again; handleReference has
	// then enabled Show.
	private static void takeReference(OpenCVTracker tracker) throws Exception {
		tracker.referenceButton.doClick();
		long end = System.currentTimeMillis() + 10000;
		while (tracker.itsRecordProc.getTaskState() != RecordProc.IDLE && System.currentTimeMillis() < end) Thread.sleep(20);
		assertTrue(tracker.showButton.isEnabled());
	}

	// OpenCVTracker.main turns debug output on. With two jobs of one object each, the debug line
	// of job 1 must not take entry 1 of that job's one-entry target list: job 1 is reported too.
	@Test
	void secondJobIsTrackedWithDebugOutputOn(@TempDir Path dir) throws Exception {
		writeSquareFrames(dir, List.of(new Point(50, 50), new Point(190, 50), new Point(190, 130), new Point(50, 130)));
		OpenCVRecordProc aProc = new OpenCVRecordProc();
		aProc.isGrayScale = true;
		OpenCVTracker tracker = new OpenCVTracker(0);
		boolean debug = JavaGrinders.listDebug;
		JavaGrinders.listDebug = true;
		try {
			tracker.initializeTracker(30, -1, new TrackingJobSettingsGroup(new TrackingJobSetting[] {
					new TrackingJobSetting(null, 30, 5000, true), new TrackingJobSetting(null, 30, 5000, true)}),
					false, true, true, null, aProc);
			takeReference(tracker);
			tracker.analysisButton.doClick();
			long end = System.currentTimeMillis() + 10000;
			while (tracker.getXs(1).size() < 3 && System.currentTimeMillis() < end) Thread.sleep(20);
			tracker.stopAnalysis();
		} finally {
			JavaGrinders.listDebug = debug;
			tracker.powerDown();
			tracker.dispose();
		}
		assertTrue(tracker.getXs(1).size() >= 3);
		assertEquals(tracker.getXs(0).subList(0, 3), tracker.getXs(1).subList(0, 3));
	}

	// Show with a colour-label job: findPolygons has no polygons for it. The task must finish and
	// leave the processor idle, not fail and rerun on every frame.
	@Test
	void showWithAColourLabelJobReturnsToIdle(@TempDir Path dir) throws Exception {
		writeSquareFrames(dir, List.of(new Point(50, 50), new Point(190, 130)));
		OpenCVTracker tracker = new OpenCVTracker(0);
		try {
			tracker.initializeTracker(30, -1, new TrackingJobSettingsGroup(new TrackingJobSetting(null, 30, Color.red)),
					false, true, true, null, new OpenCVRecordProc());
			takeReference(tracker);
			tracker.showButton.doClick();
			long end = System.currentTimeMillis() + 5000;
			while (tracker.itsRecordProc.getTaskState() != RecordProc.IDLE && System.currentTimeMillis() < end) Thread.sleep(20);
			assertEquals(RecordProc.IDLE, tracker.itsRecordProc.getTaskState());
		} finally {
			tracker.powerDown();
			tracker.dispose();
		}
	}

	// Auto Object Detection (Tracking menu) clears the job's size and threshold and takes them from
	// the first object found, here the square of a frame that differs from the reference.
	@Test
	void autoObjectDetectionSetsTheJobFromTheObjectFound(@TempDir Path dir) throws Exception {
		writeSquareFrames(dir, List.of(new Point(50, 50), new Point(190, 130)));
		OpenCVRecordProc aProc = new OpenCVRecordProc();
		aProc.isGrayScale = true;
		TrackingJobSetting job = new TrackingJobSetting(null, 30, 5000, true);
		OpenCVTracker tracker = new OpenCVTracker(0);
		try {
			tracker.initializeTracker(30, -1, new TrackingJobSettingsGroup(job), false, true, true, null, aProc);
			takeReference(tracker);
			long end = System.currentTimeMillis() + 5000;
			do aProc.handleAutoObjects();
			while (job.itsObjectSize == -1 && System.currentTimeMillis() < end);
		} finally {
			tracker.powerDown();
			tracker.dispose();
		}
		assertEquals(108, job.itsPixelThreshold);		// 60% of the square's difference, 180
		assertNotEquals(-1, job.itsObjectSize);
		assertEquals(job.itsObjectSize * (1 - job.getObjSizeVar() / 100), job.itsMinObjectSize, 1e-3);
	}

	// Started without tracking jobs, the tracker has only a placeholder job of no tracking type:
	// a reference must not enable Analyze.
	@Test
	void referenceDoesNotEnableAnalyzeWithoutTrackingJobs(@TempDir Path dir) throws Exception {
		writeSquareFrames(dir, List.of(new Point(50, 50), new Point(190, 130)));
		OpenCVRecordProc aProc = new OpenCVRecordProc();
		aProc.isGrayScale = true;
		OpenCVTracker tracker = new OpenCVTracker(0);
		try {
			tracker.initializeTracker(30, -1, null, false, true, true, null, aProc);
			takeReference(tracker);
			assertFalse(tracker.analysisButton.isEnabled());
		} finally {
			tracker.powerDown();
			tracker.dispose();
		}
	}

	// The full constructor takes the run time and output flags: a 1 s run with vector output stops
	// by itself and keeps the coordinates.
	@Test
	void fullConstructorKeepsRunTimeAndVectorOutput(@TempDir Path dir) throws Exception {
		writeSquareFrames(dir, List.of(new Point(50, 50), new Point(190, 50), new Point(190, 130), new Point(50, 130)));
		OpenCVRecordProc aProc = new OpenCVRecordProc();
		aProc.isGrayScale = true;
		OpenCVTracker tracker = new OpenCVTracker(30, 1, new TrackingJobSettingsGroup(new TrackingJobSetting(null, 30, 5000, true)),
				false, true, true, null, aProc);
		try {
			takeReference(tracker);
			tracker.analysisButton.doClick();
			long end = System.currentTimeMillis() + 10000;
			while (tracker.analysisRunning && System.currentTimeMillis() < end) Thread.sleep(20);
			assertFalse(tracker.analysisRunning);
			assertTrue(tracker.getXs(0).size() > 0);
		} finally {
			tracker.powerDown();
			tracker.dispose();
		}
	}
}
