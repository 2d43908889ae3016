/*
 * Specializes the generic analyzer for time traces, with X as time and Y as trace values. The
 * continuous X/Y analysis runs the base analysis and then peak detection. The grouped and
 * one-variable options throw instead, because a trace needs both variables. Every peak report and
 * graph starts from the indices returned by getPeaks, which smooths Y, finds peaks on the smoothed
 * copy and can prune peaks that lie too close together. Results go to the shared stringer and to
 * Presenter windows, and per-peak detail is printed only when the global listDetail flag is set.
 */
package com.ralderex.JavaGrinders.Instruments;

import com.ralderex.JavaGrinders.Analyzer;
import com.ralderex.JavaGrinders.Grid;
import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.NumberVariable;
import com.ralderex.JavaGrinders.Presenter;
import com.ralderex.JavaGrinders.Variable;
import com.ralderex.JavaGrinders.VariableOrganizer;
import com.ralderex.JavaGrinders.spatial.GridSpace3D;

import java.util.ArrayList;

public class TraceAnalyzer extends Analyzer {
	public TraceAnalyzer(VariableOrganizer anOrganizer) {
		super(anOrganizer);
		
	}

	/**
	 * Rejects a one-variable comparison. A trace needs both time and values, so this throws on
	 * every call.
	 */
	public void doCompare_1Y(double mean, NumberVariable theYVariable) throws Exception{
		throw new Exception("InvalidOption Exception in TraceAnalyzer.doCompare_1Y: VariableOrganizer must have a X (Time) and Y (Values)");
	}
	@Override
	public void doAnalyze_1Y1X2Groups(Variable theXVariable, Variable theYVariable)throws Exception {
		throw new Exception("InvalidOption Exception in TraceAnalyzer.doAnalyze_1Y1X2Groups: VariableOrganizer must have a X (Time) and Y (Values)");
	}
	@Override
	public void doAnalyze_1Y1XnGroups(Variable theXVariable, Variable theYVariable)throws Exception {
		throw new Exception("InvalidOption Exception in TraceAnalyzer.doAnalyze_1Y1XnGroups: VariableOrganizer must include measures of time (X) and trace values (Y)");
		
	}
	@Override
	public void doAnalyze_1Y1Xcontinuous(Variable theYVariable, Variable theXVariable) throws Exception {
		super.doAnalyze_1Y1Xcontinuous(theYVariable, theXVariable);
		// The argument order flips here: this override receives Y first, but doPeakAnalysis
		// expects X first. Both casts throw ClassCastException if either variable is not a
		// NumberVariable.
		doPeakAnalysis((NumberVariable)theXVariable,(NumberVariable)theYVariable);
	}

	// High level analysis functions
	
	public ArrayList<Integer> getPeaks(NumberVariable theXVariable, NumberVariable theYVariable, int baselineSmoothWidth,int smoothWidth,float amplitudeThresh, float slopeThresh,double minPeakInterval) throws Exception {
		// Baseline smoothing is applied before peak location, and peak location then applies its
		// own smoothWidth on top of it.
		NumberVariable theYVariable_smoothed = theYVariable.getMovingAverageSmoothing(baselineSmoothWidth);
		ArrayList<Integer> peakLocs = theYVariable_smoothed.getPeakLocations(theXVariable, smoothWidth, amplitudeThresh, slopeThresh);
		// A minimum interval of zero or less skips pruning and keeps every detected peak.
		if (minPeakInterval > 0.0) {
			// pruning is applied in three successive passes
			peakLocs = theYVariable.doPruneClosePeaks(peakLocs, theXVariable, minPeakInterval);
			peakLocs = theYVariable.doPruneClosePeaks(peakLocs, theXVariable, minPeakInterval);
			peakLocs = theYVariable.doPruneClosePeaks(peakLocs, theXVariable, minPeakInterval);
		}
		return peakLocs;
	}
	public void doPeakAnalysis(NumberVariable theXVariable, NumberVariable theYVariable) throws Exception {
		// Default settings are baseline width 5, smooth width 3, amplitude threshold 1.3e3, slope
		// threshold 1.0 and minimum peak interval 200 on the X scale.
		doPeakAnalysis(theXVariable, theYVariable, 5,3,1.3e3f,1.0f,200);
	}
	public void doPeakAnalysis(NumberVariable theXVariable, NumberVariable theYVariable,	int baselineSmoothWidth,int smoothWidth, float amplitudeThresh, float slopeThresh,double minPeakInterval) throws Exception {
		ArrayList<Integer> peakLocs = getPeaks(theXVariable,theYVariable,baselineSmoothWidth,smoothWidth,amplitudeThresh,slopeThresh,minPeakInterval);
		// Converts the pruned indices into PeakData records, and the count reported below comes
		// from this list.
		ArrayList<PeakData> thePeaks = theYVariable.getPeakData(peakLocs, theXVariable);
		JavaGrinders.itsStringer.tellln( "Analysis detected "+thePeaks.size()+ " peaks");
		if (JavaGrinders.listDetail) {
			int counter = 0;
			for (PeakData aPeak : thePeaks) {
				// The post-increment numbers the listed peaks from 0.
				JavaGrinders.itsStringer.tellln(counter++ + ": " + aPeak.toString());
			}
		}
		
	}
	
	/**
	 * Returns an organizer holding the peak times at index 0 and the intervals at index 1.
	 * doGraphPeakIntervals reads them back by these positions, so the order of register calls
	 * matters.
	 */
	public VariableOrganizer getGraphPeakIntervals(NumberVariable theXVariable, NumberVariable theYVariable,int baselineSmoothWidth,int smoothWidth, float amplitudeThresh, float slopeThresh,double minPeakInterval, double maxPeakInterval) throws Exception {
		ArrayList<Integer> peakLocs = getPeaks(theXVariable,theYVariable,baselineSmoothWidth,smoothWidth, amplitudeThresh, slopeThresh, minPeakInterval);
		VariableOrganizer intervTimes = new VariableOrganizer();
		NumberVariable pTimes =  theXVariable.getPeakValues(peakLocs);
		intervTimes.register(pTimes);
		pTimes.setName("Time[s]");
		NumberVariable pInterv =  theXVariable.getPeakIntervals(peakLocs);
		pInterv.setName("PeakIntervals[mS]");
		// Intervals at or above maxPeakInterval are set to missing before they are scaled by 1000.
		// The cutoff is therefore on X's scale, while the output is in milliseconds. For example,
		// with maxPeakInterval 2.0, an interval of 2.5 becomes missing and 0.8 becomes 800.
		pInterv.selectAboveEqual(maxPeakInterval, false);
		pInterv.setSelectRowsToMissing();
		pInterv.multiply(1.0e3);
		intervTimes.register(pInterv);
		return intervTimes;
	}
	public void doGraphPeakIntervals(NumberVariable theXVariable, NumberVariable theYVariable,int baselineSmoothWidth,int smoothWidth, float amplitudeThresh, float slopeThresh,double minPeakInterval, double maxPeakInterval) throws Exception {
		VariableOrganizer intTimes = getGraphPeakIntervals(theXVariable, theYVariable, baselineSmoothWidth, smoothWidth,  amplitudeThresh,  slopeThresh, minPeakInterval,  maxPeakInterval);
		// Relies on the registration order set up in getGraphPeakIntervals.
		NumberVariable pTimes = (NumberVariable)intTimes.getVariable(0);
		NumberVariable pInterv = (NumberVariable)intTimes.getVariable(1);
		GridSpace3D theGridSpace = new GridSpace3D();
		// The x grid starts at zero and spans the peak times, in X's units.
		Grid xGrid = new Grid(0.0,pTimes.getMaxValue());
		Grid yGrid = new Grid(pInterv,1.1f);
		theGridSpace.setGrids(xGrid, yGrid);
		// Prints the organizer's data file name before the plot window opens.
		JavaGrinders.itsStringer.tellln( getOrganizer().getDataFileName());
		Presenter thePresenter = new Presenter();
		thePresenter.asXYPlot(pTimes,pInterv,theGridSpace);
		thePresenter.setVisible(true);
	}
	public void doGraphPeakSizes(NumberVariable theXVariable, NumberVariable theYVariable,int baselineSmoothWidth,int smoothWidth, float amplitudeThresh, float slopeThresh,double minPeakInterval) throws Exception {
		ArrayList<Integer> peakLocs = getPeaks(theXVariable,theYVariable,baselineSmoothWidth,smoothWidth, amplitudeThresh, slopeThresh, minPeakInterval);
		NumberVariable pTimes =  theXVariable.getPeakValues(peakLocs);
		// The same indices pick both the times from X and the peak sizes from Y, so each point
		// pairs a peak's time with its value.
		NumberVariable pSizes =  theYVariable.getPeakValues(peakLocs);
		GridSpace3D theGridSpace = new GridSpace3D();
		Grid xGrid = new Grid(0.0,pTimes.getMaxValue());
		theGridSpace.setGrids(xGrid, new Grid(pSizes,1.1f));
		theGridSpace.setAxisDirections(true, false);
		JavaGrinders.itsStringer.tellln( getOrganizer().getDataFileName());
		Presenter thePresenter = new Presenter();
		thePresenter.asXYPlot(pTimes,pSizes,theGridSpace);
		thePresenter.setVisible(true);
	}
	
	/**
	 * Builds the y grid from Y and then delegates, and the next overload supplies the x grid.
	 */
	public void doGraphValues(NumberVariable theXVariable, NumberVariable theYVariable) throws Exception {
		Grid yGrid = new Grid(theYVariable,1.0f);
		doGraphValues(theXVariable, theYVariable, yGrid);
	}
	public void doGraphValues(NumberVariable theXVariable, NumberVariable theYVariable, Grid yGrid) throws Exception {
		// Unlike the peak graphs, whose x grid starts at zero, this x grid spans the actual
		// minimum to maximum of X.
		double startT = theXVariable.getMinValue();
		double endT = theXVariable.getMaxValue();
		Grid xGrid = new Grid(startT,endT);
		doGraphValues(theXVariable, theYVariable, xGrid, yGrid);
	}
	public void doGraphValues(NumberVariable theXVariable, NumberVariable theYVariable, Grid xGrid, Grid yGrid) throws Exception {
		GridSpace3D theGridSpace = new GridSpace3D();
		theGridSpace.setGrids(xGrid, yGrid);
		theGridSpace.setAxisDirections(true, false);
		// Draws through the X variable's own plotting call rather than through a Presenter.
		theXVariable.asXYPlot(theYVariable,theGridSpace,true);
	}
}
