package com.ralderex.JavaGrinders.spatial;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.ralderex.JavaGrinders.StrVariable;
import com.ralderex.JavaGrinders.VariableOrganizer;

class CircularStatisticsTest {

	/**
	 * 0 0 0 90: sin sum 1, cos sum 3, n 4, means 0.25 and 0.75. Mean angle atan2(0.25, 0.75) =
	 * 18.4349, r = √0.625 = 0.7906, Rayleigh R = n r = √10 = 3.1623, z = R²/n = 2.5. Against 0:
	 * V = R cos 18.4349 = cos sum = 3, u = V √(2/n) = 2.1213.
	 */
	@Test
	void meanAngleVectorStrengthAndRayleighTestAreListed() throws Exception {
		AngleVariable a = new AngleVariable("a", new VariableOrganizer());
		a.fill(new double[] {0, 0, 0, 90});
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			a.listDescriptives(0.);
		} finally {
			System.setOut(old);
		}
		String nl = System.lineSeparator();
		for (String line : new String[] {" N valid : 4", " MeanAng : 18.4349", " r       : 0.7906", " R       : 3.1623",
				" z       : 2.5000", " V       : 3.0000", " u       : 2.1213"})
			assertTrue(buf.toString().contains(line + nl), line + " not in:\n" + buf);
	}

	/**
	 * Median, Hodges N and Hodges N about -180, on angles held in -180..180. 12..95: the middle angle
	 * 47. -120..130: diameters through -100, -60 and 5 split the 7 evenly; 5 has the least summed arc
	 * distance (570). 135..-140 across 180: all 8 in one half circle, median 172.5 between 170 and
	 * 175, all 8 within 90 of -180; turned by 180 the count stays 8 and none is near -180.
	 */
	@Test
	void medianAndHodgesNOfAnglesAcrossTheWrap() throws Exception {
		double[][] sets = {{12, 28, 47, 66, 95}, {-120, -100, -60, 5, 60, 100, 130}, {170, -175, 160, -160, 150, 175, -140, 135},
				{-10, 5, -20, 20, -30, -5, 40, -45}};
		double[][] medianNAndMeanN = {{47, 5, 1}, {5, 4, 4}, {172.5, 8, 8}, {-7.5, 8, 0}};
		for (int i = 0; i < sets.length; i++) {
			AngleVariable a = new AngleVariable("a", new VariableOrganizer());
			a.fill(sets[i]);
			a.fillDescriptives(-180., true);
			CircularDescriptives d = a.getCircularDescriptives();
			assertArrayEquals(medianNAndMeanN[i], new double[] {d.vectorMedianDeg, d.HodgesN, d.HodgesMeanN}, 1e-9);
		}
	}

	/** Groups of a factor outside the angles' organizer: a at 10 20 30 40, b at -165 -155 -145 -135. */
	@Test
	void groupDescriptivesTakeEachLevelOfTheFactor() throws Exception {
		AngleVariable a = new AngleVariable("a", null);
		a.fill(new double[] {10, -165, 20, -155, 30, -145, 40, -135});
		StrVariable g = new StrVariable("g", null);
		g.fill(new String[] {"a", "b", "a", "b", "a", "b", "a", "b"});
		CircularDescriptives b = (CircularDescriptives) a.getGroupDescriptives(g)[1];
		assertEquals(4, b.nUse);
		assertEquals(-150, b.vectorMeanDeg, 1e-9);
	}
}
