/*
 * Stand-in for org.sintef.jarduino.PWMPin of JArduino, which no registry serves: the type of an Arduino
 * pin that gives PWM output, one constant for each PWM pin of an Arduino Uno.
 */
package org.sintef.jarduino;

public enum PWMPin {
	PWM_PIN_3, PWM_PIN_5, PWM_PIN_6, PWM_PIN_9, PWM_PIN_10, PWM_PIN_11
}
