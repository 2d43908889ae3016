/*
 * Holds an ordered list of tracking job settings and records which processing kinds (raw image,
 * dark object, light object, color label) the added jobs need, so stream processing can tell what
 * to compute. Each job gets its list position as itsIndex when added, and deletion renumbers the
 * jobs after it. Constructors can prefill default dark-object jobs, and addTiledTrackingJobs
 * splits a rectangle into a grid of one-cell jobs.
 */
package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.JavaGrinders;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class TrackingJobSettingsGroup {

/**
 * Helps to set up a series of Tracking Job settings.
 * If the series uses common parameters they are set up during setup
 * TrackingJobSettings can be added as needed
 * Properties: (use get and set property functions to update)
 * 
 */
	private List<TrackingJobSetting> itsTJSList = null;
	/**
	 * Defaults used only by the count constructor below.
	 */
	private static int defPixelThreshold= 30;
	private static int defObjectSize= 900;
	private static boolean defDarkObject= true;
	
	// some important info that feeds into needs analysis for the stream processing!!!
	public Rectangle defVideoRect = null;
	public int defVideoWidth = -1;
	public int defVideoHeight = -1;
	/**
	 * These flags are only ever set to true, in addTrackingJobSetting; deleting a job leaves them
	 * as they were.
	 */
	public boolean needsRawImage = false;
	public boolean needsColor = false;
	public boolean needsDarkObj = false;
	public boolean needsLightObj = false;
	
// constructors
	public TrackingJobSettingsGroup(){
		itsTJSList = new ArrayList<TrackingJobSetting>();
		needsRawImage = false;
		needsDarkObj = false;
		needsLightObj = false;
		needsColor = false;
	}
	
	public TrackingJobSettingsGroup(int nJs){
		this();
		int i;
		if (nJs>0) {
			for (i=0; i<nJs;i++){
				// Each default job covers the whole frame (null shape) and looks for one dark
				// object of size 900, which with the size variance of 10 gives a range of 90 to
				// 9000; the null descriptor keeps the job's default descriptor.
				addTrackingJobSetting(new TrackingJobSetting( TrackingJobSetting.Report_LOCATION_FULL, null, defPixelThreshold, defObjectSize,defDarkObject,null,1));
			}
		} 
	}
	
	public TrackingJobSettingsGroup(TrackingJobSetting theTJ){
		this();
		this.addTrackingJobSetting(theTJ);
	}

	public TrackingJobSettingsGroup(TrackingJobSetting[] theTJs){
		this();
		int i;
		for (i=0;i<theTJs.length;i++){
			this.addTrackingJobSetting(theTJs[i]);
		}
	}

	
	public void addTiledTrackingJobs(Rectangle arena, int nXCells, int nYCells,int pixelThreshold, int objectSize, boolean darkObject) throws Exception {
		addTiledTrackingJobs(TrackingJobSetting.Report_LOCATION_FULL,arena,  nXCells,  nYCells, pixelThreshold,  objectSize,  darkObject);
	}
	
	public void addTiledTrackingJobs(int ReportType, Rectangle arena, int nXCells, int nYCells,int pixelThreshold, int objectSize, boolean darkObject) throws Exception {
		// Cell sizes stay fractional and are truncated apart from the origins: a 640 wide arena at
		// x=0 with 3 columns gives cellW 213.33, origins 0, 213 and 426, and widths of 213.
		float cellW=(float) ((float)arena.width/(float)nXCells);
		float cellH=(float) ((float)arena.height/(float)nYCells);
		int x0,y0,x,y;
		int counter = 0;
		// Columns form the outer loop, so on an empty group a cell's job index is x*nYCells+y.
		for (x=0;x<nXCells;x++){
			for (y=0;y<nYCells;y++){
				x0 = (int) (arena.x+x*cellW); 
				y0 = (int) (arena.y+y*cellH);
				addTrackingJobSetting(new TrackingJobSetting( ReportType, new Rectangle(x0,y0, (int)cellW, (int)cellH),pixelThreshold,objectSize,darkObject,null,1));
				counter++;
			}
		}
		if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("Generated " + counter + " tracking jobs in a " + nXCells + "x" + nYCells + " array");
	}

	
	// get set and update methods
	public int getNTrackingJobSettings(){
		if (itsTJSList==null) return(0);
		return(itsTJSList.size());
	}
	
	public void addTrackingJobSettings(TrackingJobSetting[] theTJs){
		int i;
		for (i=0;i<theTJs.length;i++){
			this.addTrackingJobSetting(theTJs[i]);
		}
	}
	
	public void addTrackingJobSetting(TrackingJobSetting theTJ){
		
		// itsIndex is the position at insertion. deleteTrackingJobSetting renumbers the
		// remaining jobs.
		theTJ.itsIndex = itsTJSList.size();
		
		switch (theTJ.itsProcessingType)
		{
			case TrackingJobSetting.Process_RAWIMAGE:
				needsRawImage = true;
				break;
			case TrackingJobSetting.Process_DARKOBJECT: 
				needsDarkObj = true;
				break;
			case TrackingJobSetting.Process_LIGHTOBJECT:
				needsLightObj = true;
				break;
			case TrackingJobSetting.Process_COLORLABEL:
				needsColor = true;
				break;
			default:
		}
		itsTJSList.add(theTJ);
	}
	
	public TrackingJobSetting getTrackingJobSetting(int i ){
		return (itsTJSList.get(i));
	}
	
	public void deleteTrackingJobSetting(int i ){
		// An out-of-range index is caught and printed, leaving the list unchanged.
		try{
			itsTJSList.remove(i);
			for (int j=i;j<itsTJSList.size();j++) itsTJSList.get(j).itsIndex = j;
		}catch(Exception ex){ex.printStackTrace();}
	}
	
	public void setDefVideoDimensions(int fWidth,int fHeight){
		defVideoWidth	= fWidth;
		defVideoHeight	= fHeight;
	}
	

	public void listTrackingJobSettings(){
		int i;
		for (i=0;i<this.getNTrackingJobSettings();i++){
			JavaGrinders.itsStringer.tellln(this.getTrackingJobSetting(i).toString());
		}
	}
	
}
