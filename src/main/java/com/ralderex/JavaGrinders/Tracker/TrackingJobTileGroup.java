/*
 * Creates one default dark-object job per tile through the superclass, then stores each job's
 * column and row and marks it relative to the origin. Tiles are in row-major order at index
 * j*nHTiles+i, so in a 3x2 grid column 2, row 1 is at index 5. The insets and the rectangle are
 * only stored.
 */
package com.ralderex.JavaGrinders.Tracker;

import java.awt.Rectangle;

public class TrackingJobTileGroup extends TrackingJobSettingsGroup{
	public int nHTiles;
	public int nVTiles;
	public int tileH; // original tile width
	public int tileV; // original tile height
	public int insetH;
	public int insetV; 
	private Rectangle itsRect=new Rectangle();
	
	
	public TrackingJobTileGroup(int hTiles,int vTiles,Rectangle aRect) throws Exception {
		this(hTiles,vTiles,0,0,aRect);
	}
	
	public TrackingJobTileGroup(int hTiles,int vTiles,int insetH, int insetV, Rectangle aRect)  throws Exception{
		super(hTiles*vTiles);
		if (aRect==null) throw new Exception("InvalidData Exception in TrackingJobTileGroup: no outside rectangle dimensions provided");
		
		nHTiles=hTiles;
		nVTiles=vTiles;
		this.insetH=insetH;
		this.insetV=insetV;
		itsRect=aRect;
		
		for (int j=0;j<nVTiles;j++){
			for (int i=0;i<nHTiles;i++){
				this.getTrackingJobSetting(j*nHTiles+i).setTilePositions(i,j);
				this.getTrackingJobSetting(j*nHTiles+i).relativeToOrigin=true;
			}
		}
	

	}

	
	
	public Rectangle getItsRect() {
		return itsRect;
	}
	
	public void setItsRect(Rectangle itsRect) {
		this.itsRect = itsRect;
	}
	
}
