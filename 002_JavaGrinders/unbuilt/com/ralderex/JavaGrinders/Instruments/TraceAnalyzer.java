/*
 * Finds peaks in a continuous Y trace sampled against an X time variable, then reports or plots
 * them. getPeaks is the common path: it smooths Y with a moving average, finds peak indices on the
 * smoothed copy and, if asked, prunes peaks that sit too close together. The analysis,
 * interval-graph and size-graph methods all start from that index list. The grouped and
 * single-variable analyses throw, so only the continuous X/Y case reaches peak work, after the
 * base Analyzer pass. The graph methods size a GridSpace3D from the data ranges and hand it to a
 * Presenter or to the X variable's own plot.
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
import java.util.Iterator;

public class TraceAnalyzer extends Analyzer {
	public TraceAnalyzer(VariableOrganizer anOrganizer) {
		super(anOrganizer);
	}
	
	/**
	 * Throws on every call, so a single-variable comparison never reaches trace analysis.
	 */
	public void doCompare_1Y( double mean, NumberVariable theYVariable ) throws Exception {
		throw new Exception("InvalidOption Exception in TraceAnalyzer.doCompare_1Y: VariableOrganizer must have a X (Time) and Y (Values)");
	}
	
	/**
	 * The grouped-X cases throw on every call as well, so grouped data never reaches peak
	 * detection.
	 */
	public void doAnalyze_1Y1X2Groups( Variable theXVariable, Variable theYVariable) throws Exception {
		throw new Exception("InvalidOption Exception in TraceAnalyzer.doAnalyze_1Y1X2Groups: VariableOrganizer must have a X (Time) and Y (Values)");
	}
	
	public void doAnalyze_1Y1XnGroups(Variable theXVariable, Variable theYVariable) throws Exception {
		throw new Exception("InvalidOption Exception in TraceAnalyzer.doAnalyze_1Y1XnGroups: VariableOrganizer must include measures of time (X) and trace values (Y)");
	}
	
	public void doAnalyze_1Y1Xcontinuous(Variable theXVariable, Variable theYVariable) throws Exception {
		// The base class analysis runs first, then peak analysis with the default settings. The
		// casts throw ClassCastException if either variable is not a NumberVariable.
		super.doAnalyze_1Y1Xcontinuous(theXVariable, theYVariable);
		doPeakAnalysis((NumberVariable) theXVariable, (NumberVariable) theYVariable);
	}
	
	public ArrayList<Integer> getPeaks( NumberVariable theXVariable, NumberVariable theYVariable, 
										 int baselineSmoothWidth,
										 int smoothWidth,
										 float amplitudeThresh,
										 float slopeThresh,
										 double minPeakInterval) throws Exception  {
		
		// The peak search runs on a moving-average copy of Y made with baselineSmoothWidth.
		// smoothWidth and both thresholds are passed on to getPeakLocations.
		NumberVariable theYVariable_smoothed = (NumberVariable) theYVariable.getMovingAverageSmoothing(baselineSmoothWidth);

		ArrayList<Integer> peakLocs = theYVariable_smoothed.getPeakLocations(theXVariable, smoothWidth,  amplitudeThresh, slopeThresh);
		// Pruning happens only for a positive minPeakInterval; zero or a negative value keeps
		// every detected peak. Pruning works on the unsmoothed Y and runs three times, each pass
		// taking the list returned by the one before.
		if (minPeakInterval > 0) {
			peakLocs = theYVariable.doPruneClosePeaks(peakLocs, theXVariable, minPeakInterval);
			peakLocs = theYVariable.doPruneClosePeaks(peakLocs, theXVariable, minPeakInterval);  
			peakLocs = theYVariable.doPruneClosePeaks(peakLocs, theXVariable, minPeakInterval);
		}
		return peakLocs;
	}
	
	public void doPeakAnalysis( NumberVariable theXVariable, NumberVariable theYVariable) throws Exception {
		// Defaults, in parameter order: baseline smooth width 5, smooth width 3, amplitude
		// threshold 1300, slope threshold 1, minimum peak interval 200.
		doPeakAnalysis(theXVariable, theYVariable, 5 , 3, 1300, 1, 200);
	  }
	
	public void doPeakAnalysis( NumberVariable theXVariable, NumberVariable theYVariable, 
	 													int baselineSmoothWidth,
	 													int smoothWidth,
	 													float amplitudeThresh,
	 													float slopeThresh,
	 													double minPeakInterval) throws Exception  {
		ArrayList<Integer> peakLocs;
		peakLocs =  getPeaks( theXVariable, theYVariable, 
				   baselineSmoothWidth,
				   smoothWidth,
				   amplitudeThresh,
				   slopeThresh,
				   minPeakInterval );
		// Peak records are built from the raw Y at the found indices, not from the smoothed copy.
		ArrayList<PeakData> thePeaks = theYVariable.getPeakData( peakLocs, theXVariable  );
		// The peak count is always printed. Per-peak lines appear only when listDetail is set,
		// numbered from 0.
		JavaGrinders.itsStringer.tellln("Analysis detected " +  thePeaks.size() + " peaks");
		if (JavaGrinders.listDetail) {
			int counter = 0;
			Iterator<PeakData> peakIterator = thePeaks.iterator();
			while (peakIterator.hasNext()) {
				PeakData aPeak = (PeakData) peakIterator.next();
				JavaGrinders.itsStringer.tellln( counter++ + ": " + aPeak.toString() );
			}
		}
	}
	
	/**
	 * Returns an organizer holding two variables in this order: peak times at index 0 and
	 * intervals in milliseconds at index 1. doGraphPeakIntervals reads them back by those indices.
	 */
	public VariableOrganizer getGraphPeakIntervals( NumberVariable theXVariable, NumberVariable theYVariable, 
				int baselineSmoothWidth,
				int smoothWidth,
				float amplitudeThresh,
				float slopeThresh,
				double minPeakInterval,
				double maxPeakInterval) throws Exception {
			ArrayList<Integer> peakLocs;
			peakLocs =  getPeaks( theXVariable, theYVariable, 
								   baselineSmoothWidth,
								   smoothWidth,
								   amplitudeThresh,
								   slopeThresh,
								   minPeakInterval );
			
			VariableOrganizer intervTimes = new VariableOrganizer();  //TODO: this is a bug and will break String groupings, etc. Need to build the group first, then put in the intervTimes. Fix this
			NumberVariable pTimes = (NumberVariable) theXVariable.getPeakValues( peakLocs );
			intervTimes.register( pTimes );  
			pTimes.setName("Time[s]");
			NumberVariable pInterv = (NumberVariable) theXVariable.getPeakIntervals( peakLocs );
			pInterv.setName("PeakIntervals[mS]");
			// maxPeakInterval is compared before the ×1000 scaling, so it is in X units. For
			// example, with maxPeakInterval 2.0, an interval of 2.5 is marked missing, while 0.8
			// stays and becomes 800.
			pInterv.selectAboveEqual( maxPeakInterval , false);  //reject selections
			pInterv.setSelectRowsToMissing();  //marks previously selected for rejection as 'missing'
			pInterv.multiply(1000.0); //mS   
			intervTimes.register( pInterv );
			return intervTimes;
	}
	
	public void doGraphPeakIntervals( NumberVariable theXVariable, NumberVariable theYVariable, 
											 int baselineSmoothWidth,
											 int smoothWidth,
											 float amplitudeThresh,
											 float slopeThresh,
											 double minPeakInterval,
											 double maxPeakInterval) throws Exception  {
		VariableOrganizer intTimes =  getGraphPeakIntervals( theXVariable, theYVariable, 
				                                              baselineSmoothWidth, smoothWidth,
				                                              amplitudeThresh,  slopeThresh,
				                                              minPeakInterval, maxPeakInterval) ;
		NumberVariable pTimes = (NumberVariable) intTimes.getVariable(0);
		NumberVariable pInterv = (NumberVariable) intTimes.getVariable(1);
		// The x axis spans 0 to the latest peak time, the y grid is sized from the interval values
		// with the factor 1.1, and the third grid is a default Grid.
		GridSpace3D theGridSpace = new GridSpace3D(0,0,0,0,0,0);
		//Grid(double minimumValue, double maxGridValue)
		Grid xGrid = new Grid( 0.0, pTimes.getMaxValue() );
		//Grid(NumberVariable theVariable, float proportionExceedingTheGrid)
		Grid yGrid = new Grid(pInterv, 1.1F);
		theGridSpace.setGrids(xGrid, yGrid, new Grid());
		// The organizer's data file name is printed before the plot window opens.
		JavaGrinders.itsStringer.tellln( getOrganizer().getDataFileName() );
		Presenter thePresenter = new Presenter();
		thePresenter.asXYPlot(pTimes, pInterv, theGridSpace);
		thePresenter.setVisible(true);
	}
	
	//TODO:PM: use similar doGraphSomething() to manage complexity and queue up graphic windows
	//TODO: put this code in a base class or Analyzer if apropos
	public void doGraphPeakSizes( NumberVariable theXVariable, NumberVariable theYVariable, 
										 int baselineSmoothWidth,
										 int smoothWidth,
										 float amplitudeThresh,
										 float slopeThresh,
										 double minPeakInterval) throws Exception  {
			ArrayList<Integer> peakLocs;
			peakLocs =  getPeaks( theXVariable, theYVariable, 
								   baselineSmoothWidth,
								   smoothWidth,
								   amplitudeThresh,
								   slopeThresh,
								   minPeakInterval );
			NumberVariable pTimes = (NumberVariable) theXVariable.getPeakValues( peakLocs );
			// Peak sizes are the raw Y values at the peak indices, plotted against the peak times.
			NumberVariable pSizes = (NumberVariable) theYVariable.getPeakValues( peakLocs );    
			GridSpace3D theGridSpace = new GridSpace3D(0,0,0,0,0,0);
			//Grid(double minimumValue, double maxGridValue)
			Grid xGrid = new Grid( 0.0, pTimes.getMaxValue() );  //TODO: sort out better way for specifying grids based on data
			//TODO: Grid(NumberVariable theVariable, float proportionExceedingTheGrid)
			theGridSpace.setGrids(xGrid, new Grid(pSizes, 1.1F), new Grid());
			theGridSpace.setAxisDirections(true, false);
			JavaGrinders.itsStringer.tellln( getOrganizer().getDataFileName() );
			Presenter thePresenter = new Presenter();
			thePresenter.asXYPlot(pTimes, pSizes, theGridSpace);
			thePresenter.setVisible(true);
	   }
	
	
	/**
	 * Builds a y grid from the Y values with factor 1. The next overload then spans the x grid
	 * from X's minimum to its maximum.
	 */
	public void doGraphValues(NumberVariable theXVariable, NumberVariable theYVariable) throws Exception {
		Grid yGrid = new Grid( theYVariable, 1 );
		doGraphValues( theXVariable, theYVariable, yGrid  );
	}
	
	public void doGraphValues( NumberVariable theXVariable, NumberVariable theYVariable, Grid yGrid) throws Exception  {
		double startT = theXVariable.getMinValue();
		double endT = theXVariable.getMaxValue();
		Grid xGrid = new Grid(startT, endT);
		doGraphValues(theXVariable, theYVariable, xGrid, yGrid);
		
	}
	
	//TODO: put this code in a base class or Analyzer if able
		public void doGraphValues( NumberVariable theXVariable, NumberVariable theYVariable,
									Grid xGrid, Grid yGrid) throws Exception  {
				GridSpace3D theGridSpace = new GridSpace3D(0,0,0,0,0,0);
				theGridSpace.setGrids(xGrid, yGrid, new Grid());
				theGridSpace.setAxisDirections(true, false);
				// Plotting is handed to the X variable's own asXYPlot rather than to a Presenter
				// window.
				theXVariable.asXYPlot(theYVariable, theGridSpace, true);
		   }
}
