/*
 * A PhidgetInterface that adds nothing beyond its channel-count constructor.
 */
package com.ralderex.JavaGrinders.control;

public class PhidgetRelayInterface extends PhidgetInterface {
	private static final long serialVersionUID = 1L;

	public PhidgetRelayInterface(int nChannels) throws Exception {
		super(nChannels);
	}

}
