/*
 * Stand-in for org.openpnp.libuvc4j.UvcLibrary (BridJ binding of libuvc, USB video class cameras), which no
 * registry serves. No USB camera is driven. One camera is present when -Duvc.frames names an image file or
 * a directory of image files (any format ImageIO reads; a directory's files are taken in name order). It
 * offers one compressed stream format at the size of the first image and any frame rate asked for; while
 * streaming it hands the files' bytes, in turn and round again, to the callback at that rate, and
 * uvc_mjpeg2rgb decodes them to packed RGB. Without the property the device list is empty. Exposure and
 * focus modes and values start at 0 and are held as set. The camera has no bus, address, vendor or product
 * number (all 0); its product string names the frame source.
 */
package org.openpnp.libuvc4j;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.bridj.Pointer;

public class UvcLibrary {

	/** Opaque library, device and handle types. */
	public static class uvc_context {
	}

	public static class libusb_context {
	}

	public static class uvc_device {
	}

	public static class uvc_device_handle {
	}

	public enum uvc_error {
		UVC_SUCCESS, UVC_ERROR_IO, UVC_ERROR_NO_DEVICE, UVC_ERROR_INVALID_MODE
	}

	public enum uvc_frame_format {
		UVC_FRAME_FORMAT_COMPRESSED
	}

	public enum uvc_req_code {
		UVC_GET_CUR
	}

	/** Frame callback; toPointer gives the pointer uvc_start_streaming takes. */
	public static abstract class uvc_frame_callback_t {
		private Pointer<uvc_frame_callback_t> itsPointer;

		public abstract void apply(Pointer<uvc_frame> frame, Pointer<?> user_ptr);

		public synchronized Pointer<uvc_frame_callback_t> toPointer() {
			if (itsPointer == null) {
				itsPointer = hold(Pointer.allocateByte()).as(uvc_frame_callback_t.class);
				itsCallbacks.put(itsPointer.getPeer(), this);
			}
			return itsPointer;
		}
	}

	// UVC descriptor subtypes of a compressed (MJPEG) format and its frames
	private static final int kFormatSubtype = 6, kFrameSubtype = 7;

	private static final Map<Long, Pointer<?>> itsHeld = new ConcurrentHashMap<>();
	private static final Map<Long, uvc_frame_callback_t> itsCallbacks = new ConcurrentHashMap<>();
	private static File[] itsFiles;
	private static Pointer<Pointer<uvc_device>> itsDeviceList;
	private static Pointer<uvc_device_handle> itsHandle;
	private static Pointer<uvc_device_descriptor> itsDescriptor;
	private static Pointer<uvc_format_desc> itsFormat;
	private static ScheduledExecutorService itsStream;
	private static final Map<String, Number> itsControls = new ConcurrentHashMap<>(); // exposure and focus

	/** Keeps native memory alive until released through release(). */
	private static <T> Pointer<T> hold(Pointer<T> p) {
		itsHeld.put(p.getPeer(), p);
		return p;
	}

	private static void release(Pointer<?> p) {
		Pointer<?> held = (p == null) ? null : itsHeld.remove(p.getPeer());
		if (held != null) {
			held.release();
		}
	}

	public static synchronized uvc_error uvc_init(Pointer<Pointer<uvc_context>> ctx, Pointer<libusb_context> usb_ctx) {
		ctx.set(hold(Pointer.allocateByte()).as(uvc_context.class));
		if (itsDeviceList != null) {
			return uvc_error.UVC_SUCCESS;
		}
		Pointer<uvc_device> device = null;
		String name = System.getProperty("uvc.frames");
		if (name != null) {
			File source = new File(name);
			File[] files = source.isDirectory() ? source.listFiles(File::isFile) : new File[] { source };
			BufferedImage first = null;
			if (files != null && files.length > 0) {
				Arrays.sort(files);
				try {
					first = ImageIO.read(files[0]);
				} catch (IOException e) {
					// no image
				}
			}
			if (first == null) {
				System.err.println("UVC stand-in: -Duvc.frames=" + name + " gives no readable first image, so no camera");
				return uvc_error.UVC_ERROR_IO;
			}
			itsFiles = files;
			device = hold(Pointer.allocateByte()).as(uvc_device.class);
			itsHandle = hold(Pointer.allocateByte()).as(uvc_device_handle.class);
			itsDescriptor = hold(Pointer.allocate(uvc_device_descriptor.class));
			itsDescriptor.get().product(hold(Pointer.pointerToCString("UVC camera stand-in, frames from " + name)));
			Pointer<uvc_frame_desc> frame = hold(Pointer.allocate(uvc_frame_desc.class));
			frame.get().bDescriptorSubtype(kFrameSubtype).wWidth((short) first.getWidth()).wHeight((short) first.getHeight());
			itsFormat = hold(Pointer.allocate(uvc_format_desc.class));
			itsFormat.get().bDescriptorSubtype(kFormatSubtype).frame_descs(frame);
		}
		itsDeviceList = hold(Pointer.allocatePointers(uvc_device.class, 2));
		itsDeviceList.set(0, device);
		return uvc_error.UVC_SUCCESS;
	}

	public static void uvc_exit(Pointer<uvc_context> ctx) {
		release(ctx);
	}

	public static uvc_error uvc_get_device_list(Pointer<uvc_context> ctx, Pointer<Pointer<Pointer<uvc_device>>> list) {
		list.set(itsDeviceList);
		return uvc_error.UVC_SUCCESS;
	}

	/** The one camera lives as long as the library. */
	public static void uvc_ref_device(Pointer<uvc_device> dev) {
	}

	/** The one camera lives as long as the library. */
	public static void uvc_unref_device(Pointer<uvc_device> dev) {
	}

	/** The list lives as long as the library. */
	public static void uvc_free_device_list(Pointer<Pointer<uvc_device>> list, byte unrefDevices) {
	}

	public static uvc_error uvc_get_device_descriptor(Pointer<uvc_device> dev, Pointer<Pointer<uvc_device_descriptor>> desc) {
		if (dev == null) {
			return uvc_error.UVC_ERROR_NO_DEVICE;
		}
		desc.set(itsDescriptor);
		return uvc_error.UVC_SUCCESS;
	}

	/** The one descriptor lives as long as the library. */
	public static void uvc_free_device_descriptor(Pointer<uvc_device_descriptor> desc) {
	}

	public static byte uvc_get_bus_number(Pointer<uvc_device> dev) {
		return 0;
	}

	public static byte uvc_get_device_address(Pointer<uvc_device> dev) {
		return 0;
	}

	public static uvc_error uvc_open(Pointer<uvc_device> dev, Pointer<Pointer<uvc_device_handle>> devh) {
		if (dev == null) {
			return uvc_error.UVC_ERROR_NO_DEVICE;
		}
		devh.set(itsHandle);
		return uvc_error.UVC_SUCCESS;
	}

	public static void uvc_close(Pointer<uvc_device_handle> devh) {
		uvc_stop_streaming(devh);
	}

	public static Pointer<uvc_format_desc> uvc_get_format_descs(Pointer<uvc_device_handle> devh) {
		return itsFormat;
	}

	/** Prints the camera's format to System.err (the stream argument is not used). */
	public static void uvc_print_diag(Pointer<uvc_device_handle> devh, Pointer<?> stream) {
		uvc_frame_desc frame = itsFormat.get().frame_descs().get();
		System.err.println("UVC stand-in camera, " + itsFiles.length + " frame files from " + itsFiles[0].getParent()
			+ "\n  format: compressed image files (subtype " + itsFormat.get().bDescriptorSubtype() + ")"
			+ "\n    frame: " + frame.wWidth() + "x" + frame.wHeight() + ", any frame rate");
	}

	public static uvc_error uvc_get_stream_ctrl_format_size(Pointer<uvc_device_handle> devh, Pointer<uvc_stream_ctrl> ctrl,
		uvc_frame_format format, int width, int height, int fps) {
		uvc_frame_desc frame = itsFormat.get().frame_descs().get();
		if (width != frame.wWidth() || height != frame.wHeight() || fps <= 0) {
			return uvc_error.UVC_ERROR_INVALID_MODE;
		}
		ctrl.get().dwFrameInterval(10000000 / fps);
		return uvc_error.UVC_SUCCESS;
	}

	public static synchronized uvc_error uvc_start_streaming(Pointer<uvc_device_handle> devh, Pointer<uvc_stream_ctrl> ctrl,
		Pointer<uvc_frame_callback_t> cb, final Pointer<?> user_ptr, byte flags) {
		final uvc_frame_callback_t callback = itsCallbacks.get(cb.getPeer());
		final int width = itsFormat.get().frame_descs().get().wWidth(), height = itsFormat.get().frame_descs().get().wHeight();
		final int[] next = { 0 };
		itsStream = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "UVC stream");
			t.setDaemon(true);
			return t;
		});
		itsStream.scheduleAtFixedRate(() -> {
			try {
				byte[] bytes = Files.readAllBytes(itsFiles[next[0]++ % itsFiles.length].toPath());
				Pointer<Byte> data = Pointer.pointerToBytes(bytes);
				Pointer<uvc_frame> frame = Pointer.allocate(uvc_frame.class);
				frame.get().data(data).data_bytes(bytes.length).width(width).height(height);
				callback.apply(frame, user_ptr);
				frame.release();
				data.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, 0, ctrl.get().dwFrameInterval() * 100L, TimeUnit.NANOSECONDS);
		return uvc_error.UVC_SUCCESS;
	}

	public static synchronized void uvc_stop_streaming(Pointer<uvc_device_handle> devh) {
		if (itsStream != null) {
			itsStream.shutdownNow();
			try {
				itsStream.awaitTermination(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			itsStream = null;
		}
	}

	public static Pointer<uvc_frame> uvc_allocate_frame(long data_bytes) {
		Pointer<uvc_frame> frame = hold(Pointer.allocate(uvc_frame.class));
		if (data_bytes > 0) {
			frame.get().data(hold(Pointer.allocateBytes(data_bytes))).data_bytes(data_bytes);
		}
		return frame;
	}

	public static void uvc_free_frame(Pointer<uvc_frame> frame) {
		release(frame.get().data());
		release(frame);
	}

	/** Decodes a compressed frame into packed R,G,B bytes, growing the output buffer when too small. */
	public static uvc_error uvc_mjpeg2rgb(Pointer<uvc_frame> in, Pointer<uvc_frame> out) {
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(in.get().data().getBytes((int) in.get().data_bytes())));
		} catch (IOException e) {
			image = null;
		}
		if (image == null) {
			return uvc_error.UVC_ERROR_IO;
		}
		int w = image.getWidth(), h = image.getHeight();
		byte[] rgb = new byte[w * h * 3];
		int i = 0;
		for (int p : image.getRGB(0, 0, w, h, null, 0, w)) {
			rgb[i++] = (byte) (p >> 16);
			rgb[i++] = (byte) (p >> 8);
			rgb[i++] = (byte) p;
		}
		uvc_frame o = out.get();
		if (o.data_bytes() < rgb.length) {
			release(o.data());
			o.data(hold(Pointer.allocateBytes(rgb.length)));
		}
		o.data().setBytes(rgb);
		o.data_bytes(rgb.length).width(w).height(h);
		return uvc_error.UVC_SUCCESS;
	}

	private static uvc_error setControl(String name, Number value) {
		itsControls.put(name, value);
		return uvc_error.UVC_SUCCESS;
	}

	@SuppressWarnings("unchecked")
	private static <N extends Number> uvc_error getControl(String name, Pointer<N> value, N unset) {
		value.set((N) itsControls.getOrDefault(name, unset));
		return uvc_error.UVC_SUCCESS;
	}

	public static uvc_error uvc_set_ae_mode(Pointer<uvc_device_handle> devh, byte mode) {
		return setControl("ae_mode", mode);
	}

	public static uvc_error uvc_get_ae_mode(Pointer<uvc_device_handle> devh, Pointer<Byte> mode, uvc_req_code req_code) {
		return getControl("ae_mode", mode, (byte) 0);
	}

	public static uvc_error uvc_set_exposure_abs(Pointer<uvc_device_handle> devh, int time) {
		return setControl("exposure_abs", time);
	}

	public static uvc_error uvc_get_exposure_abs(Pointer<uvc_device_handle> devh, Pointer<Integer> time, uvc_req_code req_code) {
		return getControl("exposure_abs", time, 0);
	}

	public static uvc_error uvc_set_focus_auto(Pointer<uvc_device_handle> devh, byte state) {
		return setControl("focus_auto", state);
	}

	public static uvc_error uvc_get_focus_auto(Pointer<uvc_device_handle> devh, Pointer<Byte> state, uvc_req_code req_code) {
		return getControl("focus_auto", state, (byte) 0);
	}

	public static uvc_error uvc_set_focus_abs(Pointer<uvc_device_handle> devh, short focus) {
		return setControl("focus_abs", focus);
	}

	public static uvc_error uvc_get_focus_abs(Pointer<uvc_device_handle> devh, Pointer<Short> focus, uvc_req_code req_code) {
		return getControl("focus_abs", focus, (short) 0);
	}
}
