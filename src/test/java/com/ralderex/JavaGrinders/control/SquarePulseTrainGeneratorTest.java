package com.ralderex.JavaGrinders.control;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;
import org.sintef.jarduino.PWMPin;

import jssc.SerialPortException;

class SquarePulseTrainGeneratorTest {

	@Test
	void pulsesAlternateOnTheArduinoPinAndEndOff() throws Exception {
		// A pseudo-terminal stands for the board's serial line; python prints its name, then what arrives.
		Process pty = new ProcessBuilder("python3", "-c", "import os,pty,sys\nm,s=pty.openpty()\n"
				+ "print(os.ttyname(s),flush=True)\nwhile True: sys.stdout.buffer.write(os.read(m,1024)); sys.stdout.flush()").start();
		PrintStream old = System.out;
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		try (BufferedReader in = new BufferedReader(new InputStreamReader(pty.getInputStream()))) {
			SquarePulseTrainGenerator gen = new SquarePulseTrainGenerator(new Arduino(in.readLine()), PWMPin.PWM_PIN_9, 20, 30);
			gen.start();
			long[] onAt = new long[4];
			long onTime = 0;
			for (int i = 0; i < 4; i++) { // each pulse: 127 for 20 ms, then 0 for 30 ms
				assertEquals("PWM_PIN_9 127", in.readLine());
				onAt[i] = System.nanoTime();
				assertEquals("PWM_PIN_9 0", in.readLine());
				onTime += System.nanoTime() - onAt[i];
			}
			assertEquals("PWM_PIN_9 127", in.readLine());
			gen.interrupt(); // stopped while on
			gen.join(1000);
			Thread.sleep(100);
			String last = null;
			while (in.ready()) last = in.readLine();
			assertEquals("PWM_PIN_9 0", last); // ends off
			long period = (onAt[3] - onAt[0]) / 3 / 1000000, on = onTime / 4 / 1000000; // ms
			assertTrue(period >= 45 && period < 150, "period " + period);
			assertTrue(on >= 15 && on < period - 15, "on " + on);
		} finally {
			System.setOut(old);
			pty.destroy();
		}
	}

	@Test
	void noBoardOnTheLineIsRefused() {
		assertThrows(SerialPortException.class, () -> new Arduino("/dev/null")); // not a serial line
	}
}
