package com.ralderex.JavaGrinders;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ContingencyTableTest {

	@Test
	void chiSquareAndGOfTwoByTwoTable() throws Exception {
		// Cells [column][row]: rows 10 20 / 30 40, row sums 30 70, column sums 40 60, n 100.
		ContingencyTable t = new ContingencyTable(new double[][] {{10, 30}, {20, 40}});
		ContTableResults r = t.getContingencyTableResults();
		// Expected 12 18 / 28 42; X2 = 4/12+4/18+4/28+4/42 = 0.79365.
		assertEquals(0.79365, r.ChiSqValue, 1e-5);
		// G = 2(10 ln(10/12)+20 ln(20/18)+30 ln(30/28)+40 ln(40/42)) = 0.80435.
		assertEquals(0.80435, r.GValue, 1e-5);
		// Williams q = 1+(100(1/30+1/70)-1)(100(1/40+1/60)-1)/(6*100*1) = 1.019854; 0.80435/q = 0.78869.
		assertEquals(0.78869, r.GValueCorr, 1e-5);
		assertEquals(1, r.df);
		// P(chi2 1 df > 0.78869) = 2(1-Phi(0.88808)) = 0.3745.
		assertTrue(JavaGrindersTest.captured(r::listResults).contains("G: 0.8043; corrected: 0.7887; df: 1; P: 0.3745"));
	}

	@Test
	void replicatedGoodnessOfFitToHypothesisedProportions() throws Exception {
		// Two rows 30 10 and 20 20 against 3:1.
		ContingencyTable t = new ContingencyTable(new double[][] {{30, 20}, {10, 20}});
		t.setColumnPs(new double[] {0.75, 0.25});
		ContTableResults[] r = t.getGoodnessOfFitResults().ContResults;
		// Row 1 expects 30 10: G = 2(20 ln(20/30)+20 ln 2) = 11.5073; row 0 fits exactly.
		assertEquals(0.0, r[0].GValue, 1e-9);
		assertEquals(11.5073, r[1].GValue, 1e-4);
		// Total: df 2, P = exp(-G/2) = 0.003171.
		assertEquals(2, r[2].df);
		assertEquals(0.003171, r[2].GValueProb, 1e-6);
		// Pooled 50 30 against 60 20: 2(50 ln(5/6)+30 ln 1.5) = 6.0958; heterogeneity 5.4115, df 1.
		assertEquals(6.0958, r[3].GValue, 1e-4);
		assertEquals(5.4115, r[4].GValue, 1e-4);
		assertEquals(1, r[4].df);
	}
}
