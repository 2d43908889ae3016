/*
 * A peak record built on BasicData: peak time and height live in the base timestamp and value
 * fields. Previous interval, width and area are kept here, each starting at -1.0.
 */
package com.ralderex.JavaGrinders.Instruments;

import com.ralderex.JavaGrinders.BasicData;
import com.ralderex.JavaGrinders.JavaGrinders;

public class PeakData extends BasicData {
	/**
	 * -1.0 marks a field that has not been set.
	 */
	private double previousInterval = -1.0;
	private double PeakWidth = -1.0;
	private double PeakArea = -1.0;
	
	public PeakData() throws Exception {
		super();
	}
	
	public long getPeakTime() {
		return getDataTimeStamp();
	}
	public void setPeakTime(long value) {
		setDataTimeStamp(value);
	}
	
	public double getPeakHeight() {
		return getDataValue();
	}
	public void setPeakHeight(double peakHeight) {
		setDataValue(peakHeight);
	}

	public double getPreviousInterval() {
		return previousInterval;
	}

	public void setPreviousInterval(double previousInterval) {
		this.previousInterval = previousInterval;
	}

	public double getPeakWidth() {
		return PeakWidth;
	}

	public void setPeakWidth(double peakWidth) {
		PeakWidth = peakWidth;
	}

	public double getPeakArea() {
		return PeakArea;
	}

	public void setPeakArea(double peakArea) {
		PeakArea = peakArea;
	}
	
	public void list() {
		JavaGrinders.itsStringer.tell( this.toString() );
	}
	
	/**
	 * Appends width, then previous interval, each followed by a tab, after the base text; area is
	 * not included.
	 */
	public String toString() {
		return new String( super.toString() + 
						   this.PeakWidth + "\t" +
						   this.previousInterval + "\t"
						 );
	}
	
	
	
}
