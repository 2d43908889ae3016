package com.ralderex.JavaGrinders.spatial;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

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
}
