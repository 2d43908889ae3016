/*
 * Stand-in for uvc_device_descriptor of libuvc4j (UVC camera access), which no registry serves: a camera's
 * USB identity, a BridJ struct (strings are C strings, or null).
 */
package org.openpnp.libuvc4j;

import org.bridj.Pointer;
import org.bridj.StructObject;
import org.bridj.ann.Field;

public class uvc_device_descriptor extends StructObject {

	@Field(0)
	public short idVendor() {
		return this.io.getShortField(this, 0);
	}

	@Field(1)
	public short idProduct() {
		return this.io.getShortField(this, 1);
	}

	@Field(2)
	public Pointer<Byte> serialNumber() {
		return this.io.getPointerField(this, 2);
	}

	@Field(3)
	public Pointer<Byte> manufacturer() {
		return this.io.getPointerField(this, 3);
	}

	@Field(4)
	public Pointer<Byte> product() {
		return this.io.getPointerField(this, 4);
	}

	@Field(4)
	public uvc_device_descriptor product(Pointer<Byte> product) {
		this.io.setPointerField(this, 4, product);
		return this;
	}
}
