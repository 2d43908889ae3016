/*
 * Extends Descriptives with a start time, an end time and a time difference, and prints those
 * three values instead of the inherited listing.
 */
package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.Descriptives;
import com.ralderex.JavaGrinders.JavaGrinders;

public class TimeDescriptives extends Descriptives implements Cloneable {
	public long start;
	public long end;
	public double timeDiff;

	public TimeDescriptives() {
		this.zeroDescriptives();
	}

	/**
	 * Only the inherited statistics are reset here; start, end and timeDiff keep their values.
	 */
	@Override
	public void zeroDescriptives() {
		super.zeroDescriptives();
	}

	@Override
	public void list(Double hypValue) {
		try {
			JavaGrinders.itsStringer.tellln(" TimeStar: " + start);
			JavaGrinders.itsStringer.tellln(" TimeEnd : " + end);
			JavaGrinders.itsStringer.tellln(" TimeDiff: " + JavaGrinders.df1.format(timeDiff) + " ms");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
