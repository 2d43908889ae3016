package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.JavaGrinders;

//############################################################
//Class PolarVector
//a SpatialVector described by 2 angles (XY and XZ, in degrees)
//and a length
//
//xydeg  degrees  0-90 is upper right quadrant
public class PolarVector extends SpatialVector {

	//propt variable access
	public double XYDeg;
	/**
	 * These fields are public. Writing them directly skips updateXYZ and leaves X, Y and Z stale,
	 * while the setters keep them in sync.
	 */
	public double XZDeg;
	public double vecLength;

	//-------------------------------------------------------------------------
	//constructor
	public PolarVector(double XYDeg, double XZDeg, double vecLength) {
		// The angle and length fields are assigned before updateXYZ, which reads them to set the
		// X, Y and Z coordinates.
		super(0.0, 0.0, 0.0); //return vector at origin
		this.XYDeg=XYDeg;
		this.XZDeg=XZDeg;
		this.vecLength=vecLength;
		this.updateXYZ(); //update itsX, itsY...
	}
	
	public PolarVector( ) {
		this(0, 0, 0); //return null vector at origin
	}
	
	public PolarVector( SpatialVector sV1, SpatialVector sV2 ){
		this( sV1.getXYDeg(sV2), sV1.getXZDeg(sV2), sV1.getEuclidianDistance(sV2) );
	}

	public void copy(PolarVector v){
		XYDeg =v.XYDeg;
		XZDeg = v.XZDeg;
		vecLength = v.vecLength;
		this.updateXYZ(); //update itsX, itsY...
	}

	
	
	//-------------------------------------------------------------------------
	public final double getXYDeg(){
		return XYDeg;
	}
	public final double getXYRad(){
		return Math.toRadians(this.getXYDeg());
	}
	public final double getXZDeg(){
		return XZDeg;
	}
	public final double getXZRad(){
		return Math.toRadians(this.getXZDeg());
	}
	public final double getLength(){
		return vecLength;
	}
	/** extends method inherited from SpatialVector
	 * must preserve XYRad and XZRad while updating X Y and Z coords
	*/
	public SpatialVector setLength(double newLength) {
		// vecLength is kept equal to the length just set, because getLength returns the field
		// rather than measuring the coordinates.
		super.setLength(newLength);
		vecLength=newLength;
		return this;
	}
	
	//------------------ SETTERS -----------------------------------------------
		
	public void setXYDeg(double newXYDeg){
		XYDeg=newXYDeg;
		this.updateXYZ();
	}
	public void setXYRad(double newXYRad){
		setXYDeg(Math.toDegrees(newXYRad)) ;
	}
	
	public void setXZDeg(double newXZDeg){
		XZDeg=newXZDeg;
		this.updateXYZ();
	}
	public void setXZRad(double newXZRad){
		this.setXZDeg(Math.toDegrees(newXZRad));
	}
	
	/**
	 * changes XYZ to agree with XYRad and XZRad
	*/
	public void updateXYZ(){
		//you will get endless recursion 
		//if the polar get methods you call call updateXYZ!
		//this must be called when changing angle/RAD
		
		double XYRad=this.getXYRad();
		double XZRad=this.getXZRad();

		//set component X and Y of vector
		setX(Math.cos(XYRad) * Math.cos(XZRad));
		setY(Math.sin(XYRad) * Math.cos(XZRad));
		setZ(Math.sin(XZRad));
		// unit vector is scaled to the stored length
		setLength(this.getLength());
	}
	
	
	public SpatialVector toSpatialVector(){
		double XYRad=this.getXYRad();
		double XZRad=this.getXZRad();
		double x=Math.cos(XYRad) * Math.cos(XZRad);
		double y=Math.sin(XYRad) * Math.cos(XZRad);
		double z=Math.sin(XZRad);
		SpatialVector aVector= new SpatialVector(x,y,z);
		aVector.setLength(this.getLength());
		aVector.setConnect(getConnect());
		return aVector;
	}
	
	/** extend toString method */
	@Override
	public String toString(){
		// The result from the superclass is discarded. Only the polar form is printed.
		super.toString();
		return new String("XY Angle = "+JavaGrinders.df4.format(this.getXYDeg())+"; XZ Angle = "+JavaGrinders.df4.format(this.getXZDeg())+"; length = "+this.getLength());
	}
	
}
