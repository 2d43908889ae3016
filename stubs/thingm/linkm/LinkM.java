/*
 * Stand-in for thingm.linkm.LinkM, the Java side of the LinkM USB-to-I2C dongle (BlinkM LED modules and
 * other I2C devices), which no registry serves. No dongle is driven: every I2C command is printed on
 * System.out, and replies come from -Dlinkm.replyFile=FILE, a text file of lines
 *     ADDRESS COMMAND BYTE_0 BYTE_1 ...
 * in hex (blank lines and lines starting with # are skipped): the device at ADDRESS answers COMMAND with
 * those bytes. Several lines for one address and command are given out in turn; the last one then repeats.
 * A command that wants a reply none of the lines gives throws an IOException. LinkMInterface also loads
 * the native library LinkM: stubs/native/LinkM.c stands in for it.
 */
package thingm.linkm;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class LinkM {
	private Map<String, Deque<byte[]>> itsReplies;
	private boolean isClosed;

	public String getLinkMVersion() {
		return "LinkM stand-in (stubs/thingm/linkm)";
	}

	/** Sends cmd (I2C address, command byte, arguments) and fills resp, when not null, with the reply. */
	public synchronized void commandi2c(byte[] cmd, byte[] resp) throws IOException {
		if (isClosed) {
			throw new IOException("LinkM closed");
		}
		StringBuilder sb = new StringBuilder(String.format("LinkM: I2C 0x%02x <-", cmd[0]));
		for (int i = 1; i < cmd.length; i++) {
			sb.append(String.format(" %02x", cmd[i]));
		}
		System.out.println(sb);
		if (resp == null || resp.length == 0) {
			return;
		}
		String key = String.format("%02x %02x", cmd[0], cmd[1]);
		Deque<byte[]> replies = replies().get(key);
		byte[] reply = (replies == null) ? null : (replies.size() > 1) ? replies.poll() : replies.peek();
		if (reply == null || reply.length < resp.length) {
			throw new IOException("no " + resp.length + "-byte reply to I2C " + key + " in -Dlinkm.replyFile");
		}
		System.arraycopy(reply, 0, resp, 0, resp.length);
	}

	private Map<String, Deque<byte[]>> replies() throws IOException {
		if (itsReplies == null) {
			itsReplies = new HashMap<>();
			String file = System.getProperty("linkm.replyFile");
			if (file != null) {
				for (String line : Files.readAllLines(Paths.get(file))) {
					String[] t = line.trim().split("\\s+");
					if (t[0].isEmpty() || t[0].startsWith("#")) {
						continue;
					}
					byte[] reply = new byte[t.length - 2];
					for (int i = 0; i < reply.length; i++) {
						reply[i] = (byte) Integer.parseInt(t[i + 2], 16);
					}
					String key = String.format("%02x %02x", Integer.parseInt(t[0], 16), Integer.parseInt(t[1], 16));
					itsReplies.computeIfAbsent(key, k -> new ArrayDeque<>()).add(reply);
				}
			}
		}
		return itsReplies;
	}

	/** BlinkM command 'c': fade to the color. */
	public void fadeToRGB(int addr, Color color) throws IOException {
		commandi2c(new byte[] { (byte) addr, 'c', (byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue() }, null);
	}

	/** BlinkM command 'n': go to the color now. */
	public void setRGB(int addr, Color color) throws IOException {
		commandi2c(new byte[] { (byte) addr, 'n', (byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue() }, null);
	}

	/** BlinkM command 'f': set the fade speed. */
	public void setFadeSpeed(int addr, int fadespeed) throws IOException {
		commandi2c(new byte[] { (byte) addr, 'f', (byte) fadespeed }, null);
	}

	public synchronized void close() {
		isClosed = true;
	}
}
