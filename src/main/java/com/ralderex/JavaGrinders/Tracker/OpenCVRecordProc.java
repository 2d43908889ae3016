package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.RHUtilities.RHOpenCVUtils;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * RecordProc for an OpenCVTracker: each frame is read from the tracker's itsVideoCapture.
 */
public class OpenCVRecordProc extends RecordProc {

	/**
	 * Blocks until the capture delivers the next frame, which becomes frame_mod (one gray channel
	 * when isGrayScale, BGR otherwise) and is copied into itsImage_V for the video canvas.
	 */
	@Override
	public void getVideoImage(Object frameObject) throws Exception {
		super.getVideoImage(frameObject);
		Mat aFrame = new Mat();
		if (!((OpenCVTracker)itsTracker).itsVideoCapture.read(aFrame) || aFrame.empty())
			throw new Exception("InvalidData Exception in OpenCVRecordProc.getVideoImage: no frame read from video capture");
		if (isGrayScale && aFrame.channels() == 3)
			Imgproc.cvtColor(aFrame, aFrame, Imgproc.COLOR_BGR2GRAY);
		rawDataObject = aFrame;
		frame_mod = aFrame;
		RHOpenCVUtils.fillBufferedByteImage(frame_mod, itsImage_V);
	}
}
