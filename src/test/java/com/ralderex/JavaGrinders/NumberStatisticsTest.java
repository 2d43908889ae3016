package com.ralderex.JavaGrinders;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.ralderex.JavaGrinders.Utilities.Statistics;
import com.ralderex.JavaGrinders.parametric.ANOVAResults;

class NumberStatisticsTest {

	interface Job {
		void run() throws Exception;
	}

	static String captured(Job job) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			job.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	static NumberVariable var(VariableOrganizer org, String name, double... values) throws Exception {
		return new NumberVariable(name, org, values);
	}

	/** each of lines must start a line of out */
	static void assertLines(String out, String... lines) {
		for (String line : lines) assertTrue(("\n" + out).contains("\n" + line), line + " not in:\n" + out);
	}

	/**
	 * 2 4 4 4 5 5 7 9: mean 5, deviations -3 -1 -1 -1 0 0 2 4, SS 32, var 32/7 = 4.5714, SD 2.1381,
	 * SE SD/√8 = 0.7559, CV (1+1/32)*SD*100/5 = 44.0981. Σd³ = 42, skewness n/((n-1)(n-2))*Σd³/SD³
	 * = 8/SD³ = 0.8185. Σd⁴ = 356, kurtosis 72/210*356/SD⁴ - 3*49/30 = 5.8406 - 4.9 = 0.9406.
	 * Against 4: t = 1/SE = 1.3229, two-tailed on 7 df p = 0.2275.
	 */
	@Test
	void descriptivesOfANumberVariableAreListed() throws Exception {
		NumberVariable y = var(new VariableOrganizer(), "y", 2, 4, 4, 4, 5, 5, 7, 9);
		String out = captured(() -> y.listDescriptives(4.));
		assertLines(out, " N valid : 8", " Mean    : 5.0000", " SD      : 2.1381", " SE      : 0.7559", " Variance: 4.5714",
				" Min     : 2.0000", " Max     : 9.0000", " CV %    : 44.0981", " Skewness: 0.8185", " Kurtosis: 0.9406",
				" t       : 1.3229", " Prob    : 0.2275 ns");
	}

	/**
	 * Mean 10.95, SD 3.1274, SE 0.98897: against 10 t = 0.9606, against 12 t = -1.0617; two-tailed on
	 * 9 df p = 0.3618 and 0.3160. Each t is taken after the descriptives were already computed.
	 */
	@Test
	void tFollowsEachHypothesisAfterEarlierDescriptives() throws Exception {
		NumberVariable v = var(new VariableOrganizer(), "v", 12.5, 7.1, 9.8, 15.2, 11.0, 8.4, 13.7, 10.6, 14.9, 6.3);
		assertEquals(10.95, v.getMeanValue(), 1e-12);
		assertLines(captured(() -> v.listDescriptives(10.)), " t       : 0.9606", " Prob    : 0.3618 ns");
		assertLines(captured(() -> v.listDescriptives(12.)), " t       : -1.0617", " Prob    : 0.3160 ns");
	}

	/**
	 * Row 2 is missing in both. The 5 pairs x 1 2 3 4 5, y 2 1 4 3 5 have Sxy 8 and Sxx = Syy = 10:
	 * r 0.8, t = 0.8/√(0.36/3) = 2.3094.
	 */
	@Test
	void correlationLeavesOutARowMissingInBoth() throws Exception {
		VariableOrganizer org = new VariableOrganizer();
		NumberVariable x = var(org, "x", 1, 2, Double.NaN, 3, 4, 5);
		NumberVariable y = var(org, "y", 2, 1, Double.NaN, 4, 3, 5);
		assertLines(captured(() -> y.listCorrelationResults(x)), " Corr r  : 0.80000", " t       : 2.30940");
	}

	/**
	 * x 1..5, y 2 4 5 4 5: Sxx 10, Sxy 6, slope 0.6, intercept 4 - 0.6*3 = 2.2. SST 6, SSM 0.6*6 =
	 * 3.6, SSE 2.4 on 3 df, MSE 0.8, F 4.5 p = 0.1240 (t = √F two-tailed on 3 df), R2 0.6, R2adj 1 - 0.8/1.5 = 0.4667, root MSE
	 * 0.8944.
	 */
	@Test
	void linearRegression() throws Exception {
		VariableOrganizer org = new VariableOrganizer();
		NumberVariable x = var(org, "x", 1, 2, 3, 4, 5);
		NumberVariable y = var(org, "y", 2, 4, 5, 4, 5);
		String out = captured(() -> y.listRegressionResults(x));
		assertLines(out, " y = 2.2000 + 0.6000*x", " R2      : 0.6000", " R2 adj  : 0.4667", " Root MSE: 0.8944",
				" Model\t1\t3.6000\t3.6000\t4.5000\t0.1240", " Error\t3\t2.4000\t0.8000");
	}

	/**
	 * 1 2 4 7 11 about 5: differences -4 -3 -1 2 6 rank by size 4 3 1 2 5, signed -4 -3 -1 2 5, on a
	 * variable just filled. W = 7 on N = 5: SD √(5*6*11/6) = 7.4162, z = 6.5/SD = 0.8765, P = 0.1904.
	 */
	@Test
	void signedRanksAndTheirProbability() throws Exception {
		NumberVariable v = var(null, "v", 1, 2, 4, 7, 11);
		assertArrayEquals(new double[] {-4, -3, -1, 2, 5}, v.getSignedRank(5).getdoubleArray(false), 1e-9);
		assertEquals(0.1904, v.getSignedRankWProbability(7), 1e-4);
	}

	/** x 1 1 5 5 9 and y 1 3 5 9 100 without an organizer: the two bins holding two rows get means 2 and 7. */
	@Test
	void binMeansTakeTheYOfEachBin() throws Exception {
		VariableOrganizer bins = var(null, "x", 1, 1, 5, 5, 9).getBinMeans(var(null, "y", 1, 3, 5, 9, 100));
		assertArrayEquals(new double[] {2, 7}, ((NumberVariable) bins.getVariable("Means")).getdoubleArray(true), 1e-9);
	}

	/**
	 * y 11 12 13 (a) and 4 5 6 (b), no organizer, about 10: distances 1 2 3 and 6 5 4 rank a 1 2 3, R 6,
	 * U = 9 + 6 - 6 = 9. Mean 4.5, SD √(3*3*7/12) = 2.2913, z = 4/SD = 1.7457, P = 0.0404. y keeps its values.
	 */
	@Test
	void mannWhitneyUOfTwoGroupsLeavesTheValues() throws Exception {
		NumberVariable y = var(null, "y", 11, 4, 12, 5, 13, 6);
		StrVariable g = new StrVariable("g", null);
		g.fill(new String[] {"a", "b", "a", "b", "a", "b"});
		ANOVAResults r = y.getManWhitneyUResults(g, 10);
		assertEquals(9, r.F, 1e-9);
		assertEquals(0.0404, r.FProb, 1e-4);
		assertArrayEquals(new double[] {11, 4, 12, 5, 13, 6}, y.getdoubleArray(false), 1e-9);
	}

	/**
	 * 100 101 100 101 100 110 100 101 100 101 100, window 2: the positive s values 1, 10, 1 have mean 4
	 * and SD 5.196, so only row 5 lies one SD above their mean; the data's own mean is near 100.
	 */
	@Test
	void windowedPeaksAreOutliersAmongTheSValues() throws Exception {
		NumberVariable y = var(null, "y", 100, 101, 100, 101, 100, 110, 100, 101, 100, 101, 100);
		assertEquals(java.util.List.of(5), y.getPeaksPalshikar(2, 1));
	}

	/**
	 * Of 8 at p 0.5: none 1/256; all 8 (the Hodges test of 8 angles in one half) two-tailed 2/256.
	 * Watson U² 0.19: the critical value -ln(p/2)/(2π²) is 0.1869 at p 0.05 and 0.1982 at 0.04, so P
	 * 0.05. K for a vector strength of 0.29 is the table's 29th entry.
	 */
	@Test
	void tailProbabilitiesAndTheKTable() throws Exception {
		assertEquals(0.00390625, Statistics.getBinomial(0, 8, .5), 1e-12);
		assertEquals(0.0078125, Statistics.getBinomialProbability2Tail(8, 8, .5), 1e-12);
		assertEquals(0.05, Statistics.getWatsonU2Probability(0.19, 50, 50), 1e-9);
		assertEquals(1.6209, Statistics.getK(0.29), 1e-12);
		assertEquals(1.0647, Statistics.getK(0.91), 1e-12);	// one step per 0.01 up to 0.99
		assertEquals(1.0082, Statistics.getK(0.99), 1e-12);
	}
}
