/*
 * Static helpers for a tracking program: byte and bit conversion with hex and binary listings,
 * parity and range tests, rounding, rectangle building, AWT and Swing file dialogs, angle wrapping
 * and geographic distance, reporting and proximity matching of TargetCaptureData lists,
 * time-series peak picking, Rao spacing critical-value lookup and Mahalanobis distance. The class
 * keeps no state of its own. Warnings and listings all go through JavaGrinders.itsStringer, and
 * most warnings appear only when JavaGrinders.listWarnings is set. Methods that validate with
 * confirmBufferSize or confirmValidBuffer throw on bad buffers, while the older get*BitValue
 * helpers return -1 instead.
 */
package com.ralderex.JavaGrinders.RHUtilities;

import com.ralderex.JavaGrinders.DataTable;
import com.ralderex.JavaGrinders.Jama.Matrix;
import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.Tracker.Pixel;
import com.ralderex.JavaGrinders.Tracker.SGPolygon;
import com.ralderex.JavaGrinders.Tracker.TargetCaptureData;
import com.ralderex.JavaGrinders.spatial.PolarVector;
import com.ralderex.JavaGrinders.spatial.SpatialVector;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.vecmath.Point3f;

public class RHUtilities
{
  /**
   * An instance is needed only to call process, the single non-static method.
   */
  public RHUtilities() {
  }

  /**
   * NaN fails both tests and falls through to -1.
   */
  public static int getSign(double aNumber) {
    if (aNumber > 0)
      return 1;
    else if (aNumber == 0)
      return 0;
    else
      return -1;
  }

  /**
   * Returns the 16-bit ones' complement of the pattern, e.g. 0x0001 gives 0xfffe (65534) and
   * 0x0000 gives 65535.
   */
  public static int unsignedShortToInt(short s) {
    return (0xffff - signedShortToInt(s));
  }

  /**
   * Masking drops sign extension, so the result is the raw 16-bit pattern in 0..65535; e.g.
   * (short) -1 gives 65535.
   */
  public static int signedShortToInt(short s) {
    return s & 0xffff;
  }

  /**
   * Returns 255 minus the raw byte pattern, e.g. 0x01 gives 254 and 0xff gives 0.
   */
  public static int unsignedByteToInt(byte b) {
    return (255 - ((int) b & 0xff));
  }

  /**
   * Gives the raw pattern in 0..255, e.g. (byte) -1 gives 255.
   */
  public static int signedByteToInt(byte b) {
    return ((int) b & 0xff);
  }

  /**
   * Reads the first four bytes big-endian and ignores any extra bytes; a null or short array
   * returns -1 after an optional warning.
   */
  public static int get32BitValue(byte byteArray[]) {
    if (byteArray == null || byteArray.length < 4) {
      if (JavaGrinders.listWarnings) {
        JavaGrinders.itsStringer.tellln("Invalid Data Warning: Insufficient bytes for extracting 12bit value");
      }
      return -1;
    }

    // Each byte is masked after shifting so its sign extension cannot spill into higher bits; e.g.
    // {0x12, 0x34, 0x56, 0x78} gives 0x12345678.
    int val_32Bit =
        byteArray[0] << 24 & ~0xffffff |
            byteArray[1] << 16 & 0xff0000 |
            byteArray[2] << 8 & 0xff00 |
            byteArray[3] & 0xff;

    return val_32Bit;
  }

  /**
   * Reads the first two bytes big-endian into 0..65535, e.g. {0x01, 0xFF} gives 511; null or fewer
   * than two bytes returns -1.
   */
  public static int get16BitValue(byte byteArray[]) {
    if (byteArray == null || byteArray.length < 2) {
      if (JavaGrinders.listWarnings) {
        JavaGrinders.itsStringer.tellln("Invalid Data Warning: Insufficient bytes for extracting 12bit value"); //this is an old msg that probably needs updating...
      }
      return -1;
    }

    int val_12Bit =
        byteArray[0] << 8 & 0xff00 |
            byteArray[1] & 0xff;

    return val_12Bit;
  }

  /**
   * The result is not shifted down, so {0xAB, 0xCD} gives 0xABC0 with a zero low nibble; val_12Bit
   * computes the same value but throws on a bad buffer instead of returning -1.
   */
  public static int get12BitValue(byte byteArray[]) {
    if (byteArray == null || byteArray.length < 2) {
      if (JavaGrinders.listWarnings) {
        JavaGrinders.itsStringer.tellln("Invalid Data Warning: Insufficient bytes for extracting 12bit value");
      }
      return -1;
    }

    // keeps the first byte as the high byte and only the upper 4 bits of the second byte
    int val_12Bit =
        byteArray[0] << 8 & 0xff00 |
            byteArray[1] & 0xf0;

    return val_12Bit;
  }

  /**
   * Java's formatter turns a negative Short into its unsigned 16-bit form for %x, so (short) -1
   * prints as "0xffff".
   */
  public static String shortToHexString(short s) {
    return (String.format("0x%04x", s));
  }

  /**
   * With signed set, the raw pattern is printed; otherwise its complement from unsignedShortToInt,
   * so 0x00ff prints "0x00ff" or "0xff00".
   */
  public static String shortToHexString(short s, boolean signed) {
    String theStr;
    if (signed)
      theStr = Integer.toHexString(signedShortToInt(s));
    else
      theStr = Integer.toHexString(unsignedShortToInt(s));

    // Left-pads with zeros so the result always has at least four hex digits.
    while (theStr.length() < 4)
      theStr = new String("0" + theStr);

    return new String("0x" + theStr);
  }

  public static String byteToHexString(byte b) {
    return byteToHexString(b, false);
  }

  /**
   * No padding is added, so 0x0A yields "a"; with signed set, the complement 255 - value is
   * printed, so 0x0A yields "f5".
   */
  public static String byteToHexString(byte b, boolean signed) {
    if (signed)
      return Integer.toHexString(unsignedByteToInt(b));
    return Integer.toHexString(signedByteToInt(b));
  }

  /**
   * Position 0 is the least significant bit, e.g. 0x04 at position 2 gives true; positions outside
   * 0..7 return false.
   */
  public static boolean getBitFromByte(byte b, int pos) {
    if (pos < 0 || pos > 7) {
      if (JavaGrinders.listWarnings) {
        JavaGrinders.itsStringer.tellln("Invalid Data Warning: bit position within the byte must be in the range of 0 to 7");
      }
      return false;
    }

    // Sign extension from the right shift is irrelevant because only bit 0 is kept.
    byte bitString = (byte) ((b >> pos) & 1);

    if (bitString == 1) return true;
    else return false;
  }

  /**
   * Pads to at least two digits so colorToHex gets a fixed two characters per 0..255 channel.
   */
  public static String intToHex(int i) {
    String prelim = Integer.toHexString(i);
    if (prelim.length() < 2)
      prelim = new String("0" + prelim);
    return prelim;
  }

  /**
   * Big-endian, the inverse of bytesToInt; e.g. 0x01020304 gives {1, 2, 3, 4}.
   */
  public static final byte[] intToByteArray(int value) {
    return new byte[]{
        (byte) (value >>> 24),
        (byte) (value >> 16 & 0xff),
        (byte) (value >> 8 & 0xff),
        (byte) (value & 0xff)
    };
  }

  /**
   * Channels are emitted in alpha, blue, green, red order, so opaque pure red gives "ff0000ff".
   */
  public static String colorToHex(Color c) {
    return intToHex(c.getAlpha()) + intToHex(c.getBlue()) + intToHex(c.getGreen()) + intToHex(c.getRed());
  }

  /**
   * Requires exactly four bytes, otherwise confirmBufferSize throws; decoding is big-endian like
   * get32BitValue.
   */
  public static int bytesToInt(byte[] byteBuff) throws Exception {
    confirmBufferSize(byteBuff, 4, 4);

    int val_32Bit =
        (byteBuff[0] << 24) & ~0xffffff |
            (byteBuff[1] << 16) & 0xff0000 |
            (byteBuff[2] << 8) & 0xff00 |
            byteBuff[3] & 0xff;

    return val_32Bit;
  }

  /**
   * Requires exactly two bytes; the cast back to short makes {0xFF, 0xFE} come out as -2.
   */
  public static short bytesToShort(byte[] byteBuff) throws Exception {
    confirmBufferSize(byteBuff, 2, 2);

    short val_2Bit =
        (short) ((byteBuff[0] << 8) & 0xff00 |
            (byteBuff[1] & 0xff));

    return val_2Bit;
  }

  public static String octetBytesToStr(byte[] byteBuff) throws Exception {
    confirmValidBuffer(byteBuff);

    StringBuffer internal_buffer = new StringBuffer();

    // Every byte except the last gets a trailing dot; the last one is appended separately so no
    // dot trails.
    for (int index = 0; index < byteBuff.length - 1; index++) {
      internal_buffer.append("" + byteBuff[index] + ".");
    }

    if (byteBuff.length > 0)
      internal_buffer.append(String.valueOf(byteBuff[byteBuff.length - 1]));

    return internal_buffer.toString();
  }

  /**
   * Same bit layout as get12BitValue but demands exactly two bytes and throws otherwise.
   */
  public static int val_12Bit(byte[] byteBuff) throws Exception {
    confirmBufferSize(byteBuff, 2, 2);

    // keeps the first byte as the high byte and only the upper 4 bits of the second byte
    int val_12Bit =
        byteBuff[0] << 8 & 0xff00 |
            byteBuff[1] & 0xf0;

    return val_12Bit;
  }

  /**
   * Prints one line per byte with index, eight-digit binary, two-digit hex and signed decimal; a
   * null array throws before anything is printed.
   */
  public static void listByteArray(byte[] byteBuff) throws Exception {
    confirmValidBuffer(byteBuff);

    JavaGrinders.itsStringer.tellln("Array of bytes");
    JavaGrinders.itsStringer.tellln("byte# - bincode - hexcode - deccode");
    for (int i = 0; i < byteBuff.length; i++) {
      String hexStr = String.format("0x%02X", byteBuff[i]);
      String binStr = String.format("%8s", Integer.toBinaryString(byteBuff[i] & 0xFF)).replace(' ', '0');
      int theInt = new Integer(byteBuff[i]);
      JavaGrinders.itsStringer.tellln(i + " - " + binStr + " - " + hexStr + " - " + theInt);
    }
  }

  /**
   * Only null is rejected; an empty array passes.
   */
  public static void confirmValidBuffer(byte[] byteBuff) throws Exception {
    if (byteBuff == null) {
      //you should never be launching a null pointer, this would be an error of your own making
      throw new NullPointerException("NullPointer Eception in RHUtilities.confirmBValidBuffer: byte array is empty");
    }
  }

  /**
   * Both bounds are inclusive; passing the same value for both, as the callers do, demands an
   * exact length.
   */
  public static void confirmBufferSize(byte[] byteBuff, int minSize, int maxSize) throws Exception {
    confirmValidBuffer(byteBuff);

    if (byteBuff.length < minSize) {
      throw new Exception("InvalidBytes in RHUtilities.confirmBufferSize: byte array has fewer than " + minSize + " bytes");
    } else if (byteBuff.length > maxSize) {
      throw new Exception("InvalidBytes in RHUtilities.confirmBufferSize: byte array has more than " + maxSize + " bytes");
    }
  }

  /**
   * ByteBuffer writes big-endian by default, so byte 0 in the listing is the high byte of the
   * short.
   */
  public static void listByteArray(short aShort) throws Exception {
    JavaGrinders.itsStringer.tellln("Byte Summary - Short");
    ByteBuffer bb = ByteBuffer.allocate(2);
    bb.putShort(aShort); //write the short into the buffer
    byte[] byteBuff = bb.array(); //convert entire buffer to byte array
    listByteArray(byteBuff);

    String hexStr = String.format("0x%04X", aShort);
    String binStr = String.format("%16s", Integer.toBinaryString(aShort & 0xFFFF)).replace(' ', '0');
    JavaGrinders.itsStringer.tellln("  - " + binStr + " - " + hexStr + " - " + aShort);
  }

  /**
   * Same as the short version for four bytes; the header line here is printed before the buffer is
   * built rather than after.
   */
  public static void listByteArray(int aInt) throws Exception {
    ByteBuffer bb = ByteBuffer.allocate(4);
    bb.putInt(aInt); //write the int into the buffer
    byte[] byteBuff = bb.array(); //convert entire buffer to byte array

    JavaGrinders.itsStringer.tellln("Byte Summary - Integer");
    listByteArray(byteBuff);

    String hexStr = String.format("0x%08X", aInt);
    // Padding to 32 digits only matters for positive values, since toBinaryString already returns
    // 32 digits for negatives.
    String binStr = String.format("%32s", Integer.toBinaryString(aInt)).replace(' ', '0');
    JavaGrinders.itsStringer.tellln("  - " + binStr + " - " + hexStr + " - " + aInt);
  }

  /**
   * Java's remainder keeps the sign of the dividend, but a negative even number still leaves 0, so
   * -4 is even.
   */
  public static boolean isEven(int anInt) {
    if (anInt == 0) {
      return true;
    }
    else if (anInt % 2 == 0)
      return true;
    else return false;
  }

  /**
   * Testing != 0 rather than == 1 is what makes negatives work: -3 % 2 is -1, so -3 counts as odd.
   */
  public static boolean isOdd(int anInt) {
    if (anInt == 0) {
      return false;
    }
    else if (anInt % 2 != 0)
      return true;
    else return false;
  }

  /**
   * Tests each axis separately, so the region is the box spanned by the two corners, with
   * boundaries included.
   */
  public static boolean isBetween(SpatialVector first, SpatialVector second, SpatialVector inside) {
    boolean isInsideX = isBetween(first.getX(), second.getX(), inside.getX());
    boolean isInsideY = isBetween(first.getY(), second.getY(), inside.getY());
    boolean isInsideZ = isBetween(first.getZ(), second.getZ(), inside.getZ());
    if (isInsideX && isInsideY && isInsideZ)
      return true;
    return false;
  }

  //this fn tells if the number is between the first and second, and is inclusive
  public static boolean isBetween(double first, double second, double inside) {
    // The bounds may come in either order; e.g. (5, 1, 3) and (1, 5, 3) are both true, and a value
    // equal to either bound counts as inside.
    if (second > first) {
      if (inside < first) return false;
      if (inside > second) return false;
    }
    else {
      if (inside < second) return false;
      if (inside > first) return false;
    }
    return true;
  }

  /**
   * Rounds toward positive infinity, e.g. -1.2 gives -1.
   */
  public static long roundUp(double aNumber) {
    return (long) Math.ceil(aNumber);
  }

  /**
   * Math.round adds 0.5 and floors, so subtracting 0.5 first floors the input: 2.7 gives 2, 3.0
   * gives 3, -1.2 gives -2.
   */
  public static long roundDown(double aNumber) {
    return Math.round(aNumber - .5);
  }

  /**
   * The cast drops the fraction toward zero, so -1.7 gives -1, unlike roundDown.
   */
  public static long trunc(double aNumber) {
    return (long) aNumber;
  }

  /**
   * Returns the smallest exponent e of at least 1 with the number at most 10^e, negated for inputs
   * below 1 via their reciprocal: 250 gives 3, 5 gives 1, 0.02 gives -2.
   */
  public static int getExponent(double aNumber) throws Exception {
    if (aNumber < 0) {
      throw new Exception("Exception in getExponent: attempt to obtain exponent for negative Number");
    }
    boolean negative = false;
    int exponent = 1;

    // Values below 1 are inverted so the same upward search serves both cases; the sign is
    // restored at the end.
    if (aNumber < 1) {
      aNumber = 1 / aNumber;
      negative = true;
    }

    // The loop stops at the first power of ten that is not exceeded, e.g. 250/100 is 2.5 so it
    // goes on, and 250/1000 ends it at 3.
    if (aNumber / Math.pow(10, exponent) > 1) {
      while (aNumber / Math.pow(10, exponent) > 1) {
        exponent++;
      }
    }

    if (negative) {
      exponent = -exponent;
    }

    return exponent;
  }

  /**
   * Multiplies by 10^exponent, e.g. (2.5, 3) gives 2500 and (2.5, -1) gives 0.25.
   */
  public static double shiftExponent(double aNumber, int exponent) {
    return aNumber * Math.pow(10, exponent);
  }

  /**
   * The length runs along x and the width along y; centre (10, 10) with length 4 and width 2 gives
   * x 8, y 9, 4 by 2.
   */
  public static Rectangle2D getCenteredRectangle(Point centPt, double oLength, double oWidth) {
    return new Rectangle2D.Double(centPt.x - oLength / 2, centPt.y - oWidth / 2, oLength, oWidth);
  }

  /**
   * Corners may be given in any order; (5, 2) and (1, 7) give x 1, y 2, width 4, height 5, and
   * equal points give a zero-size rectangle.
   */
  public static Rectangle getRectangle(Point Pt1, Point Pt2) {
    Point topLeft = new Point(Math.min(Pt1.x, Pt2.x), Math.min(Pt1.y, Pt2.y));
    Point bottomRight = new Point(Math.max(Pt1.x, Pt2.x), Math.max(Pt1.y, Pt2.y));
    return new Rectangle(topLeft.x, topLeft.y, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);
  }

  /**
   * getFile returns null when the dialog is cancelled, and ImageIO.read rejects a null File with
   * an IllegalArgumentException; it returns null when no installed reader recognises the file.
   */
  public static BufferedImage readImageFromFile() throws Exception {
    File inFile = getFile("Load Image from ...");
    return ImageIO.read(inFile);
  }

  /**
   * Opens in the user's home directory and returns a file only when it is approved and is an
   * existing regular file; a cancel or a rejected choice shows a message box and then ends in the
   * thrown exception.
   */
  public static File getFileChooser() throws Exception {
    JFileChooser chooser = new JFileChooser();
    chooser.setCurrentDirectory(new File(System.getProperty("user.home")));
    int result = chooser.showOpenDialog(null);

    if (result == JFileChooser.APPROVE_OPTION) {
      if (chooser.getSelectedFile().isFile())
        return chooser.getSelectedFile();
      else
        JOptionPane.showMessageDialog(null, "A problem was encountered with that file");
    }
    else {
      JOptionPane.showMessageDialog(null, "Selection cancelled");
    }

    throw new Exception("no valid File available");
  }

  /**
   * Starts at the filesystem root; the chosen file is not checked for existence, and a cancel or
   * error returns null.
   */
  public static File saveFileChooser() {
    JFileChooser chooser = new JFileChooser("/");
    int result = chooser.showSaveDialog(null);

    if (result == JFileChooser.APPROVE_OPTION) {
      return chooser.getSelectedFile();
    }
    else {
      return null;
    }
  }

  /**
   * The throwaway Frame only serves as the dialog's owner.
   */
  public static File getFile(String aStr) throws Exception {
    Frame owner = new Frame();
    FileDialog fd = new FileDialog(owner, aStr, FileDialog.LOAD);

    File homeDirectory = new File(System.getProperty("user.home"));

    fd.setDirectory(homeDirectory.getPath());
    // A modal FileDialog blocks here until the user closes it, so disposing the owner afterwards
    // is safe.
    fd.setVisible(true);
    owner.dispose();

    // The file name and directory are both null after a cancel; then the method returns null after
    // an optional alert.
    if (fd.getFile() != null && fd.getDirectory() != null) {
      return new File(fd.getDirectory() + File.separator + fd.getFile());
    }

    if (JavaGrinders.listWarnings)
      JavaGrinders.itsStringer.tellln("Alert in RHUtilities.getFileDialog: no file selected");
    return null;
  }

  /**
   * Returns only the chosen file name without its directory, or null when cancelled.
   */
  public static String getFileDialog(String aStr) throws Exception {
    Frame owner = new Frame();
    FileDialog fd = new FileDialog(owner, aStr, FileDialog.LOAD);
    File homeDirectory = new File(System.getProperty("user.home"));
    fd.setDirectory(homeDirectory.getPath());
    fd.setVisible(true);
    owner.dispose();

    return fd.getFile();
  }

  //This fn opens a save dialog whose suggested file name is the current date and time with the given extension
  public static File saveTimeNamedFile(String aStr, String FT_extension) throws Exception {
    // The extension is appended verbatim, so callers pass the leading dot themselves, e.g. ".csv".
    Frame owner = new Frame();
    FileDialog fd = new FileDialog(owner, aStr, FileDialog.SAVE);
    File homeDirectory = new File(System.getProperty("user.home"));
    fd.setDirectory(homeDirectory.getPath());

    // Pattern for year-month-day followed by hour.minute in angle brackets; the user can still
    // edit the suggested name.
    DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd<HH.mm>");
    Date date = new Date();
    String fileName = new String(dateFormat1.format(date) + FT_extension);
    fd.setFile(fileName);

    fd.setVisible(true);
    owner.dispose();

    if (fd.getFile() != null && fd.getDirectory() != null) {
      return new File(fd.getDirectory() + File.separator + fd.getFile());
    }
    if (JavaGrinders.listWarnings)
      JavaGrinders.itsStringer.tellln("Alert in RHUtilities.saveFile: no file selected");
    return null;
  }

  /**
   * Same flow as getFile but with a SAVE dialog, so the returned file may not exist yet.
   */
  public static File saveFile(String aStr) throws Exception {
    Frame owner = new Frame();
    FileDialog fd = new FileDialog(owner, aStr, FileDialog.SAVE);
    File homeDirectory = new File(System.getProperty("user.home"));
    fd.setDirectory(homeDirectory.getPath());
    fd.setVisible(true);
    owner.dispose();

    if (fd.getFile() != null && fd.getDirectory() != null) {
      return new File(fd.getDirectory() + File.separator + fd.getFile());
    }

    if (JavaGrinders.listWarnings)
      JavaGrinders.itsStringer.tellln("Alert in RHUtilities.saveFile: no file selected");
    return null;
  }

  /**
   * Like saveFile but returns only the bare file name, or null when cancelled.
   */
  public static String saveFileDialog(String aStr) throws Exception {
    Frame owner = new Frame();
    FileDialog fd = new FileDialog(owner, aStr, FileDialog.SAVE);
    File homeDirectory = new File(System.getProperty("user.home"));
    fd.setDirectory(homeDirectory.getPath());
    fd.setVisible(true);
    owner.dispose();

    return fd.getFile();
  }

  /**
   * Wraps into [-180, 180] first and then truncates toward zero, so 190.7 becomes -169.3 and then
   * -169.
   */
  public static int getIntAngleDeg(double anAngleDeg) {
    return (int) doAngle180DegRange(anAngleDeg);
  }

  //always assume angles are in radians, as java assumes, unless specified otherwise
  public static double doAngle360DegRange(double anAngleDeg) {
    // Despite the comment above, the input here is degrees; the result lies in [0, 360), e.g. 725
    // gives 5 and -30 gives 330.
    if ((anAngleDeg >= 0) && (anAngleDeg < 360)) {
      return anAngleDeg;
    }
    if (anAngleDeg >= 360) {
      while (anAngleDeg >= 360) {
        anAngleDeg -= 360;
      }
      return anAngleDeg;
    }
    if (anAngleDeg < 0) {
      while (anAngleDeg < 0) {
        anAngleDeg += 360;
      }
      return anAngleDeg;
    }

    //only NaN gets here, and it is returned unchanged
    return anAngleDeg;
  }

  /**
   * Round-trips through degrees, so -π/2 gives 3π/2.
   */
  public static double doAngle2PiRadRange(double anAngleRad) {
    return Math.toRadians(doAngle360DegRange(Math.toDegrees(anAngleRad)));
  }

  /**
   * Both ends are kept, so 180 and -180 come back unchanged; 190 gives -170, and 540 stops at 180
   * because the loop only runs while above 180.
   */
  public static double doAngle180DegRange(double anAngleDeg) {
    if ((anAngleDeg >= -180) &&
        (anAngleDeg <= 180)) {
      return anAngleDeg;
    }
    else {
      while (anAngleDeg > 180) {
        anAngleDeg -= 360;
      }
      while (anAngleDeg < -180) {
        anAngleDeg += 360;
      }
      return anAngleDeg;
    }
  }

  /**
   * Radian counterpart of doAngle180DegRange, giving [-π, π].
   */
  public static double doAnglePiRadRange(double anAngleRad) {
    return Math.toRadians(doAngle180DegRange(Math.toDegrees(anAngleRad)));
  }

  /**
   * Dividing by the larger magnitude keeps the squared term at most 1, which avoids overflow or
   * underflow from squaring directly; (3, 4) gives r = 0.75 and 4·√1.5625 = 5, and (0, 0) gives 0.
   */
  public static double hypot(double a, double b) {
    double r;
    if (Math.abs(a) > Math.abs(b)) {
      r = b / a;
      r = Math.abs(a) * Math.sqrt(1 + r * r);
    } else if (b != 0) {
      r = a / b;
      r = Math.abs(b) * Math.sqrt(1 + r * r);
    } else {
      r = 0.0;
    }
    return r;
  }

  /**
   * Nests the two-argument form, so (2, 3, 6) gives √13 and then 7.
   */
  public static double hypot(double a, double b, double c) {
    return hypot(hypot(a, b), c);
  }

  /**
   * Arguments go to atan2 as (x, y), so the angle is measured from +y toward +x: a step of (1, 0)
   * gives π/2, and (0, 1) gives 0.
   */
  public static double getXYAngle(Point3f sPt, Point3f ePt) {
    double x = ePt.x - sPt.x;
    double y = ePt.y - sPt.y;
    return Math.atan2(x, y);
  }

  /**
   * Measured from +z toward +x, in radians in (-π, π].
   */
  public static double getXZAngle(Point3f sPt, Point3f ePt) {
    double x = ePt.x - sPt.x;
    double z = ePt.z - sPt.z;
    return Math.atan2(x, z);
  }

  /**
   * Measured from +z toward +y, in radians in (-π, π].
   */
  public static double getYZAngle(Point3f sPt, Point3f ePt) {
    double y = ePt.y - sPt.y;
    double z = ePt.z - sPt.z;
    return Math.atan2(y, z);
  }

  /**
   * Radius 6371000 is the mean Earth radius in meters, so the distance comes out in meters.
   */
  public static PolarVector getHaversineDistance(SpatialVector Vec1, SpatialVector Vec2) throws Exception {
    //Haversine formula:
    double Radius = 6371000;//meters
    return getHaversineDistance(Vec1, Vec2, Radius);
  }

  /**
   * Inputs are read with X as longitude and Y as latitude in degrees, and each vector goes through
   * checkLatLong first.
   */
  public static PolarVector getHaversineDistance(SpatialVector Vec1, SpatialVector Vec2, double radius) throws Exception {
    //Haversine formula:
    Vec1.checkLatLong();
    Vec2.checkLatLong();

    double dLonRad = Math.toRadians(Vec2.getX() - Vec1.getX());

    double latFromRad = Math.toRadians(Vec1.getY());
    double latToRad = Math.toRadians(Vec2.getY());
    double dLatRad = Math.toRadians(Vec2.getY() - Vec1.getY());

    double a = Math.pow(Math.sin(dLatRad / 2), 2) + Math.cos(latToRad) * Math.cos(latFromRad) * Math.pow(Math.sin(dLonRad / 2), 2);
    // c is the central angle already multiplied by the radius, so it holds the great-circle
    // distance in the radius's units.
    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * radius;

    //bearing:
    double y = Math.sin(dLonRad) * Math.cos(latToRad);
    double x = Math.cos(latFromRad) * Math.sin(latToRad) -
        Math.sin(latFromRad) * Math.cos(latToRad) * Math.cos(dLonRad);
    // atan2(y, x) here gives the compass bearing in degrees, clockwise from north.
    double bearing = Math.toDegrees(Math.atan2(y, x));
    // Converts the compass bearing to a counterclockwise angle from +x: north (0) becomes 450 and
    // wraps to 90, and east (90) becomes 360 and wraps to 0.
    double bearingForXYCoordSystem = doAngle180DegRange(360 - bearing + 90);

    return new PolarVector(bearingForXYCoordSystem, 0, c);
  }

  /**
   * addVec is read as meters east in X and meters north in Y, using a flat-Earth offset around the
   * start point.
   */
  public static SpatialVector addDistanceToLatLong(SpatialVector startVec, SpatialVector addVec) {
    double Radius = 6371000;//meters
    // A northward meter converts through radians to degrees, so about 111195 m adds one degree of
    // latitude.
    double latitude  = startVec.getY() + Math.toDegrees(addVec.getY() / Radius);
    // Longitude degrees shrink with cos(latitude), so the east offset is divided by the cosine of
    // the start latitude.
    double longitude = startVec.getX() + Math.toDegrees(addVec.getX() / Radius / Math.cos(Math.toRadians(startVec.getY())));
    SpatialVector aVec = new SpatialVector(longitude, latitude);
    aVec.setLatLong(true);
    return aVec;
  }

  /**
   * Only reports through warnings; it returns true whenever it completes, whatever it finds.
   */
  public static boolean checkValidTargets(List<TargetCaptureData> targetList) throws Exception {
    int n = targetList.size();
    for (int i = 0; i < n; i++) {
      TargetCaptureData iTCD = targetList.get(i);
      // dX and dY both -1 mark an empty target.
      if (iTCD.dX == -1 && iTCD.dY == -1) {
        if (JavaGrinders.listWarnings)
          JavaGrinders.itsStringer.tellln("InvalidData Warning in RHUtilities.checkValidTargets: empty Target");
      }
      for (int j = i + 1; j < n; j++) {
        TargetCaptureData jTCD = targetList.get(j);

        // Pairs compare by exact equality, and any target with either coordinate at -1 is left
        // out; duplicates go to standard output even when warnings are off.
        if (iTCD.dX == jTCD.dX && iTCD.dY == jTCD.dY &&
            iTCD.dX != -1 && iTCD.dY != -1) {
          if (JavaGrinders.listWarnings)
            JavaGrinders.itsStringer.tellln("InvalidData Warning in RHUtilities.checkValidTargets: targets are the same for " + i + " and " + j);
          System.out.println("InvalidData Warning in RHUtilities.checkValidTargets: targets are the same for " + i + " and " + j);
          System.out.println(iTCD.getCenterPixel() + " & " + jTCD.getCenterPixel());
        }
      }
    }
    return true;
  }

  /**
   * A target counts as valid when either coordinate differs from -1, the complement of the
   * empty-target test.
   */
  public static int getNValidTargets(List<TargetCaptureData> targetList) throws Exception {
    int counter = 0;

    Iterator<TargetCaptureData> itr = targetList.iterator();
    while (itr.hasNext()) {
      TargetCaptureData aTCD = itr.next();
      if (aTCD.dX != -1 || aTCD.dY != -1) {
        counter++;
      }
    }
    return counter;
  }

  /**
   * Array form of the same count.
   */
  public static int getNValidTargets(TargetCaptureData[] targetArray) throws Exception {
    int counter = 0;
    //look for valid targets
    for (int i = 0; i < targetArray.length; i++) {
      TargetCaptureData aTCD = targetArray[i];
      if (aTCD.dX != -1 || aTCD.dY != -1) {
        counter++;
      }
    }
    return counter;
  }

  /**
   * Prints each target's centre pixel as x,y on one tab-separated line, followed by its polygon
   * area in brackets when foundTarget is set.
   */
  public static void listTargetCaptureDataListLine(List<TargetCaptureData> targetList) throws Exception
  {
    if (targetList == null)
    {
      if(JavaGrinders.listWarnings)
        JavaGrinders.itsStringer.tellln("NullPointer Warning in RHUilities.listTargetCaptureDataList: targetlist is null");
    }

    Iterator<TargetCaptureData> itr = targetList.iterator();
    while(itr.hasNext())
    {
      TargetCaptureData aTCD = itr.next();
      JavaGrinders.itsStringer.tell(aTCD.getCenterPixel().x + "," + aTCD.getCenterPixel().y);
      if(aTCD.foundTarget != null) JavaGrinders.itsStringer.tell("[" + aTCD.foundTarget.getArea() + "]");
      JavaGrinders.itsStringer.tell("\t");
    }
    JavaGrinders.itsStringer.tellln();
  }

  /**
   * Concatenates each element's toString with no separator, then ends the line; an empty list
   * prints a notice instead.
   */
  public static void listTargetCaptureDataList(List<TargetCaptureData> targetList) throws Exception
  {
    if (targetList == null)
    {
      if(JavaGrinders.listWarnings)
        JavaGrinders.itsStringer.tellln("NullPointer Warning in RHUilities.listTargetCaptureDataList: targetlist is null");
    }

    Iterator<TargetCaptureData> itr = targetList.iterator();
    if(targetList.size() == 0)
    {
      JavaGrinders.itsStringer.tellln("ArrayList<TargetCaptureData> is empty");
    }
    else
    {
      while (itr.hasNext())
      {
        JavaGrinders.itsStringer.tell(itr.next().toString());
      }
    }
    JavaGrinders.itsStringer.tellln();
  }

  /**
   * Prints each target's polygon on its own line.
   */
  public static void listTargetCaptureDataListPolys(List<TargetCaptureData> targetList) throws Exception
  {
    if(targetList == null)
    {
      if(JavaGrinders.listWarnings)
        JavaGrinders.itsStringer.tellln("NullPointer Warning in RHUilities.listTargetCaptureDataList: targetlist is null");
    }

    Iterator<TargetCaptureData> itr = targetList.iterator();
    if(targetList.size() == 0)
    {
      JavaGrinders.itsStringer.tellln("ArrayList<TargetCaptureData> is empty");
    }
    else
    {
      while(itr.hasNext())
      {
        // String.valueOf prints "null" for targets without a found polygon.
        JavaGrinders.itsStringer.tellln(String.valueOf(itr.next().foundTarget));
      }
    }
  }

  /**
   * Prints each polygon's centre pixel, tab-separated on one line.
   */
  public static void listPolyListLine(List<SGPolygon> targetList) throws Exception
  {
    if(targetList == null)
    {
      if(JavaGrinders.listWarnings)
        JavaGrinders.itsStringer.tellln("NullPointer Warning in RHUilities.listTargetCaptureDataList: targetlist is null");
    }

    Iterator<SGPolygon> itr = targetList.iterator();
    while(itr.hasNext())
    {
      SGPolygon aPoly = itr.next();
      JavaGrinders.itsStringer.tell(aPoly.getCenterPixel().toString());
      JavaGrinders.itsStringer.tell("\t");
    }
    JavaGrinders.itsStringer.tellln();
  }

  /**
   * Each polygon prints itself through SGPolygon.list, followed by one blank line.
   */
  public static void listPolyList(List<SGPolygon> targetList) throws Exception
  {
    if(targetList == null)
    {
      if(JavaGrinders.listWarnings)
        JavaGrinders.itsStringer.tellln("NullPointer Warning in RHUilities.listTargetCaptureDataList: targetlist is null");
    }

    Iterator<SGPolygon> itr = targetList.iterator();
    while(itr.hasNext())
    {
      SGPolygon aPoly = itr.next();
      aPoly.list();
    }
    JavaGrinders.itsStringer.tellln();
  }

  /**
   * Targets need an area strictly greater than the running maximum, which starts at 0, so an empty
   * list or all-zero areas return null and ties keep the earliest.
   */
  public static TargetCaptureData findBiggestTarget(List<TargetCaptureData> targetList) throws Exception
  {
    TargetCaptureData maxTCD = null;
    double maxArea = 0;

    Iterator<TargetCaptureData> itr = targetList.iterator();
    while(itr.hasNext())
    {
      TargetCaptureData aTCD = itr.next();
      // getTargetArea is called again when the maximum is stored rather than reusing the value
      // just compared.
      if(aTCD.getTargetArea() > maxArea)
      {
        maxTCD = aTCD;
        maxArea = aTCD.getTargetArea();
      }
    }

    return maxTCD;
  }

  /**
   * Sorts the caller's list in place using fromTCD as the Comparator and returns a view of its
   * first entries, so later changes to the list show through; maxToGrab above the size is clamped.
   */
  public static Iterable<TargetCaptureData> getByClosest(List<TargetCaptureData> newTCDs, TargetCaptureData fromTCD, int maxToGrab)
  {
    Collections.sort(newTCDs, fromTCD);
    return newTCDs.subList(0, Math.min(maxToGrab, newTCDs.size()));
  }

  /**
   * Also reorders the caller's list; an empty list makes get(0) throw IndexOutOfBoundsException.
   */
  public static TargetCaptureData getClosest(List<TargetCaptureData> newTCDs, TargetCaptureData fromTCD)
  {
    Collections.sort(newTCDs, fromTCD);
    return newTCDs.get(0);
  }

  /**
   * Greedy pairing: each pass finds the nearest remaining new entry for every remaining old entry,
   * commits the single shortest pair, and drops both, so n passes match everything.
   */
  public static List<TargetCaptureData> matchUpByProximity(List<TargetCaptureData> newTCDs, List<TargetCaptureData> oldTCDs) throws Exception
  {
    //This fn spits out an list in the same order as oldTCDs.
    //Using distances, it determines which new point (DOF) is closest to each old point
    //Here, make sure that each old point corresponds with a unique new point

    if(newTCDs == null) throw new Exception("InvalidData Exception in RHUtilities.matchupByProximity: no new data to match");
    // The equal-size check lets every old entry receive exactly one new entry.
    if(oldTCDs == null) throw new Exception("InvalidData Exception in RHUtilities.matchupByProximity: no old data to match against");
    if(newTCDs.size() != oldTCDs.size()) throw new Exception("DataMismatch Exception in RHUtilities.matchupByProximity: List sizes do not agree");
    // The working copies exist because getClosest sorts its list and pairs get removed; newTCDs
    // and oldTCDs keep their order.
    List<TargetCaptureData> sortedNewTCDs = new ArrayList<>(newTCDs.size());
    List<TargetCaptureData> newTCDs_copy = new ArrayList<>(newTCDs.size());
    List<TargetCaptureData> oldTCDs_copy = new ArrayList<>(oldTCDs.size());

    //make some copies so we can corrupt
    for(int j = 0; j<newTCDs.size(); j++)
    {
      newTCDs_copy.add(newTCDs.get(j));
      oldTCDs_copy.add(oldTCDs.get(j));
      sortedNewTCDs.add(new TargetCaptureData(new Pixel(-1,-1)));
    }

    //determine which new point is best matched to the old
    for(int j = 0; j<newTCDs.size(); j++)
    {
      // Starts from the largest double so the first measured distance always wins.
      double minDist = JavaGrinders.maxDouble;
      TargetCaptureData closestNewTCD = null;
      TargetCaptureData closestOldTCD = null;
      TargetCaptureData oTCD = null;

      //calc/store min distance for all pairs
      for (int i = 0; i < oldTCDs_copy.size(); i++) {
        oTCD = oldTCDs_copy.get(i);
        // Only the working copy gets reordered here.
        TargetCaptureData theTCD = getClosest(newTCDs_copy, oTCD);
        double dist = oTCD.getEuclidianDistance(theTCD);
        if(dist < minDist)
        {
          minDist = dist;
          closestNewTCD = theTCD;
          closestOldTCD = oTCD;
        }
      }

      //this is the pairing with shortest distance
      sortedNewTCDs.set(oldTCDs.indexOf(closestOldTCD), closestNewTCD);

      //remove the matched pair from the corrupted copies, so they aren't hit again
      newTCDs_copy.remove(closestNewTCD);
      // Removal shrinks both copies by one per pass, so the inner search gets shorter; when two
      // pairs tie, strict < keeps the earlier old entry.
      oldTCDs_copy.remove(closestOldTCD);
    }

    return sortedNewTCDs;
  }

  /**
   * Scores each point against its neighbours, keeps scores well above the mean and then drops the
   * lower of close pairs; windowSize must be at least 1.
   */
  public int[] process(float[] tSeries, int windowSize, float stringency)
  {
    //finds the indices of peaks in a time series

    //--- peak detection ---
    float[] S = new float[tSeries.length];

    //score each point by the mean of its largest rise over the points before and after it within the window
    for (int i = windowSize; i < S.length - windowSize; i++) {
      // Only indices at least windowSize from both ends are scored, so the edge points keep S = 0
      // yet still count toward the mean and deviation.
      float maxLeft = tSeries[i] - tSeries[i - 1];
      float maxRight = tSeries[i] - tSeries[i + 1];
      for (int j = 2; j <= windowSize; j++) {
        if (tSeries[i] - tSeries[i - j] > maxLeft) {
          maxLeft = tSeries[i] - tSeries[i - j];
        }
        if (tSeries[i] - tSeries[i + j] > maxRight) {
          maxRight = tSeries[i] - tSeries[i + j];
        }
      }
      // E.g. windowSize 2 on {0, 1, 5, 1, 0, 0}: at index 2 the best rise is 5 on each side, so
      // S[2] = 5; at index 3 it is 0 and 1, so S[3] = 0.5.
      S[i] = 0.5f * (maxRight + maxLeft);
    }

    //***** This writes Welford's Online algorithm for computing the mean and variance to find the standard dev

    float mean = 0;
    // One pass updates the running mean and M2, the sum of squared deviations.
    int n = 0;
    float M2 = 0;

    for (int i = 0; i < S.length; i++) {
      n++;
      float delta = S[i] - mean;
      mean += delta / n;
      M2 += delta * (S[i] - mean);
    }
    // Dividing by n - 1 gives the sample variance.
    float variance = M2 / (n - 1);
    float std = (float) Math.sqrt(variance);

    //keep the positive scores that exceed the mean by more than stringency standard deviations
    ArrayList<Integer> peakLocations = new ArrayList<>();
    for (int i = 0; i < S.length; i++) {
      // A peak needs a positive score and must lie more than stringency standard deviations above
      // the mean score.
      if (S[i] > 0 && (S[i] - mean) > stringency * std) {
        peakLocations.add(i);
      }
    }

    //now that the array list of peaks has been collected,
    //prune (look for and remove the weaker of pairs of peaks that fall w/in the window)
    ArrayList<Integer> toPrune = new ArrayList<>();

    // Only neighbouring peaks in the sorted index list are compared, and each decision uses the
    // unpruned list.
    for (int i = 0; i < peakLocations.size() - 1; i++) {
      int peak1 = peakLocations.get(i);
      int peak2 = peakLocations.get(i + 1);
      if ((peak2 - peak1) < windowSize) {
        int weakerPeak;
        // Compares raw series values, not scores; on a tie the later peak is dropped.
        if (tSeries[peak2] > tSeries[peak1]) {
          weakerPeak = peak1;
        } else {
          weakerPeak = peak2;
        }

        toPrune.add(weakerPeak);
      }
    }
    // removeAll matches Integer values, so every pruned index goes even if it was marked twice.
    peakLocations.removeAll(toPrune);

    int[] peakArray = new int[peakLocations.size()];
    for (int i = 0; i < peakArray.length; i++){
      peakArray[i] = peakLocations.get(i);
    }
    return peakArray;
  }

  /**
   * Rows run in the order of the df noted at each line end, 43 lines indexed 0 to 42, and the
   * table is rebuilt on every call.
   */
  private static DataTable getRaoSpacingCriticalValueTable()
  {
    //Critical values of Rao's spacing test, one row per degrees of freedom (noted at the line end),
    //columns for p = 0.001, 0.01, 0.05 and 0.1

    double[][] RaoArrayCV =
    {
        {247.32, 221.14, 186.45, 168.02}, //4
        {245.19, 211.93, 183.44, 168.66}, //5
        {236.81, 206.79, 180.65, 166.3}, //6
        {229.46, 202.55, 177.83, 165.05}, //7
        {224.41, 198.46, 175.68, 163.56}, //8
        {219.52, 195.27, 173.68, 162.36}, //9
        {215.44, 192.37, 171.98, 161.23}, //10
        {211.87, 189.88, 170.45, 160.24}, //11
        {208.69, 187.66, 169.09, 159.33}, //12
        {205.87, 185.68, 167.87, 158.50}, //13
        {203.33, 183.90, 166.76, 157.75}, //14
        {201.04, 182.28, 165.75, 157.06}, //15
        {198.96, 180.81, 164.83, 156.43}, //16
        {197.05, 179.46, 163.98, 155.84}, //17
        {195.29, 178.22, 163.20, 155.29}, //18
        {193.67, 177.08, 162.47, 154.78}, //19
        {192.17, 176.01, 161.79, 154.31}, //20
        {190.78, 175.02, 161.16, 153.86}, //21
        {189.47, 174.10, 160.56, 153.44}, //22
        {188.25, 173.23, 160.01, 153.05}, //23
        {187.11, 172.41, 159.48, 152.68}, //24
        {186.03, 171.64, 158.99, 152.32}, //25
        {185.01, 170.92, 158.52, 151.99}, //26
        {184.05, 170.23, 158.07, 151.67}, //27
        {183.14, 169.58, 157.65, 151.37}, //28
        {182.28, 168.96, 157.25, 151.08}, //29
        {181.45, 168.38, 156.87, 150.80}, //30
        {177.88, 165.81, 155.19, 149.59}, //32
        {174.99, 163.73, 153.82, 148.60}, //37
        {172.58, 162.00, 152.68, 147.76}, //42
        {170.54, 160.53, 151.70, 147.05}, //47
        {163.60, 155.49, 148.34, 144.56}, //62
        {159.45, 152.46, 146.29, 143.03}, //87
        {154.51, 148.84, 143.83, 141.18}, //125
        {151.56, 146.67, 142.35, 140.06}, //175
        {148.06, 144.09, 140.57, 138.71}, //250
        {145.96, 142.54, 139.50, 137.89}, //350
        {144.54, 141.48, 138.77, 137.33}, //450
        {143.48, 140.70, 138.23, 136.91}, //550
        {142.66, 140.09, 137.80, 136.59}, //650
        {142.00, 139.60, 137.46, 136.33}, //750
        {141.45, 139.19, 137.18, 136.11}, //850
        {140.99, 138.84, 136.94, 135.92}  //above 850
    };

    // Wraps the array in a DataTable for listing and cell lookup.
    return new DataTable(RaoArrayCV);
  }

  /**
   * Prints the table through DataTable.listTable with false as its argument.
   */
  public static void listRaoSpacingCriticalValueTable()
  {
    getRaoSpacingCriticalValueTable().listTable(false);
  }

  /**
   * df values are rounded up to the next tabulated df; df must be at least 4, since smaller values
   * give a negative line index.
   */
  public static double getRaoSpacingCriticalValue(double p, int df)
  {
    //pick the table line for the degrees of freedom
    int col;
    if (df <= 30)
      col = df - 4;
    else if (df <= 32)
      col = 27;
    else if (df <= 37)
      col = 28;
    else if (df <= 42)
      col = 29;
    else if (df <= 47)
      col = 30;
    else if (df <= 62)
      col = 31;
    else if (df <= 87)
      col = 32;
    else if (df <= 125)
      col = 33;
    else if (df <= 175)
      col = 34;
    else if (df <= 250)
      col = 35;
    else if (df <= 350)
      col = 36;
    else if (df <= 450)
      col = 37;
    else if (df <= 550)
      col = 38;
    else if (df <= 650)
      col = 39;
    else if (df <= 750)
      col = 40;
    else if (df <= 850)
      col = 41;
    else
      col = 42;

    //pick the significance level
    int row;
    // The variable named row picks the significance column; any p above 0.1 also falls back to the
    // 0.1 column.
    if (p <= 0.001)
      row = 0;
    else if (p <= 0.01)
      row = 1;
    else if (p <= 0.05)
      row = 2;
    else if (p <= 0.1)
      row = 3;
    else
      row = 3;

    return getRaoSpacingCriticalValueTable().getCellValue(col, row);
  }

  /**
   * Checks the strictest level first and returns the first one whose critical value is reached;
   * with df 40 a spacing of 160 misses 172.58 and 162.00 but meets 152.68, giving 0.05, and below
   * every level it returns 0.15.
   */
  public static double getRaoSpacingProbability(double raoSpacing, int df) throws Exception
  {
    if (raoSpacing >= getRaoSpacingCriticalValue(0.001, df))
      return 0.001;
    if (raoSpacing >= getRaoSpacingCriticalValue(0.01, df))
      return 0.01;
    if (raoSpacing >= getRaoSpacingCriticalValue(0.05, df))
      return 0.05;
    if (raoSpacing >= getRaoSpacingCriticalValue(0.1, df))
      return 0.1;
    return 0.15;
  }

  /**
   * The points must be column vectors of equal size and the covariance must be invertible.
   */
  public static double getMahalanobisDistSquared(Matrix Pt1M, Matrix Pt2M, Matrix covMat) throws Exception
  {
    //difference vector between the two points
    Matrix Pt1MCopy = Pt1M.minus(Pt2M);
    // Inverts the covariance matrix for the quadratic form.
    Matrix covMatI = covMat.inverse();
    // dᵀ·Σ⁻¹·d is a 1×1 matrix whose only cell is returned; with an identity covariance and d =
    // (3, 4) this gives 25.
    return Pt1MCopy.transpose().times(covMatI).times(Pt1MCopy).get(0, 0);
  }

  /**
   * Square root of the squared form, so that example gives 5, the plain Euclidean distance.
   */
  public static double getMahalanobisDist(Matrix Pt1M, Matrix Pt2M, Matrix covMat) throws Exception
  {
    return Math.sqrt(getMahalanobisDistSquared(Pt1M, Pt2M, covMat));
  }
}
