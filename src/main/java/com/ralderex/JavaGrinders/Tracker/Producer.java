package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.RHUtilities.RHImgUtilities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.opencv.core.Size;
import org.opencv.videoio.VideoWriter;

/**
 * Movie output of a tracker (see TrackerEngine.setVideoProducer): frames are written as MJPG into
 * the AVI file itsFileName. The writer opens on the first frame, with that frame's size and the
 * itsFps of that moment, so a rate cut by setVideoProducer still applies.
 */
public class Producer {

	public float itsFps;
	public int itsFrameDuration;		// milliseconds of run time between rendered frames, e.g. 40 at 25 fps
	public RHPathPlotter itsPathPlotter;	// keeps the trails drawn over the movie frames
	private String itsFileName;
	private Renderer itsRenderer = new Renderer();
	private VideoWriter itsWriter = null;

	public Producer(TrackerEngine trackEng, String fileName, float fps) {
		itsFileName = fileName;
		itsFps = fps;
		itsFrameDuration = Math.round(1000f / fps);
		itsPathPlotter = new RHPathPlotter(trackEng, trackEng.nativeWidth, trackEng.nativeHeight);
	}

	public Renderer getItsRenderer() {
		return itsRenderer;
	}

	public synchronized void addFrame(BufferedImage anImage) throws Exception {
		if (itsWriter == null) {
			itsWriter = new VideoWriter(itsFileName, VideoWriter.fourcc('M', 'J', 'P', 'G'), itsFps,
					new Size(anImage.getWidth(), anImage.getHeight()), true);
			if (!itsWriter.isOpened())
				throw new Exception("InvalidFile Exception in Producer.addFrame: cannot write movie file " + itsFileName);
		}
		itsWriter.write(RHImgUtilities.toColorMat_8UC3(anImage));
	}

	/**
	 * May be called again, e.g. from TrackerEngine.powerDown; later calls do nothing.
	 */
	public synchronized void close() {
		if (itsWriter != null) {
			itsWriter.release();
			itsWriter = null;
			if (JavaGrinders.listDetail) JavaGrinders.itsStringer.tellln("Movie saved to file: " + itsFileName);
		}
	}

	/**
	 * Draws one movie frame: the video frame, the fading trails with a body at each found target,
	 * and the frame time in the lower left corner.
	 */
	public class Renderer {

		public synchronized BufferedImage renderFrame(BufferedImage frame, List<TargetCaptureData> targets, String timeString) throws Exception {
			BufferedImage outImage = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
			Graphics2D g2 = outImage.createGraphics();
			g2.drawImage(frame, 0, 0, null);
			itsPathPlotter.fadeG2Comp();
			if (targets != null) {
				for (TargetCaptureData aTCD : targets) {
					// (-1,-1) marks a target that was not found
					if (aTCD.dX != -1 && aTCD.dY != -1)
						itsPathPlotter.plotBody(aTCD.getCenterPixel().asPoint(), aTCD.itsLineColor, aTCD.itsFillColor);
				}
			}
			g2.drawImage(itsPathPlotter.itsBuffImage, 0, 0, frame.getWidth(), frame.getHeight(), null);
			g2.setColor(Color.green);
			g2.drawString(timeString, 15, frame.getHeight() - 15);
			g2.dispose();
			return outImage;
		}
	}
}
