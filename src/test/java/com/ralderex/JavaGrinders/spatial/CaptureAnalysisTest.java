package com.ralderex.JavaGrinders.spatial;

import static org.junit.jupiter.api.Assertions.*;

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
}
