/*
 * Runs a loop that, on each pass, fetches a video image, builds the video image and executes the
 * RecordProc until isRunning becomes false. Exceptions are printed and the loop continues.
 */
package com.ralderex.JavaGrinders.Tracker;

public class RecordProcRunner implements Runnable {

	public RecordProc itsRecProc = null;
	public volatile boolean isRunning = false;
	
	public RecordProcRunner(RecordProc aRecProc) {
		itsRecProc = aRecProc;
		isRunning = true;
	}
	
	@Override
	public void run() {
		while (isRunning) {
			try {
				itsRecProc.getVideoImage(null);
				itsRecProc.makeVideoImage();
				itsRecProc.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
