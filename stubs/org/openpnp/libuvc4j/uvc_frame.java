/*
 * Stand-in for uvc_frame of libuvc4j (UVC camera access), which no registry serves: one frame as a camera
 * delivers it, a BridJ struct of its packed pixel bytes, their count and the frame size.
 */
package org.openpnp.libuvc4j;

import org.bridj.Pointer;
import org.bridj.StructObject;
import org.bridj.ann.Field;

public class uvc_frame extends StructObject {

	@Field(0)
	public Pointer<?> data() {
		return this.io.getPointerField(this, 0);
	}

	@Field(0)
	public uvc_frame data(Pointer<?> data) {
		this.io.setPointerField(this, 0, data);
		return this;
	}

	@Field(1)
	public long data_bytes() {
		return this.io.getLongField(this, 1);
	}

	@Field(1)
	public uvc_frame data_bytes(long bytes) {
		this.io.setLongField(this, 1, bytes);
		return this;
	}

	@Field(2)
	public int width() {
		return this.io.getIntField(this, 2);
	}

	@Field(2)
	public uvc_frame width(int width) {
		this.io.setIntField(this, 2, width);
		return this;
	}

	@Field(3)
	public int height() {
		return this.io.getIntField(this, 3);
	}

	@Field(3)
	public uvc_frame height(int height) {
		this.io.setIntField(this, 3, height);
		return this;
	}
}
