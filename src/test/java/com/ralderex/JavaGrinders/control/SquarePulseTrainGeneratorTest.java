package com.ralderex.JavaGrinders.control;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.sintef.jarduino.PWMPin;

class SquarePulseTrainGeneratorTest {

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // a line that never comes fails the test
	void pulsesAlternateOnTheArduinoPinAndEndOff() throws Exception {
		// A pseudo-terminal stands for the board's serial line; python prints its name, then what arrives.
		Process pty = new ProcessBuilder("python3", "-c", "import os,pty,sys\nm,s=pty.openpty()\n"
				+ "print(os.ttyname(s),flush=True)\nwhile True: sys.stdout.buffer.write(os.read(m,1024)); sys.stdout.flush()").start();
		PrintStream old = System.out;
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		try (BufferedReader in = new BufferedReader(new InputStreamReader(pty.getInputStream()))) {
			Arduino arduino = new Arduino(in.readLine());
			SquarePulseTrainGenerator gen = new SquarePulseTrainGenerator(arduino, PWMPin.PWM_PIN_9, 20, 30);
			gen.start();
			for (int i = 0; i < 4; i++) { // each pulse: 127 for 20 ms, then 0 for 30 ms
				assertEquals("PWM_PIN_9 127", in.readLine());
				assertEquals("PWM_PIN_9 0", in.readLine());
			}
			assertEquals("PWM_PIN_9 127", in.readLine());
			gen.interrupt(); // stopped while on (or just after)
			gen.join();
			arduino.analogWrite(PWMPin.PWM_PIN_3, (byte) 1); // marks the end of what the train wrote
			String line, last = null;
			while (!(line = in.readLine()).equals("PWM_PIN_3 1")) last = line;
			assertEquals("PWM_PIN_9 0", last); // ends off
		} finally {
			System.setOut(old);
			pty.destroy();
		}
	}
}
