/*
 * Stand-in for uvc_format_desc of libuvc4j (UVC camera access), which no registry serves: one stream
 * format of a camera and its frame sizes, a BridJ struct.
 */
package org.openpnp.libuvc4j;

import org.bridj.Pointer;
import org.bridj.StructObject;
import org.bridj.ann.Field;

public class uvc_format_desc extends StructObject {

	@Field(0)
	public int bDescriptorSubtype() {
		return this.io.getIntField(this, 0);
	}

	@Field(0)
	public uvc_format_desc bDescriptorSubtype(int subtype) {
		this.io.setIntField(this, 0, subtype);
		return this;
	}

	@Field(1)
	public Pointer<uvc_frame_desc> frame_descs() {
		return this.io.getPointerField(this, 1);
	}

	@Field(1)
	public uvc_format_desc frame_descs(Pointer<uvc_frame_desc> descs) {
		this.io.setPointerField(this, 1, descs);
		return this;
	}

	/** The next descriptor of the list, null after the last (the stand-in camera has one of each). */
	@Field(2)
	public Pointer<uvc_format_desc> next() {
		return this.io.getPointerField(this, 2);
	}
}
