/*
 * Stand-in for uvc_frame of libuvc4j (UVC camera access), which no registry serves: one frame
 * as a camera delivers it, its size and its packed pixel bytes.
 */
package org.openpnp.libuvc4j;

import org.bridj.Pointer;

public class uvc_frame {
	private final int width, height;
	private final Pointer<?> data;

	public uvc_frame(int width, int height, Pointer<?> data) {
		this.width = width;
		this.height = height;
		this.data = data;
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	public Pointer<?> data() {
		return data;
	}
}
