/*
 * Runs RecordProc in a loop on a worker thread, fetching a video image and executing each pass
 * until the volatile isRunning becomes false; exceptions are printed and the loop continues.
 */
package com.ralderex.JavaGrinders.Tracker;

public class RecordProcRunner implements Runnable {

    public RecordProc	itsRecProc;
    public volatile boolean		isRunning = false;
    
    public RecordProcRunner(RecordProc aRecProc) {
    	this.itsRecProc = aRecProc;
    	isRunning = true;
    }
	
	public void run() {

		while (isRunning){
			try {
				itsRecProc.getVideoImage(null);
				itsRecProc.execute();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
