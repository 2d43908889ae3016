/*
 * Holds a column of times as java.util.Date values, filled either from a numeric variable read as
 * milliseconds or from text columns of a DataFileParser, and turns them into milliseconds, whole
 * seconds or hours. Missing rows read back as null dates and -1 milliseconds, so the seconds and
 * hours variables and the start, end and span in TimeDescriptives all go through
 * getMilliSecondsValue. fillDescriptives needs at least two use rows and recomputes only when the
 * descriptives are absent or flagged for refresh.
 */
package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.DataFileParser;
import com.ralderex.JavaGrinders.IntegerVariable;
import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.NumberVariable;
import com.ralderex.JavaGrinders.Variable;
import com.ralderex.JavaGrinders.VariableOrganizer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeVariable extends Variable implements Cloneable{
	
	private static final long serialVersionUID = 1L;
	public TimeDescriptives itsTDescriptives;
	/**
	 * Guards getStartTime and getEndTime, which take the first and last use rows by position as
	 * the start and end.
	 */
	private boolean inOrder=true; //when false, getStartTime/getEndTime refuse to work
	
	// constructor	
	public TimeVariable(String varName, VariableOrganizer theOwner) throws Exception{
		
		super(varName, theOwner);		
		setVariableFormat(2);	
	}
	
	/////  ADDITION AND FILL METHODS
	// most of them just override the superclass ones capturing a time column instead
	
	public void fillWithVariable(Variable aVar) throws Exception{
		
		if (!aVar.isNumberFormat()) throw new Exception("InvalidDataFormat Exception in TimeVariable.fillWithVariable: time reference can only be extratced from a number");
				// the numeric values are used as milliseconds reference				
			setNRows(aVar.getNRows());
			// Each numeric value is read as milliseconds since the Date epoch, so 3600000 becomes
			// one hour after it; missing source rows are left unset.
			for (int i=0; i<getNRows(); i++){
				if (!aVar.getMissingRow(i)){
					setValue(i, new Date(aVar.getlongValue(i)));
				}
			}	
	}
	
	public void fillWithParser(DataFileParser aParser, int varNum, boolean firstRowAsLabels) throws Exception{
		
		// The default pattern has no date fields, so parsed values fall on the epoch day in the
		// default time zone and row differences are plain time-of-day differences.
		fillWithParser(aParser, varNum, firstRowAsLabels, new String("HH:mm:ss"));
		
		//the actual implementation is in the overload taking a date format
		
	}	
	
	public void fillWithParser(DataFileParser aParser, int varNum, boolean firstRowAsLabels, String dateFormatStr) throws Exception{
		
		super.fillWithParser(aParser, varNum, firstRowAsLabels);	
		int DataStart = 0;
		// With a label row, parser row 1 becomes row 0, so every stored index is shifted down by
		// DataStart.
		if (firstRowAsLabels) DataStart++;
		DateFormat sdf = new SimpleDateFormat(dateFormatStr);
		// Lenient parsing lets out-of-range fields roll over instead of failing, e.g. 25:00:00
		// under HH:mm:ss is read as 01:00 on the following day.
		sdf.setLenient(true);
		for (int i=DataStart; i<aParser.getNRows(); i++){
			try{
				String time  =aParser.FileData[varNum][i];
				Date date = sdf.parse(time);
				setValue(i-DataStart, date);				
			} catch (Exception e){
					// Any text that fails to parse marks the row missing; an entry of exactly "-"
					// is taken as a deliberate blank and raises no warning.
					setMissingRow(i-DataStart, true);						
					if (!"-".equals(aParser.FileData[varNum][i]) & JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln("NumberFormat Warning in " + getName() + ".fillWithParser: entry in row "  + i +  " is not a valid number. View the content of the data file using a text editor and examine whether the offending value is an error in data entry. Alternatively extract the content as a non-numeric variable. Also check whether the first row contains variable labels instead of actual data. In the latter case instruct the DataFileParser object to read the first row as variable labels.");				
			}					
		}
		if (autoExtracted)
			JavaGrinders.itsStringer.tellln("Variable: " + getName() + "; automatically extracted Time array from #: " + varNum);
		else 
			JavaGrinders.itsStringer.tellln("Variable: " + getName() + "; read Time array from #: " + varNum);
		
	}	
	
	public Date getDateValue(int row) throws Exception{ //re-implementation of getValue for explicit Date type return
		
		// A missing row returns null without its stored value being read or cast.
		if (!getMissingRow(row)){
			return (Date) getValue(row);
		
		} else {
			return null;
		}
	}
	
	public long getMilliSecondsValue(int row) throws Exception{ //get time as milliseconds since the Date epoch; -1 for missing rows
		
		Date theDate = getDateValue(row);		
		if (theDate!=null) return theDate.getTime();		
		else return -1;
	}
	
	public long getSecondsValue(int row) throws Exception{  // get time (minus milliseconds) in seconds
		
		// Integer division drops the milliseconds: 5400999 ms gives 5400 s, and a missing row's -1
		// gives 0.
		return getMilliSecondsValue(row)/1000;	
	}
	
	public NumberVariable getHoursVariable() throws Exception{  // get time from arbitary date (determined by parsing) measured in hours
		 
		NumberVariable theSecs = new NumberVariable(new String(getName()) + "_Hours", null);
		theSecs.setNRows(getNRows());		
		for(int i=0; i< getNRows(); i++){
			// The cast applies to the seconds before dividing, so the division is in float: 5400 s
			// gives 1.5 hours; rows not in use stay unset.
			if (getUseRow(i)) theSecs.setValue(i,(float) getSecondsValue(i)/3600);
		}
		
		return theSecs;
		
	}
	
	public IntegerVariable getSecondsVariable() throws Exception{ // get time from arbitary date (determined by parsing) measured in seconds
		
		IntegerVariable theSecs = new IntegerVariable(new String(getName()) + "_Seconds", null);
		theSecs.setNRows(getNRows());		
		for(int i=0; i< getNRows(); i++){			
			// Only use rows are set; the other rows keep the new variable's initial state.
			if (getUseRow(i)) theSecs.setValue(i, getSecondsValue(i));
		}	
		
		return theSecs;
	}
	
	public long getStartTime() throws Exception{
				
		if (!inOrder) throw new Exception("Error in TimeVariable.getStartTime: times not in order");
		
		return getMilliSecondsValue(findFirstUseRow());
	}
	
	public long getEndTime() throws Exception{
		
		if (!inOrder) throw new Exception("Error in TimeVariable.getEndTime: times not in order");
		
		return getMilliSecondsValue(findLastUseRow());
	}
	
	public void makeNewDescriptives(){		
		
		itsDescriptives = new TimeDescriptives();
		itsDescriptives.setLabel(new String("Descriptive Time Statistics: " + getName()));
		// itsTDescriptives refers to the same object as itsDescriptives, so fillDescriptives can
		// write the time fields without casting.
		itsTDescriptives = (TimeDescriptives) itsDescriptives;
	}
	
	public void fillDescriptives(Double hypVal) throws Exception{
		
		checkMinUseRows(2);
		
		// Values are recomputed only when there are no descriptives yet or they are flagged stale;
		// otherwise the earlier start, end and span are kept.
		if (itsDescriptives==null || itsDescriptives.needsRefresh){
			super.fillDescriptives(null);
			itsTDescriptives.start = getStartTime();
			itsTDescriptives.end = getEndTime();
			// Span in milliseconds: start 1000 and end 4600 give a timeDiff of 3600.
			itsTDescriptives.timeDiff = itsTDescriptives.end - itsTDescriptives.start;				
		}
		
		// A hypothesis value is not used here; it only produces a warning when warnings are
		// listed.
		if (hypVal !=null && JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln("Missing Implementation Alert in Variable.fillDescriptives: subclass must override this");
		
	}	
	
	public TimeDescriptives getSpatialDescriptives() throws Exception{
		// Calling fillDescriptives first makes the returned object current.
		fillDescriptives(null);
		return (TimeDescriptives) itsDescriptives;
	}
	
}
