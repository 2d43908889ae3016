package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.ContingencyTable;
import com.ralderex.JavaGrinders.DataTable;
import com.ralderex.JavaGrinders.Descriptives;
import com.ralderex.JavaGrinders.IntegerVariable;
import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.NumberVariable;
import com.ralderex.JavaGrinders.Presenter;
import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;
import com.ralderex.JavaGrinders.Tracker.SGPolygon;
import com.ralderex.JavaGrinders.Utilities.Statistics;
import com.ralderex.JavaGrinders.Variable;
import com.ralderex.JavaGrinders.VariableOrganizer;
import com.ralderex.JavaGrinders.parametric.ANOVAResults;
import com.ralderex.JavaGrinders.parametric.SquaresCrossproductResults;
import com.ralderex.JavaGrinders.parametric.XYPresenterPanel;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
* <p> Represents a collection of {@link Capture}s. A <i> Capture </i> is a {@link SpatialVector} (a location and direction) that occured at a specific time.
* This Variable will typically contain Captures that were sampled sequentially with some time difference between any two captures, although this is not
* neccessary. A CaptureVariable stores all its Captures in the provided order. Each Capture stores its location and direction information in a Cartesian coordinate system.
* A Constraint can be provided to this CaptureVariable to indicate area limitations which prevent the Captures
* from occuring outside the boundaries of the provided Constraint. A Capture occuring outside the constraint will be moved to the closest point inside the
* Constraint. All CaptureVariables within the same {@link VariableOrganizer} (typically a {@link Group}) share the same Constraint object.<br>
* The individual Captures can be accessed with getCapture(i) or getValue(i), which will return the i-th Capture in order, or <b>null</b> if no valid Capture is
* located at this i-th position.
*
* A set of MoveVectors are indirectly derived from the set of Captures in a CaptureVariable, and is stored within a {@link MoveVariable}. Additional information about the MoveVectors
* can be derived from this MoveVariable. Typically, Captures are stored in a CaptureVariable as they become available. ie. initially only one Capture
* will exist. A second Capture can then be added using a MoveVector with respect to the first Capture, then a third, etc. When adding moves in
* certain directions, these MoveVectors will be automatically limited so that the resulting new Capture will occur within the applicable Constraint.<br>
* In this case, the resulting new MoveVector describes the <b>distance</b> between the previous and the new Capture, which may not necessarily be the requested
* new MoveVector because this new Move vector would have placed the new Capture outside the pemissible area of the applicable Constraint and therefore
* require an internal readjustment. The functions fillWithGaussRandom and fillWithRandomFromDistribution can also be used to generate random Captures within the applicable Constraint.
*
* <p><b>Note:</b> CaptureVariables always contain and process location and direction information in a Cartesian coordinate system in their Captures.
* However, a subclass of CaptureVariable, a {@link PolarCaptureVariable}, will always contain and process the same information <b>but</b><br>
* positioned in a <b>polar coordinate</b> system (PolarVector).
* <hr class="comments">
* @see Variable
* @see TimeVariable
* @see SpatialVector
* @see Capture
* @see PolarVector
* @see PolarCaptureVariable
* @see MoveVector
* @see MoveVariable
* @see SpatialVector
**/
public class CaptureVariable extends VectorVariable implements Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * Captures count as connected unless this is cleared. getMoves(), the distance methods and KML
     * writing depend on it.
     */
    private boolean connectedCoords = true;
    /**
     * -1 means no out-of-order time has been found. getMoves() and fillDescriptives() store the
     * time of the earlier Capture wherever the next time is not later. checkTimesInOrder() then
     * throws.
     */
    private long captureTimesInOrder = -1;
    /**
     * This is false by default. The great-circle conversion and KML writing require it to be true.
     */
    private boolean latlong = false;
    /**
     * This field is used only when this variable is not in a Group.
     */
    private Constraint itsConstraint = null;
    /**
     * While this is null, random filling from a distribution is not available.
     */
    private MoveVariable sampleFrom = null;
    /**
     * This stays null until one of the random fills has run.
     */
    private SpatialVector itsCurrentLocation = null;
    public MoveVector moveInStore = null;
    
    /** <p> Constructor for CaptureVariable with no name, no level			hierarchy
    **/
    public CaptureVariable() throws Exception {this("", null);}
    /** <p> Constructor for CaptureVariable with given name and variable			hierarchy. Must be registered with a VariableOrganizer
    **/
    public CaptureVariable(String varName, VariableOrganizer theOrganizer) throws Exception {
        super(varName, theOrganizer);
    }
	/** <p> Allows specification and control of whether the Captures coordinates
	* should be interpreted as connected in movements or isolated. Operations
	* such as getMoves() and writeKMLCoords() use it for example.
	* <hr class='comments'>
	**/
    public void setConnect(boolean connect) {this.connectedCoords = connect;}
	/** <p> Returns the connected coordinate status of this variable
	* <hr class='comments'>
	**/
    public boolean getConnect() {return this.connectedCoords;}
	/** <p> Flags this Variable as recording locations in latitude and longitude.
	* Some deterministic functions may not be performed if not recorded this way.
	* Determine if this is a latlong recording with {@link #isLatLong isLatLong}.
	**/
    public void setLatLong(boolean isLatLong) {this.latlong = isLatLong;}
    
    /** <p> Returns whether the locations of the captures are recorded in			latitude and longitude
	**/
    public boolean isLatLong() {return this.latlong;}
	
	/** <p> For process models, this CaptureVariable will be randomly moved from
	* the locations in this moves depending on the distributions and correlations
	* generated for the coordinates of the moves. Usually used in conjunction
	* with fillWithRandomFromDistribution(). 
	* <p><hr class='comments'>
	**/
	public void setExternalMovesDistribution(MoveVariable theMoves) {sampleFrom = theMoves;}
	
    /** <p> Installs a constraint Polygon on this variable which disallows captures
	* outside this Polygon. Movements outside this constraint will be moved back into it.
	* If this CaptureVariable is in a Group, then an
	* installed constraint will be shared with all CaptureVariables in this Group.
	**/
    public void setConstraint(Constraint aConstraint) throws Exception {
        // Inside a Group, the Constraint goes to the Group, so all member variables share it.
        if (getOrganizer() instanceof Group) ((Group) getOrganizer()).setConstraint(aConstraint);
        else this.installConstraint(aConstraint);
    }
	
    /** <p> Installs the provided Constraint directly on this CaptureVariable.
	* Captures outside this Constraint are disallowed.
	* <hr class='comments'>
	**/
    public void installConstraint(Constraint aConstraint) {
        this.itsConstraint = aConstraint;
    }
	
    /** <p> Returns a reference to the applicable Constraint Polygon of this CaptureVariable
	**/
    public Constraint getConstraint() {
        // Inside a Group, the Group's Constraint always wins over itsConstraint.
        if (getOrganizer() instanceof Group) return ((Group) getOrganizer()).getConstraint();
        else return this.itsConstraint;
    }
	
	/** <p> Returns true if this CaptureVariable has Captures that are organized in a sequnetial order,
    * otherwise throws an Exception. Usually used
    * in coordination with processes that expect this property to be true.
	* <hr>
	**/
    public boolean checkConnectedCoords() throws Exception {
        if (!this.connectedCoords) throw new Exception("Exception in CaptureVariable.checkConnectedCoords: Variable contains Captures which are not sequentially connected");
        return true;
    }
	
	/** <p> Returns true if this CaptureVariable has Captures that are expressed
	* in latitude and longitude, otherwise throws an Exception. Usually used in calculations where only such
	* a representation is applicable to the calculations.
	* <hr>
	**/
    public boolean checkLatLong() throws Exception {
        if (!this.latlong) throw new Exception("Exception in CaptureVariable.checkLatLong: Variable contains Captures which are not in latitude and longitude");
        return true;
    }
    
    /** <p> Returns true if this CaptureVariable has Captures that are organized sequentially in
    * time, that is, the time between any capture and the next one can not be negative or zero.
    * Otherwise throws an Exception.
	* <hr>
    **/
    public boolean checkTimesInOrder() throws Exception {
        // This only reports what getMoves() or fillDescriptives() have already recorded. Nothing
        // here scans the Captures again.
        if (this.captureTimesInOrder != -1) throw new Exception("Exception in CaptureVariable.checkTimesInOrder: Times of captures are not in sequential order at time "+this.captureTimesInOrder);
        return true;
    }
	
	/** <p> Returns true if the provided SpatialVector is present inside
	* the applicable Constraint to this CaptureVariable
	* <hr>
	**/
    public boolean withinConstraint(SpatialVector aLocation) throws Exception {
        // Only x and y are tested, and z is ignored.
        return (this.getConstraint()).contains(aLocation.getXY());
    }
    
    /** <p> Returns true if the provided time falls within the time frame of
	* this CaptureVariable (i.e. after and including the first arrival and
	* before or including the last arrival.
	**/
    public boolean withinTimeScope(long aTime) throws Exception {
        // Both ends of the time frame count as inside. An empty variable throws, because there are
        // no start and end Captures.
        if (aTime < this.getStartTime() || aTime > this.getEndTime() ) return false;
        else return true;
    }
    
    /* <p> Returns the value at position 'row' cast to a Capture. Rows without
	* valid data are reported and return null.
	**/
	public Capture getCapture(int row) throws Exception {
        Object anObj = this.getValue(row);
        // A missing row is only reported. The null is still returned, so callers must check it.
        if (anObj == null) JavaGrinders.itsStringer.tellln("InvalidData Exception in CaptureVariable.getCapture: Row "+row+" does not contain valid data");
        return (Capture) anObj;
        
    }
	
    /** <p> Returns the String format of the Capture at the row position 'row',
	* or an empty String if there is no Capture at this row.<hr class="comments">
	**/
    public String getStringValue(int row) throws Exception {
        Capture aCap = (Capture)getValue(row);
        if (aCap != null) return aCap.toString();
        else return "";
    }
    
    /** <p> Gets the current location reached by the last random fill of this Variable.
	* This information may be used to determine future MoveVectors given to this Variable
	* when it is acting as a process.
	**/
    public SpatialVector getCurrentLocation() throws Exception {
        if (this.itsCurrentLocation == null) throw new Exception("InvalidDataWarning in getCurrentLocation: currentLocation is not defined");
        return this.itsCurrentLocation;
    }
    
    /** <p> Returns the first Capture of this CaptureVariable
	* <hr class="comments">
	**/
    public Capture getStartCapture() throws Exception{
        // An empty variable throws instead of returning null.
        if (getNRows() == 0) throw new Exception("InvalidDataException in getStartCapture: travelHistory is empty");
        else return getCapture(0);
    }
	
    /** <p> Returns the Start time (Milliseconds since 1970) of this CaptureVariable
	* <hr class="comments"> 
	**/
    public double getStartTime() throws Exception {
        return getStartCapture().getTimeMilliSecs();
    }
    
    /** <p> Returns the last Capture of this CaptureVariable
	* <hr class="comments">
	**/
    public Capture getEndCapture() throws  Exception {
        // An empty variable throws.
        if (getNRows() == 0) throw new Exception("InvalidDataException in getStartCapture: travelHistory is empty");
        else return getCapture(getNRows()-1);
    }
    /** <p> Returns the last time (Milliseconds since 1970) of this CaptureVariable
	* <hr class="comments">
	**/
    public double getEndTime() throws  Exception {
        return getEndCapture().getTimeMilliSecs();
    }
    
    /* <p> Returns a NumberVariable storing all the x coordinates of all the Captures of		this CaptureVariable.
	* <hr class="comments">
    **/
    public NumberVariable getXs() throws Exception {
        NumberVariable theNums = new NumberVariable("Xs",null);
        // Rows not in use are left unset, so row i of the result still matches Capture i.
        theNums.setNRows(getNRows());
        for(int i=0;i<getNRows();i++) {
            if (getUseRow(i)) theNums.setValue(i,getCapture(i).getX());
        }
        return theNums;
    }
	
	/** <p> Returns a NumberVariable storing all the y coordinates of all the Captures of		this CaptureVariable.
	* <hr class="comments">
	**/
    public NumberVariable getYs() throws Exception {
        NumberVariable theNums = new NumberVariable("Ys",null);
        theNums.setNRows(getNRows());
        for(int i=0;i<getNRows();i++) {
            if (getUseRow(i)) theNums.setValue(i,getCapture(i).getY());
        }
        return theNums;
    }
	/** <p> Returns a NumberVariable storing all the z coordinates of all the Captures of		this CaptureVariable.
	* <hr class="comments">
	**/
    public NumberVariable getZs() throws Exception {
        NumberVariable theNums = new NumberVariable("Zs",null);
        theNums.setNRows(getNRows());
        for(int i=0;i<getNRows();i++) {
            if (getUseRow(i)) theNums.setValue(i,getCapture(i).getZ());
        }
        return theNums;
    }
	
	/** <p> Returns a new CaptureVariable with all the location information
	* replaced with the orthodromic (great circle) distance from the lower
	* left bound of the captured locations, assuming these Captures were recorded
	* in latitude and longitude.
	**/
	public CaptureVariable getMetricDistsFromLatLong() throws Exception {
		checkLatLong();
		SpatialDescriptives theDescripts = getSpatialDescriptives();
		SpatialVector refPt = theDescripts.minXYZLocation;
		// The lower bounding-box corner is used as the reference and flagged as latitude and
		// longitude, because the overload below requires that.
		refPt.setLatLong(true);
		return getMetricDistsFromLatLong(refPt);
		
	}
	
	/** <p> Returns a new CaptureVariable with all the location information
	* replaced with the orthodromic (great circle) distance from the provided
	* reference point, assuming these Captures were recorded
	* in latitude and longitude.
	**/
	public CaptureVariable getMetricDistsFromLatLong(SpatialVector refPt) throws Exception {
		checkLatLong();
		refPt.checkLatLong();
		CaptureVariable theCaptures = new CaptureVariable(new String(this.getName()+"_meters"), null);
		// The copy takes over this variable's settings. Only rows in use get a converted Capture,
		// but every row's selection is copied.
		theCaptures.cloneVariableFrom(this);
		for (int i = 0; i<this.getNRows(); i++) {
			theCaptures.setSelectRow(i,getSelectRow(i));
			if (this.getUseRow(i)) {
				Capture aCap = this.getCapture(i);
				aCap.setLatLong(true);
				// The great-circle offset from the reference point replaces the location, and the
				// original time is kept.
				PolarVector pVec = RHUtilities.getHaversineDistance(refPt,aCap);
				Capture mCap = new Capture(pVec.toSpatialVector(), aCap.getTimeMilliSecs());
				theCaptures.setValue(i,mCap);
				theCaptures.setMissingRow(i,getMissingRow(i));
				theCaptures.setHighlitedRow(i,this.getHighlitedRow(i));
				theCaptures.setCustomColorRow(i,this.getCustomColorRow(i));
			}
		}
		return theCaptures;
	}
	
	
	/** <p> Returns a TimeVariable storing all the times of all the Captures of			this Variable .
	* <hr class="comments">
	**/
    public TimeVariable getTimeRefs() throws Exception {
        TimeVariable theTimes = new TimeVariable("Times",null);
        theTimes.setNRows(getNRows());
        for(int i=0;i<getNRows();i++) {
            // Missing rows are skipped, but deselected rows still get their time along with their
            // selection flag.
            if (!this.getMissingRow(i)) {
                theTimes.setValue(i,this.getCapture(i).getTimeRef());
                theTimes.setSelectRow(i,getSelectRow(i));
            }
        }
        return theTimes;
    }
    
	/** <p> Returns a IntegerVariable storing all the times (milli secs
	* since 1970) of the Captures of this CaptureVariable.
    **/
    public IntegerVariable getTimes() throws Exception {
        IntegerVariable theTimes = new IntegerVariable("Times",null);
        theTimes.setNRows(getNRows());
        for(int i=0;i<this.getNRows();i++) {
            if (!this.getMissingRow(i)) {
                theTimes.setValue(i,this.getCapture(i).getTimeMilliSecs());
                theTimes.setSelectRow(i,getSelectRow(i));
            }
        }
        return theTimes;
		
    }
    
    /** <p> Returns a new MoveVariable with all the MoveVectors between the Captures
	* of this CaptureVariable created. Note, for CaptureVariables any zero length Moves
	* will be included in the resulting MoveVariable, as well as highlited or group rows etc.
	**/
    public MoveVariable getMoves() throws Exception {
        return this.getMoves(false);
    }
	
	/** <p> Returns a new MoveVariable with all the Move vectors between the Captures
	* of this CaptureVariable created. The generated Move vectors are relative to the
	* previous Move vectors if the flag 'relative' is set to true otherwise all the Move
    * Vectors will be absolute distances between the Captures of this CaptureVariable
	**/
    public MoveVariable getMoves(boolean relative) throws Exception {
        // Moves need at least two used rows and connected Captures.
        this.checkMinUseRows(2);
        this.checkConnectedCoords();
        MoveVariable theMoves = new MoveVariable("",null);
        if (relative) theMoves.setName(new String(this.getName()+"_relMoves"));
        else theMoves.setName(new String(this.getName()+"_absMoves"));
        theMoves.setNRows(getNRows());
        theMoves.setLocationColor(getLocationColor());
        theMoves.setLineColor(getLineColor());
        MoveVector previousMove;
        Capture lastCapture = null;
        // Move i ends at Capture i, so row 0 of the result never holds a move. A pair with a
        // missing end leaves that row empty.
        for(int i=1;i<getNRows();i++) {
            if (!this.getMissingRow(i-1) && !this.getMissingRow(i)) {
                Capture firstCapture = this.getCapture(i-1);
                Capture secondCapture = this.getCapture(i);
                // Equal times are rejected as well as backward ones. The offending time is
                // recorded before throwing, so checkTimesInOrder() fails afterwards too.
                if (firstCapture.getTimeMilliSecs() >= secondCapture.getTimeMilliSecs()) {
                    captureTimesInOrder = firstCapture.getTimeMilliSecs();
                    throw new Exception("InvalidData Exception in CaptureVariable.getMoves: time reference for capture "+i+" is not in sequential order after time "+firstCapture.getTimeMilliSecs());
                }
                previousMove=null;
                // lastCapture only advances when both ends of a pair are present. After a gap, the
                // previous move therefore spans the gap, from the last good start to the next good
                // start.
                if (lastCapture != null) {
                    previousMove = new MoveVector(lastCapture,firstCapture);
                }
                MoveVector currentMove = new MoveVector(firstCapture,secondCapture,previousMove);
                // The move takes its connect flag from the Capture it arrives at.
                currentMove.setConnect(secondCapture.getConnect());
                if (relative) theMoves.setValue(i,currentMove.getRelMoveVector());
                else theMoves.setValue(i,currentMove);
                theMoves.setHighlitedRow(i,this.getHighlitedRow(i));
                theMoves.setCustomColorRow(i,this.getCustomColorRow(i));
                // A move is selected only when both of its end Captures are selected.
                theMoves.setSelectRow(i,getSelectRow(i-1)&& getSelectRow(i));
                lastCapture = firstCapture;
            }
        }
        return theMoves;
    }
    
    /** <p> Returns the distances, or step size, of the MoveVectors between all the
	* Captures of this CaptureVariable.
	**/
    public NumberVariable getMoveDistances() throws Exception {
        return getMoves().getDistances();
    }
    
    /** <p> Returns the speeds in move distance per second of the MoveVectors between
	* all the Captures of this CaptureVariable.
	**/
    public NumberVariable getMoveSpeeds() throws Exception {
        return getMoves().getSpeeds();
    }
    
    /** <p> Returns the Angles, or absolute directions of the MoveVectors between all
	* the Captures of this CaptureVariable in degrees where 0 degrees is pointing East
	* (along the positive x Axis). The flag 'relative' determines whether these directions
    * are relative to the previous move; whenever the provided flag is true the Mev
    * returns the angle between consecutive moves otherwise this angle will be absolute with the positive
    * x AXIS
	**/
    public AngleVariable getMoveAngles(boolean relative) throws Exception {
        return getMoves(relative).getAngles();
    }
    
    
    /** <p> Returns a NumberVariable storing the angle difference of movement speeds
	* per second (xy shaded area with positive x Axis between consecutive movements)
	* of this CaptureVariable in degrees per second.
    **/
    public NumberVariable getXYAngleSpeeds()throws Exception {
        NumberVariable theAngleSpeeds = new NumberVariable(new String(this.getName()+"_XYAngleSpeed"),null);
        theAngleSpeeds.setNRows(getNRows());
        int i = this.findFirstUseRow();
        // Each vector here is the Capture's position seen from the origin. The rate is therefore
        // the change in bearing from the origin, not the turning of the path.
        PolarVector newVector,lastVector = this.getCapture(i).toPolarVector();
        Capture newCap;
        double angleXYDiff,secDiff;
        long newTimeMillis, lastTimeMillis = this.getCapture(i).getTimeMilliSecs();
        i++;
        while(i<this.getNRows()) {
            newCap = this.getCapture(i);
            newVector = (newCap == null) ? null : newCap.toPolarVector();
            newTimeMillis = (newCap == null) ? lastTimeMillis : newCap.getTimeMilliSecs();
            if (newVector!=null) {
                // The angle change is brought into the 180-degree range before dividing. For
                // example, a bearing going from 10 to 30 degrees over 2 seconds gives 10 degrees
                // per second.
                angleXYDiff = RHUtilities.doAngle180DegRange(newVector.getXYDeg() - lastVector.getXYDeg());
                // Milliseconds become seconds here. Two Captures with the same time give a
                // division by zero in double arithmetic, which produces an infinite or NaN rate.
                secDiff = (newTimeMillis-lastTimeMillis)/1000.0;
                theAngleSpeeds.setValue(i,angleXYDiff/secDiff);
                lastVector = newVector;
                lastTimeMillis = newTimeMillis;
            }
            i++;
        }
        return theAngleSpeeds;
    }
    
    /** <p> Returns a ContingencyTable where the x Axis of the provided
	* GridSpace (theGrids) is partitioned into cells represented by each column,
	* and the y Axis of theGrids is partitioned into cells represented
	* by each row. The value of each table location is the number of
	* captures in this CaptureVariable which fall into the area described
	* by the combination of the X Axis partition and the y Axis partition.
	**/
    public ContingencyTable getBinnedCoordsXY(GridSpace3D theGrids) throws Exception {
        try {
            // The table has one column per x unit and one row per y unit. Any failure, including a
            // bin outside the grid, is rethrown with the outside-the-grid message.
            ContingencyTable binnedTable = new ContingencyTable(theGrids.getXGrid().getNUnits(),theGrids.getYGrid().getNUnits());
            for (int i=0;i<this.getNRows();i++) {
                if (getUseRow(i)) {
                    Capture aCap = this.getCapture(i);
                    Point aPt = theGrids.getBinLoc(aCap);
                    binnedTable.incrementCellValue(aPt.x,aPt.y);
                }
            }
            return binnedTable;
        }
        catch (Exception e) {throw new Exception("InvalidData Exception in ContingencyTable.betBinnedCoordsXY: data points outside the provided Gridspace");}
    }
    
    /** <p> Returns a ContingencyTable where the x Axis of the provided
	* GridSpace (theGrids) is partitioned into nXBins number of cells
	* represented by each column,	and the y Axis of theGrids is partitioned
	* into nYBins number of  cells represented	by each row. The value of
	* each table location is the number of	captures in this CaptureVariable
	* which fall into the area described	by the combination of the X Axis
	* partition and the y Axis partition. The provided GridSpace3D will
	* be automatically derived from this CaptureVariable
	**/
    public ContingencyTable getBinnedCoordsXY(int nXBins, int nYBins) throws Exception {
        SpatialDescriptives sDescripts = getSpatialDescriptives();
        GridSpace3D theGrids = new GridSpace3D();
        // The grid spans the bounding box of the Captures, so every Capture falls inside it.
        theGrids.setDimensions(sDescripts.minXYZLocation,sDescripts.maxXYZLocation);
        theGrids.setNUnits(nXBins,nYBins);
        return getBinnedCoordsXY(theGrids);
    }
    
    /** <p> Adds a new Capture at the end of this GPS CaptureVariable
	**/
    public void addValue(Object anObject) throws Exception {
        // Only Capture objects are accepted.
        if (anObject instanceof Capture) super.addValue(anObject);
        else throw new Exception("InvalidData Exception in CaptureVariable.addValue: object to store is not a Capture");
    }
    
    /** <p> Carrys out the provided MoveVector starting with the last
	* Capture of this CaptureVariable and	adds this to this CaptureVariable
	* thereby			extending the information in this CaptureVariable.
	* If the internal Constraint is defined	and the new MoveVector makes this
	* CaptureVariable's location fall outside of the defined Constraint then
	* the MoveVector is readjusted so that thelocation always falls inside the
	* Constraint.
	**/
    public void addMove(MoveVector aMove) {
        try {
            Capture theCapture;
            // The move starts from a clone of the last Capture, so the stored Capture is not
            // changed. If there is no Capture to copy, it starts from a new default Capture.
            try {theCapture = (Capture)getCapture(this.getNRows()-1).clone();}
            catch (Exception e) {theCapture = new Capture();}
            // The result is pushed back inside the applicable Constraint, so the stored move may be shorter
            // than the requested one.
            theCapture.applyMove(aMove);
            reMapInConstraint(theCapture);
            addValue(theCapture);
        }
        catch (Exception e) {
            System.err.println("InvalidDataException in CaptureVariable.setMove: invalid data point for startCapture");
            e.printStackTrace();
        }
    }
	
	/** <p> Generates a new MoveVector using the attached distibution of MoveVectors (a {@link MoveVariable}) applied to the provided staring Capture.
	* Use setExternalMovesDistribution() to install this MoveVariable in this CaptureVariable. This method is used internally by the method fillWithRandomFromDistribution() in this class.
	* <hr>
    **/
	public MoveVector applyRandomMoveFromDistribution(Capture StartCapture) throws Exception {
        // Without an installed distribution, this returns null instead of throwing.
        // fillWithRandomFromDistribution() checks for this itself before calling.
        if (this.sampleFrom == null) {
            System.err.println("Exception in generateMoveFromDistribution: no distribution installed");
            return null;
        } else {
            // The move is drawn from the installed MoveVariable. The start is cloned so that the
            // caller's Capture is not moved, and the returned vector spans from the start to the
            // moved copy.
            MoveVector aMove = (MoveVector) this.sampleFrom.getRandomValue();
            Capture currentCapture = (Capture)StartCapture.clone();
            currentCapture.applyMove(aMove);
            return new MoveVector(StartCapture,currentCapture);
        }
    }
    
    /** <p> Fills this CaptureVariable with all the Vertices of the
	* provided Polygon ( in the same sequence) being points in an absolute
	* Cartesian system using the same Cartesian system as this CaptureVariable.
	* Typically used when a process uses points from a physical area or
	* another CaptureVectors'	information (for example a random sample
	* of locations)
	*
	**/
	public void fill(Polygon poly) throws Exception {
        // All Captures get time 0. getMoves() on the result throws until real times are set,
        // because it needs strictly increasing times.
        TimeVariable itsTimes = new TimeVariable("",null);
        itsTimes.fill(poly.npoints, new Date(0));
        NumberVariable x = new NumberVariable("",null);
        x.fill(Arrays.copyOf(poly.xpoints, poly.npoints));
        NumberVariable y = new NumberVariable("",null);
        y.fill(Arrays.copyOf(poly.ypoints, poly.npoints));
        NumberVariable z = new NumberVariable("",null);
        z.fill(poly.npoints, (double)0);
        fill(x,y,z,itsTimes);
    }
    
	/** <p> Fills this CaptureVariable with all the elements of the x and y variables. If one variable
	* is smaller or larger in length compared to the other variable those coordinates
	* that cannot be established by the other will be filled with zero (0) for its
	* other value and time 0 will be provided for the missing times.
	* This method and other fill() methods usually require that the counterpart
	* NumberVariables x and y are in the same order.
	*
	* <p><b>Notes:</b> If x, y, and/or z number variables are not in the
	* same order they must be sorted in the same order before submitting.
	**/
	public void fill(NumberVariable x, NumberVariable y) throws Exception {
        TimeVariable itsTimes = null;
        // z and time are passed as null, so the full fill supplies zeros and time 0.
        fill(x,y,null,itsTimes);
    }
	
	/** <p> Fills this CaptureVariable with all the elements of the x, y and z variables. If one variable
	* is smaller or larger in length compared to the other variable those coordinates
	* that cannot be established by the other will be filled with zero (0) for its
	* other value and time 0 will be provided for the missing times.
	* This method and other fill() methods usually require that the counterpart
	* NumberVariables x and y are in the same order.
	*
	* <p><b>Notes:</b> If x, y, and/or z are not in the same order, they must
	* be sorted in same order before the present method is called.
	*
	**/
    public void fill(NumberVariable x, NumberVariable y, NumberVariable z, NumberVariable time) throws Exception {
		TimeVariable timeL = null;
		// A numeric time variable is converted into a TimeVariable before filling.
		if (time!=null) {
			timeL = new TimeVariable(time.getName(),null);
			timeL.fillWithVariable(time);
		}
		fill(x,y,z,timeL);
    }
	
	/** <p> Fills this CaptureVariable with all the elements of the provided
	* variables. If one variable is smaller
	* or larger in length compared to the other variable those coordinates
	* that cannot be established by the other will be automatically set to zero
	* and time 0.
	* This method usually require that the counterpart
	* NumberVariables x and y are in the same order.
	* The Constraint is set to the ranges of x, y and z.
	*
	* <p><b>Notes:</b> If x, y, and/or z are not in the same order, they must
	* be sorted in same order before the present method is called.
	*
	**/
    public void fill(NumberVariable x, NumberVariable y, NumberVariable z, TimeVariable time) throws Exception {
		// The row count is the longest of the provided variables. Any variable passed as null is
		// replaced by zeros, or by time 0 for times.
		int xNRows = 0, yNRows = 0, zNRows = 0, tNRows=0;
		if (x!=null) xNRows = x.getNRows();
		if (y!=null) yNRows = y.getNRows();
		if (z!=null) zNRows = z.getNRows();
		if (time!=null) tNRows = time.getNRows();
		int nR1 = Math.max(xNRows,yNRows);
		int nR2 = Math.max(zNRows,tNRows);
		int nRows = Math.max(nR1,nR2);
		if (x==null) {
			x = new NumberVariable("x",null);
			x.fill(nRows,(double)0);
		}
		if (y==null) {
			y = new NumberVariable("y",null);
			y.fill(nRows,(double)0);
		}		
		if (z==null) {
			z = new NumberVariable("z",null);
			z.fill(nRows,(double)0);
		}
		if (time==null) {
			time = new TimeVariable("time",null);
			time.fill(nRows, new Date(0));
		}
		this.setNRows(nRows);
		for (int i=0; i<nRows;i++) {
			// A Capture is only stored where all four variables use that row. Rows with partial
			// data are not set here.
			if (x.getUseRow(i) && y.getUseRow(i) && z.getUseRow(i) && time.getUseRow(i)) 
				this.setValue(i,new Capture(x.getdoubleValue(i),y.getdoubleValue(i), z.getdoubleValue(i), time.getDateValue(i)));
			else 
				if (!x.getUseRow(i) && !y.getUseRow(i) && !z.getUseRow(i) && !time.getUseRow(i)) {/* stays empty*/}
		}
		double minX = x.getMinValue();
		double maxX = x.getMaxValue();
		double minY = y.getMinValue();
		double maxY = y.getMaxValue();
		double minZ = z.getMinValue();
		double maxZ = z.getMaxValue();
		// The Constraint is replaced by the bounding box of x, y and z. This goes through
		// setConstraint, so in a Group it is shared with the other members.
		this.setConstraint(new Constraint(minX, maxX, minY, maxY,minZ, maxZ));
    }
	
	/** <p> Convenience method to fill this CaptureVariable with NumberVariables x and y, and timeVariable
	* <hr class='inpage'>
	**/
    public void fill(NumberVariable x, NumberVariable y, TimeVariable time) throws Exception {
		fill(x,y,null,time);
	}
    /** <p> Fills this CaptureVariable with a set of PolarVectors. The former
	* angular component of these PolarVectors is transformed into the x and y
	* coordinates of a SpatialVector which is provided as the Capture value of this CaptureVariable.
	**/
    public void fill(PolarVector[] aVecs) throws Exception {
        // This fill sets only locations. Times and the Constraint are left as the Capture
        // constructor and earlier calls made them.
        setNRows(aVecs.length);
        for (int i=0; i<aVecs.length; i++) this.setValue(i,new Capture(aVecs[i].toSpatialVector()));
    }
	
	/** <p> Fills this CaptureVariable with a set of SpatialVectors, each one
	* provided as the Capture value of this CaptureVariable in the same order.
	**/
    public void fill(SpatialVector[] aVecs) throws Exception {
        setNRows(aVecs.length);
        for (int i=0; i<aVecs.length; i++) this.setValue(i,new Capture(aVecs[i]));
    }
    
    /** <p> Fills this CaptureVariable with random Captures (all rows will be filled
	* and previous information will be potentially overwritten) with MoveVectors of
    * the given mean step size and standard deviation around	all the previous Capture's location.
	* The boolean flag (is3D) causes the option of having randomized movements in
	* two (x and y) or three (x,y and z) dimensions.
	* The provided starting Capture will be used as the first Capture of this
	* CaptureVariable.
	**/
    public void fillWithGaussRandom(Capture StartCapture,double theMean, double theSD, boolean is3D) throws Exception {
        if (this.getNMissingRows()<this.getNRows()) JavaGrinders.itsStringer.tellln("Alert in "+this.getName()+".fillWithGaussRandom: all values replaced with random values");
        // With a null start and warnings off, the else branch runs and clone() on null throws.
        if (StartCapture == null && JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln("Invalid Data Warning in fillWithGaussRandom: no valid capture is provided");
        else this.setValue(0,StartCapture.clone());
        // The start Capture is carried forward and moved on each step. Each row therefore stores a
        // clone, so that later steps do not change earlier rows.
        Capture currentCapture = StartCapture;
        int theN = this.getNRows();
        for(int i=1;i<theN;i++) {
            // Each step is a fresh Gaussian move with the given mean and SD. It is applied to the
            // previous, already constrained position.
            MoveVector theMove = rand.nextMove(theMean,theSD,is3D);
            currentCapture.applyMove(theMove);
            reMapInConstraint(currentCapture);
            this.setValue(i,currentCapture.clone());
        }
        this.itsCurrentLocation = currentCapture;
    }
	/** <p> Fills this CaptureVariable with random Captures (all rows will be filled
	* and previous information will be potentially overwritten).
	* The random Captures are generated by applying the MoveVariable presently
	* installed with setExternalMovesDistribution() to previous random location starting with
	* the provided StartCapture. In this way the spatial orientation of the
	* new MoveVectors and Captures will depend on the distributional information
	* (locations and correlations) of the previous MoveVectors present in the
	* MoveVariable representing the MoveVectors of this CaptureVariable.
	**/
    public void fillWithRandomFromDistribution(Capture StartCapture) throws Exception {
        if (this.sampleFrom == null) throw new Exception("Exception in generateMoveFromDistribution: no distribution available to sample from");
        // The number of generated Captures is the existing row count, so rows must be created
        // first.
        if (this.getNRows()==0) throw new Exception("Error in CaptureVariable.fillWithRandomFromDistribution: variable has no rows, use SetNRows() to create some first");
        if (this.getNMissingRows()<this.getNRows()) JavaGrinders.itsStringer.tellln("Alert in CaptureVariable.fillWithRandomFromDistribution: all values replaced with random values");
        if (StartCapture == null && JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln("Invalid Data Warning in Variable.fillWithRandomFromDistribution: no valid capture is provided");
        else this.setValue(0,StartCapture);
        Capture currentCapture = StartCapture;
        for(int i=1;i<getNRows();i++) {
            // Each step starts from the previous constrained Capture. Taking the end of the
            // returned MoveVector gives the new location.
            currentCapture = applyRandomMoveFromDistribution(currentCapture).getEndCapture();
            reMapInConstraint(currentCapture);
            this.setValue(i,(Capture)currentCapture.clone());
        }
        this.itsCurrentLocation = currentCapture;
    }
    
    /** <p> Clones this CaptureVariable and ONLY clones selected Cases.
	* The cloned Captures will have the same order as the selected rows in this Variable.
	* Highlited information of the selected rows is copied, missing rows stay missing,
	* deselected workingCases will be ignored.
	**/
	public Variable cloneSelectedRowsOnly() throws Exception {
        CaptureVariable aVar;
        aVar = new CaptureVariable(this.getName()+"-sclone",null);
        // The selected rows are packed to the front in their original order. A selected missing
        // row keeps its place and is marked missing.
        aVar.setNRows(this.getNSelectRows());
        int Counter=0;
        for (int i = 0; i<this.getNRows(); i++) {
            if (getSelectRow(i)) {
                if (!this.getMissingRow(i)) {
                    aVar.setValue(Counter,this.getValue(i));
                    aVar.setHighlitedRow(Counter,this.getHighlitedRow(i));
                } else aVar.setMissingRow(Counter, true);
                Counter++;
            }
        }
        return aVar;
    }
	
    /**<p> Repositions/rescales the provided SpatialVector (usuallya a Capture)
	* to fit within the Constraint of this CaptureVariable and returns it.
	**/
    public SpatialVector reMapInConstraint(SpatialVector aCapture) throws Exception {
        // Without a Constraint, the SpatialVector is returned unchanged. Otherwise the same object
        // is returned after reMap.
        if (this.getConstraint() !=null) (this.getConstraint()).reMap(aCapture);
        return aCapture;
    }
    
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the captures with a time stamp before the provided
	* cutoffTime and the second set containing the rest of the selected
	* workingCases.
	**/
    public void selectBefore(long cutoffTime, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<this.getNRows();i++) {
            // The time test is combined with the current selection, so selection can only shrink.
            // Rows not in use keep their selection state.
            if (this.getUseRow(i)) setSelectRow(i,getSelectRow(i)&&(this.getCapture(i).getTimeMilliSecs()<cutoffTime));
        }
    }
    
    /** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the captures with a time stamp before or equal to the
	* provided cutoffTime and the second set containing the rest of the
	* selected workingCases.
	**/
    public void selectBeforeEqual(long cutoffTime, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<this.getNRows();i++) {
            if (this.getUseRow(i)) setSelectRow(i,getSelectRow(i)&&(this.getCapture(i).getTimeMilliSecs()<=cutoffTime));
        }
    }
    
    /** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the captures with a time stamp after the provided cutoffTime
	* and the second set containing the rest of the selected rows.
	**/
    public void selectAfter(long cutoffTime, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<this.getNRows();i++) {
            if (this.getUseRow(i)) setSelectRow(i,getSelectRow(i)&&(this.getCapture(i).getTimeMilliSecs()>cutoffTime));
        }
    }
    
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the captures with a time stamp after or equal to the
	* provided cutoffTime and the second set containing the rest of the
	* selected workingCases.
	**/
    public void selectAfterEqual(long cutoffTime, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<this.getNRows();i++) {
            if (this.getUseRow(i)) setSelectRow(i,getSelectRow(i)&&(this.getCapture(i).getTimeMilliSecs()>=cutoffTime));
        }
    }
    
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the captures with a time stamp between or equal to the
	* provided cutoff times and the second set containing the rest of the
	* selected workingCases.
	**/
    public void selectBetween(long sCutoffTime, long eCutoffTime, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<this.getNRows();i++) {
            if (this.getUseRow(i)) setSelectRow(i,getSelectRow(i)&&(this.getCapture(i).getTimeMilliSecs()>=sCutoffTime)&&(this.getCapture(i).getTimeMilliSecs()<=eCutoffTime));
        }
    }
	
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all selected workingCases with x,y and z locations all above
	* the provided cutoff values and the second set containing the rest.
	**/
    public void selectAbove(double cutoffX, double cutoffY, double cutoffZ, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        // Each axis test runs on the previous result, so a row must pass all three to stay
        // selected.
        this.selectXAbove(cutoffX,true);
        this.selectYAbove(cutoffY,true);
		this.selectZAbove(cutoffZ,true);
    }
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the selected workingCases with x,y and z locations all
	* above or equal the provided cutoff values and the second set containing
	* the rest of the selected workingCases.
	**/
    public void selectAboveEqual(double cutoffX, double cutoffY, double cutoffZ, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        this.selectXAboveEqual(cutoffX,true);
        this.selectYAboveEqual(cutoffY,true);
		this.selectZAboveEqual(cutoffZ,true);
    }
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all selected workingCases with x,y and z locations all below
	* the provided cutoff values and the second set containing the rest of the
	* selected workingCases.
	**/
    public void selectBelow(double cutoffX, double cutoffY, double cutoffZ, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        this.selectXBelow(cutoffX,true);
        this.selectYBelow(cutoffY,true);
		this.selectZBelow(cutoffZ,true);
    }
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the selected workingCases with x,y and z locations all
	* below or equal the provided cutoff values and the second set containing
	* the rest of the selected workingCases.
	**/
    public void selectBelowEqual(double cutoffX, double cutoffY, double cutoffZ, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
		this.selectXBelowEqual(cutoffX,true);
        this.selectYBelowEqual(cutoffY,true);
		this.selectZBelowEqual(cutoffZ,true);
    }
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the selected workingCases with x locations all below or equal
	* the provided cutoff value and the second set containing the rest of the
	* selected workingCases.
	**/
    public void selectXBelowEqual(double cutoffX, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<this.getNRows();i++) {
            if (this.getUseRow(i)) setSelectRow(i,getSelectRow(i)&&(this.getCapture(i).getX()<=cutoffX));
        }
    }
    
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the selected workingCases with x locations all below
	* the provided cutoff value and the second set containing the rest of the
	* selected workingCases.
	**/
    public void selectXBelow(double cutoffX, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<this.getNRows();i++) {
            // This variant tests every non-missing row, including deselected ones. The AND with
            // the current selection keeps those rows deselected.
            if (!this.getMissingRow(i)) setSelectRow(i,getSelectRow(i)&&(this.getCapture(i).getX()<cutoffX));
        }
    }
	
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the selected workingCases with x locations all above
	* or equal the provided cutoff value and the second set containing the
	* rest of the selected workingCases.
	**/
    public void selectXAboveEqual(double cutoffX, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<this.getNRows();i++) {
            if (this.getUseRow(i)) setSelectRow(i,getSelectRow(i)&&(this.getCapture(i).getX()>=cutoffX));
        }
    }
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the selected workingCases with x locations all above
	* the provided cutoff value and the second set containing the rest of the
	* selected workingCases.
	**/
    public void selectXAbove(double cutoffX, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<this.getNRows();i++) {
            if (this.getUseRow(i)) setSelectRow(i,getSelectRow(i)&&(this.getCapture(i).getX()>cutoffX));
        }
    }
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the selected workingCases with y locations all below
	* or equal the provided cutoff value and the second set containing the
	* rest of the selected workingCases.
	**/
    public void selectYBelowEqual(double cutoffY, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<this.getNRows();i++) {
            if (this.getUseRow(i)) setSelectRow(i,getSelectRow(i)&&(this.getCapture(i).getY()<=cutoffY));
        }
    }
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the selected workingCases with y locations all below
	* the provided cutoff value and the second set containing the rest of the
	* selected workingCases.
	**/
    public void selectYBelow(double cutoffY, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<this.getNRows();i++) {
            if (this.getUseRow(i)) setSelectRow(i,getSelectRow(i)&&(this.getCapture(i).getY()<cutoffY));
        }
    }
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the selected workingCases with y locations all above
	* or equal the provided cutoff value and the second set containing the
	* rest of the selected workingCases.
	**/
    public void selectYAboveEqual(double cutoffY, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<this.getNRows();i++) {
            if (this.getUseRow(i)) setSelectRow(i,getSelectRow(i)&&(this.getCapture(i).getY()>=cutoffY));
        }
    }
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the selected workingCases with y locations all above
	* the provided cutoff value and the second set containing the rest of the
	* selected workingCases.
	**/
    public void selectYAbove(double cutoffY, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<this.getNRows();i++) {
            if (this.getUseRow(i)) setSelectRow(i,getSelectRow(i)&&(this.getCapture(i).getY()>cutoffY));
        }
    }
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the selected workingCases with z locations all belowor
	* equal the provided cutoff value and the second set containing the rest
	* of the selected workingCases.
	**/
    public void selectZBelowEqual(double cutoffZ, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<this.getNRows();i++) {
            if (this.getUseRow(i)) setSelectRow(i,getSelectRow(i)&&(this.getCapture(i).getZ()<=cutoffZ));
        }
    }
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the selected workingCases with z locations all below the
	* provided cutoff value and the second set containing the rest of the
	* selected workingCases.
	**/
    public void selectZBelow(double cutoffZ, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<this.getNRows();i++) {
            if (this.getUseRow(i)) setSelectRow(i,getSelectRow(i)&&(this.getCapture(i).getZ()<cutoffZ));
        }
    }
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the selected workingCases with z locations all above
	* or equal the provided cutoff value and the second set containing the
	* rest of the selected workingCases.
	**/
    public void selectZAboveEqual(double cutoffZ, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<this.getNRows();i++) {
            if (this.getUseRow(i)) setSelectRow(i,getSelectRow(i)&&(this.getCapture(i).getZ()>=cutoffZ));
        }
    }
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the selected workingCases with z locations all above
	* the provided cutoff value and the second set containing the rest of
	* the selected workingCases.
	**/
    public void selectZAbove(double cutoffZ, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<this.getNRows();i++) {
            if (this.getUseRow(i)) setSelectRow(i,getSelectRow(i)&&(this.getCapture(i).getZ()>cutoffZ));
        }
    }
    
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the selected workingCases within the distance (aDistance)
	* from the fromPt location and the second set
	* containing the rest of the selected workingCases with farther distances.
	**/
    public void selectWithinDistanceFrom(double aDistance, SpatialVector fromPt,   boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<getNRows();i++) {
            if (getUseRow(i)) {
                Capture aCapt = this.getCapture(i);
                // The distance is Euclidean and includes z. A point exactly at aDistance is kept.
                boolean sel = aCapt.getEuclidianDistance(fromPt)<=aDistance;
				setSelectRow(i,getSelectRow(i)&&sel);
            }
        }
    }
    
    /** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all the selected workingCases within the area provided by
	* the GridSpace3D (aBox) and the second set containing the rest.
	**/
    public void selectInArea(GridSpace3D a3DBox, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<getNRows();i++) {
            if (getUseRow(i)) {
                Capture aCapt = this.getCapture(i);
                // Points on the box faces count as inside.
                boolean inside = aCapt.getX() >= a3DBox.getXGrid().getLow() && aCapt.getX() <= a3DBox.getXGrid().getHigh() &&
                aCapt.getY() >= a3DBox.getYGrid().getLow() && aCapt.getY() <= a3DBox.getYGrid().getHigh() &&
                aCapt.getZ() >= a3DBox.getZGrid().getLow() && aCapt.getZ() <= a3DBox.getZGrid().getHigh();
				setSelectRow(i,getSelectRow(i)&&inside);
            }
        }
    }
    
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all workingCases within the provided Shape and the second set
	* containing the rest.
	**/
    public void selectInShape(Shape aShape, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        for (int i=0;i<getNRows();i++) {
            if (getUseRow(i)) {
                Capture aCapt = this.getCapture(i);
                // Only x and y are tested against the Shape, and z is ignored.
                setSelectRow(i,getSelectRow(i)&&aShape.contains(aCapt.getX(),aCapt.getY()));
            }
        }
    }
    
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all workingCases where the speed of arrival (movespeed) was
	* below the (speedCutoff) movespeed cutoff and the second set containing
	* the rest of the selected workingCases with speed above or equal the
	* cutoff speed.
	**/
    public void selectBelowSpeed(double speedCutoff, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        // Speed i belongs to the move that arrives at Capture i, so row 0 is never changed here.
        // The speed test replaces the selection instead of being combined with it.
        NumberVariable theSpeeds = getMoves().getSpeeds();
        for (int i=0;i<theSpeeds.getNRows();i++) {
            if (theSpeeds.getUseRow(i)) setSelectRow(i,theSpeeds.getdoubleValue(i)<speedCutoff);
        }
    }
    
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all workingCases with speed to arrive at the Capture above
	* the provided (speedCutoff) cutoffSpeed and the second set containing
	* the rest of the selected workingCases.
	**/
    public void selectAboveSpeed(double speedCutoff, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        NumberVariable theSpeeds = getMoves().getSpeeds();
        for (int i=0;i<theSpeeds.getNRows();i++) {
            if (theSpeeds.getUseRow(i)) setSelectRow(i,theSpeeds.getdoubleValue(i)>speedCutoff);
        }
    }
    
	/** <p> Partitions this CaptureVariable into two sets with the first set
	* containing all workingCases with move distances to arrive above
	* the provided distanceCutoff and the second set containing
	* the rest of the workingCases.
	**/
    public void selectAboveDistance(double distanceCutoff, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        // As with speeds, row i refers to the move that arrives at Capture i.
        NumberVariable theDistances = getMoves().getDistances();
        for (int i=0;i<theDistances.getNRows();i++) {
            if (theDistances.getUseRow(i)) setSelectRow(i,theDistances.getdoubleValue(i)>distanceCutoff);
        }
    }
    
	/**<p> Partitions this CaptureVariable into two sets with the first set
	* containing all workingCases with move distances to arrive below
	* the provided distanceCutoff and the second set containing
	* the rest of the workingCases.
	**/
    public void selectBelowDistance(double distanceCutoff, boolean fromPrevSelected) throws Exception {
        if (!fromPrevSelected) selectAllRows();
        NumberVariable theDistances = getMoves().getDistances();
        for (int i=0;i<theDistances.getNRows();i++) {
            if (theDistances.getUseRow(i)) setSelectRow(i,theDistances.getdoubleValue(i)<distanceCutoff);
        }
    }
    
    //MoveVector methods
    /** <p> Returns a MoveDescriptives object with descriptive
	* statistics of all the movements created from the Captures of this
	* CaptureVariable
	**/
    public MoveDescriptives getMoveDescriptives() throws Exception {return getMoveDescriptives(false,0.0); }
    
	/** <p> Returns a MoveDescriptives object with descriptive
	* statistics of all the movements created from the Captures of this CaptureVariable
	**/
    public MoveDescriptives getMoveDescriptives(boolean relative) throws Exception { return getMoveDescriptives(relative,0.0); }
    
	/** <p> Returns a MoveDescriptives object with
	* descriptive statistics of all the movements created from the Captures
	* of this CaptureVariable and treats movements with distances below the
	* provided movementCutoff as representing a <I>rest period</I>.
	**/
    public MoveDescriptives getMoveDescriptives(boolean relative, double moveCutoff) throws Exception {
        // moveCutoff is passed on, so moves shorter than it are counted as rest periods.
        return getMoves(relative).getMoveDescriptives(moveCutoff);
    }
    
    //Descriptives methods
	/** <p> Returns an independent copy of the current SpatialDescriptives, including any 2D and 3D locations present, of this CaptureVariable
	**/
	public SpatialDescriptives copySpatialDescriptives() throws Exception {
        return (SpatialDescriptives)getSpatialDescriptives().clone();
    }
    
    /** <p> Returns an array of SpatialDescriptives (xy, and z locations, etc.) of this
	* CaptureVariable with each array element representing a different ID (group
	* membership) in theXVar {@link Variable} for the all the captures.
	* thereby providing a breakdown of depending data by independent levels of this CaptureVar.
	**/
    public Descriptives[] getGroupDescriptives(Variable theXVar) throws Exception {
        // Each ID's selection starts again from the caller's selection. The selection is restored
        // before returning.
        this.saveSelectedRows();
        int IndependentLevels = theXVar.getNIDs();
        String[] strs = theXVar.getIDStrings();
        SpatialDescriptives[] theDescriptArray = new SpatialDescriptives[IndependentLevels];
        for (int i=0;i< IndependentLevels; i++) {
            this.restoreSelectedRows();
            theXVar.selectValue(strs[i],true);
            theDescriptArray[i] = this.getSpatialDescriptives();
        }
        this.restoreSelectedRows();
        return theDescriptArray;
    }
	/** <p> Lists the number of used Captures and the center location for each ID of theXVar.
	**/
    public void listGroupDescriptives(Variable theXVar) throws Exception {
        String[] strs = theXVar.getIDStrings();
        // This cast works because getGroupDescriptives() builds a SpatialDescriptives array.
        SpatialDescriptives[] theDescriptArray = (SpatialDescriptives[])getGroupDescriptives(theXVar);
        JavaGrinders.itsStringer.tellln(" ID\tN\tCenter");
        for (int i=0;i< theDescriptArray.length; i++) {
            JavaGrinders.itsStringer.tellln(" "+strs[i]+"\t"+theDescriptArray[i].nUse+"\t"+theDescriptArray[i].centerLocation.toString());
        }
        JavaGrinders.itsStringer.tellln();
    }
	
    public void listMoveDescriptives() throws Exception {listMoveDescriptives(false,0.0);}
    
    public void listMoveDescriptives(boolean relative) throws Exception {listMoveDescriptives(relative,0.0);}
    
    public void listMoveDescriptives(boolean relative, double moveCutoff) throws Exception {
        MoveVariable aMoves = getMoves(relative);
        // The cutoff is set on the moves before listing, so rest periods are counted as such.
        aMoves.setMovementCutoff(moveCutoff);
        aMoves.listDescriptives();
    }
	
	/** <p> Returns a {@link CircularDescriptives} object containing distributional
	* information (turning preference)of the current MoveVectors.
	* representing this CaptureVariable, if relative is true these movements are
	* relative to previous movements otherwise they are absolute with the x Axis
	**/
    public CircularDescriptives getCircularDescriptives(boolean relative) throws Exception {
        return (CircularDescriptives)getMoves(relative).getAngles().getDescriptives();
    }
    
    public void listCircularDescriptives(boolean relative) throws Exception {
        getMoves(relative).getAngles().listDescriptives();
    }
    // Helper methods for some analyses
	/** <p> Returns a new CaptureVariable with Captures that were sampled with
	* a much smaller stepSize along the same Cartesian path as the Captures
	* of this CaptureVariable. This method takes the number of equal distance
	* steps (nSteps) and simply creates smaller total MoveVectors in roughly
	* equal distance steps along this total path by whatever length  nSteps
	* demands for each MoveVector, and assigns pseudotimes to these new Capture
	* as their time that they occured (Date).
	**/
    public CaptureVariable getTinyStepPath(int nSteps) throws Exception {
        this.checkConnectedCoords();
        this.checkMinUseRows(2);
        CaptureVariable tinySteps = new CaptureVariable("tinySteps",null);
        tinySteps.setNRows(nSteps);
        // Each tiny step is pathLength/nSteps long. For example, a path of length 100 with nSteps
        // 50 gives steps of 2.
        double pathLength = this.getMoves().getMoveDescriptives().distanceTotal;
        double stepDistInc = pathLength/nSteps;
        int start = this.findFirstUseRow();
        PolarVector CVec,tinyStepVector;
        int Counter=0, n;
        Capture aCap,startCapture = (Capture)this.getCapture(start).clone();
        double stepLength;
        tinySteps.setValue(Counter,(Capture)startCapture.clone());
        Counter++;
        for (int i = start; i<this.getNRows();i++) {
            if (getUseRow(i)) {
                // The vector runs from the current walking position, not from the previous
                // Capture. Any distance left over from a segment is therefore carried into the
                // next one.
                CVec = startCapture.getPolarVector(getCapture(i));
                // n is the number of whole steps that fit. For example, a remaining length of 7
                // with steps of 2 gives n = 3, each 2.333 long. A remaining length below one step
                // gives n = 0, and that Capture adds no point.
                n = (int)(CVec.getLength()/stepDistInc);
                stepLength = CVec.getLength()/n;
                tinyStepVector = new PolarVector(CVec.getXYDeg(), CVec.getXZDeg(), stepLength);
                for (int j=0; j<n; j++) {
                    startCapture.applyVector(tinyStepVector);
                    aCap = (Capture)startCapture.clone();
                    // Counter is used as a millisecond time, so the tiny-step times strictly
                    // increase. getMoves() needs this.
                    aCap.setTimeRef(new Date(Counter)); //artificial time Tag
                    tinySteps.setValue(Counter,aCap);
                    Counter++;
                }
            }
        }
        return tinySteps;
    }
	/** <p> Returns a NumberVariable of time diferences in seconds between the Captures of this CaptureVariable
	**/
    public NumberVariable getTimesBetweenCaptures() throws Exception {
        NumberVariable theFrameTimes = new NumberVariable("FrameTimes",null);
        theFrameTimes.setNRows(this.getNRows());
        Capture firstCapture = null,nextCapture = null;
        for (int i=0; i<this.getNRows(); i++) {
            // Across unused rows, nextCapture keeps the last used Capture, so the next difference
            // is measured from it.
            if (this.getUseRow(i)) nextCapture = this.getCapture(i);
            if (firstCapture != null && nextCapture != null) theFrameTimes.setValue(i,firstCapture.getSecsBetween(nextCapture));
            firstCapture = nextCapture;
        }
        return theFrameTimes;
    }
    /** <p> Returns a DataTable with all cells containing the time differences
	* between the Captures of this CaptureVariable.
	**/
    public DataTable getTimeDifferenceMatrix() throws Exception {
        this.checkMinUseRows(2);
        // The values are absolute differences in milliseconds. The matrix is filled symmetrically,
        // and the diagonal keeps the table's default.
        DataTable aTable = new DataTable(this.getNUseRows(), this.getNUseRows(),true);
        int ri = 0;
        for (int i=0;i<getNRows();i++) {
            int rj = ri+1;
            for (int j=i+1; j<getNRows();j++) {
                if (this.getUseRow(i) && this.getUseRow(j)) {
                    double dist = 0;
                    if (i==j) ;//stays zero
                    else {
                        dist = Math.abs((this.getCapture(i).getTimeMilliSecs() - this.getCapture(j).getTimeMilliSecs()));
                        aTable.setCellValue(ri,rj,dist);
                        aTable.setCellValue(rj,ri,dist);
                    }
                    rj++;
                }
            }
            if (this.getUseRow(i)) ri++;
        }
        return aTable;
    }
    /** <p> Returns a VariableOrganizer with two columns (a timeDifference and a squaredDistance column).
	* Each row represents the displacement between two Captures
	* of the path. The resulting VariableOrganizer can be passed to a
	* Presenter to be reviewed with a display option such as X-Y Lineplot.
	**/
    public VariableOrganizer getSquaredDisplacementFunction() throws Exception {
        this.checkMinUseRows(2);
        DataTable sDistMat = this.getDistanceMatrix(0);
        DataTable tDiffMat = this.getTimeDifferenceMatrix();
        // Both matrices are unfolded with the same flags, so each time difference lines up with
        // the squared distance for the same pair.
        double[] tArray = tDiffMat.unfold(false,true);
        double[] sArray = sDistMat.unfold(false,true);
        VariableOrganizer SDFunction = new VariableOrganizer();
        new NumberVariable("timeDifference",SDFunction,tArray);
        new NumberVariable("squaredDistance",SDFunction,sArray);
        SDFunction.setVariableDesignRole(0,1); //independent variable
        SDFunction.setVariableDesignRole(1,2); //dependent variable
        return SDFunction;
    }
	
    /** <p> Shows the squared displacement function of this CaptureVariable as a table; always returns 0.
	**/
    public double getSquaredDisplacements() throws Exception {
		// Nothing is computed here, and the result is always 0. The table is shown as a side
		// effect.
		this.checkMinUseRows(2);
        VariableOrganizer SDFunction = this.getSquaredDisplacementFunction();
        //no value is calculated; see getSquaredDisplacementFunction() which can be passed to a Presenter to graph etc.
        SDFunction.asTablePresenter();
 		return 0;
    }
    /** <p> Accumulates the sums of squares and cross products of the coordinates
	* of the used Captures into theSSSCP.
	**/
    public void fillSSCP(SquaresCrossproductResults theSSSCP) throws Exception {
		this.checkMinUseRows(2);
        Capture aCapture;
        double x,y;
		theSSSCP.nUse = this.getNUseRows();
		theSSSCP.nMiss = this.getNMissingRows();
		theSSSCP.Rows = this.getNRows();
        for (int i=0;i<this.getNRows();i++) {
            if (this.getUseRow(i)) {
                aCapture = this.getCapture(i);
                // Captures at the origin have zero length and are left out of the sums, but they
                // still count in nUse.
                if (aCapture.getLength() > 0) {
                    x = aCapture.getY();//x and y are swapped
                    y = aCapture.getX();
                    theSSSCP.SumX2+= Math.pow(x,2.0);
                    theSSSCP.SumY2+= Math.pow(y,2.0);
                    theSSSCP.SumX+=x;
                    theSSSCP.SumY+=y;
                    theSSSCP.SumXY+=x*y;
                }
            }
        }
        theSSSCP.completeCalculations();
    }

    /** <p> Compares the locations of the first two ID groups of theXVar with a Hotelling F test.
	**/
    public ANOVAResults getHotellingFResults(Variable theXVar) throws Exception {
        int IndependentLevels = theXVar.getNIDs();
        SquaresCrossproductResults[] theSSCPs = new SquaresCrossproductResults[IndependentLevels];
        String[] strs = theXVar.getIDStrings();
        // The caller's selection is saved, so that each ID is selected from it and the selection
        // is restored at the end.
        this.saveSelectedRows();
        for (int i=0;i< IndependentLevels; i++) {
            this.restoreSelectedRows();
            this.getOrganizer().selectValue(theXVar, strs[i], true);
            theSSCPs[i] = new SquaresCrossproductResults();
            this.fillSSCP(theSSCPs[i]);
        }
        this.restoreSelectedRows();
        ANOVAResults theResults = new ANOVAResults(1);
        // Only the first two IDs are compared, so theXVar needs at least two IDs. Any further IDs
        // are filled but not used.
        theResults.F = theSSCPs[0].getHotellingF(theSSCPs[1]);
        theResults.dfM = 2;
        // With two coordinates, the model has 2 degrees of freedom and the error has n1 + n2 - 3.
        // For example, groups of 10 and 12 give 19.
        theResults.dfE = theSSCPs[0].nUse + theSSCPs[1].nUse - 3;
        // The probability is one minus the cumulative F value.
        theResults.FProb = 1.0 - Statistics.getFProbability(theResults.F, theResults.dfM, theResults.dfE);
		return theResults;
	}
    
	/** <p> Lists the distance matrix between the Captures of this CaptureVariable
	* for the provided distance measure.
	* <hr class="comments">
	**/
    public void listDistanceMatrix(int DistanceMeasure) throws Exception {
        getDistanceMatrix(DistanceMeasure).listTable();
    }
	
	/** <p> Returns the smallest distance to be found between any two Captures of this CaptureVariable
	**/
	public double getMinNeighborDistance() throws Exception {
		// Every pair of used rows is compared, so the cost grows with the square of the row count.
		NumberVariable dists= new NumberVariable("Distances",null);
		for (int i=0;i<getNRows();i++) {
			for (int j=i+1; j<getNRows();j++) {
				if (getUseRow(i) && getUseRow(j)) {
					dists.addValue(new Double(this.getSpatialVector(i).getEuclidianDistance(this.getSpatialVector(j))));
				}
			}
		}
		return dists.getMinValue();
	}
	
    /** <p> Returns a new AngleVariable with the angles of MoveVectors that connect
	* a provided location (aLocation) with the Captures of this
	* CaptureVariable, in degrees where 0 degrees is
	* pointing East (along the positive x axis).
	**/
	public AngleVariable getAnglesFromLocation(SpatialVector aLocation) throws Exception {
		AngleVariable theDirections = new AngleVariable("Angles",null);
		theDirections.setNRows(this.getNRows());
		for (int i=0;i<this.getNRows();i++) {
			if (!this.getMissingRow(i)) {
				// The direction runs from aLocation to each Capture, and missing rows stay empty.
				MoveVector aMove = new MoveVector(aLocation,this.getSpatialVector(i));
				double aDir = aMove.getXYDeg();
				theDirections.setValue(i,new Double(aDir));
				theDirections.setSelectRow(i,getSelectRow(i));
			}
		}
		return theDirections;
	}
    
    /**
	* <p> Returns a new AngleVariable with the angles of MoveVectors that connect
	* the Captures of this CaptureVariable with a provided location (aLocation);
	* in degrees where 0 degrees is pointing East (along the positive x Axis).
	**/
	public AngleVariable getAnglesToLocation(SpatialVector aLocation) throws Exception {
		AngleVariable theDirections = new AngleVariable("Angles", null);
		theDirections.setNRows(this.getNRows());
		for (int i=0;i<this.getNRows();i++) {
			if (!this.getMissingRow(i)) {
				// The direction runs from each Capture to aLocation, the reverse of
				// getAnglesFromLocation.
				MoveVector aMove = new MoveVector(this.getSpatialVector(i), aLocation);
				double aDir = aMove.getXYDeg();
				theDirections.setValue(i,new Double(aDir));
				theDirections.setSelectRow(i,getSelectRow(i));
			}
		}
		return theDirections;
	}
	
	/** <p> Returns a SpatialVector giving the average location of all the
	* Captures in this CaptureVariable
	**/
    public SpatialVector getCenterLocation() throws Exception {
        // The descriptives are filled first, which needs at least two used rows.
        this.fillDescriptives(null);
        return this.getSpatialDescriptives().centerLocation;
    }
    
    /** <p> Returns a Path2D.Double object for all the Captures (x,y locations)
	* present in this CaptureVariable which can be used to passed to drawing
	* functions to draw the shape represented in x,y coordinates.
	**/
    public Path2D.Double asPath() throws Exception {
        this.checkMinUseRows(2);
        Path2D.Double aPath = new Path2D.Double();
        int start = this.findFirstUseRow();
        Capture aCap = this.getCapture(start);
        aPath.moveTo(aCap.getX(), aCap.getY());
        for (int i=start++; i<this.getNRows();i++) {
            if (this.getUseRow(i)) {
                aCap = this.getCapture(i);
                aPath.lineTo(aCap.getX(), aCap.getY());
            }
        }
        return aPath;
    }
    
	/** <p> Returns the summed distance between consecutive used Captures along the path.
	**/
    public double getDistanceTotal() throws Exception {
        this.checkConnectedCoords();
        double dist=0;
        int startIndex = this.findFirstUseRow();
        SpatialVector sVec = this.getSpatialVector(startIndex),eVec;
        for (int i=startIndex++; i<this.getNRows();i++) {
            if (this.getUseRow(i)) {
                eVec = this.getSpatialVector(i);
                dist+= sVec.getEuclidianDistance(eVec);
                sVec = eVec;
            }
        }
        return dist;
    }
	/** <p> Returns the straight distance between the first and the last used Capture.
	**/
    public double getDistanceNet() throws Exception {
        this.checkConnectedCoords();
        // The net distance only uses the first and last used Captures and ignores the path between
        // them.
        SpatialVector sVec = this.getSpatialVector(this.findFirstUseRow());
        SpatialVector eVec = this.getSpatialVector(this.findLastUseRow());
        return sVec.getEuclidianDistance(eVec);
    }
	/** <p> Fills the descriptives and adds the time frame and intensity of use of this CaptureVariable.
	**/
    public void fillDescriptives(Double hypVal) throws Exception {
        checkMinUseRows(2);
        // The results are cached until needsRefresh is set again. The base descriptives and the
        // time range are only recomputed on a refresh.
        if (itsDescriptives == null || itsDescriptives.needsRefresh) {
            super.fillDescriptives(hypVal);
            Capture aCapture;
			boolean isStart = true;
            long ti, startT=0,endT=0, prevValidCaptureTime=0;
            for (int i=0;i<this.getNRows();i++) {
                if (this.getUseRow(i)) {
                    aCapture = this.getCapture(i);
                    if (isStart) {
                        startT = aCapture.getTimeMilliSecs();
                        endT = startT;
                        prevValidCaptureTime = startT;
                        isStart = false;
                    } else {
                        ti = aCapture.getTimeMilliSecs();
                        // start and end are the smallest and largest times among the used rows,
                        // not necessarily the first and last rows.
                        if (ti>endT) endT = ti;
                        else if (ti<startT) startT = ti;
                        // A used row whose time is not later than the previous used row's time
                        // marks the set as out of order.
                        if (prevValidCaptureTime>= ti) captureTimesInOrder = prevValidCaptureTime;
                        prevValidCaptureTime = ti;
                    }
                }
            }
            itsDescriptives.needsRefresh = false;
            // The time frame and intensity are only filled for connected Captures.
            // getDistanceTotal() throws otherwise.
            if (this.connectedCoords) {
                itsSDescriptives.timeDiff = endT-startT;
                itsSDescriptives.start = startT;
                itsSDescriptives.end = endT;
                itsSDescriptives.timeDiff = endT-startT;
                // Intensity of use is total path distance divided by the square root of
                // minPoly_Area. For example, distance 200 over an area of 400 gives 200 / 20 = 10.
                itsSDescriptives.IntensityUse = getDistanceTotal()/Math.sqrt(itsSDescriptives.minPoly_Area);
            }
        }
        // A non-null hypVal only triggers a warning.
        if (hypVal != null && JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln("Missing Implementation Alert in Variable.fillDescriptives: subclass must override this");
	}
    
	/** <p> Only used if the Captures in this CaptureVariables represent a smooth sequence.
	* This method returns a Capture within the timespan of this CaptureVariable at 
    * the provided timeStamp by a linear interpolation of all the Points inbetween
	* the previous and next Capture around the given timeStamp.
	**/
    public Capture getCaptureAtTime(int startCaptureIndex, long timeMillis) throws Exception {
        // Only the segment that starts at startCaptureIndex is checked. Any time outside it
        // returns null instead of searching further segments.
        this.checkConnectedCoords();
        Capture sCap,eCap;
        for (int i = startCaptureIndex; i<this.getNRows(); i++) {
            if (this.getUseRow(i)) {
                sCap = getCapture(i);
                eCap = getCapture(this.findNextUseRow(i+1));
                if(sCap.getTimeMilliSecs()<=timeMillis && eCap.getTimeMilliSecs()>=timeMillis) {
                    MoveVector aMove = new MoveVector(sCap,eCap);
                    return aMove.getInterpolatedCaptureAtTime(timeMillis);
                } else break;
            }
        }
        return null;
    }    
  
	/** <p> Only used if the Captures in this CaptureVariable and the passed (otherCaps)
	* CaptureVariable represent overlapping sequences of times.
	* This method synchronizes the Captures of both CaptureVariables that occured at different times by interpolating between the closest captures pre and post each sampling time,
	* and returns the times and both synchronized CaptureVariables in a VariableOrganizer.
	**/
    public VariableOrganizer getTimeSynchronizedCaptures(CaptureVariable otherCaps) throws Exception {
        // Both variables must be connected and have at least two used rows. The two tracks are
        // merged on one time line that starts at the earlier first Capture.
        this.checkConnectedCoords();
        otherCaps.checkConnectedCoords();
        this.checkMinUseRows(2);
        otherCaps.checkMinUseRows(2);
		IntegerVariable syncTimes = new IntegerVariable(new String("times"),null);
		CaptureVariable capVar1Sync = new CaptureVariable(new String(this.getName()+".sync"),null);
		CaptureVariable capVar2Sync = new CaptureVariable(new String(otherCaps.getName()+".sync"),null);
        int cap1Index = this.findFirstUseRow();
		Capture Cap1 = this.getCapture(cap1Index);
		long capTime1 = Cap1.getTimeMilliSecs();
        int cap2Index = otherCaps.findFirstUseRow();
		Capture Cap2 = otherCaps.getCapture(cap2Index);
		long capTime2 = Cap2.getTimeMilliSecs();
		long currentTime = Math.min(capTime1,capTime2);
		int cap1LastIndex = this.findLastUseRow();
		long endTime1 = this.getCapture(cap1LastIndex).getTimeMilliSecs();
		int cap2LastIndex = otherCaps.findLastUseRow();
		long endTime2 = otherCaps.getCapture(cap2LastIndex).getTimeMilliSecs();
		long lastTime = Math.max(endTime1,endTime2);
		// The two time frames must overlap: one track must not end before the other starts.
		// Otherwise the method throws.
		if (!(capTime1 > endTime2 || capTime2 > endTime1)) {
			Capture aCap;
			// On each pass, a track whose next real Capture falls at currentTime adds that Capture
			// and advances. Otherwise it adds an interpolated Capture at currentTime. For example,
			// with track A at 0, 10, 20 and track B at 5, 15, the first pass adds A's real Capture
			// at 0. B adds nothing then, because 0 is outside B's first interval.
			while(capTime1 < endTime1 || capTime2 < endTime2) {
				if (capTime1 == currentTime) {
					capVar1Sync.addValue(Cap1);
					if (cap1Index < cap1LastIndex) {
						cap1Index = this.findNextUseRow(cap1Index+1);
						Cap1 = this.getCapture(cap1Index);
						capTime1 = Cap1.getTimeMilliSecs();
					} else capTime1 = lastTime;
				} else if (cap1Index > this.findFirstUseRow()) {
					aCap = this.getCaptureAtTime(this.findPreviousUseRow(cap1Index-1),currentTime);
					if (aCap!=null) capVar1Sync.addValue(aCap);
				}
				if (capTime2 == currentTime) {
					capVar2Sync.addValue(Cap2);
					if (cap2Index < cap2LastIndex) {
						cap2Index = otherCaps.findNextUseRow(cap2Index+1);
						Cap2 = otherCaps.getCapture(cap2Index);
						capTime2 = Cap2.getTimeMilliSecs();
					} else capTime2 = lastTime;
				} else if (cap2Index > otherCaps.findFirstUseRow()) {
					aCap = otherCaps.getCaptureAtTime(otherCaps.findPreviousUseRow(cap2Index-1),currentTime);
					if (aCap!=null) capVar2Sync.addValue(aCap);					
				}				
				// The next sync time is always the earlier of the two tracks' next real Capture
				// times.
				currentTime = Math.min(capTime1,capTime2);
				syncTimes.addValue(currentTime);
			}		
			VariableOrganizer syncCapVarOrganizer = new VariableOrganizer();
			syncCapVarOrganizer.register(syncTimes);
			syncCapVarOrganizer.register(capVar1Sync);
			syncCapVarOrganizer.register(capVar2Sync);
			return syncCapVarOrganizer;
		} else throw new Exception("InvalidData Exception in CaptureVariable.getSynchronizedTimes: Time frames of the two CaptureVariables do not overlap");
	}
	
	/**
	* <p> Returns a new CaptureVariable with Captures resampled along the 2D path
	* of this CaptureVariable, starting at its first Capture, with consecutive
	* resampled Captures a fixed distance (stepSize) apart. The last Capture of
	* this CaptureVariable ends the resampled path.
	*
	* @see #asPath()
    **/
    public CaptureVariable resample2DPathByDist(double stepSize) throws Exception {
        // Resamples by walking circles of radius stepSize. Each new point lies where a circle
        // around the previous point crosses the path. The walk stops once the last Capture is
        // closer than stepSize. For example, a straight path of length 10 with stepSize 3 gives
        // points at 0, 3, 6 and 9, and then the last Capture at 10.
        this.checkConnectedCoords();
        this.checkMinUseRows(2);
        CaptureVariable theResampledVectors = new CaptureVariable(new String("Resampled Vectors of "+this.getName()+"; stepSize "+ stepSize), null);
		theResampledVectors.setConnect(true);
        Capture resampledVec  = this.getCapture(this.findFirstUseRow());
		theResampledVectors.addValue(new Capture(resampledVec));// a copy, not the original Capture
        int lastIndex = this.findLastUseRow();
        Capture lastVec = this.getCapture(lastIndex);
        Capture eLineVec = lastVec;
        int sLineIndex = this.findPreviousUseRow(lastIndex-1);//from back, exclude last one
        Capture sLineVec;
        boolean done = false;
		Vector<SpatialVector> Intersects;
        MoveVector aMove;
        boolean foundSegment = false;
        while(!done) { // finds the next connected coordinate
			if (resampledVec.getEuclidianDistance(lastVec)< stepSize) {
				// The last Capture is added as the same object, not as a copy, unlike the first
				// one.
				theResampledVectors.addValue(lastVec);
				done = true;
				foundSegment=true;
				break;
			}
            // The search runs backwards from the final segment, so the crossing taken is the one
            // furthest along the path. Where the path loops back near the current point, this
            // skips the loop instead of tracing it.
            while (!foundSegment) {
                sLineVec = this.getCapture(sLineIndex);
                //move through segments backwards to find the next segment on which resampledVec centered circle sits on
                Intersects = resampledVec.getCircleLinesegmentIntersections(sLineVec,eLineVec, stepSize);
                if (Intersects.size()>0) {
                    aMove = new MoveVector(sLineVec,eLineVec);
                    // With two crossings on one segment, they are put in the order given by
                    // sortReverseAlongMoveVector, and the first one is used.
                    if (Intersects.size() ==2) aMove.sortReverseAlongMoveVector(Intersects);
                    // The chosen crossing is turned into a distance from the segment start so that
                    // the new point is interpolated on the segment itself.
                    double dist = aMove.getStartCapture().getEuclidianDistance(Intersects.elementAt(0));
                    resampledVec = aMove.getInterpolatedCaptureAtDistance(dist);
					resampledVec.setConnect(true);
					theResampledVectors.addValue(resampledVec);
                    foundSegment = true;
                } else {
                    eLineVec = sLineVec;
                    sLineIndex--;
                    sLineIndex = this.findPreviousUseRow(sLineIndex);
                }
            }
            // After each new point, the backward search restarts from the final segment.
            eLineVec = lastVec;
            sLineIndex = findPreviousUseRow(lastIndex-1);
            foundSegment = false;
        }
        return theResampledVectors;
    }
	
	/**
	* <p> Returns an array of resampled CaptureVariables, one for each of the
	* step sizes in distUnits.
	*
	* @see #resample2DPathByDist(double)
    **/
	public CaptureVariable[] resamplePath(double[] distUnits) throws Exception {
        this.checkConnectedCoords();
        this.checkMinUseRows(2);
		int nPaths = distUnits.length;
        CaptureVariable[] theResampledVecs = new CaptureVariable[nPaths];
		for (int i=0; i<nPaths;i++) {
			// Each step size gives its own independent resampled path.
			theResampledVecs[i] = resample2DPathByDist(distUnits[i]);
		}
		return theResampledVecs;
    }
	
	/** <p> Estimates D from the logarithms of the maximum path length, the step size
	* and the length of the path resampled with this step size.
	**/
	public double estimateD(double maxPathLength, double stepSize,double pathLength) throws Exception {
        // The result is D = (ln pathLength - ln stepSize) / (ln maxPathLength - ln stepSize). For
        // example, maxPathLength 100, stepSize 1 and pathLength 50 give 3.912 / 4.605, which is
        // about 0.849. maxPathLength must differ from stepSize, or the denominator is zero.
        double logMaxPathLength = Math.log(maxPathLength);
        double logStepSize = Math.log(stepSize);
        double logPathLength = Math.log(pathLength);
        return (logPathLength-logStepSize)/(logMaxPathLength-logStepSize);
	}
	
	/** 
	* <p> Returns the fractal dimension of the path of this CaptureVariable, using
	* step sizes derived from the total path length.
	* @see #getFractalDimension(double)
	**/
	public double getFractalDimension() throws Exception {
        return getFractalDimension(0);
	}
	
	/** <p> Returns the fractal dimension of the path of this CaptureVariable. The path
	* is resampled with ten step sizes (multiples of stepSize if it is positive, otherwise
	* fractions of the total path length), D is estimated for each resampled path and
	* 1 minus the slope of the regression of these estimates on the step sizes is returned.
	* Returns -1 if a resampled path is not usable.
	**/
    public double getFractalDimension(double stepSize) throws Exception {
        this.checkConnectedCoords();
        this.checkMinUseRows(2);
		int nPaths = 10;
		double[] distUnits = new double[nPaths];
		double pL = this.getDistanceTotal();
		// A positive stepSize gives step sizes from 1 to 2500 times stepSize. Any other value,
		// including the 0 and -1 passed by the shorter overloads, gives fractions of the total
		// path length. For example, a path length of 1000 gives step sizes from 0.2 up to 200.
		if (stepSize > 0) {
			distUnits[0] = stepSize;
			distUnits[1] = stepSize*5.0;
			distUnits[2] = stepSize*10.0;
			distUnits[3] = stepSize*25.0;
			distUnits[4] = stepSize*50.0;
			distUnits[5] = stepSize*100;
			distUnits[6] = stepSize*250;
			distUnits[7] = stepSize*500;
			distUnits[8] = stepSize*1000;
			distUnits[9] = stepSize*2500;
		} else {
			distUnits[0] = pL/5000.0;
			distUnits[1] = pL/2500.0;
			distUnits[2] = pL/1000.0;
			distUnits[3]  = pL/500.0;
			distUnits[4] = pL/250.0;
			distUnits[5] = pL/100.0;
			distUnits[6] = pL/50.0;
			distUnits[7] = pL/25.0;
			distUnits[8] = pL/10.0;
			distUnits[9]  = pL/5.0;
		}
		CaptureVariable[] theSmallSteps = this.resamplePath(distUnits);
		NumberVariable steps = new NumberVariable("steps",null);
		steps.setNRows(nPaths);
		NumberVariable pathDs = new NumberVariable("pathDs",null);
		pathDs.setNRows(nPaths);
		if (JavaGrinders.listDetail) JavaGrinders.itsStringer.tellln("StepSize\tD Estimate");
		for (int j = 0;j<nPaths;j++) {
			try {
				// If any resampled path has fewer than two used rows, the method stops and returns
				// -1. The remaining step sizes are not used.
				theSmallSteps[j].checkMinUseRows(2);
				steps.setValue(j, distUnits[j]);
				double dEst = estimateD(pL, distUnits[j],theSmallSteps[j].getDistanceTotal());
				pathDs.setValue(j, dEst);
				if (JavaGrinders.listDetail) JavaGrinders.itsStringer.tellln(distUnits[j]+"\t"+dEst);
			} catch (Exception e) {
				return -1;
			}
		}
		// The step sizes are the x values and the D estimates are the y values. The fractal
		// dimension is one minus the slope of this regression.
		double slope = pathDs.getRegressionResults(steps).getSlope();
		return 1-slope;
	}
	
	/** <p> Prints the fractal dimension of the path of this CaptureVariable.
	* @see #getFractalDimension()
	**/
	public void listFractalDimension() throws Exception {listFractalDimension(-1);}
	
	/** <p> Prints the fractal dimension of the path of this CaptureVariable for the provided stepSize.
	* @see #getFractalDimension(double)
	**/
	public void listFractalDimension(double stepSize) throws Exception {
		JavaGrinders.itsStringer.tellln("Variable : "+this.getName());
		JavaGrinders.itsStringer.tellln("   Fractal Dimension: " + JavaGrinders.df4.format(this.getFractalDimension(stepSize)));
	}	
	/** <p> Resamples this CaptureVariable with several step sizes, shows a map of
	* the resampled paths and prints the D estimates and the fractal dimension.
	**/
    public void doFractalAnalysis() throws Exception {
        this.checkConnectedCoords();
        this.checkMinUseRows(2);
		// Unlike getFractalDimension, this uses eleven step sizes, up to pL/2.5. It needs three
		// used rows in each resampled path.
		int nPaths = 11;
		double[] distUnits = new double[nPaths];
		double pL = this.getDistanceTotal();
		distUnits[0] = pL/5000.0;
		distUnits[1] = pL/2500.0;
		distUnits[2] = pL/1000.0;
		distUnits[3]  = pL/500.0;
		distUnits[4] = pL/250.0;
		distUnits[5] = pL/100.0;
		distUnits[6] = pL/50.0;
		distUnits[7] = pL/25.0;
		distUnits[8] = pL/10.0;
		distUnits[9]  = pL/5.0;
		distUnits[10]  = pL/2.5;
		CaptureVariable[] theSmallSteps = this.resamplePath(distUnits);
		Group resampledPaths = new Group();
		for (int i=0;i<theSmallSteps.length;i++) resampledPaths.register(theSmallSteps[i]);
		resampledPaths.asSpatialMap(true,false);
		NumberVariable steps = new NumberVariable("steps",null);
		steps.setNRows(nPaths);
		NumberVariable pathDs = new NumberVariable("pathDs",null);
		pathDs.setNRows(nPaths);
		JavaGrinders.itsStringer.tellln("StepSize\tD Estimate");
		for (int j = 0;j<nPaths;j++) {
			try {
				theSmallSteps[j].checkMinUseRows(3);
				steps.setValue(j, distUnits[j]);
				double dEst = estimateD(pL, distUnits[j],theSmallSteps[j].getDistanceTotal());
				pathDs.setValue(j, dEst);
				JavaGrinders.itsStringer.tellln(distUnits[j]+"\t"+dEst);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		double slope = pathDs.getRegressionResults(steps).getSlope();
		JavaGrinders.itsStringer.tellln("fractalD: "+JavaGrinders.df5.format(1-slope));
    }
    
    /** <p> Returns the path of this CaptureVariable as a SGPolygon.
	**/
    public SGPolygon asSGPolygon() throws Exception {return new SGPolygon(asPath());}
    /** <p> Creates and shows a spatial map of the x and y coordinates of this CaptureVariable.
	* @see SpatialVector
    **/
    public void asSpatialMap() throws Exception{asSpatialMap(true,true);}
	
	/** <p> This method takes this CaptureVariable and creates a Map of all the
	* x and y coordinates. The axis directions of this spatial map
	* are set on the map dimensions of this CaptureVariable with the provided flags.
	* @see #asSpatialMap
    **/
    public void asSpatialMap(boolean xDirection, boolean yDirection) throws Exception {
        GridSpace3D theGridSpace = this.getSpatialDescriptives().getXYMapDimensions().itsVisualSpace;
        theGridSpace.setAxisDirections(xDirection, yDirection);
        asSpatialMap(theGridSpace);
    }
	
	/** <p> Creates and shows a SpatialMap of the spatial coordinates of this
	* CaptureVariable using the provided GridSpace3D to assign the x and y scale
	* of the figure. If theGridSpace is null, the map dimensions of this
	* CaptureVariable are used. An Exception is thrown if the x or y Axis
	* dimension is zero.
	**/
    public void asSpatialMap(GridSpace3D theGridSpace) throws Exception{
        if (theGridSpace==null) theGridSpace = this.getSpatialDescriptives().getXYMapDimensions().itsVisualSpace;
        // A zero extent is rejected, for example when all Captures share the same x.
        if (theGridSpace.getXGrid().getSpace()==0) throw new Exception("InvalidData Exception in CaptureVariable.asSpatialMap: x Axis dimension is zero");
        if (theGridSpace.getYGrid().getSpace()==0) throw new Exception("InvalidData Exception in CaptureVariable.asSpatialMap: y Axis dimension is zero");
        XYPresenterPanel thePanel = new XYPresenterPanel();
        thePanel.useData(this);
        thePanel.setGridSpace3D(theGridSpace);
        Presenter thePresenter = new Presenter(new String(this.getName()+"_SpatialMap"),thePanel);
        thePresenter.setPresenterPanel(thePanel);
        thePresenter.setVisible(true);
    }
	/**<p> Creates and shows a SpatialMap of the spatial coordinates of this CaptureVariable by creating a dummy CaptureVariable with its coordinates oriented dependent on the view.
	* Other view numbers show nothing.
	* <br><br>
	
	* <table width=350 cellspacing="0" cellpadding="0"><tbody>
	* <tr><td width=120 style="vertical-align: top; text-align: left;" valign="top">
	* 0 (top)</td><td style="vertical-align: top; text-align:
	* left;" valign="top">x right and y up</td></tr>
	* <tr><td style="vertical-align: top; text-align: left;" valign="top">
	* 1 (front)</td><td style="vertical-align: top; text-align: left;"
	* valign="top">x right and z up</td></tr>
	* <tr><td style="vertical-align: top; text-align: left;" valign="top">
	* 2 (back)</td><td style="vertical-align: top; text-align: left;"
	* valign="top">x and z with the y direction mirrored</td></tr>
	* <tr><td style="vertical-align: top; text-align: left;" valign="top">
	* 3 (left)</td><td style="vertical-align: top; text-align: left;"
	* valign="top">y and z with the x direction mirrored</td></tr>
	* <tr><td style="vertical-align: top; text-align: left;" valign="top">
	* 4 (right)</td><td style="vertical-align: top; text-align: left;"
	* valign="top">y right, z up</td></tr>
	* <tr><td style="vertical-align: top; text-align: left;" valign="top">
	* 5 (bottom)</td><td style="vertical-align: top; text-align: left;"
	* valign="top">x and y with the y direction mirrored</td></tr>
		* </tbody>
		* </table>
	**/
	public void asSpatialMap(int view, boolean xDirection, boolean yDirection) throws Exception {
		CaptureVariable dummyVar = null;
		// Each view maps a copy, so this variable is never changed. Views 1 to 4 refill the copy
		// with other axes, which also resets the copy's Constraint. An unknown view shows nothing.
		switch (view) {
			case 0: // top
				dummyVar = (CaptureVariable)this.clone();
				dummyVar.setName(new String(getName()+"-top"));
				dummyVar.asSpatialMap(xDirection, yDirection);
				break;
			case 1: // front
				dummyVar = (CaptureVariable)this.clone();
				dummyVar.setName(new String(getName()+"-front"));
				// The front and back views use z as the second axis. The back view mirrors that
				// axis.
				dummyVar.fill(getXs(),getZs(),null,getTimeRefs());
				dummyVar.asSpatialMap(xDirection, yDirection);
				break;
			case 2: // back
				dummyVar = (CaptureVariable)this.clone();
				dummyVar.setName(new String(getName()+"-back"));
				dummyVar.fill(getXs(),getZs(),null,getTimeRefs());
				dummyVar.asSpatialMap(xDirection, !yDirection);
				break;
			case 3: // left
				dummyVar = (CaptureVariable)this.clone();
				dummyVar.setName(new String(getName()+"-left"));
				// The left and right views use y and z. The left view mirrors the first axis.
				dummyVar.fill(getYs(),getZs(),null,getTimeRefs());
				dummyVar.asSpatialMap(!xDirection, yDirection);
				break;
			case 4: // right
				dummyVar = (CaptureVariable)this.clone();
				dummyVar.setName(new String(getName()+"-right"));
				dummyVar.fill(getYs(),getZs(),null,getTimeRefs());
				dummyVar.asSpatialMap(xDirection, yDirection);
				break;
			case 5: // bottom
				dummyVar = (CaptureVariable)this.clone();
				dummyVar.setName(new String(getName()+"-bottom"));
				dummyVar.asSpatialMap(xDirection, !yDirection);
				break;
		}			
	}
    /** <p> This is a special MapDisplay which allows the movements between captures to be seen as short lines
	* (absolute directions) around a central point representing the origin of the coordinate system.
	**/
    public void asCircularGraph() throws Exception {this.asCircularGraph(false);}
	/** <p> This is a special MapDisplay which allows the movements between captures to be seen as short lines
	* around a central point representing the origin of the coordinate system.
	**/
	public void asCircularGraph(boolean relative) throws Exception {
        getMoves(relative).asCircularGraph();
	}
	
	/** Escapes the XML special characters of the provided text.
	**/
	private static String escapeXml(String text) {
		// The ampersand is escaped first, so that the entities added by the later replacements are
		// not escaped again.
		return String.valueOf(text).replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("'","&apos;").replace("\"","&quot;");
	}
	
	/** CaptureVariable/KML-File: Writes the KML (Keyhole Markup Language) header
	* into the already opened writer.
	**/
    public void writeKMLIntro(Writer output) throws Exception {
		// The document name follows the connect flag, matching whether writeKMLCoords() writes a
		// line or points.
		if (this.getConnect()) output.write(new String("<?xml version='1.0' encoding='UTF-8'?><kml xmlns='http://earth.google.com/kml/2.1'><Document><name>Paths</name>"));
		else output.write(new String("<?xml version='1.0' encoding='UTF-8'?><kml xmlns='http://earth.google.com/kml/2.1'><Document><name>Coords</name>"));
	}
	/** CaptureVariable/KML-File: Writes the Variable's Style information with
	* the name of the variable as the id of the LineStyle
	**/
	public void writeKMLLineStyle(Writer output) throws Exception {
		// The style id is the escaped name plus "Style". writeKMLLine() refers to exactly this id,
		// so the two must change together.
		output.write(new String("<Style id='"+escapeXml(this.getName())+"Style'>"+
		"<LineStyle>"+
		"<color>"+RHUtilities.colorToHex(this.getLineColor())+"</color>"+
		"<width>3</width>"+
		"</LineStyle>"+
		"</Style>"));
	}
	/** CaptureVariable/KML-File: Writes the Linear pathway of all coordinates
	* associated with this Variable, the styleUrl will be the same as the Variable
	* name with the tag "Style"
	**/
	public void writeKMLLine(Writer output) throws Exception {
		output.write(new String("<Placemark>"+
		"<name>"+escapeXml(this.getName())+"</name>"+
		"<styleUrl>#"+escapeXml(this.getName())+"Style</styleUrl>"));
		output.write
		(new String("<LineString>"+
		"<extrude>0</extrude>"+
		"<tessellate>0</tessellate>"+
		"<altitudeMode>clampToGround</altitudeMode>"+
		"<coordinates>"));
		for(int i = 0; i< this.getNRows(); i++) {
			if (this.getUseRow(i)) {
				Capture aCap = this.getCapture(i);
				// KML reads the first number of a coordinate as longitude, so X must hold
				// longitude and Y latitude.
				output.write(new String(aCap.getX()+","+aCap.getY()+"\r"));
			}
		}
		output.write(new String("</coordinates>"+
		"</LineString>"+
		"</Placemark>"));
	}
	/** CaptureVariable/KML-File: Writes a point for each coordinate in this Variable
	* provided a Latitude and a Longitude information in its CaptureVariable information, a definition for the styleUrl will be Coord
	**/
	public void writeKMLPoints(Writer output) throws Exception {
		output.write(new String("<Style id='Coord'>"+
		"<IconStyle>"+
		"<Icon>"+
		"<href>http://maps.google.com/mapfiles/kml/pal4/icon24.png</href>"+
		"</Icon>"+
		"</IconStyle>"+
		"</Style>"));
		for(int i = 0; i< this.getNRows(); i++) {
			if (this.getUseRow(i)) {
				Capture aCap = this.getCapture(i);
				// Each point is named by its row index, so skipped rows leave gaps in the
				// numbering.
				output.write(new String("<Placemark>"+
				"<name>"+i+"</name>"+
				"<styleUrl>#Coord</styleUrl>"+
				"<Point>"+
				"<coordinates>"+ aCap.getX()+","+aCap.getY()+"</coordinates>"+
				"</Point>"+
				"</Placemark>\r"));
			}
		}
	}
	public void writeKMLOutro(Writer output) throws Exception {
		output.write(new String("</Document></kml>"));
	}	
	/** CaptureVariable/KML-File: Writes the Linear pathway of all coordinates
	* associated with this Variable creating the styles and linestyle as two different xml information tags.
	**/
	public void writeKMLCoords(Writer output) throws Exception {
		if (this.getConnect()) {
			this.writeKMLLineStyle(output);
			this.writeKMLLine(output);
		} else {
			this.writeKMLPoints(output);
		}
	}
	/** CaptureVariable/KML-Write: Writes the Linear pathway of all coordinates associated
	* with this Variable and writing a separate file with extension kml (Keyhole Markup Language).
	**/
	public void writeKMLFile() throws Exception {
		// The leading slash makes the default an absolute path, placing the file at the
		// file-system root on Unix-like systems.
		writeKMLFile(new String("/"+this.getName()));
	}
	/** CaptureVariable/KML-Write: Writes the Linear pathway of all coordinates associated
	* with this Variable and writing a separate file with the provided name and extension kml.
	**/
	public void writeKMLFile(String name) throws Exception {
		// Only latitude and longitude data can be written. The intro, the coordinates and the
		// outro must be written in this order for the file to be valid KML.
		this.checkLatLong();
		name = new String(name+".kml");
		File file = new File(name);
		Writer output = new BufferedWriter(new FileWriter(file));
		try {
			this.writeKMLIntro(output);
			this.writeKMLCoords(output);
			this.writeKMLOutro(output);
		} finally {
			output.close();
		}
		JavaGrinders.itsStringer.tellln("Coordinates for "+this.getName()+" have been written into file '"+name+"'");
	}
}
