/*
 * Runs the LinkM_RH, LinkMInterface and UVCDeviceManager main programs and UVC helpers with
 * console output captured, and checks what they print. It also drives CustomCameraDialog against
 * an opened camera handle and converts a frame with uvc_mjpeg2rgb. A class-level setup writes a
 * solid red 960x540 PNG and names it in the uvc.frames property before any camera is opened.
 * linkMRun writes I2C reply lines to a file named by linkm.replyFile, then runs LinkM_RH.main.
 * After each test the reply property is cleared, I2CDeviceManager closed and listDetail reset, so
 * no main's leftovers reach the next test.
 */
package com.ralderex.JavaGrinders.control;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.bridj.Pointer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;
import org.openpnp.libuvc4j.UvcLibrary;
import org.openpnp.libuvc4j.UvcLibrary.uvc_device_handle;
import org.openpnp.libuvc4j.UvcLibrary.uvc_frame_format;
import org.openpnp.libuvc4j.uvc_frame;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.RHUtilities.RHImgUtilities;
import com.ralderex.JavaGrinders.Tracker.CustomCameraDialog;

/** Device programs through the LinkM and libuvc4j stand-ins (stubs/). */
class DeviceProgramsTest {

	@TempDir
	static Path dir;
	/**
	 * Also read back by decodedFramesKeepTheirColours and quoted in the expected product line.
	 */
	static File frameFile;

	/** The stand-in camera keeps the first -Duvc.frames it sees: one 960x540 frame, the size UVCDeviceManager.main asks for. */
	@BeforeAll
	static void camera() throws Exception {
		// Every pixel reads back as 0xFFFF0000 from getRGB.
		BufferedImage img = new BufferedImage(960, 540, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 960, 540);
		frameFile = dir.resolve("frame.png").toFile();
		ImageIO.write(img, "png", frameFile);
		// Set once for the class before any test opens a camera; nothing clears it.
		System.setProperty("uvc.frames", frameFile.toString());
	}

	@AfterEach
	void noLinkM() throws Exception {
		System.clearProperty("linkm.replyFile");
		I2CDeviceManager.close(); // a failed LinkM_RH.main leaves it open
		JavaGrinders.listDetail = false; // the mains set it
	}

	/**
	 * Sends System.out and System.err into one auto-flushing buffer, and restores both streams in
	 * finally even when e throws. If e throws, the exception propagates and nothing is returned.
	 * Other test classes in this package reuse it.
	 */
	static String captured(Executable e) throws Throwable {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream p = new PrintStream(buf, true);
		System.setOut(p);
		System.setErr(p);
		try {
			e.execute();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buf.toString();
	}

	/**
	 * Overwrites the same reply file on each call and leaves the property set for noLinkM to
	 * clear.
	 */
	static String linkMRun(String replies) throws Throwable {
		Path file = dir.resolve("replies.txt");
		Files.writeString(file, replies);
		System.setProperty("linkm.replyFile", file.toString());
		return captured(() -> LinkM_RH.main(new String[0]));
	}

	@Test
	void linkMMainsSurveyTheBusReadRegistersAndListTheLinkM() throws Throwable {
		// In the second line, the ten bytes after 2f 00 are registers 0-9. Register 3 is 0xf4,
		// printed as binary, hex and the signed byte value -12; register 9 is 0x40, or 64.
		String out = linkMRun("2f 5a 01 02\n2f 00 00 0a 01 f4 ff ff 10 20 30 40\n");
		assertTrue(out.contains("LinkM: I2C 0x01 <- 5a"), out); // survey asks every address
		assertTrue(out.contains("   Address: 0x2f; Version: 1.2\n"), out);
		// Splitting yields one more piece than there are matches, hence the minus 1.
		assertEquals(1, out.split("Address: ").length - 1, out); // the silent addresses are skipped
		assertTrue(out.contains("3 - 11110100 - 0xF4 - -12\n"), out); // register 3 of 10
		assertTrue(out.endsWith("9 - 01000000 - 0x40 - 64\nend\n"), out);

		out = captured(() -> LinkMInterface.main(new String[0]));
		assertTrue(out.contains("   LinkM: LinkM stand-in"), out);
		assertTrue(out.contains("0: Sensor Operator #0; Channel: 7"), out);
		assertFalse(out.contains("Exception"), out);
	}

	@Test
	void linkMRegisterReadWithoutReplyStopsTheProgram() throws Throwable {
		// Only the survey reply is given, so the register read fails and "end" is never printed.
		String out = linkMRun("2f 5a 01 02\n");
		assertTrue(out.contains("IOException: no 10-byte reply to I2C 2f 00"), out);
		assertFalse(out.contains("\nend\n"), out);
	}

	@Test
	void uvcMainSurveysListsAndOpensTheCamera() throws Throwable {
		String out = captured(() -> UVCDeviceManager.main(new String[0]));
		assertTrue(out.contains("UVC cameras found: 1\n   UVC Camera: 0\n"), out);
		assertTrue(out.contains("      Product: UVC camera stand-in, frames from " + frameFile), out);
		assertTrue(out.contains("    frame: 960x540"), out); // stream formats
		// The output must end with the stream-control line, so nothing is printed after it.
		assertTrue(out.endsWith("6\n7; w: 960; h: 540 \n"), out); // stream control accepted: nothing after
	}

	@Test
	void uvcStreamSettingsTheCameraLacksAreRefused() throws Throwable {
		Pointer<uvc_device_handle> devh = UVCDeviceManager.openUVCDeviceHandle(UVCDeviceManager.openUVCDevice(0));
		String out = captured(() -> assertThrows(Exception.class, () -> UVCDeviceManager.openStreamControl(devh,
			uvc_frame_format.UVC_FRAME_FORMAT_COMPRESSED, 640, 480, 29)));
		assertTrue(out.contains("    frame: 960x540"), out); // diagnostics first
	}

	@Test
	void frameDescriptorsAreWalkedAsAList() throws Throwable {
		Pointer<uvc_device_handle> devh = UVCDeviceManager.openUVCDeviceHandle(UVCDeviceManager.openUVCDevice(0));
		String out = captured(() -> assertThrows(Exception.class, () -> UVCDeviceManager.listFrameDescriptor(devh, 0, 1)));
		// An exception is expected, and the output must end right after the one frame size.
		assertTrue(out.endsWith("6\n"), out); // one frame size: position 1 is the list's end, nothing read past it
	}

	@Test
	void cameraDialogKeepsAutoApertureAndSendsTheFocusItShows() throws Exception {
		Pointer<uvc_device_handle> devh = UVCDeviceManager.openUVCDeviceHandle(UVCDeviceManager.openUVCDevice(0));
		UVCDeviceManager.setAperture_Auto(devh, true);
		UVCDeviceManager.setFocusDistance(devh, 3); // manual focus
		CustomCameraDialog dialog = new CustomCameraDialog(null, devh);
		dialog.dispose();
		assertTrue(UVCDeviceManager.isAperture_Auto(devh));
		// After dispose, aperture stays auto, and focus is the dialog's value rather than the 3
		// set before.
		assertEquals(30, UVCDeviceManager.getFocusDistance(devh)); // focusVal_Max 40 - slider 10
	}

	@Test
	void cameraDialogSendsTheApertureItShowsWhileFocusIsAuto() throws Exception {
		Pointer<uvc_device_handle> devh = UVCDeviceManager.openUVCDeviceHandle(UVCDeviceManager.openUVCDevice(0));
		UVCDeviceManager.setApertureTime(devh, 5); // manual aperture
		UVCDeviceManager.setFocus_Auto(devh, true);
		new CustomCameraDialog(null, devh).dispose();
		// The value the dialog sent replaces the 5 set before it was opened.
		assertEquals(20, UVCDeviceManager.getApertureTime(devh)); // apertureTimes_MSLifecamStudio[slider 4]
	}

	@Test
	void decodedFramesKeepTheirColours() throws Exception {
		byte[] png = Files.readAllBytes(frameFile.toPath());
		Pointer<uvc_frame> in = UvcLibrary.uvc_allocate_frame(png.length);
		in.get().data().as(Byte.class).setBytes(png);
		// The output frame is sized 960*540 bytes, and the conversion fills it.
		Pointer<uvc_frame> rgb = UvcLibrary.uvc_allocate_frame(960 * 540);
		UvcLibrary.uvc_mjpeg2rgb(in, rgb);
		// The 3 passed to toBufferedImage is three bytes per pixel; getRGB adds the opaque alpha
		// byte.
		assertEquals(0xFFFF0000, RHImgUtilities.toBufferedImage(rgb.get(), 3).getRGB(5, 5)); // red stays red
	}

	@Test
	void reportListsTheStreamFormatsOnItsOwnThread() throws Throwable {
		String out = captured(() -> {
			// Joining keeps all of the runnable's printing inside the capture.
			Thread t = new Thread(new UVCReportRunnable(0));
			t.start();
			t.join();
		});
		assertTrue(out.contains("  format: compressed image files (subtype 6)\n    frame: 960x540"), out);
		assertFalse(out.contains("Exception"), out);
	}

	@Test
	void reportOfAnAbsentCameraFailsToOpenIt() throws Throwable {
		// run is called directly, on the test thread.
		String out = captured(() -> new UVCReportRunnable(1).run()); // one camera: position 1 is the list's end
		assertTrue(out.contains("no handle acquired"), out);
	}
}
