package com.ralderex.JavaGrinders;

import com.ralderex.JavaGrinders.Jama.Matrix;
import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Objects;
import java.util.Vector;

/**
 * Stores a series of variables and provides methods for adding or deleting variables,
 * toggling their position in the DataSpreadSheet, and providing a list of what they
 * contain.
 */
public class VariableOrganizer extends Vector<Object> implements Cloneable {
private static final long serialVersionUID = 1L;
/**
* Variable used to handle datafiles during their reading in.
*/
private DataFileParser itsParser=null;
/**
* track which rows are currently selected
*/
public Vector<Boolean> gRowSelectedState;
/**
* track which rows are currently highlited
*/
public Vector<Boolean> gRowHighlitedState;
/**
* keep track of which rows are currently selected
*/
public Vector<Boolean> gRowSaveSelectedState;
// NXVariables=0: no xVariables; NXVariables=1: xVar defined; NXvariables >1: no simple linear
// regression possible
/**
* Keep track of how many Xs are there.
*/
private int NXVars;
// NYvariables=0: no yVariables; NYvariables=1: yVar defined; NYvariables >1: strain vars
/**
* Keeps track of how many Ys are there.
*/
private int NYVars;
// NLabels=1: Label Vector is filled; NLabels>1: more than one Label present: wrong but allowed
/**
* Number of label columns.
*/
private int NLabels;
// location of current datafile
/**
* The filename of the datafile whose data are stored.
*/
private String fileName="";
/**
* Constructor method.
*/
public VariableOrganizer() {
	// vector parts
	super(0);
	gRowSelectedState=new Vector<Boolean>(0);
	gRowHighlitedState=new Vector<Boolean>(0);
	gRowSaveSelectedState=new Vector<Boolean>(0);
	itsParser=null;
	}


/**
 * Constructor method. If a parser is supplied, 
 * registers itself with the data in the parser's file.
 * @param autoExtract a Boolean value which determines if the data
 * will be automatically extracted or not. 
 * @param aParser A parser whose data will be imported.
 * @param withTitles A Boolean value which determines whether the
 * data being parsed have titles.
 */
public VariableOrganizer(DataFileParser aParser, boolean autoExtract, boolean withTitles) {
	// this is the brand new variable organizer from the parsed data
	// take a DataFileParser from which to extract variables
	// extract default variables
	// set the number of rows to the appropriate one (as determined by the parser)
	this();
	  try {
		 if (aParser!=null) {	
		  itsParser=aParser;
		  setDataFileName(itsParser.itsFileName); // the file that was parsed
		  if (autoExtract==true && aParser.getNDataRows()>0) {
			// extract variables based on parser settings
			extractDefaultVariables();
			// The row count is set after extraction, so the extracted variables are resized along
			// with the state vectors. With zero data rows the last branch is taken and setNRows(0)
			// returns at once.
			this.setNRows(itsParser.getNDataRows());
		  	}
		   else if (autoExtract==false && withTitles==false && aParser.getNRows()>0) { 
			   // titles are not used, so all rows of the parser are taken
			   this.setNRows(itsParser.getNRows());
		  	  } 
		   else
		    this.setNRows(itsParser.getNDataRows());
		    }
		 }
		     catch(Throwable t) {
		   	 // Any failure while reading the parser is only printed, so the organizer can come
		   	 // back partly filled.
		   	 t.printStackTrace(); 
		     }
	 }

public VariableOrganizer(DataFileParser aParser) {
	// by default, autoextract=true and withTitles=false
	this(aParser, true, false);
}

/**
 * Resets the number of rows in the Variable Organizer, and resets
 * the status of rows (such as which are selected, highlighted, etc.).
 * If there are multiple variables in the Variable Organizer, they
 * all have their number of rows set to the same value.
 * @param rows Number of rows for the Variable Organizer to have. 
 */
public void setNRows(int rows) throws Exception {
	// check the number of rows already in the vector
	if (rows==this.getNRows()) return;
	// check if the argument is positive
	if (rows<0) throw new Exception("Exception in setNRows: size " +
		"of variable can only be set to a positive number");
	// try to reset the row numbers of all the Variables
	try {
		// resize the avilability vectors
		this.gRowSelectedState.setSize(rows);
		// New slots from setSize hold null, not false. Only the selected state is filled in below;
		// saved and highlighted entries for new rows stay null until they are set.
		this.gRowSaveSelectedState.setSize(rows);
		this.gRowHighlitedState.setSize(rows);
		// initialize rows to be all selected
		if (rows>0)selectAllRows();
		// Every registered variable is forced to the same length, so all columns and the state
		// vectors share one row count. A failure here is printed and not passed on.
		for (int i=0; i<this.getNVariables(); i++) {
				//cycle through all Variables of the Organizer
				Variable aVariable=(Variable)elementAt(i);
				// resize the Variable
				aVariable.setNRows(rows);
			}
	}
		 	catch (Exception e) {
		 		e.printStackTrace();
		}
	}
	
/**
 * Returns the number of rows in the given VariableOrganizer.
 * @return Number of rows in the given VariableOrganizer
 */
	public int getNRows() {
		// The organizer's row count is defined by the size of the selection vector, not by any
		// variable.
		return this.gRowSelectedState.size();
	}
	
	
	/**
	 * When a parser is given, scans the lines and automatically
	 * extracts the variables that are needed in the variable
	 * organizer.
	 */
	private void extractDefaultVariables() {
		// extract the default variables from a given parser 
		// which determines the number and format of columns
		// create the set of columns and their formats
		Variable[] aVars=new Variable[itsParser.getNColumns()];
		// Format code 1 marks a numeric column. The second line's format decides. The first line's
		// numeric format counts only when there is a single data row; otherwise the column becomes
		// a StringVariable.
		if (itsParser.getNDataRows()>0) {
			// if the second line exists its format is used first,
			// otherwise the first line is used
			for (int i=0; i<itsParser.getNColumns(); i++) {
				// A failure on one column is printed and the loop goes on, so the remaining
				// columns are still extracted.
				try {
				   if (itsParser.secondLineFormat[i]==1) aVars[i]=new NumberVariable("", this);
				   else if (itsParser.firstLineFormat[i]==1 && itsParser.getNDataRows()==1) aVars[i]=new NumberVariable("", this);
				   else aVars[i]= new StringVariable("", this);	
				   aVars[i].autoExtracted=true;	
				   aVars[i].fillWithParser(itsParser, i, itsParser.apparentFirstLineAsLables);
				}
				catch (Exception e) {
					System.err.println("Exception in VariableOrganizer.extractDefaultVariables: ");
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Adds a given Variable into the variable organizer,
	 * and determines the Variable's number of rows if they
	 * are set.
	 * @param theVariable Variable to be registered.
	 */
	public void register(Variable theVariable) throws Exception {
	// atach a Variable to the Organizer and bring all properties to the levels needed
	try {
	     // first check whether the variable wasn't already registered
		if (theVariable.getNRows()!=0 && this.contains(theVariable)==true) {
				// A variable with no rows is never treated as a duplicate and is appended again
				// even if already present.
				if (JavaGrinders.listWarnings) {
					JavaGrinders.itsStringer.tellln("DuplicateElement Warning in VariableOrganizer.register: " + 
				     "Variable " + theVariable.getName() + " has already been registered");
				}
			}
		else {
			// append the variable's column to the data
			this.addElement(theVariable);
			// set the number of rows if the variable has more
			if (this.getNRows()<theVariable.getNRows()) {
				// When the new variable is longer, the organizer grows and copies that variable's
				// selection states into the rows. A shorter variable is padded to the organizer's
				// length instead.
				this.setNRows(theVariable.getNRows());
				for(int i=0;i<theVariable.getNRows();i++) this.setSelectRow(i, theVariable.getSelectRow(i));
		   } 
		   else
		     if (this.getNRows()>theVariable.getNRows()) theVariable.setNRows(this.getNRows());
		// relate the variable to this variable organizer
		theVariable.setOrganizer(this);
		     } 
		 } catch(Exception e) {
			   // Failures while registering are printed, not rethrown, even though the method
			   // declares Exception.
			   e.printStackTrace();
			 }
	}
		
		
	// Methods to retrieve a Variable
	
	/**
	 * Given a variable, returns its location in the variable
	 * organizer.
	 * @param aVar Variable whose location is wanted.
	 * @return Location of variable in the variable organizer.
	 */
		public int getVariableIndex(Variable aVar) throws Exception {
			return this.indexOf(aVar);
			}
		
		
		/**
		 * If the index exists, sets the Variable at that location
		 * @param index The location of the variable within the organizer.
		 * @param aVar The variable given to be used as a replacement in a particular 
		 * location within the organizer.
		 */
		public void setVariable(Variable aVar, int index) throws Exception {
			if (index<0 || index>=this.getNVariables()){
		   throw new Exception ("Invalid Argument Exception in VariableOrganizer.setVariable: invalid index for the variable");
			}
		  this.setElementAt(aVar, index);
		}
		
		/**
		 * Returns the Variable with the given index number,
		 * where the first variable in the organizer
		 * has index number 0.
		 * @param number The location of desired variable in the array.
		 * @return The desired Variable.
		 */
		public Variable getVariable( int number) {
			// valid look up?
			if (number<0 || number>=this.getNVariables()) {
				if (JavaGrinders.listWarnings) {
					JavaGrinders.itsStringer.tellln("Invalid Argument Alert in " + 
					  "VariableOrganizer.getVariable: variable not found");
			} 
				return null;
		   }
		     return (Variable)elementAt(number);
		 }
		
		/** Returns the first X variable in the organizer.
		 * @return The desired first X variable in the organizer.
		 */
		public Variable getFirstXColumn() {
			// With no X column the index is -1, and getVariable turns that into null, so this
			// returns null rather than throwing.
			return this.getVariable(this.getNextSelectXColumnIndex(0));
		}
		
		/** Returns the first Y variable in the organizer.
		 * @return The desired first Y variable in the organizer.
		 */
		public Variable getFirstYColumn() {
			return this.getVariable(this.getNextSelectYColumnIndex(0));
		}
		/**
		 * Returns the first label variable in the organizer.
		 * @return The desired first label variable in the organizer,
		 * or null if this variable organizer has no label variables.
		 */
		public Variable getFirstLabelColumn() throws Exception{
			if (this.hasLabel()==false) return null;
			else return this.getVariable(this.getNextSelectLabelIndex(0));
		}
		
		/**
		 * Returns the index of a Variable within the organizer, which is starts the seacrch at the given index, 
		 * and is labelled as an independent variable
		 * @param startSearchAt Index to begin search. 
		 * @return Index of next indpendent variable.
		 */
		public int getNextSelectXColumnIndex(int startSearchAt) {
			// Design role codes: 1 is independent (X), 2 is dependent (Y), 3 is label, 0 is none.
			// The start index is clamped into range. Returns -1 when nothing matches, including
			// when the organizer is empty.
			if (startSearchAt<0) startSearchAt=0;
			else
			if(startSearchAt>=this.getNVariables()) startSearchAt=this.getNVariables()-1;
			for (int i=startSearchAt; i<this.getNVariables(); i++) 
				if (this.getVariableDesignRole(i)==1) return i;
			return -1;	
		}

		/**
		 * Returns the index of a Variable within the organizer, which begins the search at the given location, 
		 * and is labelled as a dependent variable
		 * @param startSearchAt Index to begin search. 
		 * @return Index of the next dependent variable.
		 */
		public int getNextSelectYColumnIndex(int startSearchAt) {
			if (startSearchAt<0) startSearchAt=0;
			else
			if(startSearchAt>=this.getNVariables()) startSearchAt=this.getNVariables()-1;
			for (int i=startSearchAt; i<this.getNVariables(); i++) 
				if (this.getVariableDesignRole(i)==2) return i;
			return -1;	
		}
		
		/**
		 * Returns the index of a Variable within the organizer, which begins the search at the given location, 
		 * and is labelled as a label variable
		 * @param startSearchAt Index to begin search. 
		 * @return Index of the next label variable.
		 */
		public int getNextSelectLabelIndex(int startSearchAt) {
			if (startSearchAt<0) startSearchAt=0;
			else
			if(startSearchAt>=this.getNVariables()) startSearchAt=this.getNVariables()-1;
			for (int i=startSearchAt; i<this.getNVariables(); i++) 
				if (this.getVariableDesignRole(i)==3) return i;
			return -1;	
		}
		
		/**
		 * Given the name of a desired Variable, returns the Variable.
		 * @param variableName Name of desired Variable.
		 * @return The desired Variable.
		 */
		public Variable getVariable(String variableName) throws Exception {
			//recover variable based on name
			for (int i=0; i<this.getNVariables(); i++) if (Objects.equals(this.getVariable(i).getName(), variableName)) 
				return this.getVariable(i);
			if (JavaGrinders.listWarnings) {
		        JavaGrinders.itsStringer.tellln("Alert in VariableOrganizer.getVariable: variable not found"); }
			return null;
		}
		
		/**
		 * Given the name of a desired Variable, returns its index.
		 * @param variableName Name of desired Variable.
		 * @return The index of the desired Variable.
		 */
		public int getVariableIndex(String variableName) throws Exception {
			//recover variable based on name
			for (int i=0; i<this.getNVariables(); i++) if (Objects.equals(this.getVariable(i).getName(), variableName)) return i;
			if (JavaGrinders.listWarnings) {
		        JavaGrinders.itsStringer.tellln("Alert in VariableOrganizer.getVariable: variable not found");
				}
			return -1;
			}
		
		public int getNVariables() {
				return this.size();
			}
		
		public int getNXVariables() {// returns the number of XVariables in the Organizer
			// The counts are recomputed on every call, so they stay correct after roles change or
			// columns are added or removed.
			this.updateDesignRoleSums();
			return NXVars;
			}
		
		public int getNYVariables() { // returns the number of YVariables in the Organizer
			this.updateDesignRoleSums();
			return NYVars;
			}
		
		public int getNLabels() {// returns the number of Variables with design roles as Labels in the Organizer
			this.updateDesignRoleSums();
			return NLabels;
			}
		
		public boolean hasLabel() { // returns true if the organizer contains a label vector
			if (this.getNLabels()>0) return true;
			else return false;
			}
		
		public String[] getLabels() throws Exception{// returns the strings of all the items identified as a label
			if (this.getNLabels()==0) { 
				throw new Exception("InvalidData Exception in VariableOrganizer.getLabels: no label variable available");
			}
			if (this.getNLabels()>1) {
				if (JavaGrinders.listWarnings) {
					JavaGrinders.itsStringer.tellln("Alert in VariableOrganizer.getLabels: more than one label variable found, "
				 	+ "the first instance of a label is used"); }
			}
			// With several label columns, only the first one supplies the labels.
			String[] theLabels=this.getFirstLabelColumn().getStringArray(true);
			return theLabels;
			}
		
		
		public String[] getVariableNames() throws Exception{// returns the strings with the names of all the variables of the organizer
			String[] theNames=new String[this.getNVariables()];
			for(int i=0; i<this.getNVariables(); i++) {
				theNames[i]=this.getVariable(i).getName();
				}
			return theNames;
			}
		
		
		// methods that involve more than one variable
		
		 public void updateDesignRoleSums () {
			// updates the values representing the design roles for all the columns
			// of the organizer
			// must be run each time aything that can affect the design roles is changed
			// (i.e. when a column is deleted or registered)
		  NXVars=0; NYVars=0; NLabels=0;
		  for (int i=0; i<this.getNVariables(); i++){
			// Roles other than 1, 2 or 3 are counted in none of the sums.
			switch (this.getVariableDesignRole(i)){
			case 1:
				NXVars++; break;
			case 2:
				NYVars++; break;
			case 3:
				NLabels++;
			}
		  }
		}
		
		public double[] getItemValues(int row) throws Exception {
			// collects the double values of the specified row and returns
			// them as a double vector
			double[] vals=new double[this.getNVariables()];
			for (int i=0; i<this.getNVariables(); i++) {
				Variable aVar=this.getVariable(i);
				// Non-numeric columns keep the default 0.0 in their slot, so the array length
				// always equals the number of variables.
				if (aVar instanceof NumberVariable) {
					vals[i]=((NumberVariable) aVar).getdoubleValue(row);
				}
				else if (JavaGrinders.listWarnings) {
			     JavaGrinders.itsStringer.tellln("InvalidType Exception in VariableOrganizer.getMeans: " +
		       	  aVar.getName()+" is not a NumberVariable and means cannot be calculated");
		   		}
			}
		return vals;
		}

		
		// deleting of columns
		
		public void deleteCol(int i) {
			removeElementAt(i);
		}
		
		public void deleteColsNonY() throws Exception{
			// iterate through all columns and delete those that are not dependent variables
			for(int i=this.getNVariables()-1; i>=0; i--) {
				// Deleting from the last index down keeps the indices of columns not yet visited
				// unchanged.
				if(this.getVariableDesignRole(i)!=2) this.deleteCol(i);
			}
		}
		
		public void deleteColsNonX() throws Exception{
			// iterate through all columns and delete those that are not independent variables
			for(int i=this.getNVariables()-1; i>=0; i--) {
				if(this.getVariableDesignRole(i)!=1) this.deleteCol(i);
			}
		}
		
		public void deleteCols() throws Exception{
			// remove all variables
			for(int i = this.getNVariables()-1; i >= 0; i--) {
				this.deleteCol(i);
			}
		}
		
		/**
		 * Take all selected Y-Variables and converts them a single Y-Variable, labeling them
		 * with an additional categorical/string X-Variable ID.
		 * @return All selected Y-Variables stacked into a single Y-Variable.
		 * @throws Exception
		 */
		public VariableOrganizer stackYs() throws Exception {
			VariableOrganizer aVarOrg = this.asVariableOrganizerY();
			aVarOrg.checkMinVars(2);
			int nRows = aVarOrg.getNRows();
			
			// Works on a clone of the first Y column so that column keeps its rows. The clone is
			// detached and emptied, then becomes the stacked column. Example: 3 Y columns of 4
			// rows give 12 stacked rows, and IDs holds each column's name 4 times in the same
			// order.
			Variable yVar = (Variable) aVarOrg.getVariable(0).clone();
			yVar.setName("Measures");
			yVar.setOrganizer(null);
			yVar.deleteAllRows();
			
			int vFormat = yVar.getVariableFormat();
			
			StringVariable xVar = new StringVariable("IDs", null);
			for(int i = 0; i < aVarOrg.getNVariables(); i++) {
				// get the new ID values
				Object[] xAppend = new Object[nRows];
				Arrays.fill(xAppend, 0, nRows, aVarOrg.getVariable(i).getName());
				xVar.append(xAppend);
				
				// get the new Y values
				Variable yVarAdd = aVarOrg.getVariable(i);
				// Every Y column must have the first column's format, because all their values are
				// appended into one variable.
				if(vFormat != yVarAdd.getVariableFormat()) {
					throw new Exception("Invalid Format Exception in "
							+ "VariableOrganizer.stackYs: for for variable " + yVarAdd.getName()
							+ " does not match the previous one");
				}
				Object[] yAppend = yVarAdd.getArray(false);
				yVar.append(yAppend);
			}
			
			VariableOrganizer returnOrg = new VariableOrganizer();
			// Registration order fixes the indices: IDs becomes column 0 (role X) and Measures
			// becomes column 1 (role Y).
			returnOrg.register(xVar);
			returnOrg.register(yVar);
			returnOrg.setVariableDesignRole(0, 1);
			returnOrg.setVariableDesignRole(1, 2);
			
			return returnOrg;
		}
		
		/**
		 * Automatically assigns colors to line graphs of column variables.
		 */
		public void setAutoColumnColors() throws Exception {
			this.checkMinVars(1);
			int nVars = this.getNVariables();
			// Hues are spaced by 1/(n+1). Example: 3 variables give a step of 0.25 and hues 0,
			// 0.25 and 0.5, so the last hue stays short of 1.0, which would equal hue 0 again.
			float hueDist = (float) 1 / (nVars + 1);
			for(int i = 0; i < nVars; i++) {
				Color theCol = new Color(Color.HSBtoRGB((float) i * hueDist, 1, 1));
				this.getVariable(i).setLineColor(theCol);
			}
		}

		
		/* manipulation of rows
	  	
	  	   Row selection */
		
		public void selectAllRows() throws Exception {
			// select from first to last row
			selectRows(0, this.getNRows()-1);
		}
		
		public void selectRows(int start, int end) throws Exception {
			// The end index is inclusive and is clamped to the last row. On an empty organizer the
			// end becomes -1 and this throws.
			if (end>= this.getNRows()) end=this.getNRows()-1;
			if (start<0) start=0;
			if (end<start) {throw new Exception(
		    "Invalid Argument Exception in VariableOrganizer.selectRows: end position < start position");
			}
			for(int i=start; i<=end ; i++) {
				this.setSelectRow(i,true);
				}
			}
		
		
		//Sets every n-th row to Selected
		public void selectEveryNthRow(int n) throws Exception{
			this.deselectAllRows();
			// n must be at least 1. Example: n=3 on 10 rows selects rows 0, 3, 6 and 9 and
			// deselects the rest.
			for(int i= 0; i< this.getNRows(); i+=n) {
				this.setSelectRow(i,true);
			}
		}

	public void deselectAllRows() throws Exception {
			// deselect from first to last row
			for(int i=0; i< this.getNRows(); i++) this.setSelectRow(i,false);
	}
	
	public int getNSelectRows() throws Exception {
		// count the rows that are currently selected
		int Sum=0;
			for(int i=0; i<this.getNRows();i++){
				if (this.getSelectRow(i)==true) Sum++;
			}
		return Sum;
		}

	
	/**
	 * Given a starting location, finds the next selected row in the variable organizer.
	 * @param startSearchAt Initial location from which to check if it and the following
	 * rows are selected.
	 * @return The index of the next selected row, or -1 if no selected rows are
	 * found.
	 */
	public int findNextSelectedRow(int startSearchAt) throws Exception {
		// finds the next selected row, begins searching with startSearchAt,
		// returns -1 if no row is selected
		if (startSearchAt<0) startSearchAt=0;
		else
		if (startSearchAt>=this.getNRows()) return -1;
		for (int i=startSearchAt; i<this.getNRows(); i++) {
			// if a row is selected return the row number
			if (this.getSelectRow(i)==true) return i;
			}
		// if no row is found return -1
		return -1;
			
		}
	
	public int findPreviousSelectedRow(int startSearchAt) throws Exception {
		// finds the last selected row prior and including startSearchAt
		// and returns its index, returns -1 if no row is selected
		if (startSearchAt<0) startSearchAt=0;
		else
		if (startSearchAt>=this.getNRows()) return -1;
		for (int i=startSearchAt; i>=0; i--) {
			// if a row is selected return the row number
			if (this.getSelectRow(i)==true) return i;
			}
		// if no row is found return -1
		return -1; 
		}
	
	public int findFirstSelectedRow() throws Exception {
		return findNextSelectedRow(0);
	}
	
	public int findLastSelectedRow() throws Exception {
		return findPreviousSelectedRow(this.getNRows()-1);
	}
	
	/**
	 * Sets the state of a row as selected or not
	 * @param row Index of desired row.
	 * @param sel Selection state.
	 */
	public void setSelectRow(int row, boolean sel) throws Exception {
			// Out-of-range rows throw from checkValidRowRange, which never returns false. Every
			// variable's descriptives are invalidated because they depend on which rows are
			// selected.
			if (this.checkValidRowRange(row)==true) this.gRowSelectedState.setElementAt(new Boolean(sel),row);	
			// recompute any descriptive statistics
			for (int i=0; i < this.getNVariables(); i++) {
				((Variable) this.elementAt(i)).invalidDescriptives();
			}
		}
		
		/**
		 * Gets the state of a row as selected or not
		 * @param row Index of desired row.
		 */
		public boolean getSelectRow(int row) throws Exception {
			if (this.checkValidRowRange(row)==true) return ( gRowSelectedState.elementAt(row) ).booleanValue();
			else return false;
		}
	
		public void saveSelectedRows() throws Exception {
			// save the current selection state of the rows
			for(int i=0; i<this.getNRows(); i++) {
				// Snapshot used by restoreSelectedRows. It must be retaken after any row-count
				// change, because slots added by setNRows hold null.
				this.gRowSaveSelectedState.setElementAt(new Boolean(this.getSelectRow(i)), i);
			}
		}
		
		public void restoreSelectedRows() throws Exception {
			// restore the saved selection state of the rows
			for(int i=0; i<this.getNRows(); i++) {
				// Reading a slot that was never saved fails on null, so saveSelectedRows has to
				// run first.
				this.setSelectRow(i, this.gRowSaveSelectedState.elementAt(i).booleanValue());
			}
		}
		
		public int getNValidRows() throws Exception {
			// automatically remove rows that have a missing value
			// of any selected variable without being registered as such
			this.deselectRowsWithMissing();
			return this.getNSelectRows();
		}
		
		/**
		 * Iterates through every row and checks if it is both selected and
		 * contains a missing value. If so, deselects those values.
		 */
		public void deselectRowsWithMissing() {
			try {
				for (int i=0; i<this.getNVariables(); i++) { 
					Variable aVar=this.getVariable(i);
					for (int j=0; j<this.getNRows(); j++) {
						 // A row is deselected for the whole organizer as soon as any one variable
						 // is missing a value there.
						 if (aVar.getSelectRow(j)==true) {
							 if(aVar.getMissingRow(j)==true) {
								 setSelectRow(j,false);
							 	}
						}
					}
				}	
			}
					catch(Exception e) {
					e.printStackTrace();
				}
		}
	
		public void deleteRow(int row) throws Exception {
			// The range is checked once here, which is why each variable can use the unchecked
			// delete.
			this.checkValidRowRange(row);
			// delete a row from all variable columns, no warnings
			for (int i=0; i<this.size();i++) {
				this.getVariable(i).deleteRowNoCheck(row);
			}
			// remove also from availability vectors
		   	this.gRowSelectedState.removeElementAt(row);
		   	this.gRowSaveSelectedState.removeElementAt(row);
		   	this.gRowHighlitedState.removeElementAt(row);
		   	}
		
		public void invertSelectedRows() throws Exception {
			// for all rows invert their state 
			 for(int i = 0; i < this.getNRows(); i++){
				 this.setSelectRow(i,!this.getSelectRow(i));
			 }
		}
		  
		public void deleteSelectedRows() throws Exception {
			// scan for selected rows backwards and delete them
			for(int i=this.getNRows()-1; i>=0; i--){
				if (this.getSelectRow(i) == true) {
					this.deleteRow(i);
				}
			} 
			// reset all remaining rows to selected
				if (this.getNRows()>0) this.selectAllRows();
				}
		  
		public void deleteNonSelectedRows() throws Exception {
			// invert the selection and then delete
			  invertSelectedRows();
			  // After the inversion, the rows that were unselected are the ones deleted.
			  deleteSelectedRows();
			  }
		
		
		public void deleteAllRows() throws Exception {
			// silently remove all rows from a vector
			  boolean detailOn=JavaGrinders.listWarnings;
			  // Warnings are silenced only for this call and the previous setting is put back
			  // after it.
			  JavaGrinders.listWarnings=false;
		      this.setNRows(0);
		      JavaGrinders.listWarnings=detailOn;
			}

		// manipulation of design roles
		
		
		
		public void clearVariableDesignRoles() throws Exception {
			// clear all design functions
			this.setVariableDesignRoleForAll(0);
		}
		
		public void setVariableDesignRoleForAll(int designRole) throws Exception {
		// set all the design roles of all variables to the same value
		for (int i=0; i<this.getNVariables(); i++) {
			this.setVariableDesignRole(i, designRole);
		}
		}
		
		public void setVariableDesignRole(int col, int designRole) throws Exception{
//			first check if the column is referenced in the available designRole vector
			try {
				// An invalid column is only printed, not rethrown.
				if (col<0 || col>=this.getNVariables()) {
					throw new Exception("Error in getVariableDesignRole: attempt to set a designrole for a non-existing vector");
					}
				 this.getVariable(col).setVariableDesignRole(designRole);
				 } // close done assigning column type role
				catch (Exception e) {
					e.printStackTrace();
					}
		}
		
		public int getVariableDesignRole(int col){
			// first check if the column is referenced in the available designRole vector
			try {
			// An invalid column prints a stack trace and reports role 0. A negative index fails
			// inside the try because getVariable returns null, and also reports 0.
			if (col>=this.getNVariables()) throw new 
				Exception("Error in getVariableDesignRole: vector is smaller than the column querried");
				return this.getVariable(col).getVariableDesignRole(); 
			}
			catch (Exception e) { e.printStackTrace();
				return 0;}
		}
	

		// relocation of columns
		
		
		
		public void moveCol(Variable aVar, int destCol) throws Exception {
			int position=this.getVariableIndex(aVar);
			if (position!=destCol){
			// check if the destCol is an existing column
				if (destCol>=this.getNVariables() || destCol <0){
					throw new Exception("Error in moveCol: insertion point is not in a valid range"); }
			// The destination is taken in the list after removal. Example: [A,B,C] with A moved to
			// 2 gives [B,C] and then [B,C,A].
			remove(position);
			insertElementAt(aVar, destCol);
		 	} 
		}
		
		
		public boolean getSelectCell(int col, int row) throws Exception {
			// a cell is selected when its column is a dependent variable and its row is selected
			if (col<this.getNVariables() && row<this.getNRows() ) {
			// A cell counts as selected only if its column has the dependent role and its row is
			// selected.
			if ( this.getVariableDesignRole(col)==2 && this.getSelectRow(row)==true) return true;
			}
			else System.err.println("ArrayIndexOutOfBoundsException in getSelectCell: vector is outside of the current rows/columns");
			return false;
			}
		
		// represent the highlited rows
		
		public void setHighlitedRow(int row, boolean hil) throws Exception {
			if (this.checkValidRowRange(row)) this.gRowHighlitedState.setElementAt(new Boolean(hil),row);	
		}
		
		public boolean getHighlitedRow(int row) throws Exception {
			// A highlight slot added by setNRows holds null until setHighlitedRow sets it.
			if (this.checkValidRowRange(row)) return Boolean.TRUE.equals(gRowHighlitedState.elementAt(row));
			else return false;
		}
		
		// Selection of rows based on value ranges very often used for regressions
		
		
		
		public void selectValue(Variable partitionVar, Object whichValue, boolean fromPrevSelected) throws Exception {
			// from all rows select the ones that have one of the values of this Variable
			partitionVar.selectValue(whichValue, fromPrevSelected);
			}

		
		public void selectAbove(Variable partitionVar, double cutoffValue, boolean fromPrevSelected) throws Exception {
			// select only values above the cutoff Value; when fromPrevSelected is false all rows are
			// selected first, otherwise the values above the Cutoff are subselected
			if (fromPrevSelected==false) this.selectAllRows();
			for(int i=0; i<this.getNRows(); i++) {
				// partitionVar must be a NumberVariable or the cast fails. The comparison is
				// strict, so rows equal to the cutoff are dropped.
				this.setSelectRow(i, this.getSelectRow(i)&&(((NumberVariable) partitionVar).getdoubleValue(i)>cutoffValue));
			}
			}
		
		public void selectBelow(Variable partitionVar, double cutoffValue, boolean fromPrevSelected) throws Exception {
			// select only values below the cutoff Value; when fromPrevSelected is false all rows are
			// selected first, otherwise the values below the Cutoff are subselected
			if (fromPrevSelected==false) this.selectAllRows();
			for(int i=0; i<this.getNRows(); i++) {
				this.setSelectRow(i, this.getSelectRow(i)&&(((NumberVariable)partitionVar).getdoubleValue(i)<cutoffValue));
			}
			}
		
		public void selectRange(Variable partitionVar, double lowValue, double highValue, boolean fromPrevSelected) throws Exception {
			// select only values within a range overwrite or not state of currently selected rows
			if (fromPrevSelected==false) this.selectAllRows();
			for(int i=0; i<this.getNRows(); i++) {
				double aValue=((NumberVariable)partitionVar).getdoubleValue(i);
				// Both bounds are inclusive.
				this.setSelectRow(i, this.getSelectRow(i)&&(aValue>=lowValue && aValue<=highValue));
			}
			}
		
	    public void addSelectRows(Variable partitionVar, Object whichValue) throws Exception{
	    // automatically adds all the rows that have this value and 
	    // keeps currently selected rows
	    if (whichValue != null) {      
	    for(int i = 0; i< this.getNRows(); i++) {
	      // OR keeps every row already selected and adds the matching ones. A null whichValue
	      // leaves the selection untouched.
	      this.setSelectRow(i, this.getSelectRow(i) || partitionVar.getValue(i).equals(whichValue));
	    }
	  }
	}

	  public void subSelectRows(Variable partitionVar, Object whichValue) throws Exception{
	    // deselect all the selected rows that have this value
		// keeps the value of the rest
	    if (whichValue != null) {      
	    for(int i = 0; i< this.getNRows(); i++) {
	      // AND NOT drops only matching rows that were selected. Unselected rows stay unselected.
	      this.setSelectRow(i, this.getSelectRow(i) && !partitionVar.getValue(i).equals(whichValue));
	    }
	  }
	}
		
	
	// manipulate rows than columns
	

	
	public void copySelectStateFrom(Variable aVar)throws Exception{
		// Copies the selection state of a column to the one of the rows
		// check first if the variable has the same extent as the VariableOrganizer
		if(this.getNRows()!= aVar.getNRows()) {
			// Selection is copied position by position, so both row counts must be equal.
			throw new Exception("Invalid Selection Exception in VariableOrganizer.copySelectRows: "
			+"unequal number of rows");
		}
		for(int i=0; i<this.getNRows(); i++) {
			this.setSelectRow(i, aVar.getSelectRow(i));
		}
	}
	
	/**
	 * When more than one variable is being used, deselects every
	 * row that has a missing value in any of the variables.
	 */
	public void restrictToMatchingUseRows() throws Exception {
		deselectRowsWithMissing();
	}
	 
		public void swapRows(int index1, int index2) throws Exception {
			// swap all the values of all the variables of the organizer
			// from the two indices
			for (int i=0; i<this.getNVariables(); i++) {
				Variable aVar=this.getVariable(i);
				// Only the values of each variable are swapped. The organizer's selected, saved
				// and highlighted states stay with the row positions.
				Object dummyObj=aVar.getValue(index1);
				aVar.setValue(index1, aVar.getValue(index2));
				aVar.setValue(index2, dummyObj);
			}
		}
		
		/**
		 * Sorts, acording to value, all of the items
		 * within the given Variable
		 */
		public VariableOrganizer sort(int varIndex) throws Exception {
			Variable aVar=this.getVariable(varIndex);
			Object[] sortArray=aVar.getArray(true);
			Arrays.sort(sortArray);
			
			// for each sorted value, find the next row holding it
			// and swap that row into the current position
			Object nowObj=null;
			Object lastObj=null;
			int indexFrom=0;
			// Each sorted value is swapped into position i from the next row that holds it. For
			// repeated values the search resumes one row after the previous match. Example: values
			// [3,1,3] sort to [1,3,3]; rows 0 and 1 swap, then both 3s are already in place. Null
			// entries are skipped.
			for (int i=0; i<sortArray.length; i++) {
				nowObj=sortArray[i];
				if (nowObj!=null) {
					// check if the nowObj is different from the previous (lastObj)
					if (nowObj.equals(lastObj)==false) indexFrom=i;
					else indexFrom=indexFrom+1;
					indexFrom=aVar.findNextValue(indexFrom, nowObj);
					if (i!=indexFrom) this.swapRows(i, indexFrom);
					lastObj=nowObj;
				}
			}
			
			return this;
		}
		
		/**
		 * A method for NumberVariables only that calculates the mean of
		 * all columns and returns the means as a double vector.
		 * @return A collection of all of the means stored as a vector of values.
		 */
		public double[] getVariableMeans() throws Exception {
			double[] means=new double[this.getNVariables()];
			for (int i=0; i<this.getNVariables(); i++) {
				Variable aVar=this.getVariable(i);
				if (aVar instanceof NumberVariable) {
					// Columns that are not NumberVariables leave 0.0 as their mean.
					means[i]=((NumberVariable) aVar).getMeanValue();
				}
				else if (JavaGrinders.listWarnings) {
			     JavaGrinders.itsStringer.tellln("InvalidType Exception in VariableOrganizer.getMeans: " +
		       	  aVar.getName()+" is not a NumberVariable and means cannot be calculated");
		   		}
			} 
		return means;
		}
			
	// Listing of data and properties
		
		
		
		public void listVariables() {// list all the variable names
		try{
			JavaGrinders.itsStringer.tellln();
			JavaGrinders.itsStringer.tellln(" Var#\tName\tDesignRole\tRows\tValidN\tObject");
			for (int i=0; i<this.getNVariables(); i++) {
					Variable aVar=this.getVariable(i);
					JavaGrinders.itsStringer.tellln(" "  + i	+ "\t" + aVar.getName() + "\t" + aVar.getVariableDesignRoleString()+ "\t"
					+ aVar.getNRows() + "\t" + aVar.getNUseRows() + "\t" + aVar.getClass());
					}
			} catch(Exception e) {
				e.printStackTrace();
				}
		}
		
		public void listSelectedRows() {
			this.listRows(0, this.getNRows(), true);
			}
		
		public void listSelectState() {
			this.listSelectState(0, this.getNRows());
			}
		
		public void listSelectState(int startLine, int endLine){
			if (startLine<0) startLine=0;
			if(endLine>this.getNRows()) endLine=this.getNRows();
			try{
			for (int i=startLine; i<endLine; i++) {
				JavaGrinders.itsStringer.tellln(this.getSelectRow(i) + "");
				}
			} catch(Exception e) {
				e.printStackTrace();
				}
			}
		
	
		public void listRow(int row) throws Exception {
			this.checkValidRowRange(row);
			JavaGrinders.itsStringer.tell(row + "\t");
			for (int j=0; j<this.getNVariables(); j++) {
				// check for missing values
				if (this.getVariable(j).getMissingRow(row)==false) {
					JavaGrinders.itsStringer.tell(this.getVariable(j).getStringValue(row) + "\t");
				} else
			    JavaGrinders.itsStringer.tell("missing\t");
				}	
				JavaGrinders.itsStringer.tellln();	
		}
		
		public void listRows() {
			this.listRows(0, this.getNRows(), false);
		}
		
		public void listRows(boolean selectedOnly) {
			this.listRows(0, this.getNRows(), selectedOnly);
		}

		public void listRows(int startLine, int endLine, boolean selectedOnly) {
			if (startLine<0) {
				startLine=0;
				if (JavaGrinders.listWarnings) {
					JavaGrinders.itsStringer.tellln("Invalid Argument Alert in Variable.listRows: " +
		  		     "the lower limit increased to 0");
					}
				}
				if(endLine>this.getNRows()) {
					endLine=this.getNRows();
					if (JavaGrinders.listWarnings) {
					    JavaGrinders.itsStringer.tellln("Invalid Argument Alert in Variable.listRows: " +
		    		      "the upper limit reduced to " + endLine);	
					    }
			     }  
				try{
					JavaGrinders.itsStringer.tellln("Listed data for:");
					JavaGrinders.itsStringer.tell("Row\t");
					// add names of variables
					for (int j=0; j<this.getNVariables(); j++) {
						JavaGrinders.itsStringer.tell(this.getVariable(j).getName()+"\t");
						}
						JavaGrinders.itsStringer.tellln();	
				for (int i=startLine; i<endLine; i++) {
					if (this.getSelectRow(i)==true || selectedOnly==false) this.listRow(i);
				}
				} catch(Exception e) {
						e.printStackTrace();
					}
			}
		
		
		public void listDescriptives() throws Exception{
			JavaGrinders.itsStringer.tellln("Descriptives for:"); this.listVariables();
			for (int i=0; i<this.getNVariables(); i++) {
				Variable aVar=this.getVariable(i); 
				aVar.listDescriptives();
			} 
		}
		
		
		// outputing properties differently
		
		
		
		public void reverseRows(int fromRow, int toRow) throws Exception{
			// reverses the rows between the two indices for all Variables of this Organizer
			for (int i=0; i<this.getNVariables(); i++) {
				this.getVariable(i).reverseRows(fromRow, toRow, false);
			}
		}
		
		
		public VariableOrganizer asVariableOrganizerY() throws Exception{
			// returns a VariableOrganizer that contains only those Variables
			// that were defined as dependent varoables
			VariableOrganizer anOrganizer=(VariableOrganizer) this.clone();
			// The Y-only organizer is a clone with the non-Y columns removed. Rows and their
			// selection states are unchanged.
			if (this.getNYVariables()==0) 
				throw new Exception("InvalidDataException in asVariableOrganizer: no dependent variables selected");
			anOrganizer.deleteColsNonY();
			return anOrganizer;	
		}
		
		
		public VariableOrganizer asVariableOrganizerX() throws Exception{
			// returns a VariableOrganizer that contains only those Variables
			// that were defined as independent variables
			VariableOrganizer anOrganizer=(VariableOrganizer) this.clone();
			if (this.getNXVariables()==0) 
				throw new Exception("InvalidDataException in asVariableOrganizer: no independent variables selected");
			anOrganizer.deleteColsNonX();
			return anOrganizer;	
		}
		
		public StrVariable asConcatStrVariable() throws Exception {			
			int nVars=this.getNVariables(); 
			int nRows=this.getNSelectRows();
			StrVariable aVar=new StrVariable("concat", null);
			aVar.setNRows(this.getNRows());
			if (this.getNVariables()==0) {
				throw new Exception("InvalidDataException in asConcatVariable: VariableOrganizer contains no variables");
			}
			for (int i=0; i<this.getNRows(); i++) {
				if (this.getSelectRow(i)==false) continue;
				for (int j=0; j<nVars; j++) {
					// Each column's string value is appended in column order onto the row's
					// existing value. The outer loop covers every selected row.
					aVar.setValue(i, 
					   new String(aVar.getStringValue(i) + this.getVariable(j).getStringValue(i)));
				}
			}
			
			return aVar;
		}
		
		
		public DataTable asDataTable() throws Exception{
			// converts a Variable Organizer into a simple DataTable
			// where each variable becomes a column and all selected rows belong to that
			// column

			int nVars=this.getNVariables(); 
			// Changes this organizer's selection: rows missing a value in any column are
			// deselected before the table is built.
			this.restrictToMatchingUseRows();
			int nRows=this.getNValidRows();
			
			// Throws only when there are neither columns nor rows. One of the two may still be
			// zero.
			if (nVars==0 && nRows==0) 
				throw new Exception("InvalidDataException in asDataTable: no rows or columns available");
			Variable labelVar=null;
			if(this.hasLabel()) labelVar=getFirstLabelColumn();
			// check if valid number of columns and create new DataTable
			DataTable aTable=new DataTable(nVars, nRows, true);
			int rowCounter=0;
			// add the values to the DataTable 
			for (int i=0; i<nVars; i++) {
				Variable aVar=this.getVariable(i);
				aTable.setColLabel(i, aVar.getName());
				for(int j=0; j<this.getNRows(); j++) {
					if (this.getSelectRow(j)==true) {
						aTable.setCellValue(i, rowCounter, aVar.getdoubleValue(j));
						// The row label is the row's index in this organizer, not a value from the
						// label column, and is written only when a label column exists.
						if(labelVar!=null) aTable.setRowLabel(rowCounter, new String(j + ""));
						rowCounter++;
					}
				}
				// The counter restarts for each column, so every column packs its selected rows
				// into table rows 0..nRows-1 in the same order.
				rowCounter=0;
			}
			
			return aTable;
		}	
		
		
		public double[][] asDoubleArray() throws Exception{
			return this.asDataTable().as2DdoubleArray(); 
		}
		
		public String[][] asStringArray() throws Exception {
			return this.asDataTable().as2DStringArray();
		}
		
		public Matrix asJAMAMatrix() throws Exception{
			return this.asDataTable().asJAMAMatrix().transpose();
		}
		
		public DataTable asProximity() throws Exception{
			// collects all the proximity measures in a VariableOrganizer
			// and turn them into a nVars X nVars matrix
			VariableOrganizer aYOrganizer=this.asVariableOrganizerY();
			int nVars=aYOrganizer.getNVariables(); 
			DataTable aTable=new DataTable(nVars, nVars, true);
			aTable.setRowColLabels(aYOrganizer.getVariableNames());
			// add the values to the DataTable 
			for (int i=0; i<nVars; i++) {
				// The matrix is symmetric with 1.0 on the diagonal. Each pair is computed once and
				// mirrored. Example: 3 Y variables need 3 proximity calls.
				aTable.setCellValue(i, i, 1.0);
				for(int j=i+1; j<nVars; j++) {
					double ProximityMeasure=aYOrganizer.getVariable(i).getProximity(aYOrganizer.getVariable(j));
					aTable.setCellValue(i, j, ProximityMeasure);
					aTable.setCellValue(j, i, ProximityMeasure);
					}
								}
			return aTable;
			}
		
		public void asTablePresenter() throws Exception {
		         String Title="Untitled";
                if (itsParser!=null) Title=itsParser.itsFileName; 
        // Create a PresentationFrame to show the result of the calculaions
                DataTablePresenter itsPresenter;
                itsPresenter =new DataTablePresenter(this, Title); 
                itsPresenter.setVisible(true); 
		}
		
		
		public void toFile() throws Exception {
			File theFile=RHUtilities.saveFile("Save Data to ...");
			FileWriter fw=new FileWriter(theFile);
	   		BufferedWriter bw=new BufferedWriter(fw);
			try {
				toFile(bw);
			} finally {
				bw.close();
			}
	   		}
		
		public void toFile(BufferedWriter bw) throws Exception{
			DataTable aTable=this.asDataTable();
			aTable.toFile(bw);
		}
	
		
		// checks for overflows
		
		
		
		public boolean checkValidRowRange(int row) throws Exception {
			// Always returns true when the row is valid and throws otherwise. The message gives
			// the row counted from 1.
			if(row >=0 && row<this.getNRows()) return true;
			else throw new Exception("Exception in VariableOrganizer.checkValidRowRange: row number "
				+(row+1) + " does not exist");
		}
		
		public boolean checkMinVars(int minVars) throws Exception {
			if (this.getNVariables()<minVars) 
				throw new Exception("Exception in VariableOrganizer.checkMinVars: not enough variables available");
				return true;
		}
		
		public boolean confirmMinXVariables(int nXs) throws Exception {
			if (this.getNXVariables()<nXs)
				throw new Exception (new String("InvalidDataException in Analyzer.getXVariableNames: " +
				 "at least " + nXs + " independent variables are needed"));
			return true;
			}
		
		public boolean confirmMinYVariables(int nYs) throws Exception {
			if (this.getNYVariables()<nYs)
				throw new Exception(new String("InvalidDataException in Analyzer.getYVariableNames: " +
				 "at least " + nYs + " dependent variables are needed"));
			return true;
		}
		
		
		public DataTable itemsAsDistanceMatrix(int proximitiesType) throws Exception {
			// creates an item by item matrix where each cell holds the
			// distance between the item pair, computed over
			// all the Y variables
			
			// check for valid requests
			VariableOrganizer aYOrganizer=this.asVariableOrganizerY();
			int nYVars=aYOrganizer.getNVariables(); 
			if (nYVars<=0) 
				throw new Exception("InvalidDataException in itemsAsDistanceMatrix: no columns available");
			// check for valid proximities
			switch (proximitiesType) {
				case 0: 
				case 1:
				case 2:
					// check all the y vars if they are continouus
					for (int k=0; k<nYVars; k++) {
						Variable aVar=aYOrganizer.getVariable(k);				
						 // Type 0 is required here, the type the message calls continuous.
						 if (aVar.getVariableType()!=0) 
						     throw new Exception("InvalidDataException in itemsAsDistanceMatrix: " +
								"Measure requires continuous variables: "+aVar.getName()+" " +
								 "is not recognized as continuous");
					}
					// valid proximity request, select the maximum number of rows
					this.restrictToMatchingUseRows();
					int nItems=aYOrganizer.getNSelectRows();
					if (nItems<=0) throw new Exception("InvalidDataException in itemsAsDistanceMatrix: " +
						"no rows available");
					DataTable aTable=new DataTable(nItems, nItems, true);
					// use the first x titles as labels
					try {
						// Labels come from the first X column. The failure when there is no X
						// column is ignored and the table stays unlabeled.
						String[] Labels=this.getFirstXColumn().getStringArray(true);
						aTable.setRowColLabels(Labels);
					} catch (Exception e) {
						// ignore the case where no titles exists
					}
					int[] itemRows=new int[nItems];
					for (int r=0, n=0; r<aYOrganizer.getNRows() && n<nItems; r++)
						if (aYOrganizer.getSelectRow(r)) itemRows[n++]=r;
					// calculate a single measure
				try {
					for (int i=0; i<nItems; i++) {
						// Each item has distance 0 to itself. Off-diagonal cells are computed once
						// and mirrored.
						aTable.setCellValue(i, i, (double) 0);
						for(int j=i+1; j<nItems; j++) {
							double Distance=0;
							for (int k=0; k<nYVars; k++) {
								Variable aVar=aYOrganizer.getVariable(k);
								switch (proximitiesType) {
									case 0: // Euclidian Distance
									case 1: // Squared Euclidian Distance
										// Squared differences are summed for both Euclidean types.
										// Type 0 takes the root later and type 1 keeps the sum.
										// Example: differences of 3 and 4 give 5 for type 0, 25
										// for type 1 and 7 for type 2.
										Distance=Distance+Math.pow(aVar.getdoubleValue(itemRows[i])-aVar.getdoubleValue(itemRows[j]),2);
									break;
									case 2: // City-Block Distances
										Distance=Distance+Math.abs(aVar.getdoubleValue(itemRows[i])-aVar.getdoubleValue(itemRows[j]));
									break;
									default:
								}
							}
							// some distances need further in order to be completed
								switch (proximitiesType) {
								case 0: // Euclidian Distance
									Distance=Math.sqrt(Distance); break;
								default:
								}
							aTable.setCellValue(i, j, Distance);
							aTable.setCellValue(j, i, Distance);	
							
						}
					 }
			       return aTable;
				} 
				  catch(Exception e) {e.printStackTrace();}
				// After a failure during calculation, the partly filled table is returned instead
				// of throwing.
				return aTable;
				
				default:
			throw new Exception("UnsupportedProximitiesException in itemsAsDistanceMatrix: " +
				"requested proximity is not supported");
			}
	}
/**
 * Returns the data file parser of this Variable Organizer. Returns
 * NULL if the Variable Organizer has no data file.
 * @return The parser associated with the Variable Organizer.
 * Returns NULL if there is none.
 */
public DataFileParser getParser()
{
	return itsParser;
}
/**
 * Gets the file containing the data of the organizer.
 * Returns a blank string if there is none.
 */
public String getDataFileName()
{
	return fileName;
}
/**
 * Sets the string with the name of the file containing the data
 * for this organizer.
 * @param fileName Name of file.
 */
public void setDataFileName(String fileName)
{
	this.fileName = fileName;
}
}
