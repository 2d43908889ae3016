package com.ralderex.JavaGrinders.control;

/**
 * One sensor reading: when it was taken (ms into the run), on which channel, and its value.
 */
public class DataValue {

	public long timeStamp;
	public int sensorNumber;
	public float sensorValue;

	public DataValue(long time, int sensor, float value) {
		timeStamp = time;
		sensorNumber = sensor;
		sensorValue = value;
	}
}
