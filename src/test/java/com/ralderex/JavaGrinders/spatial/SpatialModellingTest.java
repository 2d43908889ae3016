package com.ralderex.JavaGrinders.spatial;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ralderex.JavaGrinders.NumberVariable;

class SpatialModellingTest {

	/**
	 * In a 10 x 10 world, a starts at (5,5) with the stored move (4,-3): (9,2), (13,-1) wraps to
	 * (3,9), (7,6), (11,3) wraps to (1,3). b walks random steps of length 1 (SD 0.1) from (0,0),
	 * each step measured the short way round the world. The procs run per member, then per group.
	 */
	@Test
	void groupMovesWrapAroundTheWorldAndCallTheProcs() throws Exception {
		Group g = new Group();
		CaptureVariable a = new CaptureVariable("a", null), b = new CaptureVariable("b", null);
		g.register(a);
		g.register(b);
		a.setNRows(1);
		a.setValue(0, new Capture(5, 5, 0, 0));
		a.moveInStore = new MoveVector(new SpatialVector(), new SpatialVector(4, -3));
		SpatialModellingFramework f = new SpatialModellingFramework();
		f.setGroup(g);
		f.setConstraint(new WrapAroundWorld(0, 10, 0, 10));
		List<String> calls = new ArrayList<>();
		f.setAnalysisProcs((row, m) -> calls.add(row + ":" + m), (row, m) -> calls.add(row + "g" + m));
		f.generateMoves(4, false, false);
		double[][] expected = {{9, 2}, {3, 9}, {7, 6}, {1, 3}};
		for (int i = 1; i <= 4; i++) {
			Capture c = (Capture) a.getValue(i), p = (Capture) b.getValue(i - 1), q = (Capture) b.getValue(i);
			assertArrayEquals(expected[i - 1], new double[] {c.getX(), c.getY()}, 1e-9);
			double dx = Math.abs(q.getX() - p.getX()), dy = Math.abs(q.getY() - p.getY());
			assertEquals(1, Math.hypot(Math.min(dx, 10 - dx), Math.min(dy, 10 - dy)), 0.5);
			assertTrue(g.getConstraint().contains(q));
		}
		assertEquals(List.of("0:0", "0:1", "0g-1", "1:0", "1:1", "1g-1", "2:0", "2:1", "2g-1", "3:0", "3:1", "3g-1"), calls);
	}

	/** a, the only member of a group in a 10x10 wrap-around world */
	static SpatialModellingFramework inTenByTenWorld(CaptureVariable a) throws Exception {
		Group g = new Group();
		g.register(a);
		SpatialModellingFramework f = new SpatialModellingFramework();
		f.setGroup(g);
		f.setConstraint(new WrapAroundWorld(0, 10, 0, 10));
		return f;
	}

	/** Each random move lasts 1 ms, so step i ends at time i+1 and the path has moves to describe. */
	@Test
	void randomMovesTakeOneMillisecondEach() throws Exception {
		CaptureVariable a = new CaptureVariable("a", null);
		SpatialModellingFramework f = inTenByTenWorld(a);
		f.generateMoves(5, false, false);
		for (int i = 0; i <= 5; i++)
			assertEquals(i, ((Capture) a.getValue(i)).getTimeMilliSecs());
		assertEquals(5, a.getMoveDescriptives().totalTime, 0);
	}

	/** 3D moves in a 2D world (Z from 0 to 0): Z stays on its axis while X and Y wrap into the world. */
	@Test
	void threeDMovesInAFlatWorldStayOnItsPlane() throws Exception {
		CaptureVariable a = new CaptureVariable("a", null);
		SpatialModellingFramework f = inTenByTenWorld(a);
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> f.generateMoves(20, false, true));
		for (int i = 1; i <= 20; i++) {
			Capture c = (Capture) a.getValue(i);
			assertEquals(0, c.getZ(), 0);
			assertTrue(f.getConstraint().contains(c));
		}
	}

	/** Without a Constraint no move can be placed: the run fails instead of leaving a part-filled group. */
	@Test
	void movesWithoutAConstraintFail() throws Exception {
		Group g = new Group();
		g.register(new CaptureVariable("a", null));
		SpatialModellingFramework f = new SpatialModellingFramework();
		f.setGroup(g);
		assertThrows(RuntimeException.class, () -> f.generateMoves(3, 1.0, 0.1, false));
		assertThrows(RuntimeException.class, () -> f.generateMoves(3, false, false));
	}

	/**
	 * a and b fix at 0..4 s at x 0..4. With row 1 deselected, the common time line runs 0, 2, 3, 4 s
	 * once each. Sampled every 1.5 s with row 1 back and the 4 s row cut off by selectBefore, each
	 * member gets its own times and 1.5 s, interpolated at x 1.5; the group keeps its two members
	 * and its Constraint.
	 */
	@Test
	void groupTimeLinesStepOverDeselectedRows() throws Exception {
		Group g = new Group(new Constraint(-10, 10, -10, 10, -10, 10));
		for (String name : new String[] {"a", "b"}) {
			CaptureVariable m = new CaptureVariable(name, null);
			m.fill(new NumberVariable("x", null, new double[] {0, 1, 2, 3, 4}), new NumberVariable("y", null, new double[] {0, 0, 0, 0, 0}),
					null, new NumberVariable("t", null, new double[] {0, 1000, 2000, 3000, 4000}));
			g.register(m);
		}
		g.setSelectRow(1, false);
		CaptureVariable b = g.getConsolidatedTimeLine(true).getMember(1);
		assertArrayEquals(new double[] {4, 0, 2000, 3000, 4000}, new double[] {b.getNRows(), b.getCapture(0).getTimeMilliSecs(),
				b.getCapture(1).getTimeMilliSecs(), b.getCapture(2).getTimeMilliSecs(), b.getCapture(3).getTimeMilliSecs()});
		g.setSelectRow(1, true);
		g.setSelectRow(4, false);
		Group sampled = g.sampleConstantStepSize(1500);
		b = sampled.getMember(1);
		assertArrayEquals(new double[] {2, 2, 5, 1500, 1.5}, new double[] {g.getNVariables(), sampled.getNVariables(), b.getNRows(),
				b.getCapture(2).getTimeMilliSecs(), b.getCapture(2).getX()});
		assertSame(g.getConstraint(), sampled.getConstraint());
	}
}
