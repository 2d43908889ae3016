package com.ralderex.JavaGrinders.Tracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.opencv.videoio.VideoCapture;

class TrackerOutputTest {

	@BeforeAll
	static void loadOpenCV() {
		com.ralderex.JavaGrinders.JavaGrinders.loadOpenCV();
	}

	// Movie job: the Producer renders and writes three frames, OpenCVRecordProc reads them back
	// through OpenCVTracker.itsVideoCapture into itsImage_V. MJPG is lossy, hence the margins.
	@Test
	void producedMovieIsReadBackByRecordProc(@TempDir Path dir) throws Exception {
		OpenCVTracker tracker = new OpenCVTracker(-1);		// -1: no camera is opened
		tracker.nativeWidth = 64;
		tracker.nativeHeight = 48;
		String file = dir.resolve("movie.avi").toString();
		Producer prod = new Producer(tracker, file, 25f);
		assertEquals(40, prod.itsFrameDuration);			// 1000 ms / 25 fps
		BufferedImage frame = new BufferedImage(64, 48, BufferedImage.TYPE_3BYTE_BGR);
		frame.createGraphics().fillRect(0, 0, 64, 48);	// white
		TargetCaptureData target = new TargetCaptureData(new Pixel(40, 20));
		target.itsLineColor = Color.blue;
		target.itsFillColor = Color.blue;
		for (int i = 0; i < 3; i++)
			prod.addFrame(prod.getItsRenderer().renderFrame(frame, List.of(target), "0.040"));
		prod.close();

		tracker.itsVideoCapture = new VideoCapture(file);
		tracker.videoC = new RHVideoComponent(tracker, 64, 48);
		OpenCVRecordProc proc = new OpenCVRecordProc();
		proc.setTracker(tracker);
		for (int i = 0; i < 3; i++)
			proc.getVideoImage(null);
		assertThrows(Exception.class, () -> proc.getVideoImage(null));
		Color atTarget = new Color(proc.itsImage_V.getRGB(40, 20));
		Color away = new Color(proc.itsImage_V.getRGB(5, 5));
		assertTrue(atTarget.getBlue() > 150 && atTarget.getRed() < 100, atTarget.toString());
		assertTrue(away.getRed() > 200 && away.getBlue() > 200, away.toString());
	}

	// ImagePixelMat keeps a traced object if itsMinObjectSize <= area < itsMaxObjectSize, set from
	// itsObjectSize +- itsObjSizeVar percent; itsObjectSize -1 (auto-detect) keeps any size.
	@Test
	void objectSizeWindowFiltersTracedObjects() throws Exception {
		Mat img = Mat.zeros(40, 40, CvType.CV_8UC1);
		Imgproc.rectangle(img, new Point(10, 10), new Point(19, 19), new Scalar(100), -1);	// 10x10 px: area 100
		// size 100 at 5%: 95 <= 100 < 105, kept
		assertEquals(1, new ImagePixelMat(img).locateObjectPolys(new TrackingJobSetting(null, 30, 100, true)).size());
		// size 500 at 5%: 475 to 525, dropped
		TrackingJobSetting tJob = new TrackingJobSetting(null, 30, 500, true);
		assertEquals(0, new ImagePixelMat(img).locateObjectPolys(tJob).size());
		tJob.itsObjectSize = -1;
		assertEquals(100.0, new ImagePixelMat(img).locateObjectPolys(tJob).get(0).getArea(), 1e-9);
	}

	// SGPolygon: the heading follows the descriptor it is asked with (densForward false turns it
	// by pi), and centroid() is the area centroid whichever way the vertices run.
	@Test
	void polygonHeadingFollowsDescriptorAndCentroidIgnoresWinding() throws Exception {
		// a bar along x with extra vertices crowded at its right end
		SGPolygon poly = new SGPolygon(new java.awt.Polygon(new int[] {0, 10, 10, 10, 10, 10, 0}, new int[] {0, 0, 1, 2, 3, 4, 4}, 7));
		double fwd = poly.getDirectionRad(new TargetDescriptor(true, 0.6f, SGPolygon.DENSITY_NPOINTS));
		double back = poly.getDirectionRad(new TargetDescriptor(false, 0.6f, SGPolygon.DENSITY_NPOINTS));
		assertEquals(Math.PI, Math.abs(Math.IEEEremainder(fwd - back, 2 * Math.PI)), 1e-6);
		SGPolygon square = new SGPolygon(new java.awt.Polygon(new int[] {0, 2, 2, 0}, new int[] {0, 0, 2, 2}, 4));
		assertEquals(new java.awt.geom.Point2D.Double(1, 1), square.centroid());
	}

	// ImagePixelMat colour jobs: a colour-label job without an AOI searches the whole frame, and
	// a hue-range mask (here one wrapping round hue 0) leaves the source image unblurred.
	@Test
	void colorJobsSearchWholeFrameAndKeepImage() throws Exception {
		Mat img = Mat.zeros(20, 20, CvType.CV_8UC3);
		Imgproc.rectangle(img, new Point(12, 5), new Point(12, 5), new Scalar(0, 0, 255), -1);	// one red pixel
		ImagePixelMat pixels = new ImagePixelMat(img);
		TargetCaptureData found = pixels.locateColorLabel(new TrackingJobSetting(null, -1, Color.red)).get(0);
		assertEquals(12, found.getCenterPixel().x);
		assertEquals(5, found.getCenterPixel().y);
		pixels.makeColorRangeMask(new int[] {170, 100, 100}, new int[] {10, 255, 255});
		assertEquals(255.0, img.get(5, 12)[2]);
	}
}
