package com.ralderex.JavaGrinders;

import static com.ralderex.JavaGrinders.NumberStatisticsTest.captured;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class InteractionTableTest {

	@Test
	void dominanceRanksAndLinearity() throws Exception {
		// Cells [column][row] = wins of the row over the column. A beats B, C, D; B beats C;
		// C beats D; D beats B: dominated counts v = 3 1 1 1.
		InteractionTable t = new InteractionTable(4, new double[][] {{0, 1, 0, 1}, {3, 0, 1, 2}, {3, 2, 0, 0}, {3, 0, 4, 0}});
		// A first; B, C, D tied on ranks 2..4, mean 3.
		assertArrayEquals(new double[] {1, 3, 3, 3}, t.getOrdinalRanks(), 1e-9);
		String out = captured(t::listLinearityResults);
		// h = 12/(64-4) * (1.5^2 + 3 * 0.5^2) = 0.6; d = 4*3*7/12 - (9+1+1+1)/2 = 1; K = 1 - 1/((64-16)/24) = 0.5.
		assertTrue(out.contains("Landau's h: 0.6000"), out);
		assertTrue(out.contains("Circular triads: 1.00; Kendall's K: 0.5000"), out);
	}

	@Test
	void boydSilkRanksAreTheMaximumLikelihoodValues() throws Exception {
		// Wins of row over column 0 6 4 8 5 / 2 0 5 3 7 / 1 2 0 4 6 / 0 3 1 0 2 / 1 0 2 2 0, given as
		// columns. Bradley-Terry maximum likelihood p (sum 1), ranks -ln p.
		InteractionTable t = new InteractionTable(5,
				new double[][] {{0, 2, 1, 0, 1}, {6, 0, 2, 3, 0}, {4, 5, 0, 1, 2}, {8, 3, 4, 0, 2}, {5, 7, 6, 2, 0}});
		assertArrayEquals(new double[] {0.5412, 1.6010, 2.1072, 2.8724, 3.2674}, t.getBoydSilkRanks(), 1e-4);
	}
}
