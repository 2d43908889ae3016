package com.ralderex.JavaGrinders.control;

import jssc.SerialPort;
import jssc.SerialPortException;

import org.sintef.jarduino.PWMPin;

/**
 * An Arduino board on a serial port (9600 baud, 8N1). Its sketch reads text lines
 * "&lt;pin&gt; &lt;value&gt;" and writes the value (0-255) to that PWM pin.
 */
public class Arduino {

	private SerialPort itsPort;

	public Arduino(String portName) throws SerialPortException {
		itsPort = new SerialPort(portName);
		itsPort.openPort();
		itsPort.setParams(SerialPort.BAUDRATE_9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
	}

	/**
	 * value is taken unsigned: (byte) 127 is 127, (byte) 255 is 255. A failed write is printed.
	 */
	public void analogWrite(PWMPin pin, byte value) {
		try {
			itsPort.writeString(pin + " " + (value & 0xFF) + "\n");
		} catch (SerialPortException e) { e.printStackTrace(); }
	}
}
