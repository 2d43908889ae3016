package com.ralderex.JavaGrinders.RHUtilities;

import com.ralderex.JavaGrinders.JavaGrinders;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.imgcodecs.Imgcodecs;
import org.openpnp.libuvc4j.uvc_frame;

/**
* @brief Class to process basic Image tasks
* Class to process basic Image tasks as conversion, filtering or bitmap 
* semplification of OpenCV {@link Mat} and Java {@link BufferedImage} and {@link Image}
* 
**/

public class RHImgUtilities
{
	
	//Color helpers
	public static Color fillColor =  new Color(1.0f, 0.f, 0.f, 0.1f);
	public static Color drawColor = new Color(0.f, 0.f, 0.f);
	
	public static Color Color_magenta = Color.magenta;
	/**
	 * This must be declared before the magenta fills below, because static fields initialise in
	 * textual order.
	 */
	public static float[] comps_mag = Color_magenta.getRGBColorComponents(null);
	public static Color customFillColor2_mag = new Color(comps_mag[0], comps_mag[1], comps_mag[2], 0.2f);
	public static Color customFillColor6_mag = new Color(comps_mag[0], comps_mag[1], comps_mag[2], 0.6f);
	
	public static Color enhancedColor = Color.green;
	public static float[] comps = enhancedColor.getRGBColorComponents(null);
	public static Color enhancedFillColor =  new Color(comps[0], comps[1], comps[2], 0.1f);
	
	public static Color customFillColor1_red = new Color(1.0f, 0.f, 0.f, 0.1f);
	public static Color customFillColor1_green =new Color(0.0f, 1.f, 0.f, 0.1f);
	public static Color customFillColor1_blue = new Color(0.0f, 0.f, 1.f, 0.1f);
	
	public static Color customFillColor2_red = new Color(1.0f, 0.f, 0.f, 0.2f);
	public static Color customFillColor2_green =new Color(0.0f, 1.f, 0.f, 0.2f);
	public static Color customFillColor2_blue = new Color(0.0f, 0.f, 1.f, 0.2f);
	
	public static Color customFillColor3_red = new Color(1.0f, 0.f, 0.f, 0.3f);
	public static Color customFillColor3_green =new Color(0.0f, 1.f, 0.f, 0.3f);
	public static Color customFillColor3_blue = new Color(0.0f, 0.f, 1.f, 0.3f);
	
	public static Color customFillColor4_red = new Color(1.0f, 0.f, 0.f, 0.4f);
	public static Color customFillColor4_green =new Color(0.0f, 1.f, 0.f, 0.4f);
	public static Color customFillColor4_blue = new Color(0.0f, 0.f, 1.f, 0.4f);
	
	public static Color customFillColor5_red = new Color(1.0f, 0.f, 0.f, 0.5f);
	public static Color customFillColor5_green =new Color(0.0f, 1.f, 0.f, 0.5f);
	public static Color customFillColor5_blue = new Color(0.0f, 0.f, 1.f, 0.5f);
	
	public static Color customFillColor6_red = new Color(1.0f, 0.f, 0.f, 0.6f);
	public static Color customFillColor6_green =new Color(0.0f, 1.f, 0.f, 0.6f);
	public static Color customFillColor6_blue = new Color(0.0f, 0.f, 1.f, 0.6f);
	
	public static Color customFillColor7_red = new Color(1.0f, 0.f, 0.f, 0.7f);
	public static Color customFillColor7_green =new Color(0.0f, 1.f, 0.f, 0.7f);
	public static Color customFillColor7_blue = new Color(0.0f, 0.f, 1.f, 0.7f);
	
	public static Color customFillColor8_red = new Color(1.0f, 0.f, 0.f, 0.8f);
	public static Color customFillColor8_green =new Color(0.0f, 1.f, 0.f, 0.8f);
	public static Color customFillColor8_blue = new Color(0.0f, 0.f, 1.f, 0.8f);
	
	public static Color customFillColor9_red = new Color(1.0f, 0.f, 0.f, 0.9f);
	public static Color customFillColor9_green =new Color(0.0f, 1.f, 0.f, 0.9f);
	public static Color customFillColor9_blue = new Color(0.0f, 0.f, 1.f, 0.9f);
	
	public static Color customFillColor10_red = new Color(1.0f, 0.f, 0.f, 1f);
	public static Color customFillColor10_green =new Color(0.0f, 1.f, 0.f, 1f);
	public static Color customFillColor10_blue = new Color(0.0f, 0.f, 1.f, 1f);
	
	
	/**
	 * Makes a copy of a {@link BufferedImage} 
	 * 
	 * @param inImage - A {@link BufferedImage} to be "cloned"
	 * @return A {@link BufferedImage} clone
	**/
	
	public static BufferedImage clone(BufferedImage inImage)
	{
	    ColorModel cm = inImage.getColorModel();
	    boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
	    // copyData(null) allocates a new raster, so the clone shares no pixel data with inImage.
	    // Image properties are not carried over.
	    WritableRaster raster = inImage.copyData(null);
	    return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
	}

	/**
	 * Converts an Image to TYPE_4BYTE_ABGR byte array preserving orig image channels
	 * 
	 * @param inImage - An {@link Image} to be converted
	 * @return A {@link BufferedImage} with TYPE_4BYTE_ABGR colors
	**/
	public static BufferedImage to4byte_ABGR(BufferedImage inImage)
	{

	    BufferedImage outImage = new BufferedImage(inImage.getWidth(null),
	                                               inImage.getHeight(null),
	                                               BufferedImage.TYPE_4BYTE_ABGR);
	    Graphics g = outImage.createGraphics();
	    // Drawing onto a new, all-zero image composites translucent pixels over transparent black.
	    // The ABGR target keeps the alpha.
	    g.drawImage(inImage, 0, 0, null);
	    g.dispose();
	    return outImage;
	}

	
	/**
	 * Converts an Image to TYPE_INT_ARGB preserving orig image channels
	 * 
	 * @param inImage - An {@link Image} to be converted
	 * @return A {@link BufferedImage} with TYPE_INT_ARGB colors
	**/
	public static BufferedImage to1int_ARGB(BufferedImage inImage)
	{

	    BufferedImage outImage = new BufferedImage(inImage.getWidth(null),
	                                               inImage.getHeight(null),
	                                               BufferedImage.TYPE_INT_ARGB);
	    Graphics g = outImage.createGraphics();
	    g.drawImage(inImage, 0, 0, null);
	    g.dispose();
	    return outImage;
	}

	/**
	 * Converts an Image to TYPE_3BYTE_BGR byte array preserving orig image channels
	 * BGR data, it is OpenCV default format
	 * 
	 * @param inImage - An {@link Image} to be converted
	 * @return A {@link BufferedImage} with TYPE_3BYTE_BGR colors
	**/
	public static BufferedImage to3byte_BGR(BufferedImage inImage)
	{

	    BufferedImage outImage = new BufferedImage(inImage.getWidth(null),
	                                               inImage.getHeight(null),
	                                               BufferedImage.TYPE_3BYTE_BGR);
	    Graphics g = outImage.createGraphics();
	    // The target has no alpha, so translucent pixels come out blended toward black.
	    g.drawImage(inImage, 0, 0, null);
	    g.dispose();
	    return outImage;
	}
	
	
	/**
	 * Converts an Image to a TYPE_BYTE_GRAY image
	 * 
	 * @param inImage - An {@link Image} to be converted
	 * @return A {@link BufferedImage} with TYPE_BYTE_GRAY values
	**/
	public static BufferedImage to1byte_Gray(BufferedImage inImage)
	{

	    BufferedImage outImage = new BufferedImage(inImage.getWidth(null),
	                                               inImage.getHeight(null),
	                                               BufferedImage.TYPE_BYTE_GRAY);
	    Graphics g = outImage.createGraphics();
	    // Alpha is dropped; translucent pixels are blended toward black before the gray
	    // conversion.
	    g.drawImage(inImage, 0, 0, null);
	    g.dispose();

	    return outImage;
	}
	
	/**
	 * Converts an Image to a TYPE_BYTE_BINARY image
	 * 
	 * @param inImage - An {@link Image} to be converted
	 * @return A {@link BufferedImage} with TYPE_BYTE_BINARY values
	**/
	public static BufferedImage to1byte_Binary(BufferedImage inImage)
	{

	    BufferedImage outImage = new BufferedImage(inImage.getWidth(null),
	                                               inImage.getHeight(null),
	                                               BufferedImage.TYPE_BYTE_BINARY);
	    Graphics g = outImage.createGraphics();
	    // Each pixel is reduced to one of the binary palette's two colors by the drawing step.
	    g.drawImage(inImage, 0, 0, null);
	    g.dispose();

	    return outImage;
	}
	
	/**
	 * Copies a {@link BufferedImage} with alpha channel  
	 * 
	 * @param inImage - A {@link BufferedImage} to be "cloned" have alpha channel
	 * @return A {@link BufferedImage} clone that hold an alpha channel
	**/
	public static BufferedImage copyWithAlpha(BufferedImage inImage) throws Exception
	{
		// Both branches return a new image; the input is never returned itself.
		if(hasAlpha(inImage))
		{
	    return (clone(inImage));
		}
	    else
	    {
	    	return to4byte_ABGR(inImage);
	    }
	}
	
	/**
	 * Converts a {@link Mat} element to {@link BufferedImage}
	 * 
	 * @param inMat - A BGR type OpenCV {@link Mat} element
	 * @return A {@link BufferedImage} representation of the {@link Mat}
	**/
	public static BufferedImage toBufferedImage(Mat inMat) throws IOException
	{
		MatOfByte mb=new MatOfByte();
		// This round-trips through JPEG bytes, so the result holds decoded lossy values, not the
		// Mat's exact bytes. ImageIO.read returns null if no reader accepts the data.
		Imgcodecs.imencode(".jpg", inMat, mb);
		BufferedImage bufferedImage = ImageIO.read(new ByteArrayInputStream(mb.toArray()));
		return bufferedImage;
	}
	
	/**
	 * Converts an {@link Image} element to {@link BufferedImage}
	 * 
	 * @param inImage - An {@link Image} type element
	 * @return A {@link BufferedImage} representation of the {@link Image}
	**/
	public static BufferedImage toBufferedImage(Image inImage) throws Exception
	{
		
		if(inImage instanceof BufferedImage)
		{
			// Returns the same instance, not a copy, so changes to the result affect the caller's
			// image.
			BufferedImage bufImg = (BufferedImage)inImage;
			return bufImg;

		}
		else
		{

		// Create a buffered image with transparency
		BufferedImage bimage = new BufferedImage(inImage.getWidth(null), inImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);

		   // Draw the image on to the buffered image
		    Graphics bGr = bimage.createGraphics();
		    bGr.drawImage(inImage, 0, 0, null);
		    bGr.dispose();
	

    return bimage;

		}
	}
	
	
	public static BufferedImage toBufferedImage(uvc_frame frame, int channels) 
	{
		  int width = frame.width();
		  int height = frame.height(); 
		  // Reads width * height * channels bytes, e.g. 640 * 480 * 3 = 921600, so the frame rows
		  // are taken as packed with no padding.
		  byte[] src = frame.data().getBytes(width * height * channels);
		  ByteBuffer srcBuff = ByteBuffer.wrap(src);
		  
		  ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
		  ColorModel cm = new ComponentColorModel(cs, null, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
		  
		  // Three offsets give three bands to match the three-component sRGB model; channels is
		  // used only as the pixel stride.
		  int[] offsets = { 2, 1, 0};
		  ComponentSampleModel csm = new ComponentSampleModel(DataBuffer.TYPE_BYTE, width, height, channels, width * channels, offsets);
		  
		  WritableRaster wr = Raster.createWritableRaster(csm, null);
		  BufferedImage bImage = new BufferedImage(cm, wr, false, null);
		 
		  byte[] dst = ((DataBufferByte) bImage.getRaster().getDataBuffer()).getData();
		  ByteBuffer dstBuff = ByteBuffer.wrap(dst);
		  
		  // Source and destination rows are both packed at width * channels bytes. Each pixel's
		  // channels are reversed on the way: the R,G,B that uvc_mjpeg2rgb gives lands as B,G,R,
		  // which sample offsets 2,1,0 read back as R,G,B.
		  copyByteBuffer(srcBuff, frame.width() * channels, dstBuff, frame.width() * channels, channels);
		  
		  return bImage;
		}
	
	private static void copyByteBuffer(ByteBuffer srcBuf, int srcStep, ByteBuffer dstBuf, int dstStep, int channels) 
	{
		// Only checked when assertions are enabled. Otherwise the same buffer for both sides would
		// be read and overwritten in place.
		assert srcBuf != dstBuf;
		// Copy width is the smaller of the two row steps, and it shrinks further near the end so
		// the last row never reads or writes past either buffer's remaining bytes.
		int w = Math.min(srcStep, dstStep);
		byte[] buffer = new byte[channels];
		for (int srcLine = srcBuf.position(), dstLine = dstBuf.position(); srcLine < srcBuf.capacity() && dstLine < dstBuf
				.capacity(); srcLine += srcStep, dstLine += dstStep) {
			srcBuf.position(srcLine);
			dstBuf.position(dstLine);
			w = Math.min(Math.min(w, srcBuf.remaining()), dstBuf.remaining());
			for (int x = 0; x < w; x+=channels) {
				for (int z = 0; z < channels; z++)
				{
					buffer[z] = srcBuf.get();
				}
				// each pixel is written with its channels in reverse order (RGB <-> BGR)
				for (int z = channels - 1; z >= 0; z--)
				{
					dstBuf.put(buffer[z]);
				}
			}
		}
	}

	
	
	/**
	 * Converts an {@link BufferedImage} element to {@link Image}
	 * 
	 * @param inImage - An {@link BufferedImage} type element
	 * @return A {@link Image} representation of the {@link BufferedImage}
	**/
	public static Image toImage(BufferedImage inImage)
	{	
		return (Toolkit.getDefaultToolkit().createImage(inImage.getSource()));
	}

	/**
	 * Extracts one gray byte per pixel from a {@link BufferedImage}
	 * Y=0.2989*R + 0.587*G + 0.114*B
	 * 
	 * @param inBuffImg - An {@link BufferedImage} type element
	 * @return A byte array with one gray value per pixel
	**/
	public static byte[] getGrayByteArray(BufferedImage inBuffImg)
	{
		//Element number	- R G B
		int nElem =  inBuffImg.getRaster().getNumDataElements();

		byte[] grayBytes = new byte[inBuffImg.getWidth() * inBuffImg.getHeight()];

		switch(inBuffImg.getType())
		{
			case BufferedImage.TYPE_BYTE_BINARY:
			{
				final byte[] pixelData_b = ((DataBufferByte) inBuffImg.getRaster().getDataBuffer()).getData();



				//THESE VALUES MUST BE ALWAYS ROUNDED UP!!
				int bytesPerRow = inBuffImg.getWidth()/8;

			// Rows are padded to whole bytes, e.g. width 10 needs 2 bytes per row, not 1.
			if (inBuffImg.getWidth() % 8 > 0)
			{
				bytesPerRow++;
			}

					//Each row is padded to whole bytes, leftmost pixel in the most significant bit
					for (int y = 0; y < inBuffImg.getHeight(); y++)
					{
						for (int x = 0; x < inBuffImg.getWidth(); x++)
						{

							int bytePos = y * bytesPerRow + x/8;
							int bitPos = 7 - x%8;

							// Binary images yield 0 or 1 per pixel, not 0 or 255.
							byte gr = (byte) ((pixelData_b[bytePos] >> bitPos) & 1);
							grayBytes[y*inBuffImg.getWidth()+x] = gr; 
							

					}
				}

			     break;

				}

			case BufferedImage.TYPE_3BYTE_BGR:
			{


				 final byte[] pixelData_b = ((DataBufferByte) inBuffImg.getRaster().getDataBuffer()).getData();
						
				 // Y=0.2989*R + 0.587*G + 0.114*B
						 
						 
				 for (int y = 0; y < inBuffImg.getHeight(); y++)
				 {
					for (int x = 0; x < inBuffImg.getWidth(); x++)
					{
						int b = pixelData_b[y*inBuffImg.getWidth()*nElem+x*nElem] & 0xFF;
						int g = pixelData_b[y*inBuffImg.getWidth()*nElem+x*nElem + 1] & 0xFF;
						int r = pixelData_b[y*inBuffImg.getWidth()*nElem+x*nElem + 2] & 0xFF;
						
						
						// The weights sum to 0.9999 and the cast truncates, so white (255,255,255)
						// gives 254. Values above 127 are stored as negative bytes; read them with
						// & 0xFF.
						byte gr =  (byte) (int) (0.2989*r + 0.587*g + 0.114*b);
						grayBytes[y*inBuffImg.getWidth()+x] = gr; 

					}
				}

			   break;

			}

			// Bytes are stored A,B,G,R per pixel, so blue sits at offset 1 and red at offset 3.
			case BufferedImage.TYPE_4BYTE_ABGR:
			{


				 final byte[] pixelData_b = ((DataBufferByte) inBuffImg.getRaster().getDataBuffer()).getData();
						
				 // 0.2989*R + 0.587*G + 0.114*B
						 
						 
				 for (int y = 0; y < inBuffImg.getHeight(); y++)
				 {
					for (int x = 0; x < inBuffImg.getWidth(); x++)
					{
						int b = pixelData_b[y*inBuffImg.getWidth()*nElem+x*nElem + 1] & 0xFF;
						int g = pixelData_b[y*inBuffImg.getWidth()*nElem+x*nElem + 2] & 0xFF;
						int r = pixelData_b[y*inBuffImg.getWidth()*nElem+x*nElem + 3] & 0xFF;
						
						byte gr =  (byte) (int) (0.2989*r + 0.587*g + 0.114*b);
						grayBytes[y*inBuffImg.getWidth()+x] = gr; 

					}
				}

				break;

			}

			
			case BufferedImage.TYPE_INT_RGB: 
			case BufferedImage.TYPE_INT_ARGB: 
			{

				int[] pixelData_i = ((DataBufferInt) inBuffImg.getRaster().getDataBuffer()).getData();
				for (int y = 0; y < inBuffImg.getHeight(); y++)
				{

				
					for (int x = 0; x < inBuffImg.getWidth(); x++)
					{

						// pixel is of format 0xAARRGGBB
						int b = pixelData_i[y*inBuffImg.getWidth()*nElem+x] & 0xFF;
						int g = (pixelData_i[y*inBuffImg.getWidth()*nElem+x] >> 8) & 0xFF;
						int r = (pixelData_i[y*inBuffImg.getWidth()*nElem+x] >> 16) & 0xFF;
						byte gr =  (byte) (int) (0.2989*r + 0.587*g + 0.114*b);
						grayBytes[y*inBuffImg.getWidth()+x] = gr; 

					}
				}

			break;
			}
			
			case BufferedImage.TYPE_INT_BGR:
			{
				int[] pixelData_i = ((DataBufferInt) inBuffImg.getRaster().getDataBuffer()).getData();
				for (int y = 0; y < inBuffImg.getHeight(); y++)
				{

				
					for (int x = 0; x < inBuffImg.getWidth(); x++)
					{

						// pixel is of format 0x00BBGGRR
						int r = pixelData_i[y*inBuffImg.getWidth()*nElem+x] & 0xFF;
						int g = (pixelData_i[y*inBuffImg.getWidth()*nElem+x] >> 8) & 0xFF;
						int b = (pixelData_i[y*inBuffImg.getWidth()*nElem+x] >> 16) & 0xFF;
						byte gr =  (byte) (int) (0.2989*r + 0.587*g + 0.114*b);
						grayBytes[y*inBuffImg.getWidth()+x] = gr; 

					}
				}
				break;
			}
			
			case BufferedImage.TYPE_BYTE_GRAY:
			{
				// Returns the raster's own backing array rather than a copy, so writes to the
				// result change the image.
				grayBytes = ((DataBufferByte) inBuffImg.getRaster().getDataBuffer()).getData();

				break;
			}
			
			case BufferedImage.TYPE_USHORT_GRAY:
			{
			
				short[] shorts = ((DataBufferUShort) inBuffImg.getRaster().getDataBuffer()).getData();
				for (int y = 0; y < inBuffImg.getHeight(); y++)
				{
					for (int x = 0; x < inBuffImg.getWidth(); x++)
					{
						// keep the high byte of the 16 bit gray value
						grayBytes[y*inBuffImg.getWidth()+x] = (byte)((shorts[y*inBuffImg.getWidth()+x] & 0xFFFF) >> 8);
					}
				}
				
				break;
			}	


			// Unsupported types return the freshly allocated array, all zeros.
			default:
			{
				break;
			}
		}
		return grayBytes;
	}	

	/**
	 * Reads a single pixel bit of a TYPE_BYTE_BINARY {@link BufferedImage}
	 * 
	 * @param inBuffImg - An {@link BufferedImage} of type TYPE_BYTE_BINARY
	 * @return The pixel bit, 0 or 1
	**/
	public static int getGrayBit(int x, int y, BufferedImage inBuffImg) throws Exception
	{
		if(inBuffImg.getType() != BufferedImage.TYPE_BYTE_BINARY)
		{
			throw new Exception("Wrong BufferedImage Type, need type 'BufferedImage.TYPE_BYTE_BINARY'");
		}

		final byte[] pixelData_b = ((DataBufferByte) inBuffImg.getRaster().getDataBuffer()).getData();

		//THESE VALUES MUST BE ALWAYS ROUNDED UP!!
		int bytesPerRow = inBuffImg.getWidth()/8;

		if (inBuffImg.getWidth() % 8 > 0)
{
			bytesPerRow++;
}

		// x and y are not range-checked; the row padding follows the same rounding as
		// getGrayByteArray.
		int bytePos = y * bytesPerRow + x/8;
		int bitPos = 7 - x%8;

		int gray = (pixelData_b[bytePos] >> bitPos) & 1;

		return gray;
	}
	
	public static int getGrayValue(int x, int y, BufferedImage inBuffImg)
	{
			// Rebuilds the whole gray array on every call, so each single-pixel read costs width *
			// height work.
			byte [] grays = getGrayByteArray(inBuffImg);
			return (int)(grays[y*inBuffImg.getWidth()+x] & 0xFF);			
	}

	public static void listGrayByteArray(BufferedImage inBuffImg)
	{
			JavaGrinders.itsStringer.tellln("Byte values - gray");
			byte [] grays = getGrayByteArray(inBuffImg);

		    for (int j = 0; j < inBuffImg.getHeight(); j++)
		    {
			      for (int i = 0; i < inBuffImg.getWidth(); i++)
			      {
						// Prints the stored signed byte, so a gray of 200 appears as -56.
						JavaGrinders.itsStringer.tell(grays[j*inBuffImg.getWidth()+i] + " ");
			       
			      }
			      JavaGrinders.itsStringer.tellln();
		    }
	}
	
	/**
	 * Transforms a buffered image (3byte BGR) into a {@link Mat} 8UC3
	 * <p>
	 * Could be more elegant but is just a trick to get colored img
	 * </p>
	 * @param inBuffImg 
	 * a {@link BufferedImage} to be converted in {@link Mat} 8UC3
	 * @return
	 * a {@link Mat} 8UC3 
	 * 
	 */

	public static Mat toColorMat_8UC3(BufferedImage inBuffImg)
	{

		// Only gray and binary inputs are converted. Any other input must already be byte-backed
		// with 3 bytes per pixel in B,G,R order, which is also OpenCV's channel order.
		if(isGray(inBuffImg) || isBinary(inBuffImg))
		{
			inBuffImg = to3byte_BGR(inBuffImg);
		}

		final byte[] pixels = ((DataBufferByte) inBuffImg.getRaster().getDataBuffer()).getData();

		Mat	image = new Mat(inBuffImg.getHeight(),inBuffImg.getWidth(),CvType.CV_8UC3);

		// Fills the Mat row by row from the start, so the byte array must hold exactly height *
		// width * 3 bytes with no row padding.
		image.put(0,0, pixels);

		return image;

	}
	
	/**
	 * Transforms a buffered image (1byte Gray) into a {@link Mat} 8UC1
	 * @param inBuffImg 
	 * a {@link BufferedImage} to be converted in {@link Mat} 8UC1
	 * @return
	 * a {@link Mat} 8UC1 
	 * 
	 */

	public static Mat toGrayMat_8UC1(BufferedImage inBuffImg)
	{

		// Only color and binary inputs are converted. A gray input must already be byte-backed
		// with one byte per pixel.
		if(isColor(inBuffImg) || isBinary(inBuffImg))
		{
			inBuffImg = to1byte_Gray(inBuffImg);
		}

		final byte[] pixels = ((DataBufferByte) inBuffImg.getRaster().getDataBuffer()).getData();

		Mat	image = new Mat(inBuffImg.getHeight(),inBuffImg.getWidth(),CvType.CV_8UC1);

		image.put(0,0, pixels);

		return image;

	}
	
	/**
	 * Converts a {@link BufferedImage} into a new with an alpha channel
	 * and a given level
	 * <p>
	 * Level 0 transparent to 255 fully visible
	 * </p>
	 * @param theImage - {@link BufferedImage} object to be trasformed
	 * @param alpha - int  value for alpha channel
	 * @return
	 * a {@link BufferedImage} with an alpha channel at a given level
	 * 
	 */
	public static BufferedImage applyAlpha(BufferedImage theImage, int alpha) throws Exception
	{
		if (! hasAlpha(theImage))
		{
		theImage =  to4byte_ABGR(theImage);
		}
		
		ColorModel cm = theImage.getColorModel();
	    boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
	    // The pixels are copied before editing, so the caller's image is never modified.
	    WritableRaster raster = theImage.copyData(null);
	    theImage = new BufferedImage(cm, raster, isAlphaPremultiplied, null);
	
	    // Values above 255 wrap, e.g. 300 becomes 44. A negative value stays negative, and after
	    // the shift its high byte is set, e.g. -1 leaves every pixel's alpha unchanged.
	    alpha %= 256;

		for(int cx=0; cx<theImage.getWidth(); ++cx)
		{
		    for(int cy=0; cy<theImage.getHeight(); ++cy)
		    {

		        // pixel is of format 0xAARRGGBB

		        int color = theImage.getRGB(cx, cy);

		        // set the new alpha value in the color 
		        //shifted left by 24bits toward MSB

		        int mc = (alpha << 24) | 0x00ffffff;
		        // AND keeps only the bits present in both alphas, so a fully opaque pixel (0xFF)
		        // gets exactly alpha, e.g. 128, while a pixel that already has lower alpha gets
		        // the bitwise AND, not the minimum. RGB bits are always kept.
		        int newcolor = color & mc;

		        theImage.setRGB(cx, cy, newcolor);
		    }
		}
		
		return theImage;

	}
	
	/**
	 * Converts red green blue color channels to HSB values
	 * <p>
	 * HSB has color coded in Hue how much is noticeable any change
	 * then colorfulness saturation how intense is the Hue
	 * In the end brightness how much the Hue is lit
	 * </p>
	 * @param BGR 
	 * - a byte array that holds blue green red values 
	 * @return
	 * a float array with hue, saturation and brightness between 0 and 1
	 * 
	 */
	
	public static float[] getHSBColorVals(byte[] BGR)
	{
		// Index 2 is red and index 0 is blue. The masks turn signed bytes into 0..255 before the
		// conversion.
		return (Color.RGBtoHSB(BGR[2] & 0xFF, BGR[1] & 0xFF, BGR[0] & 0xFF, null));

	}

	/**
	 * Converts a {@link Color} to HSB values
	 * <p>
	 * HSB has color coded in Hue how much is noticeable any change
	 * then colorfulness saturation how intense is the Hue
	 * In the end brightness how much the Hue is lit
	 * </p>
	 * @param aCol 
	 * - a {@link Color} that holds red green blue values 
	 * @return
	 * a float array with hue, saturation and brightness between 0 and 1
	 * 
	 */
	
	
	public static float[] getHSBColorVals(Color aCol)
	{
		return (Color.RGBtoHSB(aCol.getRed(), aCol.getGreen(), aCol.getBlue(), null));
	}

	/**
	 * Converts ARGB values to an integer value
	 * @param alpha - an int between 0 and 255
	 * @param r -  an int representing red between 0 and 255
	 * @param b -  an int representing blue between 0 and 255
	 * @param g - an int representing green between 0 and 255
	 * @return
	 * int value representing a color 0xAARRGGBB (alpha,red,green,blue)
	 */
	public static int ARGBColorToInt(int alpha, int r, int b, int g) throws Exception
	{
		if(alpha > 255 || alpha < 0)
		{
			throw new Exception("Invalid input values for alpha");
		}		
		if(r > 255 || r < 0)
		{
			throw new Exception("Invalid input values for red");
		}
		if(b > 255 || b < 0)
		{
			throw new Exception("Invalid input values for blue");
		}
		if(g > 255 || g < 0)
		{
			throw new Exception("Invalid input values for green");
		}

		// Arguments arrive as alpha, r, b, g but are packed A,R,G,B. For example (255, 255, 0, 0)
		// gives 0xFFFF0000, a negative int.
		int color = (alpha << 24) | (r << 16) | (g << 8) | b;
		return color;		

	}

	/**
	 * Converts an int representing a color to ARGB 1byte bit shifting into a byte array 
	 * @param color 
	 * a 32 bit Color int to convert
	 * @return
	 * a byte array respecting Java RGB 4byte order - ARGB
	 */
	public static byte[] IntToARGBBytes(int color) throws Exception
	{
		
		byte[]  ARGB = new byte[4];

		ARGB[3] = (byte) (color & 0xFF);
		ARGB[2] = (byte) ((color & 0xFF00) >> 8);
		ARGB[1] = (byte) ((color & 0xFF0000) >> 16);
		// Index 0 is alpha and index 3 is blue; the cast to byte keeps only the low 8 bits after
		// the shift.
		ARGB[0] = (byte) ((color & 0xFF000000) >> 24);;

		return ARGB;		

	}

	/**
	 * Converts an int representing a color to ARGB 
	 * @param color 
	 * a 32 bit Color int to convert
	 * @return
	 * a 4 element int array respecting Java RGB 4byte order - ARGB
	 */
	public static int[] IntToARGBInts(int color) throws Exception
	{
		int []  ARGB = new int[4];

		ARGB[3] = (color & 0xFF);
		ARGB[2] = (color & 0xFF00) >> 8;
		ARGB[1] = (color & 0xFF0000) >> 16;
		// Unsigned shift so alpha comes out 0..255. For 0x80FF0000 this gives {128,255,0,0}, where
		// a signed shift would give -128.
		ARGB[0] = (color & 0xFF000000) >>> 24;

		return ARGB;		

	}
	
	/**
	 * Provides a color difference between 2 {@link Color}s, it is a simple difference
	 * @param col1 - A first Color
	 * @param col2 - A second Color
	 * @return
	 * An int short the one color value is distant from the second 
	 */
	
	public static int getColorDifference(Color col1, Color col2)
	{
		int c1 = col1.getRGB();
		int c2 = col2.getRGB();
		int dr  = ((c1 & 0x00FF0000) - (c2 & (0x00FF0000)) >> 16);
		int dg  = ((c1 & 0x0000FF00) - (c2 & (0x0000FF00)) >> 8);
		int db  = (c1  & (0x000000FF))-(c2 & (0x000000FF));
		
		return ((Math.abs(dr)+Math.abs(dg)+Math.abs(db))/3);
	}
	
	/**
	 * Provides a color difference difference between 2 byte arrays, it is a simple difference
	 * @param cBGR1 - A first Color int array BGR
	 * @param cBGR2 - A second Color byte array BGR
	 * @return
	 * An int short the one color value is distant from the second 
	 */
	public static int getColorDifference(int[] cBGR1, byte[] cBGR2)
	{
		// Mean absolute channel difference, truncated. For example (10,20,30) against (40,20,0)
		// gives (30+0+30)/3 = 20.
		int db  = cBGR1[0] - (cBGR2[0]&0xFF);
		if(db < 0)
		{db *= -1;}

		int dg  = cBGR1[1]-(cBGR2[1]&0xFF);
		if(dg < 0)
		{dg *= -1;}

		int dr  = cBGR1[2] - (cBGR2[2]&0xFF); 
		if(dr < 0)
		{dr *= -1;}

		return ((dr+dg+db)/3);
	}

	/**
	 * Provides a color difference difference between 2 byte arrays, it is a simple difference
	 * @param cBGR1 - A first Color byte array BGR
	 * @param cBGR2 - A second Color byte array BGR
	 * @return
	 * An int short the one color value is distant from the second 
	 */
	public static int getColorDifference(byte[] cBGR1, byte[] cBGR2)
	{
		int db  = (cBGR1[0]&0xFF) - (cBGR2[0]&0xFF);
		if(db < 0)
		{db *= -1;}

		int dg  = (cBGR1[1]&0xFF) - (cBGR2[1]&0xFF);
		if(dg < 0)
		{dg *= -1;}

		int dr  = (cBGR1[2]&0xFF) - (cBGR2[2]&0xFF); 
		if(dr < 0)
		{dr *= -1;}

		return ((dr+dg+db)/3);

	}
	/**
	 * Provides a color difference difference between 2 hsb arrays, it is a simple difference
	 * @param cBGR1 - A first Color hsb array 
	 * @param cBGR2 - A second Color hsb array
	 * @return
	 * An int short the one color value is distant from the second 
	 */

	public static int getColorDifference(float[] cBGR1, float[] cBGR2)
	{
		// HSB components in 0..1 are scaled to 0..255 so the result is on the same scale as the
		// byte versions.
		float db  = cBGR1[0]*255f - cBGR2[0]*255f;
		if(db < 0)
		{db *= -1;}

		float dg  = cBGR1[1]*255f - cBGR2[1]*255f;
		if(dg < 0)
		{dg *= -1;}

		float dr  = cBGR1[2]*255f - cBGR2[2]*255f; 
		if(dr < 0)
		{dr *= -1;}

		// The sum is truncated to int before the integer division by 3.
		return (int)(dr+dg+db)/3;

	}

	/**
	 * Provides a count of all the black pixels of an image
	 * @param theImage - A {@link BufferedImage}
	 * @return
	 * Number of 0x000000 pixel 
	 */


	public static int countBlackPixels(BufferedImage theImage)
	{
		int counter =0;

	    for(int i=0; i<theImage.getWidth(); i++) 
	    {
	        for(int j=0; j<theImage.getHeight(); j++) 
	        {
	        	// Alpha is masked off, so fully transparent black pixels count too. getRGB reports
	        	// in default sRGB, whatever the storage type.
	        	if((theImage.getRGB(i,j)&0x00FFFFFF) == 0 )
	            {
	        		counter++;
	           		        			
				}

	        }
	    }
	    
	    return counter;
	}


	public static boolean isColor(BufferedImage inBuffImage)

	{
		switch(inBuffImage.getType())
		{
		//Color :
		case BufferedImage.TYPE_3BYTE_BGR:
		// Only these types count as color. Indexed, custom and 16-bit RGB types return false.
		case BufferedImage.TYPE_4BYTE_ABGR: 
		case BufferedImage.TYPE_4BYTE_ABGR_PRE: 
		case BufferedImage.TYPE_INT_ARGB:
		case BufferedImage.TYPE_INT_ARGB_PRE:
		case BufferedImage.TYPE_INT_BGR: 
		case BufferedImage.TYPE_INT_RGB:  
			
			return true;
			default:
				return false;
		}

	}
	
	public static boolean isGray(BufferedImage inBuffImage)

	{
		switch(inBuffImage.getType())
		{
		//Gray :
		case BufferedImage.TYPE_BYTE_GRAY: 
		// A 16-bit gray image counts as gray here, but its data buffer is not byte-backed.
		case BufferedImage.TYPE_USHORT_GRAY:

			return true;
	
		default:
			return false;
		}
	}


	public static boolean isBinary(BufferedImage inBuffImage)

	{
		switch(inBuffImage.getType())
		{
		//Binary :
		case BufferedImage.TYPE_BYTE_BINARY: 

			return true;
		
		default:
			return false;
		}

	}


	public static boolean hasAlpha(Image inImage) throws Exception
	{
		if(inImage instanceof BufferedImage)
		{
		  return ((BufferedImage) inImage).getColorModel().hasAlpha();
		}
		else
		{
			// Grabs a single 1x1 pixel with forceRGB false, so the color model reported is the
			// source's own. grabPixels blocks until delivery.
			PixelGrabber pg = new PixelGrabber(inImage, 0, 0, 1, 1, false);
		    pg.grabPixels();
		    return pg.getColorModel().hasAlpha();
		}
	}
	
}
