/*
 * Holds movement statistics (distances, speeds, times, straightness, sinuosity and path areas) as
 * public doubles beside the inherited Descriptives values. The class can zero them and print them,
 * but sets no other values itself. Both constructors zero every field. The movement cutoff and
 * pathAreaTotal decide which optional lines list prints, and setting the cutoff marks the
 * inherited results as needing a refresh.
 */
package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.Descriptives;
import com.ralderex.JavaGrinders.JavaGrinders;

/**
 * Movement statistics kept as public fields beside those of Descriptives. All of them start at 0.
 */
public class MoveDescriptives extends Descriptives implements Cloneable {
	/**
	 * At 0 the DistMov line is left out of list.
	 */
	private double movementCutoff = 0.0f;
	
	/**
	 * Beyond zeroing, nothing here assigns these fields. list prints most of them, but never
	 * distanceNet, distanceSD or speedSD.
	 */
	public double distanceNet = 0.0f;
	public double distanceTotal = 0.0f;
	public double distanceMean = 0.0f;
	public double distanceMax = 0.0f;
	public double distanceMin = 0.0f;
	public double distanceMove = 0.0f;
	public double distanceSD = 0.0f;
	public double distanceVar = 0.0f;
	public double speedMean = 0.0f;
	public double speedMax = 0.0f;
	public double speedMin = 0.0f;
	public double speedSD = 0.0f;
	public double speedVar = 0.0f;
	public double stationary = 0.0f;
	public double onTheMove = 0.0f;
	public double totalTime = 0.0f;
	public double Straightness = 0.0f;
	public double Sinuosity = 0.0f;
	public double pathAreaTotal = 0.0f;
	public double pathAreaOverlapped = 0.0f;
	public double pathOverlap = 0.0f;
	
	public MoveDescriptives(double aCutoff) {
		// this() runs zeroDescriptives first, and zeroDescriptives leaves movementCutoff alone, so
		// the cutoff set next survives. Unlike setMovementCutoff, this constructor doesn't set
		// needsRefresh.
		this();
		this.movementCutoff = aCutoff;
	}
	
	public MoveDescriptives(){
		this.zeroDescriptives();
	}
	
	@Override
	public void zeroDescriptives() {
		// The inherited statistics are reset first, then these. The cutoff is kept, so a reset
		// object prints the same optional lines as before.
		super.zeroDescriptives();
		this.distanceNet = 0.0f;
		this.distanceTotal = 0.0f;
		this.distanceMean = 0.0f;
		this.distanceMax = 0.0f;
		this.distanceMin = 0.0f;
		this.distanceMove = 0.0f;
		this.distanceSD = 0.0f;
		this.distanceVar = 0.0f;
		this.speedMean = 0.0f;
		this.speedMax = 0.0f;
		this.speedMin = 0.0f;
		this.speedSD = 0.0f;
		this.speedVar = 0.0f;
		this.stationary = 0.0f;
		this.onTheMove = 0.0f;
		this.totalTime = 0.0f;
		this.Straightness = 0.0f;
		this.Sinuosity = 0.0f;
		this.pathAreaTotal = 0.0f;
		this.pathAreaOverlapped = 0.0f;
		this.pathOverlap = 0.0f;
	}
	
	public void setMovementCutoff(double aCutoff) {
		movementCutoff = aCutoff;
		// Changing the cutoff sets the inherited needsRefresh flag, so earlier results count as
		// stale.
		this.needsRefresh = true;
	}
	
	public double getMovementCutoff() {
		return movementCutoff;
	}
	
	@Override
	public void list(Double hypValue) {
		try {
			JavaGrinders.itsStringer.tellln(" TotTime : " + JavaGrinders.df5.format(this.totalTime));
			JavaGrinders.itsStringer.tellln(" StatTime: " + JavaGrinders.df5.format(this.stationary));
			JavaGrinders.itsStringer.tellln(" MoveTime: " + JavaGrinders.df5.format(this.onTheMove));
			JavaGrinders.itsStringer.tellln(" DistTot : " + JavaGrinders.df5.format(this.distanceTotal));
			JavaGrinders.itsStringer.tellln(" DistMax : " + JavaGrinders.df5.format(this.distanceMax));
			JavaGrinders.itsStringer.tellln(" DistMin : " + JavaGrinders.df5.format(this.distanceMin));
			JavaGrinders.itsStringer.tellln(" DistAve : " + JavaGrinders.df5.format(this.distanceMean));
			// With a cutoff of 0.5 the DistMov line is printed, while a cutoff of 0 or below
			// leaves it out.
			if (this.movementCutoff > 0.0f) {
				JavaGrinders.itsStringer.tellln(" DistMov : " + JavaGrinders.df5.format(this.distanceMove));
			}
			JavaGrinders.itsStringer.tellln(" DistVar : " + JavaGrinders.df5.format(this.distanceVar));
			JavaGrinders.itsStringer.tellln(" SpeedMax: " + JavaGrinders.df5.format(this.speedMax));
			JavaGrinders.itsStringer.tellln(" SpeedMin: " + JavaGrinders.df5.format(this.speedMin));
			JavaGrinders.itsStringer.tellln(" SpeedAve: " + JavaGrinders.df5.format(this.speedMean));
			JavaGrinders.itsStringer.tellln(" SpeedVar: " + JavaGrinders.df5.format(this.speedVar));
			JavaGrinders.itsStringer.tellln(" Straight: " + JavaGrinders.df5.format(this.Straightness));
			// The three path-area lines appear together only when pathAreaTotal is positive, so
			// right after zeroDescriptives none of them is printed.
			if (this.pathAreaTotal > 0.0f) {
				JavaGrinders.itsStringer.tellln(" PathAreT: " + JavaGrinders.df5.format(this.pathAreaTotal));
				JavaGrinders.itsStringer.tellln(" PathAreO: " + JavaGrinders.df5.format(this.pathAreaOverlapped));
				JavaGrinders.itsStringer.tellln(" Overlap : " + JavaGrinders.df5.format(this.pathOverlap));
			}
			// Sinuosity sits outside the path-area block and is always printed last.
			JavaGrinders.itsStringer.tellln(" Sinuosit: " + JavaGrinders.df5.format(Sinuosity));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
