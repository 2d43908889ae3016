package com.ralderex.JavaGrinders;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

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

	/** 3 5 7 9 against 4: mean 6, SS 20, SD √(20/3) = 2.5820, t = 2/(SD/2) = 1.5492, 3 df, p = 0.2191. */
	@Test
	void oneSampleTTest() throws Exception {
		NumberVariable y = var(new VariableOrganizer(), "y", 3, 5, 7, 9);
		String out = captured(() -> y.gettTestResults(4).list());
		assertLines(out, " Mean    : 6.0000", " SD      : 2.5820", " t       : 1.5492", " df      : 3", " Prob    : 0.2191 ns");
	}

	/**
	 * Groups a: 1 2 3 and b: 4 5 6, grand mean 3.5. SSM = 3*1.5² * 2 = 13.5, SST = 17.5, SSE 4 on
	 * 4 df, MSE 1, F 13.5 (1, 4 df) p = 0.0213, R2 13.5/17.5 = 0.7714.
	 */
	@Test
	void oneWayANOVA() throws Exception {
		VariableOrganizer org = new VariableOrganizer();
		NumberVariable y = var(org, "y", 1, 2, 3, 4, 5, 6);
		StrVariable x = new StrVariable("g", org);
		x.fill(new Object[] {"a", "a", "a", "b", "b", "b"});
		String out = captured(() -> {
			com.ralderex.JavaGrinders.parametric.ANOVAResults r = y.getANOVAResults(x);
			r.listSummaryFit();
			r.listANOVATable();
		});
		assertLines(out, " R2      : 0.7714", " Model\t1\t13.5000\t13.5000\t13.5000\t0.0213", " Error\t4\t4.0000\t1.0000",
				" Total\t5\t17.5000\t3.5000");
	}

	/**
	 * x 1..5, y 2 4 5 4 5: Sxx 10, Sxy 6, slope 0.6, intercept 4 - 0.6*3 = 2.2. SST 6, SSM 0.6*6 =
	 * 3.6, SSE 2.4 on 3 df, MSE 0.8, F 4.5 p = 0.1240, R2 0.6, R2adj 1 - 0.8/1.5 = 0.4667, root MSE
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

	/** Same data: r = 6/√(10*6) = 0.77460, t = r/√((1-0.6)/3) = 2.12132, one-tailed on 3 df p = 0.06201. */
	@Test
	void correlation() throws Exception {
		VariableOrganizer org = new VariableOrganizer();
		NumberVariable x = var(org, "x", 1, 2, 3, 4, 5);
		NumberVariable y = var(org, "y", 2, 4, 5, 4, 5);
		String out = captured(() -> y.listCorrelationResults(x));
		assertLines(out, " Corr r  : 0.77460", " t       : 2.12132", " Prob    : 0.06201");
	}

	/**
	 * 2x2 design, cells pu 1 2, pv 4 7, qu 3 5, qv 8 6.5; grand mean 4.5625. A means 3.5, 5.6875:
	 * SS 8*1.0625² = 9.03125. B means 2.75, 6.375: SS 8*1.8125² = 26.28125. Cell means 1.5 5.5 4
	 * 7.25: model SS 35.59375, so A*B = 35.59375 - 9.03125 - 26.28125 = 0.28125. SST 43.71875, SSE
	 * 8.125 on 4 df, MSE 2.03125, F: A 4.4462, B 12.9385, A*B 0.1385 (df4 rounds half-even).
	 */
	@Test
	void factorialANOVASplitsTheModelIntoTerms() throws Exception {
		VariableOrganizer xo = new VariableOrganizer();
		new StrVariable("A", xo).fill(new Object[] {"p", "p", "p", "p", "q", "q", "q", "q"});
		new StrVariable("B", xo).fill(new Object[] {"u", "u", "v", "v", "u", "u", "v", "v"});
		NumberVariable y = var(null, "y", 1, 2, 4, 7, 3, 5, 8, 6.5);
		String out = captured(() -> y.getANOVAResults(xo).listANOVATableDetail());
		assertLines(out, " Error\t4\t8.1250\t2.0312", " A\t1\t9.0312\t9.0312\t4.4462", " B\t1\t26.2812\t26.2812\t12.9385",
				" A*B\t1\t0.2812\t0.2812\t0.1385");
	}
}
