/*
 * Holds one MoveVector per row, each joining a start and an end Capture, and derives per-row
 * variables of distance, angle, speed, duration and time from the use rows. fillDescriptives
 * combines these into a MoveDescriptives object aliased by itsMDescriptives, using movementCutoff
 * to split moving time from stationary time. fillMoreDescriptives adds area statistics by painting
 * each move's polygon, widened by width and scaled by paintScaleX and paintScaleY, into binary
 * images and counting black pixels. Other methods find interpolated captures at a time or distance
 * along the path, rebuild a CaptureVariable of joined captures for mapping, and colour rows by
 * speed.
 */
package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.IntegerVariable;
import com.ralderex.JavaGrinders.NumberVariable;
import com.ralderex.JavaGrinders.RHUtilities.RHImgUtilities;
import com.ralderex.JavaGrinders.Tracker.SGPolygon;
import com.ralderex.JavaGrinders.Variable;
import com.ralderex.JavaGrinders.VariableOrganizer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.util.Date;

/**
 * Contains a move variable (i.e. lots of move vectors), to allow analysing
 * moves separately from their captured positions. Each move vector holds a
 * start and an end capture, including the capture times.
 */
public class MoveVariable extends Variable implements Cloneable {
	private static final long serialVersionUID = 1L;
	public MoveDescriptives itsMDescriptives;
	/**
	 * Distance threshold handed to MoveDescriptives and read back in fillDescriptives to choose
	 * the moves counted as on the move.
	 */
	private double movementCutoff = 0;

	public static final boolean forward = true;
	public static final boolean backward = false;

	// width of the painted move polygons; paint scales used for area estimates
	public double width = 0, paintScaleX = 10.0, paintScaleY = 10.0;

	public MoveVariable(String varName, VariableOrganizer theOrganizer)
			throws Exception {
		super(varName, theOrganizer);
		setLocationsType();
	}

	public MoveVector getMoveVector(int row) throws Exception {
		return (MoveVector) this.getValue(row);
	}

	// x,y, z and time into movevars
	public void fill(NumberVariable x, NumberVariable y, NumberVariable z,
			IntegerVariable time) throws Exception {
		// The row count equals the number of use rows in x, and index i reads x, y, z and time
		// directly, so the inputs must hold their used values in rows 0 to n-1. Each move gets an
		// empty start Capture and an end Capture at the given point, with the time taken as epoch
		// milliseconds.
		this.setNRows(x.getNUseRows());

		// Without z, every end capture lies in the plane z = 0.
		if (z != null)
			for (int i = 0; i < x.getNUseRows(); i++)
				this.setValue(
						i,
						new MoveVector(new Capture(), new Capture(x
								.getdoubleValue(i), y.getdoubleValue(i), z
								.getdoubleValue(i),
								new java.util.Date(time.getlongValue(i)))));
		else
			for (int i = 0; i < x.getNUseRows(); i++)
				this.setValue(
						i,
						new MoveVector(new Capture(), new Capture(x
								.getdoubleValue(i), y.getdoubleValue(i), 0,
								new java.util.Date(time.getlongValue(i)))));
	}

	public String getStringValue(int row) throws Exception {
		return this.getMoveVector(row).toString();
	}

	public NumberVariable getDistances() throws Exception {
		// Rows that are not use rows stay unset, and highlighting is copied so that derived plots
		// mark the same moves.
		NumberVariable Distances = new NumberVariable("Distance", null);
		Distances.setNRows(getNRows());
		for (int i = 0; i < this.getNRows(); i++) {
			if (this.getUseRow(i)) {
				Distances.setValue(i, (((MoveVector) this.getValue(i))
						.getLength()));
				if (getHighlitedRow(i))
					Distances.setHighlitedRow(i, true);
			}
		}
		return Distances;
	}

	public AngleVariable getAngles() throws Exception {
		AngleVariable theAngles = new AngleVariable(
				new String("Angles of " + getName()), null);
		theAngles.setNRows(getNRows());
		for (int i = 0; i < getNRows(); i++) {
			if (getUseRow(i)) {
				MoveVector aMove = (MoveVector) getValue(i);
				// A zero-length move has no direction, so its angle row stays unset.
				if (aMove.getLength() > 0)
					theAngles.setValue(i, aMove.getXYDeg());
				if (getHighlitedRow(i))
					theAngles.setHighlitedRow(i, true);
			}
		}
		return theAngles;
	}

	public NumberVariable getSpeeds() throws Exception {
		NumberVariable Speeds = new NumberVariable("Speeds", null);
		Speeds.setNRows(getNRows());
		for (int i = 0; i < getNRows(); i++) {
			if (getUseRow(i)) {
				double aSpeed = (this.getMoveVector(i).getSpeed());
				Speeds.setValue(i, aSpeed);
			}
		}
		return Speeds;
	}

	public IntegerVariable getStartTimes() throws Exception {
		IntegerVariable theTimes = new IntegerVariable("StartTimes", null);
		theTimes.setNRows(getNRows());
		for (int i = 0; i < getNRows(); i++) {
			// This covers every row that is not missing, including unselected ones, and copies
			// each row's select state, so the result keeps this variable's selection.
			if (!getMissingRow(i)) {
				theTimes.setValue(i, getMoveVector(i).getStartCapture()
						.getTimeMilliSecs());
				theTimes.setSelectRow(i, getSelectRow(i));
			}
		}
		return theTimes;
	}

	public IntegerVariable getEndTimes() throws Exception {
		IntegerVariable theTimes = new IntegerVariable("EndTimes", null);
		theTimes.setNRows(getNRows());
		for (int i = 0; i < getNRows(); i++) {
			if (!getMissingRow(i)) {
				theTimes.setValue(i, getMoveVector(i).getEndCapture()
						.getTimeMilliSecs());
				theTimes.setSelectRow(i, getSelectRow(i));
			}
		}
		return theTimes;
	}

	public NumberVariable getDurations() throws Exception {
		NumberVariable Durations = new NumberVariable("Durations", null);
		Durations.setNRows(getNRows());
		for (int i = 0; i < getNRows(); i++) {
			if (getUseRow(i)) {
				double aDur = (this.getMoveVector(i).getDuration());
				Durations.setValue(i, aDur);
			}
		}
		return Durations;
	}

	public void setWidth(double w) {
		this.width = w;
	}

	/**
	 * Sums durations over use rows only, so the result follows the current selection;
	 * fillDescriptives relies on this to get both total time and on-the-move time.
	 */
	public double getTimeSum() throws Exception {
		double aTime = 0;
		for (int i = 0; i < getNRows(); i++)
			if (getUseRow(i))
				aTime = aTime + this.getMoveVector(i).getDuration();
		return aTime;
	}

	public void makeNewDescriptives() {
		itsDescriptives = new MoveDescriptives(movementCutoff);
		itsDescriptives.setLabel(new String(
				"Descriptive Movement Statistics: " + getName()));
		itsMDescriptives = (MoveDescriptives) itsDescriptives;
	}

	public void fillDescriptives(Double hypMean) throws Exception {
		fillDescriptives(hypMean, false);
	}

	/** Fills the MoveDescriptives object contained in this MoveVariable **/
	public void fillDescriptives(Double hypVal, boolean extraStats)
			throws Exception {
		checkMinUseRows(2);
		if ((itsDescriptives == null) || itsDescriptives.needsRefresh) {
			super.fillDescriptives(null);

			NumberVariable theSpeeds = getSpeeds();

			// Speed statistics need more than two use speeds; otherwise only speedMean is set, to
			// NaN, and the other speed fields are not set here.
			if (theSpeeds.getNUseRows() > 2) {
				itsMDescriptives.speedMean = theSpeeds.getMeanValue();
				itsMDescriptives.speedMax = theSpeeds.getMaxValue();
				itsMDescriptives.speedMin = theSpeeds.getMinValue();
				itsMDescriptives.speedSD = theSpeeds.getSDValue();
				itsMDescriptives.speedVar = theSpeeds.getVarianceValue();
			} else
				itsMDescriptives.speedMean = Double.NaN;

			// Net distance runs from the start of the first use move to the end of the last use
			// move.
			Capture sCap = getMoveVector(findFirstUseRow()).getStartCapture();
			Capture eCap = getMoveVector(findLastUseRow()).getEndCapture();

			itsMDescriptives.distanceNet = sCap.getEuclidianDistance(eCap);

			NumberVariable theDists = getDistances();
			itsMDescriptives.distanceTotal = theDists.getSumValue();
			itsMDescriptives.distanceMean = theDists.getMeanValue();
			itsMDescriptives.distanceMax = theDists.getMaxValue();
			itsMDescriptives.distanceMin = theDists.getMinValue();
			itsMDescriptives.distanceSD = theDists.getSDValue();
			itsMDescriptives.distanceVar = theDists.getVarianceValue();

			itsMDescriptives.totalTime = getTimeSum();

			// A net distance of 6 over a total path of 10 gives 0.6, and 1 means a straight path.
			itsMDescriptives.Straightness = itsMDescriptives.distanceNet
					/ itsMDescriptives.distanceTotal;

			CircularDescriptives cDescs = getCircularDescriptives();
			// Coefficient of variation of step lengths, so an SD of 1 and a mean of 4 give 0.25.
			double stepLenCV = itsMDescriptives.distanceSD
					/ itsMDescriptives.distanceMean;
			// Example: cosMean 0.5, sinMean 0, mean step 2, CV 0 gives the term (1 - 0.25) / 0.25
			// = 3. Sinuosity is then 2 / sqrt(2 * 3) ≈ 0.8165.
			double sinuosTerm = (1 - Math.pow(cDescs.cosMean, 2.0) - Math.pow(
					cDescs.sinMean, 2.0))
					/ (Math.pow((1 - cDescs.cosMean), 2.0) + Math.pow(
							cDescs.sinMean, 2.0)) + Math.pow(stepLenCV, 2.0);
			itsMDescriptives.Sinuosity = 2 / Math.sqrt(itsMDescriptives.distanceMean
					* sinuosTerm);

			// restrict to the moves above the cutoff for the on-the-move stats
			theDists.selectAbove(itsMDescriptives.getMovementCutoff(), true);
			saveSelectedRows();
			copySelectStateFrom(theDists);

			itsMDescriptives.distanceMove = theDists.getSumValue();

			itsMDescriptives.onTheMove = getTimeSum();
			// Stationary time is the remainder: a total of 100 with 70 on the move leaves 30.
			itsMDescriptives.stationary = itsMDescriptives.totalTime
					- itsMDescriptives.onTheMove;
			restoreSelectedRows();

			if (extraStats)
				fillMoreDescriptives();

			// Clearing the flag lets later calls reuse the stored values without recomputing them.
			itsDescriptives.needsRefresh = false;
		}
	}

	/** Draw an edged polygon tracing the move vector **/
	public BufferedImage paintPathPoly(int w, int h, int moveX, int moveY,
			double scaleX, double scaleY) throws Exception {
		// A one-bit image starts all white, and each drawn polygon is filled in black.
		BufferedImage off_Image = new BufferedImage(w, h,
				BufferedImage.TYPE_BYTE_BINARY);
		Graphics2D g2 = off_Image.createGraphics();
		g2.setPaint(Color.white);
		g2.fillRect(0, 0, w, h);
		g2.setPaint(Color.black);

		// Points are translated by (-moveX, -moveY) before scaling, so with moveX 10, moveY 5 and
		// a scale of 10, the point (12, 5) lands on pixel (20, 0).
		AffineTransform transformer = new AffineTransform();
		transformer.scale(scaleX, scaleY);
		transformer.translate(-moveX, -moveY);
		g2.setTransform(transformer);

		MoveVector aMove;
		SGPolygon mPoly;

		for (int i = 0; i < getNRows(); i++) {
			if (this.getUseRow(i)) {
				aMove = getMoveVector(i);
				// The width is written into the stored MoveVector before its polygon is built, so
				// every move is drawn at this variable's width.
				aMove.setWidth(this.width);
				mPoly = aMove.getMovePoly();
				g2.fill(mPoly.toPolygon());
			}
		}
		return off_Image;
	}

	/** Draw an edged line tracing the move segment **/
	public BufferedImage paintPathSegment(int w, int h, int moveX, int moveY,
			double scaleX, double scaleY, int row) throws Exception {
		BufferedImage off_Image = new BufferedImage(w, h,
				BufferedImage.TYPE_BYTE_BINARY);
		Graphics2D g2 = off_Image.createGraphics();
		g2.setPaint(Color.white);
		g2.fillRect(0, 0, w, h);
		g2.setPaint(Color.black);

		AffineTransform transformer = new AffineTransform();
		transformer.scale(scaleX, scaleY);
		transformer.translate(-moveX, -moveY);
		g2.setTransform(transformer);

		MoveVector aMove;
		SGPolygon mPoly;

		// Only the given row is drawn, and if it is not a use row the image stays blank.
		if (this.getUseRow(row)) {
			aMove = getMoveVector(row);
			aMove.setWidth(this.width);
			mPoly = aMove.getMovePoly();
			g2.fill(mPoly.toPolygon());
		}
		return off_Image;
	}

	@Override
	public void fillMoreDescriptives() throws Exception {
		// This also runs from fillDescriptives when extraStats is set. The ratio below is the
		// share of painted pixels lost to overlap: a total of 1000 and a combined count of 800
		// give 0.2.
		if (itsMDescriptives == null)
			fillDescriptives();

		itsMDescriptives.pathAreaTotal = getTotalPaintedPathAreaSize();
		itsMDescriptives.pathAreaOverlapped = getCombinedPaintedPathAreaSize();
		itsMDescriptives.pathOverlap = 1 - (itsMDescriptives.pathAreaOverlapped / itsMDescriptives.pathAreaTotal);
	}

	public void setMovementCutoff(double aCutoff) {
		// An existing descriptives object gets the new cutoff only when it differs from the
		// current one.
		if (itsMDescriptives != null && aCutoff != movementCutoff)
			itsMDescriptives.setMovementCutoff(aCutoff);
		movementCutoff = aCutoff;
	}

	public MoveDescriptives getMoveDescriptives() throws Exception {
		return getMoveDescriptives(this.movementCutoff);
	}

	/**
	 * Sets the movement cutoff, then fills and returns the move descriptives
	 ***/
	public MoveDescriptives getMoveDescriptives(double aCutoff)
			throws Exception {
		this.setMovementCutoff(aCutoff);
		fillDescriptives(null);
		return itsMDescriptives;
	}

	public CircularDescriptives getCircularDescriptives() throws Exception {
		return (CircularDescriptives) (getAngles()).getDescriptives();
	}

	public void listCircularDescriptives() throws Exception {
		getAngles().listDescriptives();
	}

	public double getCombinedPathArea() throws Exception {
		// A width of zero or less gives no area. Otherwise each use move's area is added to a
		// union, so overlapping parts count once.
		if (width > 0.0) {
			Area polyArea = new Area();

			for (int i = 0; i < this.getNRows(); i++)
				if (getUseRow(i)) {
					System.out.println("Segment: " + i);
					MoveVector aMove = getMoveVector(i);
					aMove.setWidth(this.width);
					Area segArea = aMove.getMoveArea();
					polyArea.add(segArea);

					int STEPS = 100;
					double theta = 0.06283185307179587;
					Rectangle bounds = polyArea.getBounds();

					AffineTransform trans = AffineTransform.getRotateInstance(
							theta, bounds.getCenterX(), bounds.getCenterY());

					for (int j = 0; j < STEPS; j++)
						polyArea.transform(trans);
				}
			return new SGPolygon(polyArea).getArea();
		} else
			return 0.0;
	}

	// this estimates the area of painted union of individual polygons (total
	// minus overlap)
	public double getCombinedPaintedPathAreaSize() throws Exception {
		fillDescriptives();

		SpatialDescriptives itsSDescriptives = toCaptureVariable()
				.getSpatialDescriptives();
		SpatialVector minV = itsSDescriptives.minXYZLocation;
		SpatialVector maxV = itsSDescriptives.maxXYZLocation;

		// The image spans the capture bounding box plus width on each side, in pixels. An x range
		// of 0 to 20 with width 1 and paintScaleX 10 gives (20 + 2) * 10 = 220 pixels, with the
		// origin shifted to x = -1.
		int spanX = (int) ((maxV.getX() - minV.getX() + (2 * width)) * paintScaleX);
		int spanY = (int) ((maxV.getY() - minV.getY() + (2 * width)) * paintScaleY);

		int posX = (int) (minV.getX() - width);
		int posY = (int) (minV.getY() - width);

		BufferedImage buffImg = paintPathPoly(spanX, spanY, posX, posY, paintScaleX, paintScaleY);
		// The whole path is painted once, so pixels covered by several moves count once; the
		// result is in pixels, not in data units.
		int combPathArea = RHImgUtilities.countBlackPixels(buffImg);

		return combPathArea;
	}

	// this estimates the area of all painted polygons (Total)
	public double getTotalPaintedPathAreaSize() throws Exception {
		fillDescriptives();

		SpatialDescriptives itsSDescriptives = toCaptureVariable()
				.getSpatialDescriptives();
		SpatialVector minV = itsSDescriptives.minXYZLocation;
		SpatialVector maxV = itsSDescriptives.maxXYZLocation;

		int spanX = (int) ((maxV.getX() - minV.getX() + (2 * width)) * paintScaleX);
		int spanY = (int) ((maxV.getY() - minV.getY() + (2 * width)) * paintScaleY);

		int posX = (int) (minV.getX() - width);
		int posY = (int) (minV.getY() - width);

		// Each use move is painted on its own image and the counts are summed, so an overlapping
		// pixel counts once for every move that covers it.
		int totPathArea = 0;
		for (int i = 0; i < getNRows(); i++) {
			if (getUseRow(i)) {
				BufferedImage buffImg = paintPathSegment(spanX, spanY, posX,
						posY, paintScaleX, paintScaleY, i);

				totPathArea += RHImgUtilities.countBlackPixels(buffImg);
			}
		}
		return totPathArea;
	}

	// yields -1 (in the direction going away), to 0 (orthogonal), to 1 (in
	// the direction of the goal)

	public double getDirectionalErrorToGoal(SpatialVector goal)
			throws Exception {
		double dirError = 0;

		for (int i = 0; i < getNRows(); i++) {
			if (getUseRow(i)) {
				MoveVector aMove = getMoveVector(i);
				double goalDir = aMove.getStartCapture().getXYDeg(goal);
				double moveDir = aMove.getXYRad();
				// Adds the cosine of the angle between the move and the direction from its start
				// to the goal. The goal direction comes in degrees and the move direction in
				// radians, so only the goal direction is converted. A goal at 90 degrees and a
				// move at 0 radians add cos(pi/2) = 0.
				dirError += Math.cos(Math.toRadians(goalDir) - moveDir);
			}
		}
		// Averaging over the number of use rows keeps the result between -1 and 1.
		dirError = dirError / getNUseRows();
		return dirError;
	}

	// fastest cols red, slowest black
	public void colorCodeSpeeds() throws Exception {
		checkMinUseRows(2);

		NumberVariable theSpeeds = getSpeeds();
		double sMin = theSpeeds.getMinValue();
		double sRange = theSpeeds.getMaxValue() - sMin;

		Color fastColor;
		// A gray or black line colour would leave every speed dark, so red becomes the fast colour
		// instead.
		if ((itsLineColor == Color.gray) || (itsLineColor == Color.black))
			fastColor = Color.red;
		else
			fastColor = itsLineColor;

		for (int i = 0; i < this.getNRows(); i++)
			if (getUseRow(i)) {
				// Speeds are scaled to 0..1 across their range: with speeds from 2 to 6, a speed
				// of 4 gives 0.5, and red becomes (127, 0, 0).
				double speedFactor = (theSpeeds.getdoubleValue(i) - sMin)
						/ sRange;
				this.setCustomColorRow(
						i,
						new Color(
								(int) (fastColor.getRed() * speedFactor),
								(int) (fastColor.getGreen() * speedFactor),
								(int) (fastColor.getBlue() * speedFactor)));
			}
	}

	/**
	 * returns the coordinates of the target (@param time) if it occurs in the
	 * trajectory
	 **/
	public Capture getCaptureAtTimeOnPath(long time) throws Exception {
		return getCaptureAtTimeOnPath(0, time);
	}

	/**
	 * returns the coordinates of the target (@param time) if it occurs in the
	 * trajectory
	 **/
	public Capture getCaptureAtTimeOnPath(Date time) throws Exception {
		return getCaptureAtTimeOnPath(0, time.getTime());
	}

	/**
	 * given an starting searched segment number and a time, returns the
	 * coordinates of the target (@param time) if it occurs in the trajectory
	 **/
	public Capture getCaptureAtTimeOnPath(int startCaptureIndex, long timeMillis)
			throws Exception {
		checkMinUseRows(2);

		// If the target time lies before the start of the move returned by findNextUseRow, null is
		// returned at once.
		MoveVector aMove = getMoveVector(findNextUseRow(startCaptureIndex));
		if (aMove.getStartTime() > timeMillis)
			return null;
		for (int i = startCaptureIndex; i < getNRows(); i++)
			if (getUseRow(i)) {
				aMove = getMoveVector(i);
				// Both bounds are inclusive, so a time equal to one move's end and the next move's
				// start is resolved by the earlier move. A time past every move gives null.
				if ((aMove.getStartTime() <= timeMillis)
						&& (aMove.getEndTime() >= timeMillis))
					return aMove.getInterpolatedCaptureAtTime(timeMillis);
			}
		return null;
	}

	/**
	 * given a distance, a starting segment number, and allowing for conditional
	 * walking forward or backward (from starting segment) along the path
	 * returns the coordinates of a capture object located at this distance (if
	 * it occurs in the trajectory)
	 **/
	public Capture getCaptureAtDistanceOnPath(int startCaptureIndex,
			double distance, boolean direction) throws Exception {
		checkMinUseRows(2);

		double remainingDist = distance;

		// Walking backward starts at the move before startCaptureIndex, and the walk steps through
		// every row, whether used or not.
		int theIndex = startCaptureIndex;
		if (direction == backward)
			theIndex--;

		checkValidRowRange(theIndex);
		// The move is cloned so that reverseDirection below does not alter the stored vector.
		MoveVector aMove = (MoveVector) getMoveVector(theIndex).clone();

		// Each step subtracts the length of the move being left. With lengths 3, 4 and 5, walking
		// forward from row 0 over a distance of 5 stops in row 1 with 2 remaining. Walking off
		// either end gives null, and a remainder equal to a move's length stays in that move.
		while (remainingDist > aMove.getLength()) {
			if (direction == forward)
				theIndex++;
			else
				theIndex--;
			if (theIndex < 0 || theIndex >= this.getNRows())
				return null;
			remainingDist = remainingDist - aMove.getLength();
			aMove = (MoveVector) getMoveVector(theIndex).clone();
		}

		// The loop subtracts only while the remainder exceeds a length, so zero remains only when
		// the distance was 0, which returns the capture at the walk's starting end.
		if (remainingDist == 0.0) {
			if (direction == forward)
				return aMove.getStartCapture();
			else
				return aMove.getEndCapture();
		} else {
			// Reversing the copy makes the interpolation run from its end capture backward.
			if (direction == backward)
				aMove.reverseDirection();
			return aMove.getInterpolatedCaptureAtDistance(remainingDist);
		}
	}

	public CaptureVariable toCaptureVariable() throws Exception {
		CaptureVariable theCaptures = new CaptureVariable(new String(
				this.getName() + "_caps"), null);

		int selectRowCounter = findFirstUseRow();

		Capture sCap = null;
		Capture eCap = null;

		for (int i = selectRowCounter; i < getNRows(); i++) {
			if (this.getUseRow(i)) {
				MoveVector theMove = getMoveVector(i);

				sCap = theMove.getStartCapture();
				// A start capture equal to the previous end capture is skipped, so moves A to B
				// and B to C give the list A, B, C. Each added capture is marked connected.
				if ((sCap != null) && !sCap.equals(eCap)) {
					sCap.setConnect(true);
					theCaptures.addValue(sCap);
				}

				eCap = theMove.getEndCapture();
				if (eCap != null) {
					eCap.setConnect(true);
					theCaptures.addValue(eCap);
				}
			}
		}

		return theCaptures;
	}

	public void asSpatialMap() {
		asSpatialMap(true, true);
	}

	// map outputting
	public void asSpatialMap(boolean xDirection, boolean yDirection) {
		// Failures are printed rather than thrown, so callers get no signal of them.
		try {
			CaptureVariable theCaptures = toCaptureVariable();
			theCaptures.asSpatialMap(xDirection, yDirection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// graph outputting
	public void asCircularGraph() {
		try {
			getAngles().asCircularGraph();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
