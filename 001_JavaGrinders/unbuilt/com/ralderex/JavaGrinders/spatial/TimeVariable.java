/*
 * Stores one java.util.Date per row, filled either from a numeric variable read as epoch
 * milliseconds or from parser text parsed with a SimpleDateFormat pattern, and reads the dates
 * back as Date, milliseconds or seconds. Missing rows read back as a null date and as -1
 * milliseconds. getStartTime and getEndTime take the first and last use rows, and fillDescriptives
 * stores them and their difference in a TimeDescriptives object that itsTDescriptives aliases.
 */
package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.DataFileParser;
import com.ralderex.JavaGrinders.IntegerVariable;
import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.Variable;
import com.ralderex.JavaGrinders.VariableOrganizer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeVariable extends Variable implements Cloneable {
	private static final long serialVersionUID = 1L;
	/**
	 * Guard for getStartTime and getEndTime: when false, both throw instead of treating the first
	 * and last use rows as the time span.
	 */
	private boolean inOrder = true;
	public TimeDescriptives itsTDescriptives;

	public TimeVariable(String varName, VariableOrganizer theOwner) throws Exception {
		super(varName, theOwner);
		this.setVariableFormat(2);
	}

	public void fillWithVariable(Variable aVar) throws Exception {
		// Only numeric sources are accepted because each value becomes milliseconds since the
		// epoch, so 60000 becomes one minute past the epoch.
		if (!aVar.isNumberFormat())
			throw new Exception("InvalidDataFormat Exception in TimeVariable.fillWithVariable: time reference can only be extratced from a number");
		this.setNRows(aVar.getNRows());
		for (int i = 0; i < this.getNRows(); i++) {
			// The row count follows the source, but rows missing in the source are skipped and get
			// no date.
			if (!aVar.getMissingRow(i))
				this.setValue(i, new java.util.Date(aVar.getlongValue(i)));
		}
	}

	// this assumes the default format
	public void fillWithParser(DataFileParser aParser, int varNum, boolean firstRowAsLabels) throws Exception {
		fillWithParser(aParser, varNum, firstRowAsLabels, new String("HH:mm:ss"));
	}

	public void fillWithParser(DataFileParser aParser, int varNum, boolean firstRowAsLabels, String dateFormatStr) throws Exception {
		// The base class reads the column first, and the loop below then overwrites each data row
		// with its parsed Date.
		super.fillWithParser(aParser, varNum, firstRowAsLabels);
		String time;

		// With a label row, file row i becomes data row i - 1, so the warning below reports the
		// file row number, not the data row.
		int DataStart = 0;
		if (firstRowAsLabels)
			DataStart++;

		java.util.Date date;
		String Content;
		DateFormat sdf = new SimpleDateFormat(dateFormatStr);
		// Lenient parsing lets out-of-range fields roll over into the next unit instead of failing
		// the row.
		sdf.setLenient(true);
		for (int i = DataStart; i < aParser.getNRows(); i++) {
			try {
				time = aParser.FileData[varNum][i];
				date = sdf.parse(time);
				setValue(i - DataStart, date);
			} catch (Exception e) {
				// Any parse failure marks the row missing, and a lone "-" is taken as an intended
				// missing value that gets no warning.
				setMissingRow(i - DataStart, true);
				Content = aParser.FileData[varNum][i];

				if (!"-".equals(Content) & JavaGrinders.listWarnings)
					JavaGrinders.itsStringer.tellln("NumberFormat Warning in " + this.getName() + ".fillWithParser: entry in row " + i + " is not a valid number. View the content of the data file using a text editor and examine whether the offending value is an error in data entry. Alternatively extract the content as a non-numeric variable. Also check whether the first row contains variable labels instead of actual data. In the latter case instruct the DataFileParser object to read the first row as variable labels.");
			}
		}
		if (autoExtracted)
			JavaGrinders.itsStringer.tellln("Variable: " + this.getName() + "; automatically extracted Time array from #: " + varNum);
		else
			JavaGrinders.itsStringer.tellln("Variable: " + this.getName() + "; read Time array from #: " + varNum);
	}

	public java.util.Date getDateValue(int row) throws Exception {
		if (!getMissingRow(row))
			return (java.util.Date) getValue(row);
		else
			return null;
	}

	/**
	 * A missing row yields -1 here rather than an exception.
	 */
	public long getMilliSecondsValue(int row) throws Exception {
		java.util.Date theDate = getDateValue(row);
		if (theDate != null)
			return theDate.getTime();
		else
			return -1;
	}

	public long getSecondsValue(int row) throws Exception {
		return getMilliSecondsValue(row) / 1000;
	}

	/**
	 * returns seconds only for use rows (missing otherwise)
	 */
	public IntegerVariable getSecondsVariable() throws Exception {
		// Rows that are not use rows stay unset in the result, which is created without an owner.
		IntegerVariable theSecs = new IntegerVariable(new String(new String(getName())) + "_Seconds", null);
		theSecs.setNRows(this.getNRows());
		for (int i = 0; i < getNRows(); i++)
			if (getUseRow(i))
				theSecs.setValue(i, getSecondsValue(i));
		return theSecs;
	}

	public long getStartTime() throws Exception {
		if (inOrder)
			return getMilliSecondsValue(findFirstUseRow());
		else
			throw new Exception("Error in TimeVariable.getStartTime: times not in order");
	}

	public long getEndTime() throws Exception {
		if (inOrder)
			return getMilliSecondsValue(findLastUseRow());
		else
			throw new Exception("Error in TimeVariable.getEndTime: times not in order");
	}

	/**
	 * itsTDescriptives points at the same object, so the time fields can be set without a cast at
	 * each use.
	 */
	public void makeNewDescriptives() {
		itsDescriptives = new TimeDescriptives();
		itsDescriptives.setLabel(new String("Descriptive Time Statistics: " + getName()));
		itsTDescriptives = (TimeDescriptives) itsDescriptives;
	}

	// a hypothesis value is not supported here; passing one only gives a warning
	public void fillDescriptives(Double hypVal) throws Exception {
		// At least two use rows are required, and the values are recomputed only when no
		// descriptives exist or they are flagged for refresh. timeDiff is in milliseconds: a start
		// of 1000 and an end of 61000 give 60000.
		checkMinUseRows(2);
		if ((itsDescriptives == null) || itsDescriptives.needsRefresh) {
			super.fillDescriptives(null);
			itsTDescriptives.start = getStartTime();
			itsTDescriptives.end = getEndTime();
			itsTDescriptives.timeDiff = itsTDescriptives.end - itsTDescriptives.start;
		}
		if (hypVal != null && JavaGrinders.listWarnings) {
			JavaGrinders.itsStringer.tellln("Missing Implementation Alert in Variable.fillDescriptives: subclass must override this");
		}
	}

	public TimeDescriptives getSpatialDescriptives() throws Exception {
		fillDescriptives(null);
		return (TimeDescriptives) itsDescriptives;
	}
}
