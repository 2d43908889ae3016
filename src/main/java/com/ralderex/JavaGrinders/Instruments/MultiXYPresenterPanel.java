/*
 * An XY panel whose drawing rectangle is shrunk to one trace's height, so that several traces can
 * be stacked with a gap between them.
 */
package com.ralderex.JavaGrinders.Instruments;

import com.ralderex.JavaGrinders.Presenter;
import com.ralderex.JavaGrinders.parametric.XYPresenterPanel;

public class MultiXYPresenterPanel extends XYPresenterPanel {
	private static final long serialVersionUID = 1L;
	public final int gapBetweenPanels = 5;
	public int nTraces = 2; //default to 2 traces
	public int traceHeight;
	private int fullHeight;
	
	public MultiXYPresenterPanel(Presenter thePresenter, int nTraces) {
		setNTraces( nTraces );
	}
	

	public int getNTraces() {
		return nTraces;
	}
	
	public void setNTraces(int nTraces) {
		this.nTraces = nTraces;
		// A height different from traceHeight is taken as the full height; otherwise the saved
		// full height is reused, so repeated calls don't keep shrinking. For example, a full
		// height of 300 with 2 traces gives (300 - 5) / 2 = 147. nTraces 0 throws
		// ArithmeticException.
		if ((int)getCoordMapRect().getHeight() != traceHeight)
			fullHeight = (int)getCoordMapRect().getHeight();
		traceHeight = (fullHeight - gapBetweenPanels * (nTraces-1)) / nTraces ; 
		getCoordMapRect().setSize( (int)getCoordMapRect().getWidth(), traceHeight ); 
		if (getGridSpace3D() != null)
			getGridSpace3D().updateScales((int)getCoordMapRect().getWidth(), (int) getCoordMapRect().getHeight());
	}
 
}
