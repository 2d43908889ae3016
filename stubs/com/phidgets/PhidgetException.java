/*
 * Stand-in for com.phidgets.PhidgetException of the Phidget21 Java library, which no registry serves:
 * the checked exception a Phidget board raises when it cannot do what was asked.
 */
package com.phidgets;

public class PhidgetException extends Exception {
	private static final long serialVersionUID = 1L;

	public PhidgetException(String description) {
		super(description);
	}
}
