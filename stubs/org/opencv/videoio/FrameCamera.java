/*
 * Stand-in for the camera that OpenCV's VideoCapture(index) opens (these machines have none).
 * -Dcamera<N>.frames=FILES makes camera N serve image files, decoded by OpenCV's own image-sequence
 * reader: FILES is a printf pattern such as /tmp/frames/frame_%03d.png, or the first file of a
 * numbered run such as /tmp/frames/frame_000.png. Each read waits for its frame time, at
 * -Dcamera<N>.fps frames a second (30 if unset), and after the last file the run starts over.
 * Without the setting, openCamera gives the real camera N.
 */
package org.opencv.videoio;

import org.opencv.core.Mat;

public class FrameCamera extends VideoCapture {

	private final long itsFrameMillis;
	private long itsNextFrameTime = 0;

	public static VideoCapture openCamera(int index) {
		String frames = System.getProperty("camera" + index + ".frames");
		if (frames == null) return new VideoCapture(index);
		return new FrameCamera(frames, Float.parseFloat(System.getProperty("camera" + index + ".fps", "30")));
	}

	private FrameCamera(String frames, float fps) {
		super(frames, Videoio.CAP_IMAGES);
		itsFrameMillis = Math.round(1000 / fps);
	}

	@Override
	public boolean read(Mat image) {
		long wait = itsNextFrameTime - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				return false;
			}
		}
		itsNextFrameTime = Math.max(itsNextFrameTime, System.currentTimeMillis()) + itsFrameMillis;
		if (get(Videoio.CAP_PROP_POS_FRAMES) >= get(Videoio.CAP_PROP_FRAME_COUNT))
			set(Videoio.CAP_PROP_POS_FRAMES, 0);
		return super.read(image);
	}
}
