/*
 * Opens the dialog through its main, moves its saturation-minimum slider and checks that the new
 * value is printed once and kept in the static satMinValue.
 */
package com.ralderex.JavaGrinders.RHUtilities;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class RHHSVSlidersDialogTest {

	@Test
	void movingASliderOfMainsDialogPrintsAndStoresItsValue() throws Exception {
		RHHSVSlidersDialog.main(new String[0]);
		RHHSVSlidersDialog d = (RHHSVSlidersDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof RHHSVSlidersDialog && w.isShowing()).findFirst().get();
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			// invokeAndWait returns only after the slider's listener has run on the event thread,
			// so its line is already in buf before System.out is restored.
			SwingUtilities.invokeAndWait(() -> d.satMinSlider.setValue(60));
		} finally {
			System.setOut(old);
			d.dispose();
		}
		assertEquals("satMin: 60" + System.lineSeparator(), buf.toString());
		assertEquals(60, RHHSVSlidersDialog.satMinValue);
	}
}
