package com.ralderex.JavaGrinders.spatial;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Polygon;

import org.junit.jupiter.api.Test;

import com.ralderex.JavaGrinders.NumberVariable;
import com.ralderex.JavaGrinders.VariableOrganizer;

class CaptureAnalysisTest {

	/**
	 * (0,0) at 0 s, (4,0) 1 s, (4,3) 2 s, (0,3) 4 s, (1.8,0.6) 5 s: steps 4, 3, 4 and 3 (1.8² + 2.4² = 9),
	 * speeds 4, 3, 2, 3 per s, mean 3, total 14. The hull is the 4 x 3 rectangle (the last point lies
	 * inside): area 12. Center (9.8/5, 6.6/5) = (1.96, 1.32); intensity of use 14/√12; 5000 ms.
	 */
	@Test
	void movesSpeedsAndSpatialDescriptivesOfAPath() throws Exception {
		CaptureVariable caps = new CaptureVariable("path", new VariableOrganizer());
		caps.fill(new NumberVariable("x", null, new double[] {0, 4, 4, 0, 1.8}), new NumberVariable("y", null, new double[] {0, 0, 3, 3, 0.6}),
				null, new NumberVariable("t", null, new double[] {0, 1000, 2000, 4000, 5000}));
		MoveDescriptives md = caps.getMoveDescriptives();
		assertEquals(14, md.distanceTotal, 1e-9);
		assertEquals(3, md.speedMean, 1e-9);
		SpatialDescriptives sd = caps.getSpatialDescriptives();
		assertEquals(12, sd.minPoly_Area, 1e-9);
		assertEquals(1.96, sd.centerLocation.getX(), 1e-9);
		assertEquals(1.32, sd.centerLocation.getY(), 1e-9);
		assertEquals(14 / Math.sqrt(12), sd.IntensityUse, 1e-9);
		assertEquals(5000, sd.timeDiff, 0);
	}

	/** Times filled from milliseconds 1000 and 5401000: their descriptives span 5400000 ms. */
	@Test
	void descriptivesOfATimeVariableSpanItsTimes() throws Exception {
		TimeVariable times = new TimeVariable("time", null);
		times.fillWithVariable(new NumberVariable("ms", null, new double[] {1000, 5401000}));
		assertEquals(5400000, times.getSpatialDescriptives().timeDiff, 0);
	}

	/** (1,1) (4,2) (6,5) (3,7) (0,5) (2,3) (5,4), one second apart: steps √10, √13, √13, √13, √8, √10. */
	private static CaptureVariable zigzag() throws Exception {
		CaptureVariable caps = new CaptureVariable("zigzag", new VariableOrganizer());
		caps.fill(new NumberVariable("x", null, new double[] {1, 4, 6, 3, 0, 2, 5}), new NumberVariable("y", null, new double[] {1, 2, 5, 7, 5, 3, 4}),
				null, new NumberVariable("t", null, new double[] {0, 1000, 2000, 3000, 4000, 5000, 6000}));
		return caps;
	}

	/**
	 * S = 2 / √(p ((1 - c² - s²) / ((1 - c)² + s²) + b²)): mean step p = 3.3283, mean cosine and sine
	 * of the headings c = 0.2492, s = 0.1262, step CV b = 0.0983 give 0.8666.
	 */
	@Test
	void sinuosityOfAPath() throws Exception {
		assertEquals(0.8666, zigzag().getMoveDescriptives(false, 0).Sinuosity, 1e-4);
	}

	/** Headings 18.43, 56.31, 146.31, -146.31, -45, 18.43: the turns between them, left positive. */
	@Test
	void turningAnglesOfAPath() throws Exception {
		AngleVariable turns = zigzag().getMoveAngles(true);
		assertArrayEquals(new double[] {37.8750, 90, 67.3801, 101.3099, 63.4349},
				new double[] {turns.getdoubleValue(2), turns.getdoubleValue(3), turns.getdoubleValue(4), turns.getdoubleValue(5), turns.getdoubleValue(6)}, 1e-4);
	}

	/** All six 1 s moves pass cutoff 0; only the three of √13 pass 3.3. */
	@Test
	void timeOnTheMoveFollowsEachCutoff() throws Exception {
		MoveVariable moves = zigzag().getMoves(false);
		assertEquals(6000, moves.getMoveDescriptives(0).onTheMove, 0);
		assertEquals(3000, moves.getMoveDescriptives(3.3).onTheMove, 0);
	}

	/**
	 * A: (0,0) (10,0) (20,0) at 0, 10 and 20 s; B: (0,5) (0,15) at 5 and 15 s. At 5 s A lies halfway
	 * to (10,0), at 10 s B halfway to (0,15).
	 */
	@Test
	void synchronizedTracksInterpolateBetweenTheirCaptures() throws Exception {
		CaptureVariable a = new CaptureVariable("a", null), b = new CaptureVariable("b", null);
		a.fill(new NumberVariable("x", null, new double[] {0, 10, 20}), new NumberVariable("y", null, new double[] {0, 0, 0}),
				null, new NumberVariable("t", null, new double[] {0, 10000, 20000}));
		b.fill(new NumberVariable("x", null, new double[] {0, 0}), new NumberVariable("y", null, new double[] {5, 15}),
				null, new NumberVariable("t", null, new double[] {5000, 15000}));
		VariableOrganizer sync = a.getTimeSynchronizedCaptures(b);
		Capture a5 = (Capture) sync.getVariable(1).getValue(1), b10 = (Capture) sync.getVariable(2).getValue(1);
		assertArrayEquals(new double[] {5, 0, 5000}, new double[] {a5.getX(), a5.getY(), a5.getTimeMilliSecs()}, 1e-9);
		assertArrayEquals(new double[] {0, 10, 10000}, new double[] {b10.getX(), b10.getY(), b10.getTimeMilliSecs()}, 1e-9);
	}

	/** Walking the zigzag in tiny steps starts from a copy of (1,1); the track itself stays put. */
	@Test
	void tinyStepPathLeavesTheTrackInPlace() throws Exception {
		CaptureVariable caps = zigzag();
		caps.getTinyStepPath(20);
		Capture first = caps.getCapture(0);
		assertArrayEquals(new double[] {1, 1}, new double[] {first.getX(), first.getY()}, 1e-9);
	}

	/** With row 2 (2 s) deselected, used rows 1 and 2 are the Captures at 1 s and 3 s. */
	@Test
	void timeDifferenceMatrixSkipsADeselectedRow() throws Exception {
		CaptureVariable caps = zigzag();
		caps.setSelectRow(2, false);
		assertEquals(2000, caps.getTimeDifferenceMatrix().getCellValue(1, 2), 0);
	}

	/** With row 2 (6,5) deselected, used rows 1 and 2 are (4,2) and (3,7), √26 apart. */
	@Test
	void distanceMatrixSkipsADeselectedRow() throws Exception {
		CaptureVariable caps = zigzag();
		caps.setSelectRow(2, false);
		assertEquals(Math.sqrt(26), caps.getDistanceMatrix(0).getCellValue(1, 2), 1e-9);
	}

	/** Row 3 (3,7) is missing: the bearing from the origin turns from 39.81 (6,5) to 90 (0,5) in 2 s. */
	@Test
	void xyAngleSpeedsStepOverAMissingRow() throws Exception {
		CaptureVariable caps = zigzag();
		caps.setMissingRow(3, true);
		assertEquals((90 - Math.toDegrees(Math.atan2(5, 6))) / 2, caps.getXYAngleSpeeds().getdoubleValue(4), 1e-9);
	}

	/** A polygon of 5 added points, (1,2) to (5,10), gives 5 Captures bounded by x 1..5 and y 2..10. */
	@Test
	void polygonPointsFillATrackAndItsBounds() throws Exception {
		Polygon poly = new Polygon();
		for (int i = 1; i <= 5; i++)
			poly.addPoint(i, 2 * i);
		CaptureVariable caps = new CaptureVariable("poly", null);
		caps.fill(poly);
		Constraint c = caps.getConstraint();
		assertArrayEquals(new double[] {5, 1, 5, 2, 10}, new double[] {caps.getNRows(), c.getLowX(), c.getHighX(), c.getLowY(), c.getHighY()});
	}
}
