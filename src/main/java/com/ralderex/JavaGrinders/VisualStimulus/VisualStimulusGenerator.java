/*
 * Shows an 800x600 window with a colored rectangle on a background and changes the rectangle's
 * color over time in HSB space, step by step, during an experiment trial. colorRamp checks a start
 * color, records the ramp type and step period, and sets both colors. resumeRamp then starts a
 * java.util.Timer that runs one of six TimerTask factories' tasks at a fixed rate. Each task steps
 * one component of the shared hsbVals array and repaints. pauseRamp cancels the timer and keeps
 * the current values. stopRamp cancels it, logs the end values and the change from the start
 * color, and hands control back to the experiment.
 */
package com.ralderex.JavaGrinders.VisualStimulus;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.control.Experiment;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;

public class VisualStimulusGenerator extends JFrame implements WindowListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Ramp type codes held in itsRampType; resumeRamp and stopRamp switch on them, and any other
	 * value makes both skip their ramp-specific work.
	 */
	public static final int BlackToColor = 0;
	public static final int ColorToBlack = 1;
	public static final int WhiteToColor = 2;
	public static final int ColorToWhite = 3;
	public static final int ColorUp = 4;
	public static final int ColorDown = 5;
	public int 	itsRampType;
	public Experiment itsExperiment;
	public int kWidth = 800;
	public int kHeight = 600;
	public Color foreCol = Color.red;
	public Color backCol= Color.black;
	/**
	 * Null means no ramp is running; the resume methods only create a timer when this is null, so
	 * a second resume call cannot start a second timer.
	 */
	public Timer itsRampTimer; 
	/**
	 * Period between steps, set by colorRamp; Timer.scheduleAtFixedRate rejects a period of zero
	 * or less with IllegalArgumentException.
	 */
	public long 	itsMilliSecWait;
	/**
	 * Holds the caller's array itself, not a copy, and stopRamp measures each change from it.
	 */
	public float[] hsbVals_start;
	/**
	 * Current hue, saturation and brightness, each in 0..1, written by the timer tasks on the
	 * timer thread.
	 */
	public float[] hsbVals = new float[3];
	
	public VisualStimulusGenerator(Experiment theExperiment) {
		this(null, theExperiment);
	}

	/**
	 * The colors dialog is opened before this frame is shown, and the anonymous adapter, not this
	 * object, is the listener registered here.
	 */
	public VisualStimulusGenerator(String Title, Experiment theExperiment) {
		super();
		itsExperiment = theExperiment;
		if (Title == null)
			setTitle("JavaGrinders Visual Stimulus Generator");
		else
			setTitle(Title);
		setSize(kWidth, kHeight);
		makeControlDialog();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent winEvt) {
				try {
					// The writer is flushed before exit so buffered trial rows reach the file; a
					// failed flush is printed and the exit still happens.
					if ((itsExperiment != null) && 
						(itsExperiment.fw != null)) {
						itsExperiment.fw.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.exit(0);
			}
		});
	}

	public void makeControlDialog() {
		ColorsDialog myDialog = new ColorsDialog(this);
		myDialog.setVisible(true);
	}

	public void setForeColor(Color aCol) {
		foreCol = aCol;
	}

	public void setBackColor(Color aCol) {
		backCol = aCol;
	}

    /**
     * Only the timer is dropped; hsbVals keeps its values, so resumeRamp continues the same ramp
     * from where it stopped.
     */
    public void pauseRamp () {
    	if (itsRampTimer != null) {
    		itsRampTimer.cancel();
    		itsRampTimer = null;
    		if (JavaGrinders.listDetail)
    			JavaGrinders.itsStringer.tell(" -");
    	}
    }

    public void resumeBlackColorRamp () {
    	if (itsRampTimer == null) {
    		itsRampTimer = new Timer();
    		// A delay of 0 makes the first step run at once, so the first change is visible
    		// without waiting one period.
    		itsRampTimer.scheduleAtFixedRate(getRampBlackColorTimerTask(), 0, itsMilliSecWait);
    		if (JavaGrinders.listDetail)
    			JavaGrinders.itsStringer.tell(" +");
    	}
    }

    public void resumeColorBlackRamp () {
    	if (itsRampTimer == null) {
    		itsRampTimer = new Timer();
    		itsRampTimer.scheduleAtFixedRate(getRampColorBlackTimerTask(), 0, itsMilliSecWait);
    		if (JavaGrinders.listDetail)
    			JavaGrinders.itsStringer.tell(" +");
    	}
    }

    public void resumeWhiteColorRamp () {
    	if (itsRampTimer == null) {
    		itsRampTimer = new Timer();
    		itsRampTimer.scheduleAtFixedRate(getRampWhiteColorTimerTask(), 0, itsMilliSecWait);
    		if (JavaGrinders.listDetail)
    			JavaGrinders.itsStringer.tell(" +");
    	}
    }

    public void resumeColorWhiteRamp () {
    	if (itsRampTimer == null) {
    		itsRampTimer = new Timer();
    		itsRampTimer.scheduleAtFixedRate(getRampColorWhiteTimerTask(), 0, itsMilliSecWait);
    		if (JavaGrinders.listDetail)
    			JavaGrinders.itsStringer.tell(" +");
    	}
    }

    public void resumeColorRamp (boolean up) {
    	if (itsRampTimer == null) {
    		itsRampTimer = new Timer();
    		if (up)
    			itsRampTimer.scheduleAtFixedRate(getRampColorUpTimerTask(), 0, itsMilliSecWait);
    		else
    			itsRampTimer.scheduleAtFixedRate(getRampColorDownTimerTask(), 0, itsMilliSecWait);
    		if (JavaGrinders.listDetail)
    			JavaGrinders.itsStringer.tell(" +");
    	}
    }

    /**
     * Dispatches on the type set by the last colorRamp call, so colorRamp must run first to fix
     * the type, period and start values.
     */
    public void resumeRamp () {
		switch (itsRampType) {
			case BlackToColor:
				resumeBlackColorRamp();
				break;
			case ColorToBlack:
				resumeColorBlackRamp();
				break;
			case WhiteToColor:
				resumeWhiteColorRamp();
				break;
			case ColorToWhite:
				resumeColorWhiteRamp();
				break;
			case ColorUp:
				resumeColorRamp(true);
				break;
			case ColorDown:
				resumeColorRamp(false);
				break;
			default:
				break;
		}
    }

    /**
     * May be called from a timer task on the timer thread, which Timer.cancel allows; if writing
     * fails, the exception is printed and doExperiment is skipped.
     */
    public void stopRamp () {
    	try {
    		if (itsRampTimer != null) {
    			itsRampTimer.cancel();
    			itsRampTimer = null;
    		}
    		if (itsExperiment != null && itsExperiment.toFile)
    		switch (itsRampType) {
	    		case BlackToColor:
	    		case ColorToBlack:
	    		{
	    			// The cast truncates, so a brightness of 0.996 is written as 99. The
	    			// difference uses the caller's start value, not the forced start of 0 or 1: a
	    			// start brightness of 0.8 ending at 1.0 gives 100 and a difference of 20.
	    			int bright_start = (int)(hsbVals_start[2]*100.f);
	    			int bright_end = (int)( hsbVals[2]*100.f);
	    			itsExperiment.fw.write(new String("\t" +
	    				hsbVals[0]*360.f + 	// hue
	    				"\t" +
	    				(int)(hsbVals[1]*100.f) +	// saturation
	    				"\t" +
	    				bright_end +	// brightness
	    				"\t" +
		    			(bright_end - bright_start) +
	    				"\r"));
	    			JavaGrinders.itsStringer.tellln("; bright_end = " + bright_end + 
	    					"; brightDiff = " + (bright_end - bright_start));
	    			break;
	    		}
	    		case WhiteToColor:
	    		case ColorToWhite:
	    		{
	    			int satur_start = (int)(hsbVals_start[1]*100.f);
	    			int satur_end = (int)(hsbVals[1]*100.f);
	    			itsExperiment.fw.write(new String("\t" +
	    				hsbVals[0]*360.f + 	// hue
	    				"\t" +
	    				satur_end +	// saturation
	    				"\t" +
	    				(int)(hsbVals[2]*100.f) +	// brightness
	    				"\t" +
	    				(satur_end - satur_start) +
	    				"\r"));
	    			JavaGrinders.itsStringer.tellln("; satur_end = " + satur_end + 
	    					"; saturDiff = " + (satur_end - satur_start));
	    			break;
	    		}
	    		case ColorUp:
	    		case ColorDown:
	    		{
	    			// Hue wraps in the hue ramps, so the difference can jump: a start of 350
	    			// degrees that wraps up to 10 gives -340.
	    			int hue_start = (int)(hsbVals_start[0]*360.f);
	    			int hue_end = (int)(hsbVals[0]*360.f);
	    			// This completes the row whose start hue was written by colorRamp, and like
	    			// the other rows it ends with "\r".
	    			itsExperiment.fw.write(new String("\t" + 
	    				hue_end + 	// hue
	    				"\t" +
	    				(int)(hsbVals[1]*100.f) +	// saturation
	    				"\t" +
	    				(int)(hsbVals[2]*100.f) +	// brightness
	    				"\t" +
	    				(hue_end - hue_start) +
	    				"\r"));
	    			JavaGrinders.itsStringer.tellln("; hue_end = " + hue_end + 
	    					"; hueDiff = " + (hue_end - hue_start));
	    			break;
	    		}
	    		default:
	    			break;
    		}
    		// Runs whether or not logging is on, so the experiment moves on to its next step after
    		// every stop.
    		if (itsExperiment != null)
    			itsExperiment.doExperiment();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Each call builds a new task because a TimerTask can be scheduled only once, and a resume
     * after pauseRamp needs a fresh one.
     */
    public TimerTask getRampBlackColorTimerTask() {
		TimerTask rampBlackColorTask = new TimerTask() {
			// fade from black to color
 			// increment brightness
 			public void run() {
				// Starting from 0, about 101 steps pass 1, so a 20 ms wait gives roughly a 2 s
				// ramp. The tick that crosses the limit sets the value to the limit, stops the
				// ramp and paints that final color.
				hsbVals[2] += .01f;		// 100 * .01 * mSecsWait = whole duration
				if (hsbVals[2] > 1.f) {
					hsbVals[2] = 1.f;
					stopRamp();
				}
				Color colHSB = Color.getHSBColor(hsbVals[0], hsbVals[1], hsbVals[2]);
				setForeColor(colHSB);
				repaint();
			}
		};
		return rampBlackColorTask;   	
    }

    /**
     * Counts down from 1 in steps of 0.01 until the value drops below 0, then clamps it to 0,
     * stops the ramp and paints black.
     */
    public TimerTask getRampColorBlackTimerTask() {
		TimerTask rampColorBlackTask = new TimerTask() {
			// fade from color to black
			// decrement brightness
 			public void run() {
				hsbVals[2] -= .01f;		// 100 * .01 * mSecsWait = whole duration
				if (hsbVals[2] < 0.f) {
					hsbVals[2] = 0.f;
					stopRamp();
				}
				Color colHSB = Color.getHSBColor(hsbVals[0], hsbVals[1], hsbVals[2]);
				setForeColor(colHSB);
				repaint();
			}
		};
		return rampColorBlackTask;   	
    }

    /**
     * Raises saturation from the white start toward full color; at 1 the value is clamped, the
     * ramp stops and the last color is painted.
     */
    public TimerTask getRampWhiteColorTimerTask () {
		TimerTask rampColorTask = new TimerTask () {
			// fade from white to color
			// increment saturation
 			public void run () {
 				hsbVals[1] += .01f;		// 100 * .01 * mSecsWait = whole duration
 				if (hsbVals[1] > 1.f) {
 					hsbVals[1] = 1.f;
 					stopRamp();
 				}
 				Color colHSB = Color.getHSBColor(hsbVals[0], hsbVals[1], hsbVals[2]);
 				setForeColor(colHSB);
 				repaint();
 			}
		};
		return rampColorTask;       	
    }

    /**
     * Lowers saturation toward white; crossing below 0 clamps, stops and paints the same way as
     * the brightness ramps.
     */
    public TimerTask getRampColorWhiteTimerTask () {
		TimerTask rampColorTask = new TimerTask () {
			// fade from color to white
			// decrement saturation
 			public void run () {
 				hsbVals[1] -= .01f;		// 100 * .01 * mSecsWait = whole duration
 				if (hsbVals[1] < 0.f) {
 					hsbVals[1] = 0.f;
 					stopRamp();
 				}
 				Color colHSB = Color.getHSBColor(hsbVals[0], hsbVals[1], hsbVals[2]);
 				setForeColor(colHSB);
 				repaint();
 			}
		};
		return rampColorTask;       	
    }

    /**
     * This ramp never stops by itself; it ends only through stopRamp or pauseRamp called from
     * elsewhere. A full circle takes 360 steps, so 20 ms per step gives 7.2 s per cycle.
     */
    public TimerTask getRampColorUpTimerTask () {
		TimerTask rampColorTask = new TimerTask () {
			// go through gamut with constant sat and val
			// increment hue from 0 (red) through 1/3 (green), 2/3 (blue) back to red
 			public void run () {
 				hsbVals[0] += 1.f/360.f;		// 360 * 1/360 * mSecsWait = whole duration
 				// Subtracting 1 rather than resetting to 0 keeps the overshoot, so the hue stays
 				// evenly spaced across the wrap.
 				if (hsbVals[0] > 1.f)
 					hsbVals[0] = hsbVals[0] - 1.f;
 				Color colHSB = Color.getHSBColor(hsbVals[0], hsbVals[1], hsbVals[2]);
 				setForeColor(colHSB);
 				repaint();
 			}
		};
		return rampColorTask;       	
    }

    public TimerTask getRampColorDownTimerTask () {
		TimerTask rampColorTask = new TimerTask () {
			// go through gamut with constant sat and val
			// decrement hue, wrapping from 0 (red) back to 1
 			public void run () {
 				hsbVals[0] -= 1.f/360.f;		// 360 * 1/360 * mSecsWait = whole duration
 				// Adding 1 wraps a hue just below 0 to just below 1, which is red again.
 				if (hsbVals[0] < 0.f)
 					hsbVals[0] = hsbVals[0] + 1.f;
 				Color colHSB = Color.getHSBColor(hsbVals[0], hsbVals[1], hsbVals[2]);
 				setForeColor(colHSB);
 				repaint();
 			}
		};
		return rampColorTask;       	
    }

    /**
     * Appends a marker to the row being written when logging is on; unlike stopRamp, this does not
     * check itsExperiment for null.
     */
    public void invalidTrial()  throws Exception {
    	if (itsExperiment.toFile)
    		itsExperiment.fw.write("\toops");
    }
    
    /**
     * Only sets up the ramp and paints its start color; no timer runs until resumeRamp is called.
     * The type and period are stored before the checks, so they change even when an exception is
     * thrown.
     */
    public void colorRamp (float[] startHSB, int rampType, int mSecsWait) throws Exception {
		itsMilliSecWait = mSecsWait;
		itsRampType = rampType;
		if (startHSB.length != 3)
			throw new Exception("InvalidData Exception in VisualStimulusGenerator.colorRamp: " +
					"requires 3 floats for hue, saturation, and brightness");
		if ((startHSB[0] < 0.f) || (startHSB[0] > 1.f))
			throw new Exception("InvalidData Exception in VisualStimulusGenerator.colorRamp: " +
					"hue must be between 0 and 1");
		if ((startHSB[1] < 0.f) || (startHSB[1] > 1.f))
			throw new Exception("InvalidData Exception in VisualStimulusGenerator.colorRamp: " +
					"saturation must be between 0 and 1");
		if ((startHSB[2] < 0.f) || (startHSB[2] > 1.f))
			throw new Exception("InvalidData Exception in VisualStimulusGenerator.colorRamp: " +
					"brightness must be between 0 and 1");
		// For a start of {0.5, 0.8, 0.6} with BlackToColor, hsbVals becomes {0.5, 0.8, 0}, and the
		// ramp brightens toward 1, not toward 0.6.
		hsbVals_start = startHSB;
		hsbVals[0] = hsbVals_start[0];	// hue
		hsbVals[1] = hsbVals_start[1];	// saturation
		hsbVals[2] = hsbVals_start[2];	// brightness
		switch (rampType) {
			case BlackToColor:	// start at black
				hsbVals[2] = 0.f;
				break;
			case ColorToBlack:	// start at color
				hsbVals[2] = 1.f;
				break;
			case WhiteToColor:	// start at white
				hsbVals[1] = 0.f;
				break;
			case ColorToWhite:	// start at color
				hsbVals[1] = 1.f;
				break;
			case ColorUp:
			case ColorDown:
				// Only the hue ramps write at start, when the experiment logs to file. A hue of 0.5
				// is written as 180.
				if (itsExperiment != null && itsExperiment.toFile)
					itsExperiment.fw.write(new String((int)(hsbVals[0]*360) + "\t"));
				break;
			default:
				break;
		}
		// Foreground and background start the same, so the rectangle cannot be told apart from the
		// background until the first step changes foreCol.
		Color colHSB = Color.getHSBColor(hsbVals[0], hsbVals[1], hsbVals[2]);
		setBackColor(colHSB);
		setForeColor(colHSB);
		repaint();
		return;
    }
    
	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(backCol);
		// Fills the fixed size, not the frame's current size, so a resized window shows default
		// paint outside it.
		g.fillRect(0, 0, kWidth, kHeight);
		paintFore(g);
	}
	
	public void paintFore(Graphics g) {
		g.setColor(foreCol);
		// With 800x600 this is a 400x200 rectangle at (200, 200).
		g.fillRect(200, 200, kWidth-400, kHeight-400);
	}
    
	/**
	 * Runs only if this object is registered as a listener; the constructor registers the adapter
	 * instead.
	 */
	public void windowClosing(WindowEvent e) {
		try {
			itsExperiment.fw.flush();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	public void windowIconified(WindowEvent e) {}

	public void windowDeiconified(WindowEvent e) {}

	public void windowActivated(WindowEvent e) {}

	public void windowDeactivated(WindowEvent e) {}

	public void windowClosed(WindowEvent e) {
		System.exit(0);
	}

	public void windowOpened(WindowEvent e) {}

	public static void main(final String args[]) {
		// Passing no experiment makes stopRamp skip both logging and doExperiment.
		VisualStimulusGenerator theVSG = new VisualStimulusGenerator(null);
		theVSG.setVisible(true);
	}

}
