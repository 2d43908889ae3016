package com.ralderex.JavaGrinders.RHUtilities;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class RHHSVSlidersDialogTest {

	@Test
	void movingASliderOfMainsDialogPrintsAndStoresItsValue() throws Exception {
		RHHSVSlidersDialog.main(new String[0]);
		RHHSVSlidersDialog d = null;
		for (Window w : Window.getWindows()) if (w instanceof RHHSVSlidersDialog && w.isShowing()) d = (RHHSVSlidersDialog) w;
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			RHHSVSlidersDialog s = d;
			SwingUtilities.invokeAndWait(() -> s.satMinSlider.setValue(60));
		} finally {
			System.setOut(old);
			d.dispose();
		}
		assertEquals("satMin: 60" + System.lineSeparator(), buf.toString());
		assertEquals(60, RHHSVSlidersDialog.satMinValue);
	}
}
