package com.ralderex.JavaGrinders;

import static com.ralderex.JavaGrinders.NumberStatisticsTest.*;

import org.junit.jupiter.api.Test;

class ContingencyTableTest {

	/**
	 * Two rows 30 10 and 20 20 against 3:1. Row 0 fits exactly: G 0, P 1. Row 1 expects 30 10: G =
	 * 2(20 ln(20/30) + 20 ln 2) = 11.5073, on 1 df P = 2(1 - Φ(3.3922)) = 0.0007. Total on 2 df: P =
	 * exp(-G/2) = 0.0032. Pooled 50 30 against 60 20: G = 2(50 ln(5/6) + 30 ln 1.5) = 6.0958, P =
	 * 2(1 - Φ(2.4690)) = 0.0136; heterogeneity 11.5073 - 6.0958 = 5.4115, P = 2(1 - Φ(2.3263)) = 0.0200.
	 */
	@Test
	void replicatedGoodnessOfFitToHypothesisedProportions() throws Exception {
		ContingencyTable t = new ContingencyTable(new double[][] {{30, 20}, {10, 20}});
		t.setColumnPs(new double[] {0.75, 0.25});
		assertLines(captured(t::listGoodnessOfFitResults), " Row '0': G: 0.0000; df: 1; P: 1.0000", " Row '1': G: 11.5073; df: 1; P: 0.0007",
				" Total: G: 11.5073; df: 2; P: 0.0032", " Pooled: G: 6.0958; df: 1; P: 0.0136", " Heterogeneity: G: 5.4115; df: 1; P: 0.0200");
	}

	/**
	 * 18 25 7 / 12 30 0 expects 16.3043 29.8913 3.8043 / 13.6957 25.1087 3.1957. The zero cell adds
	 * nothing, so G = 2 Σ O ln(O/E) over the other five = 10.6708. Williams q = 1 + (92(1/50+1/42) -
	 * 1)(92(1/30+1/55+1/7) - 1)/(6*92*2) = 1.04634 gives 10.1982; on 2 df P = exp(-G/2) = 0.0061.
	 */
	@Test
	void aZeroCellAddsNothingToG() throws Exception {
		ContingencyTable t = new ContingencyTable(new double[][] {{18, 12}, {25, 30}, {7, 0}});
		assertLines(captured(t::listContingencyTableResults), " G: 10.6708; corrected: 10.1982; df: 2; P: 0.0061");
	}
}
