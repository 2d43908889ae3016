package com.ralderex.JavaGrinders.Instruments;

import static org.junit.jupiter.api.Assertions.*;

import com.ralderex.JavaGrinders.control.DeviceInterface;
import com.ralderex.JavaGrinders.control.PhidgetInterface;
import com.ralderex.JavaGrinders.spatial.Capture;
import com.ralderex.JavaGrinders.spatial.CaptureVariable;
import com.ralderex.JavaGrinders.spatial.GridSpace3D;

import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The oscilloscope window, as its main opens it, on the InterfaceKit stand-in. */
class OscilloscopeTest {

	@TempDir
	Path dir;

	static void click(AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(b::doClick);
	}

	@Test
	void startPlotsAndLogsStopHaltsResetStopsAndClears() throws Exception {
		Path in = dir.resolve("sensors.txt"), log = dir.resolve("log.txt");
		Files.writeString(in, "0 100\n200 300\n");
		DeviceInterface[] made = new DeviceInterface[1];
		System.setProperty("phidget.sensorFile", in.toString());
		Oscilloscope osc;
		try {
			osc = new Oscilloscope("Osc", 0.0) { // the default sensor interface, kept for the checks
				private static final long serialVersionUID = 1L;
				public DeviceInterface makeSensorInterface() throws Exception {
					return made[0] = super.makeSensorInterface();
				}
			};
		} finally {
			System.clearProperty("phidget.sensorFile");
		}
		osc.setGridSpace3D(new GridSpace3D(0.0, 5000.0, -1000.0, 5000.0));
		DeviceInterface intf = made[0];
		intf.fw = new FileWriter(log.toFile()); // what setupDataLogging opens on the file picked

		CaptureVariable trace = (CaptureVariable) intf.sensorTraces.getVariable(0);
		click(osc.startButton);
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			int n = trace.getNRows(); // run until a sample of the file's second reading at 300 ms or later
			Capture last = n > 0 ? trace.getCapture(n - 1) : null; // null while the row being added is still empty
			if (last != null && last.getY() == 300 && last.getX() >= 300) break;
		}
		click(osc.stopButton);
		Thread.sleep(100); // a tick already under way when Stop came ends
		int n = trace.getNRows();
		String[] records = Files.readString(log).split("\r");
		assertTrue(records.length >= n - 1, records.length + " of " + n); // Stop flushes before the last tick ends
		for (int i = 0; i < records.length; i++) {
			Capture c = trace.getCapture(i);
			assertTrue(c.getY() == 100 || c.getY() == 300, "value " + c.getY());
			assertEquals((long) c.getX() + "\t" + (float) c.getY() + "\t", records[i]); // time<TAB>value<TAB>
		}
		assertEquals(300, trace.getCapture(n - 1).getY()); // the file's reading from 200 ms on
		assertTrue(trace.getCapture(n - 1).getX() >= 300);

		Thread.sleep(100);
		assertEquals(n, trace.getNRows()); // stopped
		click(osc.startButton);
		Thread.sleep(100);
		click(osc.resetButton); // while running
		Thread.sleep(200);
		assertEquals(0, trace.getNRows());
		osc.dispose();
	}

	@Test
	void untickingLoggingClosesTheLog() throws Exception {
		Path in = dir.resolve("sensors.txt"), log = dir.resolve("log.txt");
		Files.writeString(in, "0 100\n");
		DeviceInterface[] made = new DeviceInterface[1];
		System.setProperty("phidget.sensorFile", in.toString());
		Oscilloscope osc;
		try {
			osc = new Oscilloscope("Osc", 0.0) {
				private static final long serialVersionUID = 1L;
				public DeviceInterface makeSensorInterface() throws Exception {
					PhidgetInterface ph = new PhidgetInterface(8) { // the log file picked in the dialog
						public String setupDataLogging() throws Exception {
							fw = new FileWriter(log.toFile());
							return log.toString();
						}
					};
					ph.makeSensorDeviceOperator(0);
					return made[0] = ph;
				}
			};
		} finally {
			System.clearProperty("phidget.sensorFile");
		}
		osc.setGridSpace3D(new GridSpace3D(0.0, 5000.0, -1000.0, 5000.0));
		click(osc.loggingBox); // ticked
		click(osc.startButton);
		Thread.sleep(300);
		click(osc.loggingBox); // unticked while running
		int n = made[0].sensorTraces.getVariable(0).getNRows();
		String logged = Files.readString(log);
		assertTrue(logged.split("\r").length >= n - 1, logged.length() + " bytes for " + n); // a tick may be under way
		Thread.sleep(200);
		assertEquals(logged, Files.readString(log)); // nothing written after
		click(osc.stopButton);
		osc.dispose();
	}

	@Test
	void sensorListedAfterAControllerPlotsOnItsTrace() throws Exception {
		Path in = dir.resolve("sensors.txt");
		Files.writeString(in, "0 100\n");
		DeviceInterface[] made = new DeviceInterface[1];
		System.setProperty("phidget.sensorFile", in.toString());
		Oscilloscope osc;
		try {
			osc = new Oscilloscope("Osc", 0.0) {
				private static final long serialVersionUID = 1L;
				public DeviceInterface makeSensorInterface() throws Exception {
					PhidgetInterface ph = new PhidgetInterface(8);
					ph.makeControlDeviceOperator(1); // list position 0
					ph.makeSensorDeviceOperator(0); // position 1, the only sensor: trace 0
					return made[0] = ph;
				}
			};
		} finally {
			System.clearProperty("phidget.sensorFile");
		}
		osc.setGridSpace3D(new GridSpace3D(0.0, 5000.0, -1000.0, 5000.0));
		click(osc.startButton);
		Thread.sleep(300);
		click(osc.stopButton);
		assertTrue(made[0].sensorTraces.getVariable(0).getNRows() > 0);
		osc.dispose();
	}
}
