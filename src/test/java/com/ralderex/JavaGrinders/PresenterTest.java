package com.ralderex.JavaGrinders;

import static org.junit.jupiter.api.Assertions.*;

import com.ralderex.JavaGrinders.Instruments.MultiXYPresenterPanel;
import com.ralderex.JavaGrinders.parametric.HistogramPresenterPanel;
import com.ralderex.JavaGrinders.spatial.AngleVariable;
import com.ralderex.JavaGrinders.spatial.Capture;
import com.ralderex.JavaGrinders.spatial.CaptureVariable;
import com.ralderex.JavaGrinders.spatial.GridSpace3D;
import com.ralderex.JavaGrinders.spatial.Group;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Plot windows under a display: each job opens its window and the panel it shows is checked. */
class PresenterTest {

	static final int WHITE = Color.white.getRGB(), BLACK = Color.black.getRGB(), GRAY = Color.gray.getRGB(), RED = Color.red.getRGB();

	/** The visible window of that title, closed. */
	static Presenter shown(String title) {
		for (Frame f : Frame.getFrames())
			if (f.isVisible() && f.getTitle().equals(title)) {
				f.dispose();
				return (Presenter) f;
			}
		return fail("no window " + title);
	}

	/** Paints the panel over a w x h coordinate map at (0, 0). */
	static BufferedImage render(PresenterPanel p, int w, int h) {
		p.setCoordMapRect(new Rectangle(0, 0, w, h));
		p.setSize(w, h);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		p.paint(g);
		g.dispose();
		return img;
	}

	@Test
	void mainOpensTestWindow() throws Exception {
		Presenter.main(new String[0]);
		Presenter p = shown("Test");
		// A 60 px margin on each side and two 22 px menu allowances in height.
		assertEquals(new Rectangle(60, 60, p.getWidth() - 120, p.getHeight() - 164), p.itsPresenterPanel.getCoordMapRect());
	}

	@Test
	void colorHistogramLabelsItsBarsOnlyWhenAsked() throws Exception {
		Presenter p = new Presenter("Colours");
		ContingencyTable hues = new ContingencyTable(new double[][] {{3, 5}, {0, 120}});	// counts, hues
		p.asColorHistogram(hues);
		assertFalse(((HistogramPresenterPanel) p.itsPresenterPanel).doLabelBars);
		p.asColorHistogram(hues, true);
		assertTrue(((HistogramPresenterPanel) p.itsPresenterPanel).doLabelBars);
		p.dispose();
	}

	@Test
	void histogramBarsStandOnZero() throws Exception {
		new NumberVariable("H", null, new double[] {0, 0, 0, 10}).asHistogram();
		BufferedImage img = render(shown("H_histogram").itsPresenterPanel, 400, 100);
		// Grid 0..10 has 10 units, times 20: 200 bins of 0.05; bin 0 holds the three 0s, the last
		// bin the 10. Y grid: 3 widened by 1.1 and rounded to 0..4. Scales 400/200 = 2 and 100/4 = 25,
		// so bar 0 spans x 0..2 and y (4 - 3) * 25 = 25 down to 100, bar 199 x 398..400 and y 75..100.
		assertNotEquals(WHITE, img.getRGB(1, 60));
		assertEquals(WHITE, img.getRGB(1, 20));
		assertEquals(WHITE, img.getRGB(3, 60));
		assertNotEquals(WHITE, img.getRGB(399, 90));
	}

	@Test
	void xyPlotPointsAndLines() throws Exception {
		GridSpace3D gS = new GridSpace3D(0, 10, 0, 10);
		gS.setAxisDirections(true, false);
		for (boolean connected : new boolean[] {true, false}) {
			new NumberVariable("X", null, new double[] {2.5, 4.5}).asXYPlot(new NumberVariable("Y", null, new double[] {5.5, 1.5}), gS, connected);
			BufferedImage img = render(shown("Untitled").itsPresenterPanel, 100, 100);
			// Scale 10, y upward: (2.5, 5.5) -> (25, 45), (4.5, 1.5) -> (45, 85); the line passes (35, 65).
			assertEquals(BLACK, img.getRGB(25, 45));
			assertEquals(BLACK, img.getRGB(45, 85));
			assertEquals(connected ? GRAY : WHITE, img.getRGB(35, 65));
		}
	}

	@Test
	void xyPlotOfYsRisesUpward() throws Exception {
		new NumberVariable("X", null, new double[] {0, 10}).asXYPlot(new NumberVariable("Y", null, new double[] {2, 8}));
		BufferedImage img = render(shown("Untitled").itsPresenterPanel, 100, 100);
		// Y grid: 2..8 widened by 1.1 and rounded to 1..9, scale 12.5; y upward puts (0, 2) at
		// y 87.5 on the left edge and (10, 8) at y 12.5 on the right edge.
		assertEquals(BLACK, img.getRGB(1, 88));
		assertEquals(BLACK, img.getRGB(99, 13));
	}

	@Test
	void spatialMapOfCaptures() throws Exception {
		CaptureVariable caps = new CaptureVariable("Walk", null);
		caps.fill(new NumberVariable("X", null, new double[] {2.5, 4.5, 8.5}), new NumberVariable("Y", null, new double[] {5.5, 1.5, 1.5}));
		GridSpace3D gS = new GridSpace3D(0, 10, 0, 10);
		gS.setAxisDirections(false, true);
		caps.asSpatialMap(gS);
		BufferedImage img = render(shown("Walk_SpatialMap").itsPresenterPanel, 100, 100);
		// x leftward, y downward: (2.5, 5.5) -> (75, 55), (4.5, 1.5) -> (55, 15); the path passes (65, 35).
		assertEquals(BLACK, img.getRGB(75, 55));
		assertEquals(BLACK, img.getRGB(55, 15));
		assertEquals(GRAY, img.getRGB(65, 35));
	}

	@Test
	void circularGraphOfAngles() throws Exception {
		AngleVariable turns = new AngleVariable("Turns", null);
		turns.addValue(90.0);
		turns.setLineColor(Color.red);
		turns.asCircularGraph();
		BufferedImage img = render(shown("Turns_CircularGraph").itsPresenterPanel, 200, 200);
		// Center (100, 100), radius 100; 90 degrees points up.
		assertEquals(RED, img.getRGB(100, 50));
		assertNotEquals(RED, img.getRGB(100, 150));
	}

	@Test
	void organizerAsTableWindow() throws Exception {
		VariableOrganizer vo = new VariableOrganizer();
		vo.register(new NumberVariable("X", null, new double[] {1, 2}));
		vo.register(new NumberVariable("Y", null, new double[] {5, 7}));
		vo.asTablePresenter();
		DataTablePresenter t = (DataTablePresenter) shown("Untitled");
		assertEquals("Y", t.itsTable.getColumnName(1));
		assertEquals(7.0, t.itsTable.getValueAt(1, 1));
	}

	@Test
	void tableWindowSavesItsTable(@TempDir File dir) throws Exception {
		VariableOrganizer vo = new VariableOrganizer();
		vo.register(new NumberVariable("Mass", null, new double[] {12.5, 14.25, 9.75}));
		vo.register(new NumberVariable("Length", null, new double[] {31, 35, 28}));
		File f = new File(dir, "table.txt");
		DataTablePresenter t = new DataTablePresenter(vo, f.getPath());
		t.doSave(); // a table window saves to the path its title names
		t.dispose();
		String n = System.lineSeparator();
		assertEquals("Mass\tLength" + n + "12.5000\t31.0000" + n + "14.2500\t35.0000" + n + "9.7500\t28.0000" + n,
				Files.readString(f.toPath()));
	}

	/** runs job with home as user.home, whose Desktop is where Save writes */
	static void savingUnder(File home, NumberStatisticsTest.Job job) throws Exception {
		new File(home, "Desktop").mkdir();
		String oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		try {
			job.run();
		} finally {
			System.setProperty("user.home", oldHome);
		}
	}

	@Test
	void eachWindowsMenusActOnIt(@TempDir File home) throws Exception {
		savingUnder(home, () -> {
			new Presenter("A").dispose();
			Presenter b = new Presenter("B");
			b.dispose();
			JMenu file = b.getJMenuBar().getMenu(0);
			assertEquals(5, file.getItemCount());
			file.getItem(3).doClick(); // Save
		});
		assertArrayEquals(new String[] {"B.svg"}, new File(home, "Desktop").list());
	}

	@Test
	void saveWritesShownPanelAsSvg(@TempDir File home) throws Exception {
		savingUnder(home, () -> {
			new NumberVariable("Xs", null, new double[] {1, 2, 3}).asXYPlot(new NumberVariable("Ys", null, new double[] {3, 1, 2}));
			Presenter p = shown("Untitled");
			p.actionPerformed(new ActionEvent(p, 0, "Save"));
		});
		String svg = Files.readString(new File(home, "Desktop/Untitled.svg").toPath());
		// One circle per point marker, and the axis names as text.
		assertEquals(3, svg.split("<circle").length - 1);
		assertTrue(svg.contains(">Xs</text") && svg.contains(">Ys</text"));
	}

	@Test
	void tracesAgainstOneXOnOnePanel() throws Exception {
		Presenter p = new Presenter("Traces");
		MultiXYPresenterPanel m = new MultiXYPresenterPanel(p, 2);
		Group traces = new Group();
		for (double v : new double[] {2.5, 7.5}) {
			CaptureVariable trace = new CaptureVariable("Trace" + v, null);
			trace.addValue(new Capture(0, v));
			trace.addValue(new Capture(10, v));
			traces.register(trace);
		}
		traces.getVariable(1).setLineColor(Color.red);
		m.useData(traces);
		GridSpace3D gS = new GridSpace3D(0, 10, 0, 10);
		gS.setAxisDirections(true, false);
		m.setGridSpace3D(gS);
		p.setPresenterPanel(m);
		p.dispose();
		BufferedImage img = render(m, 100, 100);
		// Scale 10, y upward: the trace at 2.5 runs along y 75, the red one at 7.5 along y 25.
		assertEquals(GRAY, img.getRGB(55, 75));
		assertEquals(RED, img.getRGB(55, 25));
	}

	@Test
	void tracesShareTheFullHeightWhenTheirNumberChanges() {
		MultiXYPresenterPanel m = new MultiXYPresenterPanel(null, 2); // default map 300 high: (300 - 5) / 2 = 147 a trace
		m.setNTraces(3);
		assertEquals((300 - 2 * 5) / 3, m.getCoordMapRect().height);
	}

	@Test
	void gridUnitsFollowSpanAndInterval() throws Exception {
		// Span 0.5 counts 5 tenths, doubled to 10 units as span 5 counts 5 ones. Intervals 0.1 on 1
		// and 0.3 on 2.1 divide exactly; interval 6 on 10 gives the next count, 2 units of 5.
		assertEquals(10, new Grid(0, 0.5).getNUnits());
		assertEquals(10, new Grid(0, 5).getNUnits());
		assertEquals(10, new Grid(0, 1, 0.1).getNUnits());
		assertEquals(7, new Grid(0, 2.1, 0.3).getNUnits());
		assertEquals(5.0, new Grid(0, 10, 6.0).getGridInterval());
	}
}
