package com.ralderex.JavaGrinders;

import com.ralderex.JavaGrinders.Jama.Matrix;
import com.ralderex.JavaGrinders.RHUtilities.RHRandomNumberGenerator;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/* this is a generic Variable class. It serves to hold all types of Variables and should be extended to yield Variables with correct property. Capture represents a single case and therefore row in a data matrix
 */

public class Variable extends Vector<Object> implements Cloneable {

   
	private static final long serialVersionUID = 1L;
	/**
     * String with my name or varName
     * String storing notes on this Variable. Intended for central data dictionary 
     */
    						private String varName;
    						private String varNotes;
    						
    						//Vectors keeping the per-row missing, selected, highlited, color, saved selection and row order states
    						private Vector<Boolean> MissingState;
    						/**
    						 * Every per-row vector is resized together with the data by setNRows,
    						 * and entry i always belongs to row i.
    						 */
    						private Vector<Boolean> SelectedState;
    						private Vector<Boolean> HighlitedState;
    						private Vector<Color> customColor;
    						private Vector<Boolean> saveSelectedState;
    						private Vector<Object> rowOrder;
    						static int maxRows=100000;
    
    //private VariableOrganizer variable's ability to keep properties in sync when moving values              
    						private VariableOrganizer itsOrganizer;
    
    // the VariableType: 0=Continuous; 1=Ordinal, 2=Nominal, 3=Angles, 4=Locations
    
    public static final int kSquEuclidian=0;//square of euclidian distance default case
    public static final int kEuclidian=1;
    public static final int kManhattan=2;
    public static final int kJaccard=3;
    public static final int kGower=4;


    						/**
    						 * The default type 2 is nominal.
    						 */
    						private int varType=2;
    						
    //a designRole can be rather liberal here and not governed by rules from design
    // 0=cov e.g. cofactor or covariate; 1=X explanatory; 2=Y response; 3=L location ;4= F factor 
    						private int varDesignRole=0;

    //format allows for alternative display even of number data (e.g. date, time) though value will be written as a number
    // 0=String, 1=Number, 2=DateTime
    						private int varFormat=0;

    //create my own case number generator
    						public RHRandomNumberGenerator rand;
    						public Descriptives itsDescriptives;

    //is set true by calling sort()
    public boolean isSorted=false;

    //can lock an individual Variable against changes
    						private boolean Locked=false;

    //keeps formula which originated in the real world
    public String itsFormula="";

    //makes Variable know whether it was autoExtracted
    public boolean autoExtracted=false;

    //whether this Variable still has only the default colors
    public boolean hasDefaultColors=true;
    						
    //highlited color is one of Color which acts as a flag for group membership as well as overall highlighting
    						private Color itsHighlitedColor=Color.magenta;
    public Color itsLocationColor=Color.black;
    public Color itsLineColor=Color.gray;

    //used to set markers on graphs to make sure the marker is always plotted in absence of "small" argument
    public boolean plotMarker=true;


    /** Constructor method
     */

    public Variable() throws Exception {
        this("",null);
    }

    public Variable(String varName,VariableOrganizer theOwner) throws Exception {
        super(0);
        this.varName=varName;
       //initialize empty data vector 
        Vector selectedData=new Vector(0);
        SelectedState=new Vector<>(0);
        MissingState=new Vector<>(0);
        HighlitedState=new Vector<>(0);
        customColor=new Vector<>(0);
        saveSelectedState=new Vector<>(0);
        rowOrder=new Vector<>(0);
        //instantiate a uniform index generator
        rand=new RHRandomNumberGenerator();
        // The organizer is set and registered only after all state vectors exist, so it can read
        // them.
        setOrganizer(theOwner);
        if (itsOrganizer!=null) {itsOrganizer.register(this);}
    }


    /** copies the row states, type, design role, format and colors of another Variable, but not its data
     *the organizer is not duplicated
     */

  public void cloneVariableFrom(Variable aVar) {
      // Any exception, such as a locked Variable, is printed and the copy stops part-way.
      try {
          // Resizing first makes customColor and rowOrder match aVar's row count. The cloned state
          // vectors then replace this Variable's own, while the data itself is not copied.
          this.setNRows(aVar.getNRows());
          this.MissingState=(Vector)aVar.MissingState.clone();
          this.SelectedState=(Vector)aVar.SelectedState.clone();
          this.HighlitedState=(Vector)aVar.HighlitedState.clone();
          this.saveSelectedState=(Vector)aVar.saveSelectedState.clone();
          this.maxRows=this.maxRows;
          this.varType=aVar.varType;
          this.varDesignRole=aVar.varDesignRole;
          this.varFormat=aVar.varFormat;

          this.setHighliteColor(aVar.getHighliteColor());
          this.setLocationColor(aVar.getLocationColor());
          this.setLineColor(aVar.getLineColor());

      } catch (Exception e) {e.printStackTrace();}

  }

       public Variable cloneEmpty() throws Exception {
        Variable cloneVar=(Variable)clone();
        cloneVar.setName(getName()+"-sclone");
        // The clone keeps type, format, role and colors, but has no rows.
        cloneVar.setNRows(0);
		return cloneVar;
	}

       public Variable cloneSelectedRowsOnly() throws Exception {
        Variable cloneVar=(Variable)clone();
        cloneVar.setName(getName()+"-sclone");
        // After inverting, the originally selected rows are the unselected ones, so deleting the
        // selected rows leaves only them.
        cloneVar.invertSelectedRows();
        cloneVar.deleteSelectedRows();
		return cloneVar;
	}

        @Override
        public Object clone() {
	     try {
		 // super.clone gives a new Vector holding the same value objects. rand and the colors
		 // are shared references, while the per-row state vectors are cloned just below and the
		 // clone keeps its own selection without any organizer.
		 Variable aVar=(Variable) super.clone();
		
		 aVar.MissingState=(Vector)this.MissingState.clone();
		 aVar.SelectedState=(Vector)this.SelectedState.clone();
		 aVar.HighlitedState=(Vector)this.HighlitedState.clone();
		 aVar.customColor=(Vector)this.customColor.clone();
		 aVar.saveSelectedState=(Vector)this.saveSelectedState.clone();
		 aVar.rowOrder=(Vector)this.rowOrder.clone();
		 if (this.itsOrganizer!=null) {for (int i=0;i<getNRows();i++) {aVar.SelectedState.setElementAt(new Boolean(this.getSelectRow(i)), i);}}
		 aVar.itsOrganizer=null;
		 if (this.itsDescriptives!=null) {aVar.itsDescriptives=(Descriptives)this.itsDescriptives.clone();}
		 return aVar;
	     }
	     catch (CloneNotSupportedException e) {e.printStackTrace();return null;}
	}

	/** set the number of Captures in the Vector. All vectors are resized and the state made an equal size on setNRows
	 */

    public void setNRows(int rows) throws Exception {
    	checkLocked();
    	if (rows!=getNRows()) {
    		if (rows<0) {throw new Exception("Exception in setNRows: size of variable can only be set to a positive number");}
    		if ((rows<getNRows()) && JavaGrinders.listWarnings) {JavaGrinders.itsStringer.tellln("Alert in Variable.setNRows: Rows in Variable "+this.getName()+" reduced to "+rows+" rows - data beyound that is lost");}
	    	try {
	    		// Vector.setSize pads with null. New rows start with a null value and null entries
	    		// in every state vector until something sets them.
	    		this.setSize(rows);
	    		this.MissingState.setSize(rows);
	    		this.SelectedState.setSize(rows);
	    		this.HighlitedState.setSize(rows);
	    		this.customColor.setSize(rows);
	    		this.saveSelectedState.setSize(rows);
	    		this.rowOrder.setSize(rows);
	    		if (itsOrganizer!=null) {itsOrganizer.setNRows(rows);}
	    		// Every resize ends by selecting all rows, through the organizer when there is
	    		// one. Any call that grows or shrinks the Variable, including addValue and append,
	    		// therefore discards the current selection.
	    		if (rows>0) {this.selectAllRows();}
	    	}
	    	catch (Exception e) {e.printStackTrace();}
    	}
    }

    public int getNRows() {
        return this.size();
    }
   
    //keep track of an organizer holding this Variable (if any)
   
    public void setOrganizer(VariableOrganizer theOrganizer) {
    	this.itsOrganizer=theOrganizer;
    }
    
    public VariableOrganizer getOrganizer() {
    	return this.itsOrganizer;
    }
    
    
    //locking this Variable assures its integrity
    public void setLock(boolean lock) {
        this.Locked=lock;
    }

    public boolean isLocked() {
        return this.Locked;
    }
    /**
     * takes a formula argument that defines the variable. Only stores it here. Subclasses override for proper functionality
     */

    public void setFormula(String aFormula) throws Exception {
        this.checkLocked();
        if (getNRows()>0 && JavaGrinders.listWarnings) {JavaGrinders.itsStringer.tellln("Warning in Variable.setFormula: values replaced with formula");}
        this.itsFormula=aFormula;
    }



    /*create methods that set the Nominal, Ordinal, Angles and Locations nature of the Variable
     */

    public void setNominalType() throws Exception {
        this.setVariableType(2);
    }
    
    public void setOrdinalType() throws Exception {
        this.setVariableType(1);
    }

     public void setAnglesType() throws Exception {
        this.setVariableType(3);
    }

    public void setLocationsType() throws Exception {
        this.setVariableType(4);
    }

    public void setVariableType(int vType) throws Exception {
        checkLocked();
       this.varType=vType;
    }

    public int getVariableType() {
        return this.varType;
    }

    public boolean isNominalType() {
        if (this.varType ==2) {
            return true;
        }
        return false;
    }

    public boolean isOrdinalType() {
        if (this.varType ==1) {
            return true;
        }
        return false;
    }

    public boolean isContinuousType() {
        if (this.varType ==0) {
            return true;
        }
        return false;
    }

    public boolean isLocationType() {
        if (this.varType ==4) {
            return true;
        }
        return false;
    }

    public boolean isAngleType() {
        if (this.varType ==3) {
            return true;
        }
        return false;
    }

    /*methods for setting and getting varFormat defined as boolean isXFormat
     */

    public int getVariableFormat() {
        return this.varFormat;
    }

    public void setVariableFormat(int vFormat) throws Exception {
        checkLocked();
       this.varFormat=vFormat;
    }

    public boolean isStringFormat() {
        if (this.varFormat ==0) {
            return true;
        }
        return false;
    }

    public boolean isNumberFormat() {
        if (this.varFormat ==1) {
            return true;
        }
        return false;
    }

    public boolean isDateTimeFormat() {
        if (this.varFormat ==2) {
            return true;
        }
        return false;
    }

    // 0=cov e.g. cofactor or covariate; 1=X explanatory; 2=Y response; 3=L location ;4= F factor
    
    public int getVariableDesignRole() {
        return this.varDesignRole;
    }

    public String getVariableDesignRoleString() {
        switch (this.getVariableDesignRole()) {
            // Each role is returned as a quoted letter, with "'-'" for covariates and "''" for an
            // unknown code.
            case 0: return "'-'";
            case 1: return "'X'";//explanatory
            case 2: return "'Y'";//response
            case 3: return "'L'";//location
            case 4: return "'F'";//factor
            default: return "''";

        }
    }

    public void setVariableDesignRole(int vDesignRole) throws Exception {
        checkLocked();
       this.varDesignRole=vDesignRole;
       //update sum of formula coding to update number of DesignRole for X and Y
       if (itsOrganizer!=null) {itsOrganizer.updateDesignRoleSums();}
    }

    public boolean isXVariable() {
        if (this.getVariableDesignRole() ==1) {
            return true;
        }
        return false;
    }

    public boolean isYVariable() {
        if (this.getVariableDesignRole() ==2) {
            return true;
        }
        return false;
    }

    /*itsVarName the variable name that can be shown in lists
     */

    public void setName(String varName) {
        this.varName=varName;

    }
    public String getName() {
        return this.varName;
    }

    /*set or get any user defined notes associated with the Variable, eg. reason measured,
     *
     */
    public void setNotes(String varNotes) {
        this.varNotes=varNotes;

    }
    public String getNotes() {
        return this.varNotes;
    }


    /*setRowOrder and getRowOrder allow communicating the original row order from file to the Variable
     * must sync the order with the Captures in rows
     */

    public void setRowOrder(Vector<Object> rowOrder) {
        this.rowOrder=rowOrder;
    }
    public Vector<Object> getRowOrder() {
        return this.rowOrder;
    }

    /** addValue appends a value in a new row at the end of the Variable
     */




    public void addValue(int anInt) throws Exception {
    	this.addValue(new Double(anInt));
    }


    public void addValue(double aDouble) throws Exception {
    	this.addValue(new Double(aDouble));
    }
    
    public void addValue(float aFloat) throws Exception {
        this.addValue(new Double(aFloat));
    }

    public void addValue(Object anObject) throws Exception {
	checkLocked();
	int oldRows=getNRows();
	// The new row is at index oldRows, and the resize selects all rows.
	this.setNRows(oldRows+1);
	this.setValue(oldRows,anObject);
    }
   
    /** setValue sets a Variable row to an object
    *  
    */

    public void setValue(int row,Object anObject) throws Exception {

       checkLocked();
       checkValidRowRange(row);

        //setting to null or NaN leaves the row flagged as missing
        try{
            // The row is marked missing before anything else, which also nulls its value. A null
            // or NaN argument then just leaves the row missing. A real value overwrites it and
            // clears the flag at the next step, so the missing flag and the data never disagree.
            setMissingRow(row,true);
            
            if (anObject!=null) {
            	// A Double NaN returns here with the row still flagged missing and its value still
            	// null, so NaN is never stored as data.
            	if ((anObject instanceof Double)&& ((Double)anObject).isNaN()) {return;}
            	this.setElementAt(anObject,row);
	            setMissingRow(row,false); 
	            this.invalidDescriptives();
            }
            
        } catch (Exception e) {

            throw new Exception("Exception in Variable.setValue: row "+row);
        }
    }
    
    public void setValue(int row,int aInt) throws Exception {
        this.setValue(row,new Double(aInt));
    }
    
    public void setValue(int row,float aFloat) throws Exception {
       this.setValue(row,new Double(aFloat));
    }

    
    public void setValue(int row,double aDouble) throws Exception {
        this.setValue(row,new Double(aDouble));
    }

    public void setValue(int row,char aChar) throws Exception {
         this.setValue(row, new Character(aChar));
     }
    
    public void setValue(int row,boolean aBoolean) throws Exception {
        this.setValue(row, new Boolean(aBoolean));
    }

   //as opposed to Vector.elementAt() this is a safe method that can conventiently check for missing values 

    public Object getValue(int row) throws Exception {
        try {
            // An out-of-range row returns null instead of throwing, the same as a missing row.
            return this.elementAt(row);

        }
        catch (Exception e) {
            //this exception service is not effective here because at this point we are missing intepretable data and we should leave it up to the catching method to notify of a real exception
            return null;
        }
    }

    /*getboolean, getDouble, double, int, char, long Value are methods that cast data to other types
	all of them resolve the data through its String representation
     */


    public boolean getbooleanValue(int row) throws Exception {
        // The Boolean string constructor is true only for "true" in any case, and a missing row's
        // null string gives false.
        return (new Boolean(this.getStringValue(row))).booleanValue();
    }

    //String representation of data which may need to be overriden by Subclasses

    public String getStringValue(int row) throws Exception {
	    Object anObj=getValue(row);
	    if (anObj==null) {
	        if (JavaGrinders.listWarnings) {JavaGrinders.itsStringer.tellln("InvalidData Alert in Variable.getStringValue: Row "+row+" does not contain valid data");}
	        return null;
	    }
	    return anObj.toString();
    }

    public char getcharValue(int row) throws Exception {
	// An empty string or a missing row makes this throw.
	return this.getStringValue(row).charAt(0);
    }

    public int getAbasedintValue(int row) throws Exception {
        // 'A' is 65, so 'A' maps to 0 and 'C' to 2.
        return this.getcharValue(row)-65;
     }
    public int getabasedintValue(int row) throws Exception {
        // 'a' is 97, so 'a' maps to 0 and 'c' to 2.
        return this.getcharValue(row)-97;
     }
  
    public Double getDoubleValue(int row) throws Exception {
	// A missing row or non-numeric text makes this throw.
	return new Double(this.getStringValue(row));
    }

    public double getdoubleValue(int row) throws Exception {
        return this.getDoubleValue(row).doubleValue();
    }

    public int getintValue(int row) throws Exception {
	// The cast truncates toward zero: "2.7" gives 2 and "-2.7" gives -2.
	return (int)this.getDoubleValue(row).doubleValue();
    }

    public float getfloatValue(int row) throws Exception {
        return this.getDoubleValue(row).floatValue();
    }

    public long getlongValue(int row) throws Exception {
        return this.getDoubleValue(row).longValue();
    }

    /** return an object array with valid data in the variable. This is only a copy and can be sorted etc. without altering the original data. Whenever accessing and modifying more than one value at once in a Variable, the operation should preferably be carried out in an object version and reapplied to the variable by its fill() method.
     */

    public Object[] getArray(boolean validRows) throws Exception {
	Object[] Content;
	if (validRows) {
	    // The array is sized by the usable-row count, and the loop copies exactly those rows.
	    // Without validRows, missing rows appear as null.
	    Content=new Object[getNUseRows()];
	} else {
	    Content=new Object[getNRows()];
	}
	int rowCounter=0;
	for (int i=0;i<getNRows();i++) {
	    if (validRows) {
		if (getUseRow(i)) {
		    Content[rowCounter++]=(Object)this.getValue(i);
		}
	    } else {
	    Content[rowCounter++]=(Object)this.getValue(i);
	}
	}
    Object[] theObjs=(Object[])Content;
    return theObjs;
    }

    public double[] getdoubleArray(boolean validRows) throws Exception {
        Object[] theObjs=this.getArray(validRows);
        double[] theData=new double[theObjs.length];
        for (int i = 0; i < theObjs.length; i++) {
        	if (theObjs[i]!=null) {
        		// A null entry stays 0.0. Any non-Double value makes the cast throw.
        		theData[i]=((Double) theObjs[i]).doubleValue();
        	}
        }
    return theData;
    }

    public String[] getStringArray(boolean selected) throws Exception {
	String[] Content;
	int rowMax;
	if (selected) {
	    rowMax=getNUseRows();
	} else {
	    rowMax=getNRows();
	}

        Content=new String[rowMax];
	int Counter=0;
	for (int i=0;i<this.getNRows();i++) {
	    // With selected true, only usable rows (selected and not missing) are taken, matching the
	    // getNUseRows size.
	    if (this.getUseRow(i) || !selected) {

		  Content[Counter]=(String)this.getStringValue(i);
		  Counter++;
	    }
	}
	return (String[])Content;
    }



    /** fill resizes the Variable and sets its values. If data needs conversion, then overwrite fill and preferably check for the class of the input array and then apply the matching input method.
     * the fill method should be subclassed only when transferring other types of data, for instance the NumberVariable overrides the fill method to intercept numbers
     */

    public void fill(int nRows,Object aValue) throws Exception {
      checkLocked();
      setNRows(nRows);
      for (int i=0;i<getNRows();i++) {
          // A null value leaves every row missing.
          this.setValue(i,aValue);
      }
    }

    public void fill(int nRows,double aValue) throws Exception {
	this.fill(nRows,new Double(aValue));
    }

	/*fill from an array, in ascending or descending position order
	 * 
	 */

  public Variable fill(Object[] theData,boolean ascending) throws Exception {
        checkLocked();
        this.setNRows(theData.length);
        for (int i=0;i<theData.length;i++) {
        	int position=i;
        	// Descending writes element i at the mirrored position. [a, b, c] is stored as c, b,
        	// a.
        	if (!ascending) {position=theData.length-1-i;}
            this.setValue(position,theData[i]);
        }
        return this;
    }
    
  public Variable fill(Object[] theData) throws Exception {
        return this.fill(theData,true);
      
    }
  
    public Variable fill(double[] theData) throws Exception {
        int nRows=theData.length;
        Object[] theVals=new Object[nRows];
        for (int i=0;i<nRows;i++) {
            theVals[i]=new Double(theData[i]);
        }
        this.fill(theVals);
        return this;
    }

    public Variable fill(int[] theData) throws Exception {
        int nRows=theData.length;
        Object[] theVals=new Object[nRows];
        for (int i=0;i<nRows;i++) {
            theVals[i]=new Double(theData[i]);
        }
        this.fill(theVals);
       return this;
    }

    //does nothing in this class

    private void listAutoExtractedInfo(int varNum) throws Exception {

    }

    public void fillWithParser(DataFileParser aParser,int varNum,boolean firstRowAsLabels) throws Exception {
        checkLocked();
       if (aParser==null) {throw new Exception("Exception in fillWithParser: no valid DataFileParser available");}
       if (varNum>=aParser.getNColumns()) {throw new Exception("OutOfBoundsException in fillWithParser: attempt to read from a column beyond those existing in the DataFileParser");}
	//only the name and the number of rows are taken from the parser here; subclasses must override to read the data
       //if no apparent variable names we commence reading the data matrix already at the first row
          if (firstRowAsLabels) {
              // With labels, the column's first cell is appended to the current name.
              setName(new String(this.getName()+aParser.FileData[varNum][0]));
              this.setNRows(aParser.getNDataRows());
              
          } else {
        	  // Only a blank name is replaced, for example with "var3" for column 3.
        	  if ("".equals(this.getName())) {setName(new String("var"+varNum));}//dont change existing names
        	  this.setNRows(aParser.getNRows());
          }

        this.listAutoExtractedInfo(varNum);

    }

    public void fillWithParser(DataFileParser aParser,int varNum) throws Exception {
        fillWithParser(aParser,varNum,aParser.apparentFirstLineAsLables);
    }

    public void fillWithVariable(Variable aVar) throws Exception {
	this.setNRows(aVar.getNRows());
	for (int i=0;i<this.getNRows();i++) {
	    // Rows missing in aVar are not written. They keep this Variable's earlier value, or stay
	    // missing if they were just added.
	    if (!aVar.getMissingRow(i)) {
		this.setValue(i,aVar.getValue(i));
	    }
	}
    }

    /** append processes in a similar manner to fill but leaves old values
     *each variable that only needs overriding of fill, does not need to override append because setValue and setNRows takes care of the types, missing data and highlighting
     */
    
    //allows ligning up additional values on the end and keeps other data in place
    public void append(Object[] theData) throws Exception {
        if (isLocked()) {throw new Exception("ColumnLockedError in Variable.append");}

	int startPosition=this.getNRows();
	// Existing values are kept, but growing the Variable resets the selection to all rows.
	this.setNRows(startPosition+theData.length);
	for (int i=0;i<theData.length;i++) {
            this.setValue(startPosition+i,theData[i]);
        }
    }

    /** use the builtin random generator and getNRows to provide random index
     */

    public Object getRandomValue() throws Exception {
	return this.getValue(rand.nextInt(this.getNRows()));
	
    }

    /** Selection
     */

    /** returns the number of selected rows
     */
    public int getNSelectRows() throws Exception {
    	if (this.itsOrganizer!=null) {return itsOrganizer.getNSelectRows();}
    	int Sum = 0;
		for (int i = 0; i<this.getNRows();i++) {
		if (this.getSelectRow(i)) {
		    Sum ++;
		}
		}
		return Sum;

    }
	/** returns the number of useable rows
	 */

    public int getNUseRows() throws Exception {
	int Sum = 0;
	for (int i = 0; i<this.getNRows();i++) {
	    if (this.getUseRow(i)) {
		Sum ++;
	    }
	}
	return Sum;
    }

    public void setSelectRow(int row, boolean select) throws Exception {
       checkLocked();
       checkValidRowRange(row);
       if (itsOrganizer!=null) {itsOrganizer.setSelectRow(row,select);} else {SelectedState.setElementAt(new Boolean(select), row);}
       // Counts in the descriptives depend on the selection, so they are marked stale.
       this.invalidDescriptives();
    }

   public boolean getSelectRow(int row) {
        try {
        	checkValidRowRange(row);
        	
        	if (itsOrganizer!=null) {return itsOrganizer.getSelectRow(row);}
        	// A null entry or an invalid row reports false instead of throwing.
        	return ((Boolean)SelectedState.elementAt(row)).booleanValue();
        } catch (Exception e) {
        	return false;
        }
      
    }

      /** select all rows carrying a specific value
       */

	public void selectValue(Object whichValue, boolean fromPrevSelected) throws Exception {
	    if (whichValue!=null) {
		// Unless fromPrevSelected is set, the match starts from all rows selected. A row ends up
		// selected only if it was selected, usable and matching.
		if (!fromPrevSelected) {this.selectAllRows();}
		for (int i=0;i<getNRows();i++) {
		    if (this.getUseRow(i)) {
                // Values are compared by their string form, so a Double 1.0 matches the text
                // "1.0".
                Object a=whichValue.toString();
                Object b=this.getValue(i).toString();
                boolean sel = this.getSelectRow(i);
                boolean match = a.equals(b);
                this.setSelectRow(i,(sel && match));
            }
            else {this.setSelectRow(i,false);}
		}
	    }
	    
	}

	public void selectRows(int start,int end) throws Exception {
		// The bounds are clamped first. On an empty Variable, end becomes -1 and start 0, so the
		// check below throws.
		int stop=Math.min(end,getNRows());
		if (end>=getNRows()) {end=getNRows()-1;}
		if (start<0) {start=0;}
		if (end<start) {throw new Exception("InvalidSelectionException in selectRows: end position < start position");}
		if (itsOrganizer==null) {
		// Without an organizer, the rows from start up to but not including end are selected. Rows
		// outside that range keep their state.
		for (int i=start;i<stop;i++) {
			this.setSelectRow(i,true);
		}
		}else {itsOrganizer.selectRows(start,end);}
	}

	
	public void selectEveryNthRow(int n)  throws Exception {
	if (itsOrganizer==null) {	
		this.deselectAllRows();
		// Rows 0, n, 2n and so on are selected, and all others deselected.
		for (int i=0;i<getNRows();i+=n) {
			this.setSelectRow(i,true);
		}
	}else {itsOrganizer.selectEveryNthRow(n);}	
	}
	
	public void setSelectRowsToMissing()  throws Exception {
		// Selected rows become missing, then every row is selected again.
		this.setSelectRows(null);
		this.selectAllRows();
	}

	public void setSelectRows(Object aVal)  throws Exception {
		for (int i=0;i<getNRows();i++) {
			if (this.getSelectRow(i)) {
				this.setValue(i,aVal);
			}
		}
		
	}
	
	/**
	 * 
	 *  used to select only rows which are not missing
	 */

	public void restrictToValidRowsOnly()  throws Exception {
		selectAllRows();
		for (int i=0;i<getNRows();i++) {
			this.setSelectRow(i,this.getUseRow(i));
		}
	}

	public void restrictToMatchingUseRows(Variable aVar) throws Exception {
		for (int i=0;i<this.getNRows();i++) {
			// Rows are paired by index. A row unusable in either Variable is deselected in both.
			if (!this.getUseRow(i) || !aVar.getUseRow(i)) {
				this.setSelectRow(i,false);	
				aVar.setSelectRow(i,false);	
			}
		}
	}
	
	public void restrictToMatchingUseRows(VariableOrganizer aVarOrg) throws Exception {
		// The organizer is first restricted to its own matching usable rows, which changes its
		// selection.
		aVarOrg.restrictToMatchingUseRows();
		for (int i=0;i<this.getNRows();i++) {
			if (!this.getUseRow(i) || !aVarOrg.getSelectRow(i)) {
				this.setSelectRow(i,false);	
				aVarOrg.setSelectRow(i,false);	
			}
		}
	}
	
	/**
	 * keeps every everyNth row, counting from the end, and deletes the others
	 */

	public void resample(int everyNth) throws Exception {
		// Nothing happens unless at least one row is selected, yet the deletion then ignores the
		// selection.
		if (getNSelectRows()>0) {checkLocked();
		int counter=1;
		// This walks backwards, so deleting a row never shifts rows still to be visited. Example
		// with 6 rows and everyNth=3: rows 5, 4, 2 and 1 are deleted, and rows 3 and 0 are kept.
		// With everyNth=1 every row is kept.
		for (int i=getNRows()-1;i>=0;i--) {
			if (counter>=everyNth) {counter=1;} else {this.deleteRow(i);counter++;}
		}
		}

    }

	//custom operation giving a resampled copy of the variable which otherwise ignores selectstate

    public Variable getResampledVariable(int everyNth) throws Exception {
        // Returns null when no row is selected.
        if (getNSelectRows()>0) {
            checkLocked();
            Variable cloneVar=(Variable)clone();
            cloneVar.setName(getName()+"-resample");
            cloneVar.resample(everyNth);
            return cloneVar;
        }
        return null;
    }

   
	/** select usable rows, select all and de-select all rows
	 */

	public void selectUseRows() throws Exception {

	     for (int i = 0; i<this.getNRows();i++) {
            this.setSelectRow(i,this.getUseRow(i));
	     }
	}
     
	
	public void selectAllRows() throws Exception {
		if (itsOrganizer==null) {
		for (int i = 0; i<this.getNRows();i++) {
            this.setSelectRow(i, true);
	     }
		}else {itsOrganizer.selectAllRows();}
	}


	public void deselectAllRows() throws Exception {
		if (itsOrganizer==null) {
	     for (int i = 0; i<this.getNRows();i++) {
	            this.setSelectRow(i, false);
	     }
		} else {itsOrganizer.deselectAllRows();}    
	}
	
	public void copySelectStateFrom(Variable aVar) throws Exception {
		if (this.getNRows()!=aVar.getNRows()) {throw new Exception("Invalid Selection Exception in Variable.copySelectRows: unequal number of rows");}
		for (int i=0;i<this.getNRows();i++) {
			this.setSelectRow(i,aVar.getSelectRow(i));
		}
	}
	
	public void replaceSelectedRows(Object whichValue) throws Exception {
		for (int i=0;i<this.getNRows();i++) {
			if (this.getSelectRow(i)) {this.setValue(i,whichValue);}
		}
	}
	/** sorts the Variable and selects the rows that duplicate their predecessor
	 */
	public void selectDuplicateRows() throws Exception {
		checkLocked();
		// Sorting first makes equal values adjacent. Each first occurrence stays unselected and
		// later copies are selected, so deleteDuplicateRows keeps one row per value.
		this.sort(true);
		this.deselectAllRows();
		for (int i=1;i<this.getNRows();i++) {
		if (this.getValue(i-1).equals(this.getValue(i))) {
			this.setSelectRow(i,true);
		}
		}
	}
	
	/**combine current row selection with saved row selection
	 */

        public void combineSelectedWithSavedSelectedRows() throws Exception {
            for (int i=0;i<this.getNRows();i++) {
            	if (this.itsOrganizer!=null) {
            		// The result is the union of the current and the saved selection, using the
            		// organizer's saved state when there is one.
            		this.setSelectRow(i,this.getSelectRow(i) || itsOrganizer.gRowSaveSelectedState.elementAt(i).booleanValue());
            	} else {
            		this.setSelectRow(i,this.getSelectRow(i) || saveSelectedState.elementAt(i).booleanValue());
            	}
            }
        }
       

	/**invert current row selection
	 */
        
        public void invertSelectedRows() throws Exception {
            for (int i=0;i<this.getNRows();i++) {
                this.setSelectRow(i,!this.getSelectRow(i));
            }
        }

	public void saveSelectedRows() throws Exception {
            for (int i=0;i<this.getNRows();i++) {
                // The selection is saved locally, and also into the organizer when there is one.
                this.saveSelectedState.setElementAt(new Boolean(this.getSelectRow(i)), i);
                if (this.itsOrganizer!=null) {
                   this.itsOrganizer.gRowSaveSelectedState.setElementAt(new Boolean(this.getSelectRow(i)), i);
                }
            }
        }

         public void restoreSelectedRows() throws Exception {
		// Only the organizer's saved state is checked for absence here.
		if (this.itsOrganizer!=null && this.itsOrganizer.gRowSaveSelectedState==null) {throw new Exception("Invalid Data Exception in Variable.restoreSelectedRows: no row selection has been saved");}
            for (int i=0;i<this.getNRows();i++) {
		if (this.itsOrganizer!=null) {
                this.setSelectRow(i,((Boolean)this.itsOrganizer.gRowSaveSelectedState.elementAt(i)).booleanValue());
		} else {
		this.setSelectRow(i,((Boolean)saveSelectedState.elementAt(i)).booleanValue());
		}
            }
        }

  /* find next value and returns error if it isnt a valid row
    *
     */

    public int findNextValue(int startSearchAt,Object aValue) throws Exception {
        this.checkValidRowRange(startSearchAt);
        for (int i=startSearchAt; i<this.getNRows(); i++) {
        	Object aVal=getValue(i);
            // equals is used, so the object types must match: a Double never equals an Integer of
            // the same amount.
            if (aVal!=null && aVal.equals(aValue)) {return i;}
        }
       // Unlike the other finders, a failed search throws instead of returning -1.
       throw new Exception("Invalid Data Exception in Variable.findNextValidRow: no such Object found after row "+startSearchAt+" for Variable "+getName());
    }

    public int findNextNonMissingRow(int startSearchAt) throws Exception {
      // A negative start is clamped to 0, and a start past the end returns -1 without a warning.
      if (startSearchAt<0) {startSearchAt=0;}else if (startSearchAt>=this.getNRows()) {return -1;}
        for (int i=startSearchAt; i<this.getNRows(); i++) {
            if (!this.getMissingRow(i)) {return i;}
        }
        if (JavaGrinders.listWarnings) {JavaGrinders.itsStringer.tellln("MissingData Alert in Variable.findNextNonMissingRow: no missing Data found after row "+startSearchAt+" for Variable "+getName());}
        return -1;
    }

    public int findNextSelectRow(int startSearchAt) throws Exception {
        this.checkValidRowRange(startSearchAt);
        for (int i=startSearchAt; i<this.getNRows(); i++) {
            if (this.getSelectRow(i)) {return i;}
        }
        if (JavaGrinders.listWarnings) {JavaGrinders.itsStringer.tellln("MissingData Alert in Variable.findNextValidRow: no selected Capture found after row "+startSearchAt+" for Variable "+getName());}
        return -1;
    }

    //the search includes the start row
    public int findPreviousSelectRow(int startSearchAt) throws Exception {
        this.checkValidRowRange(startSearchAt);
	for (int i=startSearchAt; i>=0; i--) {
	    if (this.getSelectRow(i)) {return i;}
	}
	if (JavaGrinders.listWarnings) {JavaGrinders.itsStringer.tellln("MissingData Exception in Variable.findPreviousSelectRow: no selected Capture found before row "+startSearchAt+" for Variable "+getName());}
	return -1;
    }
    
    public int findFirstUseRow() throws Exception {
        return this.findNextUseRow(0);
    }

    public int findLastUseRow() throws Exception {
        return this.findPreviousUseRow(this.getNRows()-1);
    }

    public int findNextUseRow(int startSearchAt) throws Exception {
        this.checkValidRowRange(startSearchAt);
        for (int i=startSearchAt; i<this.getNRows(); i++) {
            // Usable means selected and not missing.
            if (this.getSelectRow(i) && !this.getMissingRow(i)) {return i;}
        }
        if (JavaGrinders.listWarnings) {JavaGrinders.itsStringer.tellln("MissingData Alert in Variable.findNextSelectRow: no valid Capture found after row "+startSearchAt+" for Variable "+getName());}
        return -1;
    }

    //the search includes the start row
    public int findPreviousUseRow(int startSearchAt) throws Exception {
        this.checkValidRowRange(startSearchAt);
    	if (itsOrganizer!=null) {
    		boolean found=false;
    		int counter=startSearchAt;
    		while (!found) {
    			// With an organizer, it steps through the organizer's selected rows backwards
    			// until one is also usable here.
    			counter=itsOrganizer.findPreviousSelectedRow(counter);
    			if (counter<0) {	if (JavaGrinders.listWarnings) {JavaGrinders.itsStringer.tellln("MissingData Exception in Variable.findPreviousSelectRow: no valid Capture found before row "+startSearchAt+" for Variable "+getName());}
				return -1;
    			}
    			if (this.getUseRow(counter)) {return counter;}
    			counter--;
    		}
    	}
    	// Without an organizer, each row is checked for being selected and not missing.
    	for (int i=startSearchAt; i>=0; i--) {
	    if (this.getUseRow(i)) {return i;}
	}
	if (JavaGrinders.listWarnings) {JavaGrinders.itsStringer.tellln("MissingData Exception in Variable.findPreviousSelectdRow: no valid Capture found before row "+startSearchAt+" for Variable "+getName());}
	return -1;
    }
    
    public int findFirstSelectRow() throws Exception {
    return this.findNextSelectRow(0);
    }
    
    public int findLastSelectRow() throws Exception {
        return this.findPreviousSelectRow(this.getNRows()-1);
    }
    
    public NumberVariable getRowNumbers() throws Exception {
        NumberVariable rowNums=new NumberVariable("RowNumbers",null);
        rowNums.setNRows(getNRows());
        for (int i=0;i<this.getNRows();i++) {
            // Row numbers are 0-based indices.
            rowNums.setValue(i, i);
         }
        return rowNums;
    }

	
    /** delete a specific row number
     *
     */

    public void deleteRow(int row) throws Exception {
        checkLocked();
        if (row<0) {throw new Exception("Exception in deleteRow: row does not exist (row numbers are always positive)");}
        else if (row>=getNRows()) {throw new Exception("Exception in deleteRow: row does not exist (beyond the rows available)");}
        
		if (this.itsOrganizer!=null) {
			
			// The organizer removes the row from all its Variables together.
			itsOrganizer.deleteRow(row);
		} else {
	        deleteRowNoCheck(row);
		}
    }

    public void deleteRowNoCheck(int row) throws Exception {
        // This skips lock and range checks, so callers must have validated the row.
        removeElementAt(row);
        MissingState.removeElementAt(row);
        SelectedState.removeElementAt(row);
        saveSelectedState.removeElementAt(row);
        HighlitedState.removeElementAt(row);
        customColor.removeElementAt(row);
        rowOrder.removeElementAt(row);
    }

    /** delete them all guys
     */

    public void deleteAllRows() throws Exception {
    	// Warnings are switched off so that shrinking to zero does not report lost data, then the
    	// earlier setting is put back.
    	boolean detailOn=JavaGrinders.listWarnings;JavaGrinders.listWarnings=false;
    	this.setNRows(0);
    	JavaGrinders.listWarnings=detailOn;
    }
    
    /**
     * delete the rows with missing values
     */

    public void deleteMissingRows() throws Exception {
		// The deletion runs only if some selected row is missing. Once it runs, it removes every
		// missing row, selected or not.
		if (getNMissingRows()>0) {checkLocked();
		// Deleting from the end keeps the indices of rows not yet visited valid.
		for (int i=getNRows()-1;i>=0;i--) {
			if (this.getMissingRow(i)) {
				this.deleteRow(i);
			}
		}
		}
    }

 /**delete only selected rows
  *
  */

    public void deleteSelectedRows() throws Exception {
		// Rows are deleted from the end so indices stay valid. Afterwards all remaining rows are
		// selected again, even when nothing was deleted.
		if (getNSelectRows()>0) {checkLocked();
		for (int i=getNRows()-1;i>=0;i--) {
			if (this.getSelectRow(i)) {
				this.deleteRow(i);
			}
		}
		}if (getNRows()>0) this.selectAllRows();
    }

 public void deleteNonSelectedRows() throws Exception {
	 this.invertSelectedRows();
	 this.deleteSelectedRows();
}

  public void deleteDuplicateRows() throws Exception {
     this.selectDuplicateRows();
     this.deleteSelectedRows();
  }
  /**
   * sort and return sorted values
   */
    
    public Variable sort() throws Exception {
        return this.sort(true);
    }
    
    public Variable sort(boolean ascending) throws Exception {
        if (this.getOrganizer()!=null && JavaGrinders.listWarnings) {JavaGrinders.itsStringer.tellln("Alert in Variable.sort: only the variable and not the variable's Organizer has been sorted");}
        Object theObjs[]=this.getArray(false);
        // Natural ordering is used, so all values must be mutually Comparable, and a missing row's
        // null value makes the sort throw. Only the values move; rowOrder and the row states stay
        // in place.
        Arrays.sort(theObjs);
        this.fill(theObjs,ascending);
        // The flag must be set after fill. fill goes through setValue, which calls
        // invalidDescriptives, and that resets isSorted to false.
        this.isSorted=true;
        return this;
        
    }
    
    public Variable sort2(boolean ascending) throws Exception {
        this.fillIDs();
        //go through frequency TreeMap and put frequencies in order
        int totalN=getNRows();
        int[] theFreqs=getFrequencies();
        Object[] theIDs=getIDs();
        int missRows=getNMissingRows();
        int counter=0;
        for (int i=0;i<theFreqs.length;i++) {
            int nf=theFreqs[i];
            this.deselectAllRows();
            if (ascending) {
	            this.selectRows(counter,counter+nf);
            } else {
            this.selectRows(totalN-(counter+nf),totalN-counter);
            }
            this.replaceSelectedRows(theIDs[i]);
            counter+=nf;
        }
        this.deselectAllRows();
        if (missRows>0) {
	        if (ascending) {
	        	this.selectRows(counter,counter+missRows);
	        }
	        else {
	        	this.selectRows(totalN-(counter+missRows),totalN-counter);
	        }
	        this.replaceSelectedRows(null);//sets these rows to missing
        }
        return this;

    }
    
    
    /** flip the values and row order of two rows
     * @throws Exception
     * checkForOrganizer hands the reversal over to the organizer, if there is one
     */

    public void reverseRows(int firstRow,int secondRow,boolean checkForOrganizer) throws Exception {
	this.checkValidRowRange(firstRow);
    this.checkValidRowRange(secondRow);
	if (checkForOrganizer &&itsOrganizer!=null) {
		itsOrganizer.reverseRows(firstRow, secondRow);}
	else {
    	Object firstObject=this.getValue(firstRow);
	// Values move through setValue, so a missing row stays missing at its new position. Selection,
	// highlight and color stay with the row index.
	this.setValue(firstRow,this.getValue(secondRow));
	this.setValue(secondRow,firstObject);
	// The row-order entries are swapped along with the values.
	Object rowNum=this.rowOrder.elementAt(firstRow);
	this.rowOrder.setElementAt(this.rowOrder.elementAt(secondRow),firstRow);
	this.rowOrder.setElementAt(rowNum,secondRow);
	}
    }

    public void updateRowOrder() throws Exception {
    	// Row order is 1-based: row 0 gets 1.0.
    	for (int i=0;i<getNRows();i++) {this.setRowOrderRow(i, (double)(i+1));}
    }
    

    public void setRowOrderRow(int row, double rowNum) throws Exception {
    	this.checkLocked();
    	this.checkValidRowRange(row);
    	rowOrder.setElementAt(new Double(rowNum), row);
    }
    
    public double getRowOrderRow(int row) throws Exception {
        this.checkValidRowRange(row);
        // A row added since the last updateRowOrder or setRowOrderRow holds null and fails here.
        return ((Double)rowOrder.elementAt(row)).doubleValue();
     }
    
    
    /** missing data. Captures where this boolean has been set to true will be marked as having missing data for statistics and be treated as missing data in the matrix view.
    * Add the number of missing rows to the summary data
    */

    public int getNMissingRows() throws Exception {
        int nMissing=0;
        for (int i=0;i<this.getNRows();i++) {
            // Only rows that are both missing and selected are counted. An unselected missing row
            // does not add to this number.
            if (this.getMissingRow(i) && this.getSelectRow(i)) {nMissing++;}
        }
        return nMissing;
    }

    /** marks a row as missing or not; marking it missing also clears its value
    */

    public void setMissingRow(int row, boolean missing) throws Exception {
        if (this.isLocked()) {throw new Exception("ColumnLockedError in setMissingRow");}
        	// Marking a row missing also writes null into the data vector, so a missing row never
        	// keeps its old value. There is no explicit range check here; an invalid row fails in
        	// Vector.setElementAt.
        	if (missing) {setElementAt(null,row);}
	        this.MissingState.setElementAt(new Boolean(missing), row);
    }
			
		//this method controls whther an object is seen as missing data or not

    public boolean getMissingRow(int row) {
        try {
        	checkValidRowRange(row);
        	// A null entry, as a newly added row has, fails on unboxing. It is caught below, so
        	// such rows count as missing, and so does any out-of-range row.
        	return ((Boolean)MissingState.elementAt(row)).booleanValue();
		
        } catch (Throwable e) {return true;}

    }
	//valid data is in reality both non-missing and selected
	
    public boolean getUseRow(int row) {
       try { 
    	   checkValidRowRange(row);
        if (this.getSelectRow(row) && !this.getMissingRow(row)) {return true;}
    } catch (Exception e) {return false;}
        return false;
    }

    /**alternative colors for other states than the select can be initiated here.
     * highlited indicates object belongs to other object group(s)
     */

    public Color getHighliteColor() {
    	return itsHighlitedColor;
    }
    
    public void setHighliteColor(Color aColor) {
       itsHighlitedColor=aColor;
       hasDefaultColors=false;
    } 

     public Color getLocationColor() {
    	return itsLocationColor;
    }
    
    public void setLocationColor(Color aColor) {
       itsLocationColor=aColor;
       hasDefaultColors=false;
    } 

    public Color getLineColor() {
    	return itsLineColor;
    }
    
    public void setLineColor(Color aColor) {
       itsLineColor=aColor;
       hasDefaultColors=false;
    } 

     
    public void setHighlitedRow(int row, boolean highlite) throws Exception {
        checkLocked();
        checkValidRowRange(row);
       this.HighlitedState.setElementAt(new Boolean(highlite), row);
       hasDefaultColors=false;
        }

    public boolean getHighlitedRow(int row) throws Exception {
       checkValidRowRange(row);
       // A row never highlighted holds null and reports false.
       if (this.HighlitedState.elementAt(row)==null) {return false;}
       return ((Boolean)this.HighlitedState.elementAt(row)).booleanValue();
    }

     //highlites the selected rows, optionally keeping previous highlites

     public void highliteSelectedRows() throws Exception {
    	this.highliteSelectedRows(false);
     }
    
     public void highliteSelectedRows(boolean addToPreviousSet) throws Exception {
        checkLocked();
         for (int i=0;i<this.getNRows();i++) {
            // Selected rows get highlighted. Unselected rows are cleared unless addToPreviousSet
            // is true.
            if (this.getSelectRow(i)) {this.setHighlitedRow(i,true);}
            else if (!addToPreviousSet) {this.setHighlitedRow(i,false);}
        }
    }


//custom colors can carry individualistic data that does not need to translate eventually into differential colors in the system

 public void setCustomColorRow(int row, Color aColor) throws Exception {
        checkLocked();
        checkValidRowRange(row);
        this.customColor.setElementAt(aColor, row);
        hasDefaultColors=false;
        }

    public Color getCustomColorRow(int row) throws Exception {
        if (this.isValidRowRange(row)) {
        	Color aColor=(Color)this.customColor.elementAt(row);
        	// A row without its own color falls back to the location color. An invalid row returns
        	// null.
        	if (aColor==null) {aColor=this.itsLocationColor;}
        	return aColor;
        }
        return null;
    }

     public void customColorSelectedRows(Color aColor) throws Exception {
    	this.customColorSelectedRows(aColor,false);
     }
     
    //optionally resets the non-selected rows to the location color
     public void customColorSelectedRows(Color aColor,boolean resetOtherColors) throws Exception {
        checkLocked();
         for (int i=0;i<this.getNRows();i++) {
            // Unselected rows keep their color unless resetOtherColors resets them to the location
            // color.
            if (this.getSelectRow(i)) {this.setCustomColorRow(i,aColor);}
            else if (resetOtherColors) {this.setCustomColorRow(i,itsLocationColor);}
        }
        hasDefaultColors=false;
    }

     public void customColorFromData(NumberVariable aVar,Color baseColor) throws Exception {
    	 checkLocked();
    	 // Both Variables must have identical selections, because rows are paired by index.
    	 this.checkSameSelectRows(aVar);
    	 float[] hsb=Color.RGBtoHSB(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), null);
    	 double minV=aVar.getMinValue();
    	 double diffV=aVar.getMaxValue()-minV;
    	 for (int i=0;i<this.getNRows();i++) {
    		 if (this.getUseRow(i)) {
    			 // Brightness is the value's position between the minimum and maximum of aVar.
    			 // Example: min 2, max 10, value 6 gives brightness 0.5. Hue and saturation come
    			 // from baseColor.
    			 float brightness=(float)((aVar.getdoubleValue(i)-minV)/diffV);
    			 this.setCustomColorRow(i,(new Color(Color.HSBtoRGB(hsb[0], hsb[1], brightness))));
    		 }
    	 }	 
     }
     
     /**
      * Descriptives
      */


    //for now: make a new Descriptives - basic descriptives for simple Variables(numbers only); maybe needs to override for classes that introduce a tree or something
     
     public void makeNewDescriptives() {
    	   itsDescriptives=new Descriptives();
           itsDescriptives.setLabel(new String("Descriptive Statistics: "+ getName()));
     }
     
     public Descriptives getDescriptives() throws Exception {
    	fillDescriptives(null);
	    return itsDescriptives;
    }
     
     public Descriptives copyDescriptives() throws Exception {
    	 return (Descriptives)getDescriptives().clone();
    }
     
    public void invalidDescriptives() {
    	// Any change to values or selection invalidates the cached statistics and the sorted flag.
    	if (itsDescriptives!=null) {itsDescriptives.needsRefresh=true;}
    	this.isSorted=false;
     }

    public void fillDescriptives() throws Exception {
    	fillDescriptives(null);
    }
    
 /**fill the descriptives 
  * overriden in NumberVariable which stuffs it with all sorts of numberical things
  
  */ 
     public void fillDescriptives(Double hypVal) throws Exception {
    	 // This throws when there are no rows, no selected rows or no usable rows.
    	 checkMinUseRows(1);
    	 // A fresh Descriptives replaces the old one, so fillIDs below finds its ID map empty and
    	 // rebuilds it.
    	 if (itsDescriptives==null || itsDescriptives.needsRefresh) {
    		 this.makeNewDescriptives();
    		 itsDescriptives.Rows=getNRows();
    		 itsDescriptives.nSel=getNSelectRows();
    		 itsDescriptives.nUse=getNUseRows();
    		 itsDescriptives.nMiss=getNMissingRows();
    		 this.fillIDs();//populates IDs and frequencies
    		 itsDescriptives.needsRefresh=false;
    	 }
     }

     public void fillMoreDescriptives() throws Exception {
    	 throw new Exception("MissingImplementationExceprion in Cariable.fillMoreDescriptives: class must override fillMoreDescriptives");
     }
     
     //IDs are fundamental to nominal and ordinal type variables please check frquency() for values, mode etc.
 
     /**
      * fills the IDs and their frequencies from the usable rows, unless they are already filled or the Variable is of location type
      * @throws Exception
      * 
      */
     private void fillIDs() throws Exception {
    	 checkMinUseRows(1);
    	 if (itsDescriptives==null) {this.makeNewDescriptives();}
    	 // IDs are rebuilt only while the map is empty, and never for location-type Variables.
    	 if (itsDescriptives.IDMap.size()==0 && !this.isLocationType()) {
    		 // The map goes from each distinct usable value to the index of its first appearance,
    		 // and freqs counts repeats after the first. Example: usable values B, A, B give the
    		 // map {A→1, B→0} and freqs[0]=1, freqs[1]=0. The loop below then yields IDs [A, B]
    		 // and frequencies [1, 2].
    		 TreeMap<Object,Integer> aMap= new TreeMap<Object,Integer>();
    		 int[] freqs=new int[getNRows()];
    		 Object[] objs=new Object[getNRows()];
    		 int nIDs=0;
         	 for (int i=0;i<this.getNRows();i++) {
         		 if (this.getUseRow(i)) {
	     		 Object key=this.getValue(i);
	     		 Integer index=(Integer)aMap.get(key);
	     		 if (index==null) {
	     			 aMap.put(key, new Integer(nIDs));
		     		 objs[nIDs]=key;
	     			 nIDs++;
	     		 } else {freqs[index.intValue()]=freqs[index.intValue()]+1;}
         		 }
         	 }
         	 //convert from TreeMap order to Variable order
         	 int aSize=aMap.size();
         	 itsDescriptives.frequencies=new int[aSize];
         	 itsDescriptives.itsIDs= new Object[aSize];
         	 int Counter=0;
         	 for (Iterator<Object> iter=aMap.keySet().iterator();iter.hasNext();) {
         		 int index=((Integer)aMap.get(iter.next())).intValue();
         		 // The +1 adds back the first occurrence, which was not counted when the key was
         		 // first put into the map.
         		 itsDescriptives.frequencies[Counter]=freqs[index]+1;
         		 itsDescriptives.itsIDs[Counter]=objs[index];
         		 Counter++;
              }
         	 // The stored IDMap values are first-appearance indices, not positions in itsIDs. Only
         	 // itsIDs and frequencies are in the map's sorted key order.
         	 itsDescriptives.IDMap=aMap;

    	 } 
     }
     
     public int getNIDs() {
         try {
        	fillDescriptives();
 	        // Any failure, such as no usable rows, gives 0 IDs.
 	        return this.itsDescriptives.itsIDs.length;
        } catch (Exception e) {e.printStackTrace();return 0;}
     }
     
     public String getIDString(int theIndex) throws Exception {
    	 String[] theStrings=this.getIDStrings();
    	 return theStrings[theIndex];
     }
     
     
    public String[] getIDStrings() throws Exception {
    	fillDescriptives();
    	String[] theIDs=new String[getNIDs()];
    	for (int i=0;i<itsDescriptives.itsIDs.length;i++) {
    		theIDs[i]=itsDescriptives.itsIDs[i].toString();
    	}
    	return theIDs;
    }
     
     public TreeMap<Object,Integer> getIDMap() {
       try {
      	fillDescriptives();
	    return this.itsDescriptives.IDMap;
      } catch (Exception e) {e.printStackTrace();return null;}
     }

     public Object[] getIDs() {
         try {
        	 fillDescriptives();
 	        return this.itsDescriptives.itsIDs;
        } catch (Exception e) {e.printStackTrace();return null;}

     }

    /**
     * returns the IDs of this Variable extended by the IDs found in the usable rows of the other Variable
     */

    public TreeMap<Object,Integer> getCombinedIDs(Variable theOtherVariable) {
         try {
            fillDescriptives();
            // This Variable's IDs are kept. Values new from the other Variable get the following
            // indices in the order found, looked up in the form the IDs are keyed by.
            TreeMap combinedIDs=(TreeMap)this.itsDescriptives.IDMap.clone();
            Object key=null;
            int nIDs=combinedIDs.size();
            for (int i=0;i<this.getNRows();i++) {
                if (theOtherVariable.getUseRow(i)) {
                    key=idKey(combinedIDs,theOtherVariable.getValue(i));
                    Integer anID=(Integer)combinedIDs.get(key);
                    if (anID==null) {
                        anID=new Integer(nIDs);
                        combinedIDs.put(key, anID);
                        nIDs++;
                    }
                }
            }
            return combinedIDs;
        } catch (Exception e) {e.printStackTrace();return null;}
     }

    private static Object idKey(TreeMap<Object,Integer> theIDs,Object aValue) {
        if (!theIDs.isEmpty() && theIDs.firstKey() instanceof String) {return aValue.toString();}
        return aValue;
    }

    //check that every usable value of this Variable is among the given IDs

    public boolean matchedIDs(TreeMap<Object,Integer> theOtherIDs) throws Exception {
            Object key=null;
            for (int i=0;i<this.getNRows();i++) {
                if (getUseRow(i)) {
                    // The lookup uses each usable value in the form the IDs are keyed by.
                    key=idKey(theOtherIDs,getValue(i));
                    Integer anID=theOtherIDs.get(key);
                    if (anID==null) {return false;}
                }
            }
            return true;
    }
     	/**
	 * count number of members in each frequency
	 *The frequencie vector must be in the same order as the IDs, and reflect each frequency for one ID.  
	 *example: ABAB has the ID array [a,b] and a vector with the frequencies holding [2,2]
	 *
	 */

     public int[] getFrequencies() throws Exception {
     	fillDescriptives();
	    return this.itsDescriptives.frequencies;
    }

    /*these value generating methods are for listing out the values on screen
     */

    public void listSelectedRows() {
        this.listRows(0, this.getNRows(),true);
    }

    public void listUseRows() throws Exception {
        this.selectUseRows();
        this.listSelectedRows();
    }
    
    public void listRow(int row) throws Exception {
        this.checkValidRowRange(row);
        if (!this.getMissingRow(row)){
            JavaGrinders.itsStringer.tell(row+"\t"+ this.getStringValue(row));
        } else {
            JavaGrinders.itsStringer.tell("missing");
        }
        JavaGrinders.itsStringer.tellln();
    }

    public void listRows(){
        this.listRows(0, this.getNRows(),false);
    }

    public void listRows(boolean selectedOnly) {
        this.listRows(0,this.getNRows(),selectedOnly);
    }

    public void listRows(int startLine,int endLine) {
        this.listRows(startLine, endLine,false);
    }


    public void listRows(int startLine,int endLine,boolean selectedOnly) {
        if (startLine<0) {startLine=0;if (JavaGrinders.listWarnings) {JavaGrinders.itsStringer.tellln("Invalid Argument Alert in Variable.listRows: the lower limit increased to "+0);}}
        if (endLine>this.getNRows()) {endLine=getNRows();if (JavaGrinders.listWarnings) {JavaGrinders.itsStringer.tellln("Invalid Argument Alert in Variable.listRows: the upper limit reduced to "+endLine);}}
        try {
            JavaGrinders.itsStringer.tellln("Listed data for: "+this.varName);
            for (int i=startLine;i<endLine;i++) {
                if (this.getSelectRow(i)|| !selectedOnly) {
                    this.listRow(i);
                }
            }
        } catch (Exception e) {e.printStackTrace();}
    }

	public void saveRowsToFile(String name) throws Exception {
		this.saveRowsToFile(0,this.getNRows(),false,name);
	}
		
		 public void saveRowsToFile(int startLine,int endLine,boolean selectedOnly,String name) throws Exception {
		     	
		     name=new String(name+".txt");
		     File file = new File(name);
		     // Existing content of the file is replaced, and ".txt" is always appended to the
		     // name.
		     Writer output = new BufferedWriter(new FileWriter(file));
		     if (startLine<0) {startLine=0;if (JavaGrinders.listWarnings) {JavaGrinders.itsStringer.tellln("Invalid Argument Alert in Variable.saveRowsToFile: the lower limit increased to "+0);}}
		     if (endLine>this.getNRows()) {endLine=getNRows();if (JavaGrinders.listWarnings) {JavaGrinders.itsStringer.tellln("Invalid Argument Alert in Variable.saveRowsToFile: the upper limit reduced to "+endLine);}}
		     try {
		         JavaGrinders.itsStringer.tellln("Saved data for: "+this.varName+" to file "+name);
		         for (int i=startLine;i<endLine;i++) {
		             if (this.getSelectRow(i)|| !selectedOnly) {
			       		 if (!this.getMissingRow(i)){
			       			 // Each value ends with a carriage return only, and a missing row
			       			 // writes an empty line.
			       			 output.write(this.getStringValue(i)+"\r");
		       		 } else {
		       			output.write("\r");
		       		}
		       		}
		     	     
		         }
		     } catch (Exception e) {output.close();throw e;}
		      output.close();
		     }
		
    //similar to listRows

    public void listRowOrder(int startLine,int endLine,boolean selectedOnly) {
        if (startLine<0) {startLine=0;}
        if (endLine>this.getNRows()) {endLine=getNRows();}
        try {
            JavaGrinders.itsStringer.tellln("Listed row order for: "+this.varName);
            for (int i=startLine;i<endLine;i++) {
                if (this.getSelectRow(i)|| !selectedOnly) {
                    if (!this.getMissingRow(i)){
                        JavaGrinders.itsStringer.tellln(this.getRowOrderRow(i));
                    } else {
                        JavaGrinders.itsStringer.tellln("missing");
                    }
                }
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    public void listSelectState() {
        this.listSelectState(0,this.getNRows());
    }

    public void listSelectState(int startLine,int endLine) {
        int i;
        if (endLine>this.getNRows()) {endLine=getNRows();}
        try {
        for (i=startLine;i<endLine;i++) {
            JavaGrinders.itsStringer.tellln(this.getSelectRow(i)+"");
        }
    } catch (Exception e) {e.printStackTrace();}

    }
       
    /* lists the descriptives, optionally compared to a hypothesized mean
     */

    public void listDescriptives() throws Exception {
    	this.listDescriptives(null);
    }
    
    public void listDescriptives(Double hypMean) throws Exception {
        try {
        	checkMinUseRows(1);
        	fillDescriptives(hypMean);
        	JavaGrinders.itsStringer.tellln();//leaves some space to help it look professional
            itsDescriptives.listBasics();
            if (hypMean!=null) {JavaGrinders.itsStringer.tellln("Compare to hypothesized Mean of "+ hypMean+" for: "+getName());}
            if (this.getNotes()!=null) JavaGrinders.itsStringer.tellln(" "+this.getNotes());
            itsDescriptives.list(hypMean);
            
        }  catch (Exception e) {
            // Errors such as too few usable rows are printed, not thrown.
            JavaGrinders.itsStringer.tellln(e.getMessage());
        }
    }
   
    public void listGroupDescriptives(Variable theXVariable) throws Exception {
       this.getCrossTabulation(theXVariable, false, true).listTable();
    }

    public void listGroupDescriptivesNoDia(Variable theXVariable) throws Exception {
        this.getCrossTabulation(theXVariable, true, false).listTable();
    }

    /**checks that throw an Exception when the condition is not met
     */

    public void checkLocked() throws Exception {
        if (this.isLocked()) {
            throw new Exception("ColumnLockedError in Variable.checkLocked: variable is locked");
        }
    }

    public boolean checkAllUseRows() throws Exception {
    	for (int i=0;i<this.getNRows();i++) {
        	if (!this.getUseRow(i)) {throw new Exception("InvalidDataException in Variable.checkAllUseRows: variable contains missing or unselected value at row "+i);}
    	}
    	return true;
    }
    
    public boolean checkMatchingRows(ContingencyTable aMat) throws Exception {
        if (aMat.MatrixRows!=getNRows()) {throw new Exception("Invalid Argument Exception in Variable.checkMatchingRows: matrix does not have the same number of rows as the provided variable");}
        return true;
    }
    
    public boolean checkMinUseRows(int minRows) throws Exception {
    	// The checks run in order: no rows, then no selection, then too few usable rows, each with
    	// its own message.
    	if (getNRows()==0) {throw new Exception("Exception in Variable.checkMinUseRows: no Captures available");}
		else if (getNSelectRows()==0) {throw new Exception("Exception in Variable.checkMinUseRows: no Captures selected");}
		else if (getNUseRows()<minRows) {throw new Exception("Exception in Variable.checkMinUseRows: not enough datapoints available");}
    	return true;
    }
    
    public boolean checkSameNRows(Variable theVar) throws Exception {
        if (getNRows()!=theVar.getNRows()) {throw new Exception("InvalidDataException in Variable.checkSameNRows: unequal number of rows");}
        return true;
    }
    
    public boolean checkSameNSelectRows(Variable theVar) throws Exception {
        if (getNSelectRows()!=theVar.getNSelectRows()) {throw new Exception("InvalidDataException in Variable.checkSameNSelectRows: unequal number of rows selected");}
        return true;
    }

    
    public boolean checkSameSelectRows(Variable theVar) throws Exception {
        this.checkSameNSelectRows(theVar);
        for (int i=0;i<getNRows();i++) {
            if (getSelectRow(i)!=theVar.getSelectRow(i)) {throw new Exception("InvalidDataException in Variable.checkSameSelectRows: row selections do not match");}
        }
        return true;
    }
    
    public boolean checkSameSelectRows(VariableOrganizer theVarOrganizer) throws Exception {
        if (getNSelectRows()!=theVarOrganizer.getNSelectRows()) {throw new Exception("InvalidDataException in Variable.checkSameSelectRows: unequal number of rows selected");}
        for (int i=0;i<getNRows();i++) {
            if (getSelectRow(i)!=theVarOrganizer.getSelectRow(i)) {throw new Exception("InvalidDataException in Variable.checkSameSelectRows: row selections do not match");}
        }
        return true;
    }
    
    public boolean checkSameUseRows(Variable theVar) throws Exception {
        this.checkSameNSelectRows(theVar);
        for (int i=0;i<getNRows();i++) {
            if (getUseRow(i)!=theVar.getUseRow(i)) {throw new Exception("InvalidDataException in Variable.checkSameUseRows: usable rows do not match");}
        }
        return true;
    }
    
    public boolean checkSameUseRows(VariableOrganizer theVarOrganizer) throws Exception {
        if (getNUseRows()!=theVarOrganizer.getNValidRows()) {throw new Exception("InvalidDataException in Variable.checkSameUseRows: unequal number of rows usable");}
        // This call changes the organizer's selection as a side effect of the check.
        theVarOrganizer.restrictToMatchingUseRows();
        for (int i=0;i<getNRows();i++) {
            if (getUseRow(i)!=theVarOrganizer.getSelectRow(i)) {throw new Exception("InvalidDataException in Variable.checkSameUseRows: usable rows do not match");}
        }
        return true;
    }

    public void checkNumberIDs(int compareTo) throws Exception {
        this.fillIDs();
        if (getNIDs()!=compareTo) {throw new Exception("IDsException in Variable.checkNumberIDs: unexpected number of IDs in "+getName());}
    }
    
    public void checkSameIDs(Variable theOtherVariable) throws Exception {
        this.fillIDs();
        theOtherVariable.fillIDs();
        if (this.itsDescriptives.itsIDs.length!=theOtherVariable.itsDescriptives.itsIDs.length) {throw new Exception("IDsException in Variable.checkSameIDs: different number of IDs in "+getName()+" and "+theOtherVariable.getName());}
        if (!this.matchedIDs(theOtherVariable.itsDescriptives.IDMap)) {throw new Exception("IDsException in Variable.checkSameIDs: unmatched IDs in "+theOtherVariable.getName());}
    }
    
    public boolean checkValidRowRange(int row) throws Exception {
	if (row>=0 && row<this.getNRows()) {
	    return true;
	}
        if (row<0) {
            throw new Exception("Exception in Variable.checkValidRowRange: row number "+row+" does not exist. Only positive row numbers are possible");
        } else if (row>=this.getNRows()) {
            throw new Exception("Exception in Variable.checkValidRowRange: row number "+row+" is past the end of the variable. Create new rows first");
        }
        return false;

    }

    public boolean isValidRowRange(int row) throws Exception {
        try {
        	this.checkValidRowRange(row);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    
    /*getCrossTabulation
     *this version makes sure to add both variables to the columns and rows and get the frequencies as well as check the contents of the crosstabs
     */
    
    public ContingencyTable getCrossTabulation(Variable theXVariable,boolean sameIDs,boolean includeDiagonal) {
        try {
        	checkMinUseRows(1);
        	this.checkSameSelectRows(theXVariable);
            // Both Variables must be non-continuous and must have identical selections.
            if (varType==0  || theXVariable.varType==0) {throw new Exception("InvalidDataException in Variable.getInteractions: Variables cannot be continuous");}
            //make TreeMaps using combined or seperated IDs
            TreeMap<Object,Integer> xHash,yHash;
           	
            if (sameIDs) {
            	xHash=this.getCombinedIDs(theXVariable);
            	yHash=xHash;
            } else {

                xHash = theXVariable.getIDMap();
                // This Variable reuses the X map only when every one of its usable values is
                // already a key there. Otherwise each axis keeps its own IDs.
                if (matchedIDs(xHash)) {
                    yHash = xHash;
                } else  {
                    yHash = this.getIDMap();
                }
            }
            return getCrossTabulation(theXVariable ,xHash,yHash,includeDiagonal);
        } catch (Exception e) {e.printStackTrace();return null;}
    }

    public ContingencyTable getCrossTabulation(Variable theXVariable,TreeMap<Object,Integer> xHash, TreeMap<Object,Integer> yHash, boolean includeDiagonal) {
        try {
        	checkMinUseRows(1);
            this.checkSameSelectRows(theXVariable);
            if (varType==0  || theXVariable.varType==0) {throw new Exception("InvalidDataException in Variable.getInteractions: Variables cannot be continuous");}
           
            
            double[][] crossTabs=new double[xHash.size()][yHash.size()];
            
	   		Object key=null;
            for (int i=0;i<this.getNRows();i++) {
    	 		if (this.getUseRow(i) && theXVariable.getUseRow(i)) {
		   	        key=idKey(xHash,theXVariable.getValue(i));
		   	        int column=xHash.headMap(key).size();
		   	        key=idKey(yHash,this.getValue(i));
		   	        int row=yHash.headMap(key).size();
		   	        // Counts are indexed by the X value first and this Variable's value second,
		   	        // each at its key's sorted position, the order in which the labels are set.
		   	        // With includeDiagonal false, cases whose two indices are equal are left out.
		   	        if (includeDiagonal || row!=column) {crossTabs[column][row]+=1.0;}
	 	    	}  else if (this.getUseRow(i) || theXVariable.getUseRow(i)) {
	 	    		// A case usable in only one of the two Variables is skipped with a warning on
	 	    		// standard error; it is not counted.
	 	    		System.err.println("InvalidDataWarning in Variable.getCrossTabulation: case "+i+" contains missing data for one of the variables");
	 	    	}
            }
	 	    ContingencyTable theCrossTabs= new ContingencyTable(xHash.size(),yHash.size(),includeDiagonal);
	 	    theCrossTabs.set2DArray(crossTabs);
	 	    theCrossTabs.setRowLabels(yHash);
	 	    theCrossTabs.setColLabels(xHash);
	 	    // Transposing puts this Variable's IDs on the rows and the X Variable's IDs on the
	 	    // columns.
	 	    theCrossTabs.transpose();
	 	   return theCrossTabs;
        }  catch (Exception e) {e.printStackTrace();return null;}

    }
    
    /*wrapper building an InteractionTable from the cross tabulation
     * 
     */

    public InteractionTable getInteractions(Variable theXVariable) throws Exception   {
    	return new InteractionTable(this.getCrossTabulation(theXVariable,true,false));
    }

    
    public ContingencyTable getTransitions() {
        try {
        	if (varType==0)              {throw new Exception("InvalidDataException in Variable.getTransitions: Variable cannot be continuous");}
        	// At least two selected rows are needed to form one pair.
        	if (getNSelectRows()<2)      {throw new Exception("InvalidDataException in Variable.getTransitions: too few rows selected");}
            TreeMap hash=this.getIDMap();
            double[][] transitions=new double[hash.size()][hash.size()];
	   		Object key=null;
            for (int i=1;i<this.getNRows();i++) {
    	 		// Only consecutive rows that are both usable form a transition. A repeated value
    	 		// is not counted. Example: A, A, B gives a single A→B entry.
    	 		if (this.getUseRow(i) && this.getUseRow(i-1)) {
		   	        key=idKey(hash,this.getValue(i));
		   	        int row=hash.headMap(key).size();
		   	        key=idKey(hash,this.getValue(i-1));
		   	        int column=hash.headMap(key).size();
		   	        if (row!=column) {transitions[column][row]+=1.0;}
	 	    	} 
            }
	 	    ContingencyTable theTransitions= new ContingencyTable(hash.size(),hash.size(),false);
	 	    theTransitions.set2DArray(transitions);
	 	    theTransitions.setRowColLabels(hash);
	 	   return theTransitions;
        }  catch (Exception e) {e.printStackTrace();return null;}

    }


	/**
	 * branch default methods. Most of these methods deliver a value for which the result is somewhat dubious and most dependent upon the method override implementations in descendant classes
	*/

	public double getManhattan(Variable aVar) throws Exception { 
	   if (this.isContinuousType() && aVar.isContinuousType()) {
		return 1.0;
	   }
	   else {throw new Exception("InvalidDataException in Variable.getEuclidian: both variables must be continuous");}
	}

	public double getJaccard(Variable aVar) throws Exception {
		if (this.isContinuousType() && aVar.isContinuousType()) {
		return 1.0;
	   }
	   else {throw new Exception("InvalidDataException in Variable.getEuclidian: both variables must be continuous");}
	   }

	/* branch default method. 
	 * to compute some type of distance between a cluster of neighbors and newly added object
	 * returns 0 here whatever the types of the two variables
	*/

	public double getProximity(Variable aVar) throws Exception {

	    if (this.isNominalType()) {
		if (aVar.isNominalType()) {this.getProximity(aVar,3);}
		else if (aVar.isOrdinalType()) {}
		else if (aVar.isContinuousType()) {}
	    } else if (this.isOrdinalType()) {
		if (aVar.isNominalType()) {}
		else if (aVar.isOrdinalType())  {}
		else if (aVar.isContinuousType()) {}
	    } else if (this.isContinuousType()) {
		 if (aVar.isNominalType()) {}
		else if (aVar.isOrdinalType())  {}
		else if (aVar.isContinuousType()) {this.getProximity(aVar,1);}
	    }
	    return 0.0;
	}

	public double getProximity(Variable aVar,int proxType) throws Exception {
	    if (proxType==1) { //squared euclidian distance
		if (aVar.isContinuousType()) {
		    return ((NumberVariable)this).getSquEuclidian((NumberVariable)aVar);
                }
	    } else if (proxType==2) {
		return getManhattan(aVar);
	    } else if (proxType==3) {
		return getJaccard(aVar);
	    } else {//default should be consequent with the variables type
		return getProximity(aVar);
	    }
	    return 0;
	}
	
        public Matrix asJAMAMatrix() throws Exception {
            // JAMA's packed constructor with as many rows as values yields a single column, one
            // row per usable value.
            return new Matrix(this.getdoubleArray(true),this.getNUseRows());
        }

    public VariableOrganizer asVariableOrganizer() throws Exception {
        VariableOrganizer newOrg=new VariableOrganizer();
        // Without an organizer, the result is a new, empty organizer.
        if (this.getOrganizer()!=null) {
        	newOrg=(VariableOrganizer)this.getOrganizer().clone();
        	int index=newOrg.getVariableIndex(this.getName());
        	// Columns are deleted from the end so the kept column's index stays valid.
        	for (int i=newOrg.getNVariables()-1;i>=0;i--) {if (i!=index) {newOrg.deleteCol(i);}}
        	return newOrg;
        }
        return newOrg;
    }
    
    public ContingencyTable makeTableSubSet(ContingencyTable aTable) throws Exception {
        this.checkMatchingRows(aTable);
        double[][] theSubArray=new double[aTable.MatrixCols][this.getNSelectRows()];
        int rowCounter=0;
        for (int i=0;i<aTable.MatrixCols;i++) {
            rowCounter=0;
            for (int j = 0; j<aTable.MatrixRows;j++) {
        		if ((i!=j || aTable.diagonal) && this.getSelectRow(j)) {
                    theSubArray[i][rowCounter]=aTable.getCellValue(i, j);
                    rowCounter++;
                }
            }
        }
        ContingencyTable theSubTable=new ContingencyTable(theSubArray);
        theSubTable.listTable();
        return theSubTable;
    }


    }

// Variable
