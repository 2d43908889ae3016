/*
 * Groups location-type CaptureVariable members under one shared Constraint and derives data across
 * them: a combined GridSpace3D, the earliest and latest capture times, per-row centre points, a
 * spatial map window and a KML file. getConsolidatedTimeLine is the core. It walks every member's
 * used rows together in time order and builds a new group whose members have one row per distinct
 * time, filling gaps by interpolation. sampleConstantStepSize builds on it by adding a temporary
 * member that carries evenly spaced target times, consolidating, then removing that column again.
 */
package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.Presenter;
import com.ralderex.JavaGrinders.Variable;
import com.ralderex.JavaGrinders.VariableOrganizer;
import com.ralderex.JavaGrinders.parametric.XYPresenterPanel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Date;

public class Group extends VariableOrganizer {

	private static final long serialVersionUID = 1L;
	private Constraint itsConstraint = null;
	
	public Group() {
		super();
	}
	
	public Group(Constraint aConstraint) throws Exception {
		this();
		setConstraint(aConstraint);
	}
	
	public Group(GridSpace3D aGridSpace) throws Exception {
		this(new Constraint(aGridSpace));
	}
	
	public int getNMembers() throws Exception {
		return getNVariables();
	}
	
	/**
	 * The first member's space object is taken as is and then widened in place by growToInclude,
	 * so no new GridSpace3D is built here. With no members the result is null.
	 */
	public GridSpace3D getGridSpaceFromVars() throws Exception {
		GridSpace3D visSpace = null;
		for (int i =0; i< getNVariables(); i++) {
			CaptureVariable anAnim = getMember(i);
			// fillDescriptives runs first so that itsSDescriptives is filled before its map
			// dimensions are read.
			anAnim.fillDescriptives();
			GridSpace3D animalSpace = anAnim.itsSDescriptives.getXYZMapDimensions().itsVisualSpace;
			if (visSpace == null) {
				visSpace = animalSpace;
			} else if (!visSpace.contains(animalSpace)) {
				visSpace.growToInclude(animalSpace);
			}
		}	
		return visSpace;
	}
	
	
	/**
	 * The first non-null constraint is stored as given, and later ones grow that same object
	 * unless it already contains them; null is ignored. Unlike setConstraint, members do not get
	 * the constraint installed.
	 */
	public void addConstraint(Constraint aConstraint) throws Exception {
		if (aConstraint != null) {
			if (itsConstraint == null) {
				itsConstraint = aConstraint;
			} else {
				if (!itsConstraint.contains(aConstraint)) {
					itsConstraint.growToInclude(aConstraint);
				}
			}
		}
	}

	/**
	 * The constraint, even null, is pushed into every current member, so the group and its members
	 * stay in step.
	 */
	public void setConstraint(Constraint aConstraint) throws Exception {
		itsConstraint = aConstraint;
		for (int i=0; i< getNVariables(); i++) {
			getMember(i).installConstraint(aConstraint);
		}
	}
	
	
	public Constraint getConstraint() {
		return itsConstraint;
	}
	
	@Override
	public void register(Variable theCaptures) throws Exception {
		// Only location-type variables are accepted. Each registration replaces the group
		// constraint with the new member's own and installs it on all members, so the last one
		// registered wins.
		if (theCaptures.isLocationType()) {
			super.register(theCaptures);
		
			Constraint aConstraint = ((CaptureVariable)theCaptures).getConstraint(); 
			setConstraint(aConstraint);

		} else {
			throw new Exception("InvalidDataException in Group.register: only CaptureVariable and its decendents can be included in a group");
		}
	}
	
	
	/**
	 * Returns the minimum time of each member's first used capture, with i == 0 seeding the value.
	 * For example, first times 500 and 300 give 300. It returns 0 with no members and throws if
	 * any member has no used row.
	 */
	public long getEarliestTimeRef() throws Exception {
		int row;
		long lowTime;
		long low = 0l;
		for (int i = 0; i <getNVariables(); i++) {
			row = getMember(i).findFirstUseRow();
			if (row == -1) {	
				throw new Exception("MissingData Exception in Group.getEarliestTimeRef: no valid Capture found in row "+row+" for Animal "+getMember(i).getName());
			}			
				
			Capture theCapture = getMember(i).getCapture(row);
			lowTime = theCapture.getTimeMilliSecs();
			if (i==0 || lowTime < low) low = lowTime;
		}
		return low;
	}
	
	
	/**
	 * Mirrors getEarliestTimeRef with each member's last used row and the maximum time.
	 */
	public long getLatestTimeRef() throws Exception {
		int row;
		long highTime;
		long high = 0l;
		for (int i = 0; i <getNVariables(); i++) {
			row = getMember(i).findLastUseRow();
			if (row == -1) {	
				throw new Exception("MissingData Exception in Group.getLatestTimeRef: no valid Capture found in row "+row+" for Animal "+getMember(i).getName());
			}			
				
			Capture theCapture = getMember(i).getCapture(row);
			highTime = theCapture.getTimeMilliSecs();
			if (i==0 || highTime > high) high = highTime;
		}
		return high;
	}
	
	
	
	/**
	 * 
	 * @param interpolate
	 * @throws Exception
	 */
	
	public Group getConsolidatedTimeLine(boolean interpolate) throws Exception {

		// Each pass of the loop below finds the earliest time among the members' current used
		// rows. Members at that time add their capture and advance; the others add a capture
		// interpolated at that time, or null. As a result, every member gains exactly one row per
		// pass.
		int row;
		int nMembers = this.getNVariables();
		long lowTime[] = new long[nMembers];
		long lowestTime;
		boolean lowTimeSet;
		Capture aCap;
		Capture bCap;
		MoveVector aMove;

		Group consolidatedGroup = new Group();
		CaptureVariable theAnimal[] = new CaptureVariable[nMembers];

		int currentRow[] = new int[nMembers];
		int lastValidRow[] = new int[nMembers]; 
		Capture theCapture[] = new Capture[nMembers];

		for (int i=0; i<nMembers; i++) {
			theAnimal[i] = (CaptureVariable) getMember(i).clone();
			theAnimal[i].setOrganizer(null);
			// The last used row is read before deleteAllRows, because afterwards the clone has no
			// rows left to search.
			lastValidRow[i] = theAnimal[i].findLastUseRow();
			
			// Clear the copied capture data; the consolidated rows are added below
			theAnimal[i].deleteAllRows();
			currentRow[i] = 0;
		}

		boolean done = false;
		while (!done) {
			done = true;
			lowestTime = 0l;
			lowTimeSet = false;
			for (int i = 0; i< nMembers; i++) {
				// Once a member's row passes its last used row, the row is kept as is so that
				// member counts as finished; otherwise the next used row at or after currentRow is
				// looked up in the original member.
				row = (currentRow[i] > lastValidRow[i]) ? currentRow[i] : getMember(i).findNextUseRow(currentRow[i]);
				if (row == -1) {
					if (JavaGrinders.listWarnings) {
					JavaGrinders.itsStringer.tellln("MissingData Exception in Group.getConsolidatedTimeLine: no valid Capture found in row "+row+" for Animal "+getMember(i).getName());
					}
					theCapture[i] = null;
				} else if (row > lastValidRow[i]) {
					// No point checking for time differences since this animal is now done.
				} else {
					done = false;
					currentRow[i] = row;
					
					theCapture[i] = getMember(i).getCapture(row);
					if (theCapture[i] != null) {
						lowTime[i] = theCapture[i].getTimeMilliSecs();
						if (!lowTimeSet || lowTime[i] < lowestTime) {
							lowestTime = lowTime[i];
							lowTimeSet = true;
						}
					}
				} 
			}
			// The walk ends when no member has a used row left.
			if (done) break;

			for (int i=0; i<nMembers; i++) {
				// For example, with current times 100 and 250, the first member advances and adds
				// its own capture. The second gets a capture at 100, interpolated between its rows
				// currentRow-1 and currentRow.
				if (lowTime[i] == lowestTime) {
					currentRow[i]++;
				} else {
					// Have to add the interpolated data; outside the interpolation range no capture is added
					if (interpolate && currentRow[i]>0 && currentRow[i] < this.getNRows()) {
						aCap = getMember(i).getCapture(currentRow[i] - 1);
						bCap = getMember(i).getCapture(currentRow[i]);
						if (aCap == null || bCap == null) {
							theCapture[i] = null;
						} else {
							aMove = new MoveVector(aCap, bCap);
							theCapture[i] = aMove.getInterpolatedCaptureAtTime(lowestTime);
						}
					} else {
						theCapture[i] = null; 
					}
				}
				theAnimal[i].addValue(theCapture[i]);
			}			
		}

		for (int i=0; i<nMembers; i++) {
			// Registering through register installs the last clone's constraint on all clones.
			consolidatedGroup.register(theAnimal[i]);
		}
		return consolidatedGroup;		
	}	
	
	
	/**
	 * num is the step in milliseconds. For example, earliest 1000, latest 4500 and num 1000 give
	 * (3500/1000)+1 = 4 target times: 1000, 2000, 3000 and 4000.
	 */
	public Group sampleConstantStepSize(long num) throws Exception {

		if (num <= 0) {
			throw new Exception("InvalidData Exception in Group.sampleConsistentStepSize: step size must be greater than 0");
		}
		
		long newLow = getEarliestTimeRef();
		long newHigh = getLatestTimeRef();
	
		int nSteps = (int)((newHigh - newLow)/num)+1;  
		
		if (nSteps >100000) {
			throw new Exception("InvalidData Exception in Group.sampleConsistentStepSize: step size is too small, more than 100,000 rows created");
		}
		
		// The zero-position dummy holds the target times as the last member, so the others are
		// interpolated at those times. It is added without installing its constraint, and the
		// dummy column is removed from both groups afterwards.
		CaptureVariable dummy = new CaptureVariable("dummy", null);
		dummy.setNRows(nSteps);

		for (int i=0; i<nSteps; i++){
			dummy.setValue(i, new Capture(0., 0., 0., new Date(newLow + i*num)));
		}

		// The superclass register is used so the location-type check and the constraint
		// replacement in this class's register are skipped for the dummy.
		super.register(dummy);
		
		Group aGroup = getConsolidatedTimeLine(true);
		deleteCol(getNVariables()-1);
		 aGroup.deleteCol(aGroup.getNVariables()-1);
		 // The consolidated group gets this group's constraint, replacing the one installed while
		 // registering the clones.
		 aGroup.setConstraint(itsConstraint);
		 return aGroup;
	}




		
	/**
	 * The index is checked with checkMinVars before casting. A ClassCastException is reported
	 * through the stringer and then rethrown.
	 */
	public CaptureVariable getMember(int Num) throws Exception  {
		checkMinVars(Num);
		try {
			return (CaptureVariable) getVariable(Num); 		
		}
		catch (ClassCastException cce)
		{
			JavaGrinders.itsStringer.tellln("ClassCastException in Group.getAnimal: The captures must be defined in Variable of type Animal");
			throw cce;
		}
	}
	
	
	/**
	 * Same cast as getMember but without the index check or the report.
	 */
	public CaptureVariable getCaptureVariable(int Num) throws Exception  {
		return (CaptureVariable) getVariable(Num);
	}	

	
	
	 /**
	  * Each row's centre is the mean of the captures marked used in that row. A row where no
	  * member is used gives count 0, and therefore NaN coordinates.
	  */
	 public CaptureVariable getCenterLocations() throws Exception {
		 int j;
		 int count;
		 CaptureVariable itsCenters = new CaptureVariable("Centers", null);
		 Capture newCapture;
		 Capture oldCapture;
		 double x, y, z;
		 
		 itsCenters.setNRows(this.getNRows());
		 for (j =0; j< this.getNRows(); j++) {
			 x = y = z = 0;
			 count = 0;
			 for (int i =0; i< this.getNVariables(); i++) {
				 if (this.getCaptureVariable(i).getUseRow(j)) {
					 oldCapture = this.getCaptureVariable(i).getCapture(j);
					 x += oldCapture.getX();
					 y += oldCapture.getY();
					 z += oldCapture.getZ();

					 count++;
				 }
			 }
			 x = x/(double)count;
			 y = y/(double)count;
			 z = z/(double)count;
			 
			 newCapture = new Capture(new SpatialVector(x, y, z));

			 itsCenters.setValue(j, newCapture);
		 }
		 return itsCenters;
	 }
	 
	 
		/**
		 * Shows the group on a spatial map whose GridSpace3D is derived from the members' data.
		 */
		public void asSpatialMap() throws Exception {
			asSpatialMap(null, true, true);
		}
		
		
/**
 * 
 * @param xDirection
 * @param yDirection
 */
		public void asSpatialMap(boolean xDirection, boolean yDirection) throws Exception {
			asSpatialMap(null, xDirection, yDirection);
			
		}

/**
 * 
 * @param theGridSpace
 * @param xDirection
 * @param yDirection
 */
		public void asSpatialMap(GridSpace3D theGridSpace, boolean xDirection, boolean yDirection) throws Exception {
			if (theGridSpace ==null) {
				// Without a given space, one is derived from the members, which widens the first
				// member's own space object.
				theGridSpace = getGridSpaceFromVars();
			}
			// setAxisDirections also runs updateRatios, so the xyRatio field read below reflects
			// the current grids.
			theGridSpace.setAxisDirections(xDirection, yDirection);

			// Zero-width x or y axes are rejected before any panel is built.
			if (theGridSpace.getXGrid().getSpace() == 0) throw new Exception("InvalidData Exception in CaptureVariable.asSpatialMap: x Axis dimension is zero");
			if (theGridSpace.getYGrid().getSpace() == 0) throw new Exception("InvalidData Exception in CaptureVariable.asSpatialMap: y Axis dimension is zero");
			
			XYPresenterPanel thePanel = new XYPresenterPanel();
			thePanel.useData(this);
			thePanel.setGridSpace3D(theGridSpace);
			// Uses the xyRatio field from the last updateRatios.
			Presenter aPresenter = new Presenter("SpatialMap", theGridSpace.xyRatio, thePanel);
			aPresenter.setPresenterPanel(thePanel);
			aPresenter.setVisible(true);
		}	

		public void writeKMLFile(String name) throws Exception {
			checkMinVars(1);
			
			// The .kml extension is always appended, so the name is passed without it.
			name = new String(name+".kml");
			File file = new File(name);
		    
			Writer output = new BufferedWriter(new FileWriter(file));

			try {
				// The intro and outro come from the first member only, with each member's
				// coordinates written between them.
				getMember(0).writeKMLIntro(output);
				for (int i=0; i<getNVariables(); i++) {
					getMember(i).writeKMLCoords(output);			
				}
				getMember(0).writeKMLOutro(output);
			} finally {
				// The writer is closed even when a member fails while writing.
				output.close();
			}
		    if (JavaGrinders.listDetail){
	    		JavaGrinders.itsStringer.tellln("Coordinates for the members of the group have been written into file '"+name+"'");	    	
	    	}			
	}
}
