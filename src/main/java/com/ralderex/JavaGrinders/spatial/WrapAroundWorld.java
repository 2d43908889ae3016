package com.ralderex.JavaGrinders.spatial;

/**
 * A Constraint whose bounds wrap: a location past one edge is moved back in from the opposite
 * side.
 */
public class WrapAroundWorld extends Constraint {

	public WrapAroundWorld(GridSpace3D theDimensions) throws Exception {		
		
		this(theDimensions.getXGrid().getLow(),theDimensions.getXGrid().getHigh(),theDimensions.getYGrid().getLow(),theDimensions.getYGrid().getHigh(),
				theDimensions.getZGrid().getLow(),theDimensions.getZGrid().getHigh());
		
	}

	public WrapAroundWorld(double lowX, double highX, double lowY, double highY, double lowZ, double highZ) throws Exception {
		super(lowX, highX, lowY, highY, lowZ, highZ);		
	}
	
	public WrapAroundWorld(double lowX, double highX, double lowY, double highY) throws Exception{
		// A 2D world is given a Z range of 0 to 0.
		this(lowX, highX, lowY, highY, 0, 0);
	}	

	public SpatialVector reMap(SpatialVector aLocation) {
		
		// The location is changed in place. The object returned is the one passed in.
		// An axis without span cannot wrap, so its coordinate is set onto it, as a clamp does.
		if (getXGrid().getSpace() == 0) aLocation.setX(getLowX());
		if (getYGrid().getSpace() == 0) aLocation.setY(getLowY());
		if (getZGrid().getSpace() == 0) aLocation.setZ(getLowZ());
		// shift the location by whole grid spans until it lies inside the world
		while (!contains(aLocation)){
			
			if (aLocation.getX()<getXGrid().getLow()){
				aLocation.setX(aLocation.getX()+getXGrid().getSpace());
			} else 
			if (aLocation.getX()>getXGrid().getHigh()){
				aLocation.setX(aLocation.getX()-getXGrid().getSpace());
			}
			
			if (aLocation.getY()<getYGrid().getLow()){
				aLocation.setY(aLocation.getY()+getYGrid().getSpace());
			} else 
			if (aLocation.getY()>getYGrid().getHigh()){
				aLocation.setY(aLocation.getY()-getYGrid().getSpace());
			}
			
			if (aLocation.getZ()<getZGrid().getLow()){
				aLocation.setZ(aLocation.getZ()+getZGrid().getSpace());
			} else 
			if (aLocation.getZ()>getZGrid().getHigh()){
				aLocation.setZ(aLocation.getZ()-getZGrid().getSpace());
			}
			
		}
		
		return aLocation;
		
	}	
	
	
}
