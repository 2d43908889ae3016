/*
 * Stand-in for com.illposed.osc.SimpleOSCListener, a JavaOSC listener not in the served javaosc-core
 * 0.4 jar: records whether a message arrived, and when (the bundle's time, else, as for a bundle timed
 * 'immediately', the arrival time).
 */
package com.illposed.osc;

import java.util.Date;

public class SimpleOSCListener implements OSCListener {
	private volatile boolean isReceived;
	private volatile Date itsTimestamp;

	@Override
	public void acceptMessage(Date time, OSCMessage message) {
		itsTimestamp = (time != null && !time.equals(OSCBundle.TIMESTAMP_IMMEDIATE)) ? time : new Date();
		isReceived = true;
	}

	public boolean isMessageReceived() {
		return isReceived;
	}

	public Date getReceivedTimestamp() {
		return itsTimestamp;
	}
}
