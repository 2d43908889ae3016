/*
 * An InstrumentEngine that announces itself on creation and lists the operators of a device
 * interface passed in. The constructors without an interface pass null, which the engine replaces
 * with its default sensor interface. main opens a test scope with fixed grids.
 */
package com.ralderex.JavaGrinders.Instruments;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.PresenterPanel;
import com.ralderex.JavaGrinders.control.DeviceInterface;
import com.ralderex.JavaGrinders.parametric.XYPresenterPanel;
import com.ralderex.JavaGrinders.spatial.GridSpace3D;

import javax.swing.JPanel;

public class Oscilloscope extends InstrumentEngine   {
	private static final long serialVersionUID = 1L;
	
	public Oscilloscope(String frameTitle, double sizingValue)
		throws Exception {
		this(frameTitle, sizingValue, null, null);
	}
	
	public Oscilloscope(String frameTitle, double sizingValue, PresenterPanel aPanel)
		throws Exception {
		this(frameTitle, sizingValue, null, aPanel);
	}
	
	public Oscilloscope(String frameTitle, double sizingValue, DeviceInterface devIntf, PresenterPanel aPanel) 
		throws Exception {
		super(frameTitle, sizingValue, devIntf, aPanel);
		JavaGrinders.itsStringer.tellln("Oscilloscope implemented with JavaGrinder's InstrumentEngine");
		// Only an interface passed in by the caller is listed; a default interface the engine
		// makes is not.
		if (devIntf != null)
			devIntf.listDeviceOperators();  
	}
	
	/**
	 * Only the XY panel is stored as itsPresenterPanel; the JPanel wrapper is not stored.
	 */
	public void makeDataPanel() {
		XYPresenterPanel XYPanel = new XYPresenterPanel();
		JPanel dataPanel = new JPanel();
		dataPanel.add( XYPanel );
		itsPresenterPanel = XYPanel;
	}
	
	public static void main(String[] args) throws Exception {
		JavaGrinders.listAllVersions();
		Oscilloscope theOsc = new Oscilloscope("Test",0.0); 
		GridSpace3D theGrids = new GridSpace3D(0.0,5000.0,-1000.0,5000.0);
		theGrids.setAxisDirections(true, false);
		theOsc.setGridSpace3D(theGrids);
		theOsc.setVisible(true);
	
	}

}
