/*
 * Stand-in for uvc_stream_ctrl of libuvc4j (UVC camera access), which no registry serves: the stream
 * settings agreed with the camera, a BridJ struct holding the frame interval (100 ns units).
 */
package org.openpnp.libuvc4j;

import org.bridj.StructObject;
import org.bridj.ann.Field;

public class uvc_stream_ctrl extends StructObject {

	@Field(0)
	public int dwFrameInterval() {
		return this.io.getIntField(this, 0);
	}

	@Field(0)
	public uvc_stream_ctrl dwFrameInterval(int interval) {
		this.io.setIntField(this, 0, interval);
		return this;
	}
}
