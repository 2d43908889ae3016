/*
 * Stand-in for uvc_frame_desc of libuvc4j (UVC camera access), which no registry serves: one frame size a
 * stream format offers, a BridJ struct.
 */
package org.openpnp.libuvc4j;

import org.bridj.Pointer;
import org.bridj.StructObject;
import org.bridj.ann.Field;

public class uvc_frame_desc extends StructObject {

	@Field(0)
	public int bDescriptorSubtype() {
		return this.io.getIntField(this, 0);
	}

	@Field(0)
	public uvc_frame_desc bDescriptorSubtype(int subtype) {
		this.io.setIntField(this, 0, subtype);
		return this;
	}

	@Field(1)
	public short wWidth() {
		return this.io.getShortField(this, 1);
	}

	@Field(1)
	public uvc_frame_desc wWidth(short width) {
		this.io.setShortField(this, 1, width);
		return this;
	}

	@Field(2)
	public short wHeight() {
		return this.io.getShortField(this, 2);
	}

	@Field(2)
	public uvc_frame_desc wHeight(short height) {
		this.io.setShortField(this, 2, height);
		return this;
	}

	/** The next descriptor of the list, null after the last (the stand-in camera has one of each). */
	@Field(3)
	public Pointer<uvc_frame_desc> next() {
		return this.io.getPointerField(this, 3);
	}
}
