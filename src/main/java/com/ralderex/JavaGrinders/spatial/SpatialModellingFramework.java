package com.ralderex.JavaGrinders.spatial;

import java.util.Date;

public class SpatialModellingFramework {
	private Group 	   itsGroup 			= null;
	private AnalysisProc afterEachMoveProc	= null;
	private	AnalysisProc afterGroupMoveProc	= null;
	private	double 	   itsMean 				= 1.0;
	private	double 	   itsSD	 			= 0.1;

	/**
	 * Only generateMoves(int, boolean, boolean) reads these; the defaults are mean 1.0 and SD 0.1.
	 */
	public void setSpatialParameters(double mean, double sd) {
		itsMean = mean;
		itsSD	= sd;
	}

	/**
	 * Dereferences itsGroup, so setGroup must be called first; until then this and getConstraint
	 * throw NullPointerException.
	 */
	public void setConstraint(Constraint aConstraint) throws Exception {
		itsGroup.setConstraint(aConstraint);
	}

	public Constraint getConstraint() {
		return itsGroup.getConstraint();
	}

	public void setGroup(Group aPopulation) {
		itsGroup = aPopulation;
	}

	public Group getGroup() {
		return itsGroup;
	}

	/**
	 * Sets user defined Analysis Procedures that are run after each animal has moved
	 * (called with the row index and the index of the member that has just moved) and
	 * after the whole group has moved (called with the row index and -1).
	 * Null arguments leave the current procedure unchanged.
	 * @param eachMoveProc
	 * @param groupMoveProc
	 */
	public void setAnalysisProcs(AnalysisProc eachMoveProc, AnalysisProc groupMoveProc) {
		if (eachMoveProc != null)	afterEachMoveProc  = eachMoveProc;
		if (groupMoveProc != null) 	afterGroupMoveProc = groupMoveProc;
	}

	/**
	 * Generates each value of each animal's time series as a random move starting
	 * from an origin at 0,0.
	 * @param nIterations
	 * @param theMean
	 * @param theSD
	 * @param is3D
	 */

	public void generateMovesFromZero(int nIterations, double theMean, double theSD, boolean is3D) {
		// Any exception, including the row guard below, is printed and rethrown unchecked. Rows
		// written before it stay in place.
		try {
			itsGroup.setNRows(nIterations);
			for (int i = 0; i < nIterations; i++) {
				for (int j = 0; j < itsGroup.getNVariables(); j++) {
					if (itsGroup.getNRows() <= i) {
						throw new Exception("Exception in generateCaptures: data are generated beyond existing rows");
					}
					CaptureVariable focusAnimal = itsGroup.getMember(j);
					PolarVector aPVec = focusAnimal.rand.nextPolarVector(theMean, theSD, is3D);
					// Each row is an independent displacement from the origin and is not
					// accumulated. new Date(i) stores the row index as i milliseconds.
					Capture oldCapture = new Capture(aPVec.toSpatialVector(), new Date(i));
					oldCapture = getConstraint().reMap(oldCapture);
					focusAnimal.setValue(i,oldCapture);
					if (afterEachMoveProc != null) {
						afterEachMoveProc.analyze(i,j);
					}
				}
				if (afterGroupMoveProc != null) {
					afterGroupMoveProc.analyze(i,-1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Calculates the path integration starting from the first value in each animal's
	 * time series.
	 * @param nIterations
	 * @param theMean
	 * @param theSD
	 * @param is3D
	 */

	public void generateMoves(int nIterations, double theMean, double theSD, boolean is3D) {
		try {
			// One extra row is needed because row 0 holds the start and row i+1 is row i plus one
			// move. For example, 3 iterations fill rows 0 to 3.
			itsGroup.setNRows(nIterations+1);
			// if the first value doesn't exist for each animal create it
			for (int j = 0; j < itsGroup.getNVariables(); j++) {
				CaptureVariable focusAnimal = itsGroup.getMember(j);
				// An existing start position is kept, so a run continues from positions the caller
				// already set.
				if (!focusAnimal.getUseRow(0)) {
					focusAnimal.setValue(0,new Capture());
				}
			}
			for (int i = 0; i < nIterations; i++) {
				for (int j = 0; j < itsGroup.getNVariables(); j++) {
					if (itsGroup.getNRows() <= i+1) {
						throw new Exception("Exception in generateCaptures: data are generated beyond existing rows");
					}
					CaptureVariable focusAnimal = itsGroup.getMember(j);
					PolarVector aPVec = focusAnimal.rand.nextPolarVector(theMean, theSD, is3D);
					// The move is applied to a clone so that row i keeps its own value.
					Capture oldCapture = (Capture)((Capture)focusAnimal.getValue(i)).clone();
					oldCapture.setTimeRef(new Date(i+1));
					oldCapture.applyVector(aPVec);
					oldCapture = getConstraint().reMap(oldCapture);
					focusAnimal.setValue(i+1,oldCapture);
					if (afterEachMoveProc != null) {
						// Receives the step index i, although the value just written sits in row
						// i+1.
						afterEachMoveProc.analyze(i,j);
					}
				}
				if (afterGroupMoveProc != null) {
					afterGroupMoveProc.analyze(i,-1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Calculates the path integration starting from the first value in each animal's time series,
	 * using the animal's stored move, a move from its external distribution or a random move.
	 * @param nIterations
	 * @param external
	 * @param is3D
	 */

	public void generateMoves(int nIterations, boolean external, boolean is3D) {
		try {
			itsGroup.setNRows(nIterations+1);
			// if the first value doesn't exist for each animal create it
			for (int j = 0; j < itsGroup.getNVariables(); j++) {
				CaptureVariable focusAnimal = itsGroup.getMember(j);
				if (!focusAnimal.getUseRow(0)) {
					focusAnimal.setValue(0,new Capture());
				}
			}
			for (int i = 0; i < nIterations; i++) {
				for (int j = 0; j < itsGroup.getNVariables(); j++) {
					if (itsGroup.getNRows() <= i+1) {
						throw new Exception("Exception in generateCaptures: data are generated beyond existing rows");
					}
					CaptureVariable focusAnimal = itsGroup.getMember(j);
					MoveVector aMoveVec;
					// Moves are chosen in this order: a stored move (reused unchanged on every
					// step), then the external distribution, then a random polar move. The random
					// move uses itsMean and itsSD, not per-call parameters, and lasts 1 ms, so step i
					// from a start at time 0 ends at time i+1, as in the other generateMoves.
					if (focusAnimal.moveInStore != null) {
						aMoveVec = focusAnimal.moveInStore;
					} else if (external) {
						aMoveVec = focusAnimal.applyRandomMoveFromDistribution(new Capture());
					} else {
						PolarVector aPVec = focusAnimal.rand.nextPolarVector(itsMean, itsSD, is3D);
						aMoveVec  = new MoveVector(new Capture(), new Capture(new Capture().applyVector(aPVec), 1));
					}
					Capture oldCapture = (Capture)((Capture)focusAnimal.getValue(i)).clone();
					oldCapture.applyMove(aMoveVec);
					oldCapture = getConstraint().reMap(oldCapture);
					focusAnimal.setValue(i+1,oldCapture);
					if (afterEachMoveProc != null) {
						afterEachMoveProc.analyze(i,j);
					}
				}
				if (afterGroupMoveProc != null) {
					afterGroupMoveProc.analyze(i,-1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public void generateCaptures(int nCaptures) {
		try {
			itsGroup.setNRows(nCaptures);
			for (int i = 0; i < nCaptures; i++) {
				for (int j = 0; j < itsGroup.getNVariables(); j++) {
					if (itsGroup.getNRows() <= i) {
						throw new Exception("Exception in generateCaptures: data are generated beyond existing rows");
					}
					CaptureVariable focusAnimal = itsGroup.getMember(j);
					// Positions are drawn within the constraint itself, so no reMap follows, and
					// rows do not depend on each other.
					SpatialVector aSpVec = focusAnimal.rand.nextSpatialVector(getConstraint());
					focusAnimal.setValue(i,new Capture(aSpVec,new Date(i)));
					if (afterEachMoveProc != null) {
						afterEachMoveProc.analyze(i,j);
					}
				}
				if (afterGroupMoveProc != null) {
					afterGroupMoveProc.analyze(i,-1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
