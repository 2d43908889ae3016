/*
 * Converts OpenCV Mat images into AWT BufferedImages, either through an in-memory JPEG or by
 * copying raw pixels into an image made beforehand. For the raw path, the caller first creates a
 * target with makeBufferedImage(w, h, isGrayScale), whose type must match the Mat's channel count
 * (one for gray, three for BGR). The caller then fills that target with fillBufferedByteImage.
 */
package com.ralderex.JavaGrinders.RHUtilities;

import com.ralderex.JavaGrinders.JavaGrinders;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.imgcodecs.Imgcodecs;

public class RHOpenCVUtils {
	
	public RHOpenCVUtils(){}
	
	
	public static BufferedImage  makeBufferedImage(int w, int h, boolean isGrayScale){
		BufferedImage bufferedImage = null;
		if(isGrayScale){
			bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		} else {
			bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
		}
		if (JavaGrinders.listDetail) {
			JavaGrinders.itsStringer.tellln(
				"Created BufferedImage: Type: " + bufferedImage.getType()
				+ " (5 - 3BYTE_BGR; 10 - BYTE_GRAY)");
		}//_if(JavaGrinders.listDetail_)
		return bufferedImage;
	}//_makeBufferedImage
	
	
	/**
	 * OpenCV encodes the Mat to JPEG and ImageIO decodes it, so the result is lossy and its image
	 * type is whatever ImageIO picks.
	 */
	public static BufferedImage makeBufferedImage(Mat inMat) throws Exception {
		MatOfByte mb = new MatOfByte();
		Imgcodecs.imencode(".jpg", inMat, mb);
		BufferedImage bufferedImage = ImageIO.read(new ByteArrayInputStream(mb.toArray()));
		if (JavaGrinders.listDetail) {
			JavaGrinders.itsStringer.tellln(
				"Created BufferedImage: Type:" + bufferedImage.getType() + "; 5 = TYPE_3BYTE_BGR");
		}//_if(JavaGrinders.listDetail_)
		return bufferedImage;
	}//_makeBufferedImage
	
	
	public static BufferedImage fillBufferedByteImage(
		Mat  inMat,
		BufferedImage  inBuff
		){
		// Sized as channels*cols*rows, so 640x480 with 3 channels gives 921600 bytes. inBuff must
		// have the same size and layout, since arraycopy throws if the target array is shorter.
		byte[] b=new byte[inMat.channels()*inMat.cols()*inMat.rows()];
		inMat.get(0, 0, b); // get all the pixels
		byte[] targetPixels = ((DataBufferByte)inBuff.getRaster().getDataBuffer()).getData();
		System.arraycopy(b, 0, targetPixels, 0, b.length);
		return inBuff;
	}//_fillBufferedByteImage
	
	
	public static BufferedImage fillBufferedIntImage(
		Mat  inMat,
		BufferedImage  inBuff
		){
		int[] b=new int[inMat.cols()*inMat.rows()];
		inMat.get(0, 0, b); // get all the pixels
		int[] targetPixels = ((DataBufferInt)inBuff.getRaster().getDataBuffer()).getData();
		System.arraycopy(b, 0, targetPixels, 0, b.length);
		return inBuff;
	}//_fillBufferedIntImage
	
}//_RHOpenCVUtils
