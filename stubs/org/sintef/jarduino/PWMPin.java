/*
 * Stand-in for org.sintef.jarduino.PWMPin of JArduino, which no registry serves: the type of an Arduino
 * pin that gives PWM output. The project uses the type only, so no pins are named here.
 */
package org.sintef.jarduino;

public enum PWMPin {
}
