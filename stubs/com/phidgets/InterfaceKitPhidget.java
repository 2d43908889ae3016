/*
 * Stand-in for com.phidgets.InterfaceKitPhidget of the Phidget21 Java library (analog sensor inputs and
 * digital outputs), which no registry serves. Sensor values come from -Dphidget.sensorFile=FILE, a text
 * file with one reading per line:
 *     TIME_MS VALUE_0 VALUE_1 ... VALUE_n-1
 * (blanks or tabs between; blank lines and lines starting with # are skipped). The board has as many
 * sensors as the first reading has values; they hold the first reading from openAny on. TIME_MS counts
 * from openAny: at that time the sensors take the line's values (whole numbers, sensor units), and each
 * sensor whose value moved by at least its change trigger (trigger 0: every reading) sends a
 * SensorChangeEvent to the registered listeners. After the last line the sensors keep its values.
 * Without the property the board has no sensors. Digital output states are printed (see
 * Phidget); ratiometric mode and data rates are printed, as the file sets the timing.
 */
package com.phidgets;

import com.phidgets.event.SensorChangeEvent;
import com.phidgets.event.SensorChangeListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class InterfaceKitPhidget extends Phidget {
	private int[] itsSensors = new int[0];
	private final Map<Integer, Integer> itsTriggers = new ConcurrentHashMap<>();
	private final List<SensorChangeListener> itsListeners = new CopyOnWriteArrayList<>();
	private Thread itsReader;

	public InterfaceKitPhidget() {
		super("Phidget InterfaceKit", "PhidgetInterfaceKit");
	}

	@Override
	public void openAny() throws PhidgetException {
		super.openAny();
		String file = System.getProperty("phidget.sensorFile");
		if (file == null) {
			return;
		}
		final long start = System.currentTimeMillis();
		try {
			final BufferedReader in = Files.newBufferedReader(Paths.get(file));
			String[] first = next(in);
			if (first == null) {
				in.close();
				return;
			}
			itsSensors = new int[first.length - 1];
			for (int i = 0; i < itsSensors.length; i++) {
				itsSensors[i] = Integer.parseInt(first[i + 1]);
			}
			itsReader = new Thread("Phidget sensor file") {
				public void run() {
					try (in) {
						for (String[] line = first; line != null; line = next(in)) {
							long wait = start + Long.parseLong(line[0]) - System.currentTimeMillis();
							if (wait > 0) {
								Thread.sleep(wait);
							}
							for (int i = 0; i < itsSensors.length; i++) {
								int value = Integer.parseInt(line[i + 1]);
								boolean fire = Math.abs(value - itsSensors[i]) >= itsTriggers.getOrDefault(i, 0);
								itsSensors[i] = value;
								if (fire) {
									for (SensorChangeListener l : itsListeners) {
										l.sensorChanged(new SensorChangeEvent(InterfaceKitPhidget.this, i, value));
									}
								}
							}
						}
					} catch (InterruptedException e) {
						// closed
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			itsReader.setDaemon(true);
			itsReader.start();
		} catch (IOException e) {
			throw new PhidgetException("cannot read -Dphidget.sensorFile=" + file + ": " + e);
		}
	}

	private static String[] next(BufferedReader in) throws IOException {
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (!line.isEmpty() && !line.startsWith("#")) {
				return line.split("\\s+");
			}
		}
		return null;
	}

	@Override
	public void close() throws PhidgetException {
		super.close();
		if (itsReader != null) {
			itsReader.interrupt();
		}
	}

	public int getSensorCount() {
		return itsSensors.length;
	}

	public int getSensorValue(int index) throws PhidgetException {
		if (index < 0 || index >= itsSensors.length) {
			throw new PhidgetException(getDeviceName() + ": no sensor " + index + " in -Dphidget.sensorFile");
		}
		return itsSensors[index];
	}

	public void setSensorChangeTrigger(int index, int trigger) {
		itsTriggers.put(index, trigger);
	}

	public void setDataRate(int index, int milliseconds) {
		tell("data rate " + index + " = " + milliseconds + " ms");
	}

	public void setRatiometric(boolean state) {
		tell("ratiometric = " + state);
	}

	public void setOutputState(int index, boolean state) throws PhidgetException {
		setState(index, state, "output");
	}

	public void addSensorChangeListener(SensorChangeListener listener) {
		itsListeners.add(listener);
	}

	public void removeSensorChangeListener(SensorChangeListener listener) {
		itsListeners.remove(listener);
	}
}
