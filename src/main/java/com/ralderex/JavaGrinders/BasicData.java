package com.ralderex.JavaGrinders;

/** One data value with the time stamp (milliseconds) at which it was taken. */
public class BasicData {
	private long dataTimeStamp;
	private double dataValue;

	public long getDataTimeStamp() {
		return dataTimeStamp;
	}

	public void setDataTimeStamp(long value) {
		dataTimeStamp = value;
	}

	public double getDataValue() {
		return dataValue;
	}

	public void setDataValue(double value) {
		dataValue = value;
	}

	/** The time stamp and the value, each followed by a tab. */
	public String toString() {
		return dataTimeStamp + "\t" + dataValue + "\t";
	}
}
