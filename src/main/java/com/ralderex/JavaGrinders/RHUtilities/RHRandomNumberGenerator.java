package com.ralderex.JavaGrinders.RHUtilities;

import com.ralderex.JavaGrinders.spatial.Constraint;
import com.ralderex.JavaGrinders.spatial.MoveVector;
import com.ralderex.JavaGrinders.spatial.PolarVector;
import com.ralderex.JavaGrinders.spatial.SpatialVector;

import java.util.Random;

/**
 * The random numbers of the Variables: uniform, Gaussian given a mean and a VARIANCE, and random
 * moves.
 */
public class RHRandomNumberGenerator extends Random {

	private static final long serialVersionUID = 1L;

	/** @return a uniform number from 0 (inclusive) to 1 (exclusive) */
	public double nextUniform() {
		return nextDouble();
	}

	/** @return a uniform number from min (inclusive) to max (exclusive) */
	public double nextUniform(double min, double max) {
		return min + (max - min) * nextDouble();
	}

	/** @return a normal number of the given mean and variance (not SD) */
	public double nextGaussian(double theMean, double theVariance) {
		return theMean + Math.sqrt(theVariance) * nextGaussian();
	}

	/**
	 * A move from the origin whose length is normal with theMean and theSD and whose direction is
	 * uniform: in the x-y plane, or over the sphere when is3D. Both captures have time 0.
	 */
	public MoveVector nextMove(double theMean, double theSD, boolean is3D) {
		return new MoveVector(new SpatialVector(), nextPolarVector(theMean, theSD, is3D).toSpatialVector());
	}

	/** The polar vector of nextMove: length normal with theMean and theSD, direction uniform. */
	public PolarVector nextPolarVector(double theMean, double theSD, boolean is3D) {
		double xzDeg = is3D ? Math.toDegrees(Math.asin(nextUniform(-1, 1))) : 0;
		return new PolarVector(nextUniform(-180, 180), xzDeg, nextGaussian(theMean, theSD * theSD));
	}

	/** @return a location drawn uniformly inside aConstraint */
	public SpatialVector nextSpatialVector(Constraint aConstraint) {
		return new SpatialVector(nextUniform(aConstraint.getLowX(), aConstraint.getHighX()),
				nextUniform(aConstraint.getLowY(), aConstraint.getHighY()), nextUniform(aConstraint.getLowZ(), aConstraint.getHighZ()));
	}
}
