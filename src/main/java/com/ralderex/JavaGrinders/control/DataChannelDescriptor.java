package com.ralderex.JavaGrinders.control;

/**
 * Names the data channel of a device interface that a device operator reads from or writes to.
 */
public class DataChannelDescriptor {

	private int itsChannelID;

	public DataChannelDescriptor(int channelID) {
		itsChannelID = channelID;
	}

	public int getChannelID() { return itsChannelID; }
}
