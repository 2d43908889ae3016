package com.ralderex.JavaGrinders.Tracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
}
