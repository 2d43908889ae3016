package com.ralderex.JavaGrinders.Applets;

import static org.junit.jupiter.api.Assertions.*;

import java.applet.AppletStub;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FrequencyMatrixAppletTest {

	FrequencyMatrixApplet app = new FrequencyMatrixApplet();
	Map<String, String> par = Map.of("rows", "2", "columns", "2");

	// a 2x2 applet, first cell clicked, then each value typed with Enter between
	void enter(String... values) {
		app.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AppletStub.class},
				(p, m, a) -> m.getName().equals("getParameter") ? par.get(a[0]) : null));
		app.init();
		click(app.rowLabelWidth+5, app.yStartOMatrix+5);
		for (String v : values)
			for (char c : (v+"\n").toCharArray())
				app.keyTyped(new KeyEvent(app, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
	}

	void click(int x, int y) {
		app.mouseClicked(new MouseEvent(app, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
	}

	@Test
	void chi2AndGOfTypedTable() {
		// rows 10 20 / 30 40: sums rows 30,70, columns 40,60, total 100; expected 12 18 / 28 42
		// X2 = 4/12+4/18+4/28+4/42 = 0.7937; G = 2*sum(O ln(O/E)) = 0.8043
		// Williams q = 1+(100(1/30+1/70)-1)(100(1/40+1/60)-1)/(6*100*1) = 1.01985
		// corrX2 = 0.7782, P = erfc(sqrt(0.7782/2)) = 0.3777; corrG = 0.7887, P = 0.3745
		enter("10", "20", "30", "40");
		assertEquals("100", app.observCells.itsCells[2][2].getString());
		click(10, app.yStart1Fields+8);
		assertEquals("X2: 0.7937; corrX2: 0.7782", app.outputArea1.getString());
		assertEquals("12", app.expectCells.itsCells[0][0].getString());
		assertEquals("0.3777", app.sigArea.getString());
		click(10, app.yStart1Fields+app.outputAreaHeight+8);
		assertEquals("G: 0.8043; corrG: 0.7887", app.outputArea2.getString());
		assertEquals("0.3745", app.sigArea.getString());
	}

	@Test
	void a2x2MatrixAskedWithoutDiagonalKeepsIt() {
		// the diagonal is put back, so the typed table gives the figures above, not NaN
		par = Map.of("rows", "2", "columns", "2", "diagonal", "0");
		enter("10", "20", "30", "40");
		click(10, app.yStart1Fields+8);
		assertEquals("X2: 0.7937; corrX2: 0.7782", app.outputArea1.getString());
	}

	@Test
	void letterIgnoredAndNoPWithEmptyCell() {
		// 'x' is not taken: rows 10 0 / 30 40, expected 5 5 / 35 35,
		// X2 = 25/5+25/5+25/35+25/35 = 11.4286; one empty cell of 4 is not below 4/4, so no P
		enter("1x0", "0", "30", "40");
		click(10, app.yStart1Fields+8);
		assertTrue(app.outputArea1.getString().startsWith("X2: 11.4286;"));
		assertEquals("1", app.emptyCellsArea.getString());
		assertEquals("", app.sigArea.getString());
	}

	@Test
	void gAlertSaysWhatIsDoneWithAZeroCell() {
		enter("10", "0", "30", "40");
		PrintStream old = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		System.setErr(new PrintStream(err, true));
		try {
			click(10, app.yStart1Fields+app.outputAreaHeight+8);
		} finally {
			System.setErr(old);
		}
		assertEquals("Alert in doGValue: zero cell detected, it adds nothing to G", err.toString().trim());
	}
}
