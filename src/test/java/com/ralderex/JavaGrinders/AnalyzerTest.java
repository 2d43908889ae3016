package com.ralderex.JavaGrinders;

import static com.ralderex.JavaGrinders.NumberStatisticsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.ralderex.JavaGrinders.Instruments.TraceAnalyzer;
import com.ralderex.JavaGrinders.parametric.MultiVarAnalyzer;
import com.ralderex.JavaGrinders.parametric.MultiVarDescriptives;
import com.ralderex.JavaGrinders.parametric.MultRegressionResults;
import com.ralderex.JavaGrinders.parametric.ParametricAnalyzer;

class AnalyzerTest {

	static StrVariable str(VariableOrganizer org, String name, String... values) throws Exception {
		StrVariable v = new StrVariable(name, org);
		v.fill(values);
		return v;
	}

	/**
	 * y 1 3 5 7 3 5 11 13: mean 6, SS 120, SD √(120/7) = 4.1404; against 5 t = 1/(SD/√8) = 0.6831,
	 * two-tailed on 7 df with sin θ = t/√(7+t²) = 1/4: p = 1 - (2/π)(θ + sinθ cosθ (1 + 2/3 cos²θ +
	 * 8/15 cos⁴θ)) = 0.5165. A (p 1 3 5 7 | q 3 5 11 13) means 4, 8: SSM 8*2² = 32, F 32/(88/6) =
	 * 2.1818. B (u 1 3 3 5 | v 5 7 11 13) means 3, 9: SS 72. A x B cells 2 6 4 12 (±1): A*B = 2*(16+0+
	 * 4+36) - 32 - 72 = 8, MSE 8/4 = 2, F 16, 36, 4. x 1..8: Sxx 42, Sxy 276 - 216 = 60, slope 1.4286,
	 * intercept 6 - 1.4286*4.5 = -0.4286; r = 60/√(120*42) = 0.84515, t = r/√((1-r²)/6) = 3.87298,
	 * one-tailed on 6 df with cos²θ = 6/(6+t²) = 2/7: p = (1 - sinθ(1 + cos²θ/2 + 3cos⁴θ/8))/2 = 0.00412.
	 */
	@Test
	void theDesignChoosesTheParametricAnalysis() throws Exception {
		VariableOrganizer org = new VariableOrganizer();
		var(org, "y", 1, 3, 5, 7, 3, 5, 11, 13).setVariableDesignRole(2);
		StrVariable a = str(org, "A", "p", "p", "p", "p", "q", "q", "q", "q");
		StrVariable b = str(org, "B", "u", "u", "v", "v", "u", "u", "v", "v");
		NumberVariable x = var(org, "x", 1, 2, 3, 4, 5, 6, 7, 8);
		ParametricAnalyzer pa = new ParametricAnalyzer(org);
		assertLines(captured(() -> pa.analyze(5.)), " t       : 0.6831", " df      : 7", " Prob    : 0.5165 ns");
		a.setVariableDesignRole(1);
		assertLines(captured(() -> pa.analyze(null)), " Model\t1\t32.0000\t32.0000\t2.1818\t");
		b.setVariableDesignRole(1);
		assertLines(captured(() -> pa.analyze(null)), " A\t1\t32.0000\t32.0000\t16.0000\t", " B\t1\t72.0000\t72.0000\t36.0000\t",
				" A*B\t1\t8.0000\t8.0000\t4.0000\t");
		a.setVariableDesignRole(0);
		b.setVariableDesignRole(0);
		x.setVariableDesignRole(1);
		assertLines(captured(() -> pa.analyze(null)), " y = -0.4286 + 1.4286*x");
		x.setVariableDesignRole(2);
		assertLines(captured(() -> pa.analyze(null)), " Corr r  : 0.84515", " t       : 3.87298", " Prob    : 0.00412");
	}

	/**
	 * a 1 2 3, b 4 6 (its third y missing), c 7 8 9: means 2 5 8, grand mean 5. SSM 3*9 + 0 + 3*9 =
	 * 54 on 2 df, SSE 2+2+2 = 6 on 8-3 = 5 df, MSE 1.2, F 22.5, P = 0.0032.
	 */
	@Test
	void oneWayANOVALeavesOutAMissingResponse() throws Exception {
		VariableOrganizer org = new VariableOrganizer();
		var(org, "y", 1, 2, 3, 4, 6, Double.NaN, 7, 8, 9).setVariableDesignRole(2);
		str(org, "g", "a", "a", "a", "b", "b", "b", "c", "c", "c").setVariableDesignRole(1);
		assertLines(captured(() -> new ParametricAnalyzer(org).analyze(null)), " N       : 8", " Model\t2\t54.0000\t27.0000\t22.5000\t0.0032",
				" Error\t5\t6.0000\t1.2000");
	}

	/**
	 * Rows r: u 3 v 1, s: u 1 v 5; expected 1.6 2.4 / 2.4 3.6, every |O-E| 1.4: X2 = 1.96*(1/1.6 +
	 * 2/2.4 + 1/3.6) = 3.4028; G = 2(3 ln(3/1.6) + 2 ln(1/2.4) + 5 ln(5/3.6)) = 3.5548; Williams q
	 * = 1 + (10(1/4+1/6) - 1)²/60 = 1.16713 gives 2.9155 and 3.0458; on 1 df P = 2(1 - Φ(√x)):
	 * Φ(1.7075) = 0.9561 and Φ(1.7452) = 0.9595 give 0.0877 and 0.0809.
	 */
	@Test
	void contingencyAnalyzerCrossTabulatesTwoNominalVariables() throws Exception {
		VariableOrganizer org = new VariableOrganizer();
		str(org, "c", "r", "r", "r", "r", "s", "s", "s", "s", "s", "s").setVariableDesignRole(1);
		str(org, "d", "u", "u", "u", "v", "u", "v", "v", "v", "v", "v").setVariableDesignRole(2);
		String out = captured(() -> new ContingencyAnalyzer(org).analyze(null));
		assertLines(out, " 'r'\t3.0000\t1.0000\t     = 4.0000", " Chi-square: 3.4028; corrected: 2.9155; df: 1; P: 0.0877",
				" G: 3.5548; corrected: 3.0458; df: 1; P: 0.0809");
	}

	/**
	 * Group a: y1 1 2 3, y2 2 4 9: means 2 5, variances 1 and 26/2 = 13, covariance (3+0+4)/2 = 3.5.
	 * Regression on orthogonal x1 x2 (±1): b0 = mean 4, b1 = (-1-3+4+8)/4 = 2, b2 = (-1+3-4+8)/4 =
	 * 1.5; residuals ±0.5: SSE 1 on 1 df, SST 26, SSM 25, F 12.5 on 2 and 1 df, P = 26^-0.5 = 0.1961.
	 */
	@Test
	void multiVarDescriptivesAndMultipleRegression() throws Exception {
		VariableOrganizer org = new VariableOrganizer();
		var(org, "y1", 1, 2, 3, 4, 6, 8).setVariableDesignRole(2);
		var(org, "y2", 2, 4, 9, 1, 1, 4).setVariableDesignRole(2);
		MultiVarDescriptives a = new MultiVarAnalyzer(org).getGroupMVDescriptives(null, str(org, "g", "a", "a", "a", "b", "b", "b"))[0];
		assertEquals(3, a.N);
		assertArrayEquals(new double[] {2, 5}, a.varMeans.getColumnPackedCopy(), 1e-9);
		assertArrayEquals(new double[] {1, 3.5, 3.5, 13}, a.varCovarM.getColumnPackedCopy(), 1e-9);
		VariableOrganizer reg = new VariableOrganizer();
		var(reg, "y", 1, 3, 4, 8).setVariableDesignRole(2);
		var(reg, "x1", -1, -1, 1, 1).setVariableDesignRole(1);
		var(reg, "x2", -1, 1, -1, 1).setVariableDesignRole(1);
		assertLines(captured(() -> new MultiVarAnalyzer(reg).analyze(null)), " y = 4.0000 + 2.0000*x1 + 1.5000*x2", " Mean    : 4.0000",
				" Model\t2\t25.0000\t12.5000\t12.5000\t0.1961", " Error\t1\t1.0000\t1.0000");
	}

	/**
	 * y1 1 1 3 3, y2 2 4 2 4, given as the organizer (no design roles): means 2 3, covariance 4/3 I,
	 * so every row lies √(2*3/4) = 1.2247 from the centroid.
	 */
	@Test
	void mahalanobisDistancesOfTheGivenVariables() throws Exception {
		VariableOrganizer org = new VariableOrganizer();
		var(org, "y1", 1, 1, 3, 3);
		var(org, "y2", 2, 4, 2, 4);
		assertArrayEquals(new double[] {1.2247, 1.2247, 1.2247, 1.2247},
				new MultiVarAnalyzer(org).getMahalanobisDistVar(org).getdoubleArray(false), 1e-4);
	}

	/** The regression above with a third row whose y is missing gives the same fit, also when asked again. */
	@Test
	void multipleRegressionLeavesOutAMissingResponseAndCanBeRepeated() throws Exception {
		NumberVariable y = var(new VariableOrganizer(), "y", 1, 3, Double.NaN, 4, 8);
		VariableOrganizer xs = new VariableOrganizer();
		var(xs, "x1", -1, -1, 0, 1, 1);
		var(xs, "x2", -1, 1, 0, -1, 1);
		for (int call = 0; call < 2; call++) {
			MultRegressionResults r = y.getMultLinRegressionResults(xs);
			assertArrayEquals(new double[] {4, 2, 1.5}, r.Parameters, 1e-9);
			assertEquals(25, r.SSM, 1e-9);
			assertEquals(1, r.SSE, 1e-9);
		}
	}

	/**
	 * Bumps of 3000 on rows 9-11 and 29-31 falling 600 a row, t = 100*row. The baseline average of
	 * rows i-5..i+4 is symmetric about 10.5, so its slope turns from + to - at row 11, where it is
	 * 20400/10 = 2040 > 1300; likewise row 31. The peaks are 2000 apart, above the 200 pruning window.
	 */
	@Test
	void traceAnalyzerFindsPeaksOverTime() throws Exception {
		VariableOrganizer org = new VariableOrganizer();
		double[] t = new double[44], v = new double[44];
		for (int i = 0; i < 44; i++) {
			t[i] = 100 * i;
			v[i] = Math.max(0, 3000 - 600 * Math.max(0, Math.min(Math.abs(i - 10), Math.abs(i - 30)) - 1));
		}
		var(org, "t", t).setVariableDesignRole(1);
		var(org, "v", v).setVariableDesignRole(2);
		JavaGrinders.listDetail = true;
		try {
			assertLines(captured(() -> new TraceAnalyzer(org).analyze(null)), "Analysis detected 2 peaks", "0: 1100\t3000.0\t-1.0\t-1.0\t",
					"1: 3100\t3000.0\t-1.0\t2000.0\t");
		} finally {
			JavaGrinders.listDetail = false;
		}
	}
}
