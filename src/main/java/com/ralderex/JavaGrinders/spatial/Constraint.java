package com.ralderex.JavaGrinders.spatial;

/**
 * A Constraint is the region of a GridSpace3D that locations may occupy; reMap brings a location
 * outside it back to the nearest point inside.
 */
public class Constraint extends GridSpace3D {

	public Constraint(GridSpace3D aSpace) throws Exception {
		this(aSpace.getLowX(), aSpace.getHighX(), aSpace.getLowY(), aSpace.getHighY(), aSpace.getLowZ(), aSpace.getHighZ());
	}

	public Constraint(double lowX, double highX, double lowY, double highY, double lowZ, double highZ) throws Exception {
		super(lowX, highX, lowY, highY, lowZ, highZ);
	}

	/**
	 * Moves aLocation in place to the nearest point inside this Constraint: each coordinate is
	 * clamped to the range of its grid. A location inside is left as it is.
	 * @return aLocation itself
	 */
	public <T extends SpatialVector> T reMap(T aLocation) {
		aLocation.setX(Math.max(getLowX(), Math.min(getHighX(), aLocation.getX())));
		aLocation.setY(Math.max(getLowY(), Math.min(getHighY(), aLocation.getY())));
		aLocation.setZ(Math.max(getLowZ(), Math.min(getHighZ(), aLocation.getZ())));
		return aLocation;
	}
}
