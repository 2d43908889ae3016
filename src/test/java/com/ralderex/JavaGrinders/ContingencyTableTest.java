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
}
