package com.ralderex.JavaGrinders.Tracker;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.RHUtilities.RHImgUtilities;
import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Wraps one OpenCV Mat as cached pixel byte arrays and finds bright objects by thresholding and
 * tracing their outlines. It also keeps a mask of objects already found.
 */
public class ImagePixelMat implements ObjectTracer {
	
	public Mat itsMat; 
	public int channels; 
	public int cols = 0;
	public int rows = 0;
	
	public byte[] itsGrayPixelBytes = null; 
	public byte[] itsColorPixelBytes = null; 
	public Rectangle itsBounds; 
	
	
    private BufferedImage foundObjectMap;		// black with white polygons
    private Graphics2D foundObjectMap_g2d;
    private byte[] foundObjectMapBytes;
	
	// ===== Constructors ================================
	
	public ImagePixelMat(Mat inMat) throws Exception {
		// Only the byte array matching the channel count is filled. A 3-channel Mat has no gray
		// bytes unless the two-argument constructor asks for them, and the gray accessors throw
		// until then.
		itsMat = inMat;
		channels = inMat.channels();
		cols = inMat.cols();
		rows = inMat.rows();
		itsBounds = new Rectangle(0, 0, cols, rows); 
		if (channels == 1) 
			fillGrayBytesFromMat(); 
		else if (channels == 3) 
			fillColorBytesFromMat(); 
		else 
			throw new Exception("PixelDepth Exception in ImagePixelMat: found Mat with number of channels other than 1 (grayscale) or 3 (color)"); 
        // The found-object mask is the same size as the image. Each traced polygon is painted
        // white into it so later searches can skip those pixels.
        foundObjectMap = new BufferedImage(cols, rows, BufferedImage.TYPE_BYTE_BINARY);
        foundObjectMap_g2d = foundObjectMap.createGraphics();
    	foundObjectMap_g2d.setColor(Color.white);
        foundObjectMapBytes = RHImgUtilities.getGrayByteArray(foundObjectMap);
	}

	public ImagePixelMat(Mat inMat, boolean fillGrays) throws Exception {
		this(inMat);
		if (fillGrays && (itsGrayPixelBytes == null)) fillGrayBytesFromMat(); 
	}

	public void fillGrayBytesFromMat() throws Exception {
		// Holds one byte per pixel, row-major, so the index is row * cols + col.
		itsGrayPixelBytes = new byte[cols * rows]; 
		if (channels == 1) { 
			itsMat.get(0, 0, itsGrayPixelBytes); 
		}
		else if (channels == 3) { 
			Mat gray = new Mat();
			// A colour Mat is read in BGR order, so the gray bytes come from converting a copy.
			// itsMat itself stays unchanged.
			Imgproc.cvtColor(itsMat, gray, Imgproc.COLOR_BGR2GRAY);
			gray.get(0, 0, itsGrayPixelBytes); 
		}
		else 
			throw new Exception("PixelDepth Exception in ImagePixelMat: found Mat with number of channels other than 1 (grayscale) or 3 (color)"); 
	}
	public void fillColorBytesFromMat() throws Exception {
		// Holds three interleaved bytes per pixel in B, G, R order. For example, col 2, row 1 in a
		// 4-column image starts at (1*4 + 2)*3 = 18.
		itsColorPixelBytes = new byte[cols * rows * channels]; 
		if (channels == 3) { 
			itsMat.get(0, 0, itsColorPixelBytes); 
		}
		else 
			throw new Exception("PixelDepth Exception in ImagePixelMat: found Mat with number of channels other than 3 (color)"); 
	}
	private byte getGrayByte(int Col, int Row) throws Exception {
		checkForGray(); 
		return itsGrayPixelBytes[(Row * itsMat.cols()) + Col];
	}
	public int getGray(int Col, int Row) throws Exception {
		// Masking with 0xFF turns the signed Java byte into the range 0..255.
		return getGrayByte(Col, Row) & 0xFF; 
	}
	private byte getBlueByte(int Col, int Row) throws Exception {
		checkForColor(); 
		return itsColorPixelBytes[((Row * itsMat.cols() * channels) + (Col * channels))];
	}
	private byte getGreenByte(int Col, int Row) throws Exception {
		checkForColor(); 
		return itsColorPixelBytes[((Row * itsMat.cols() * channels) + (Col * channels) + 1)];
	}
	private byte getRedByte(int Col, int Row) throws Exception {
		checkForColor(); 
		return itsColorPixelBytes[((Row * itsMat.cols() * channels) + (Col * channels) + 2)];
	}
	public int getBlue(int Col, int Row) throws Exception {
		return getBlueByte(Col, Row) & 0xFF; 
	}
	public int getGreen(int Col, int Row) throws Exception {
		return getGreenByte(Col, Row) & 0xFF; 
	}
	public int getRed(int Col, int Row) throws Exception {
		return getRedByte(Col, Row) & 0xFF; 
	}
	public byte[] getBGRColorbytes(int Col, int Row) throws Exception {
		checkForColor();
		byte[] colorBytes = new byte[3]; 
		colorBytes[0] = getBlueByte(Col, Row);  
		colorBytes[1] = getGreenByte(Col, Row);
		colorBytes[2] = getRedByte(Col, Row);
		return colorBytes; 
	}
	
	// ===== Stringers  ================================
	
	public void listGrayPixels() throws Exception { 
		listGrayPixels(null); 
	}
	public void listGrayPixels(Rectangle aRect) throws Exception {
		checkForGray();
		if (aRect == null) aRect = itsBounds;
		for (int j = aRect.y; j < (aRect.y + aRect.height); j++) {
			for (int i = aRect.x; i < (aRect.x + aRect.width); i++) {
				JavaGrinders.itsStringer.tell(getGray(i,  j) + " ");
			}
			JavaGrinders.itsStringer.tellln();
		}
		JavaGrinders.itsStringer.tellln();
	}
	public void listColorPixels() throws Exception { 
		listColorPixels(null); 
	}
	public void listColorPixels(Rectangle aRect) throws Exception {
		checkForColor();
		if (aRect == null) aRect = itsBounds;
		for (int j = aRect.y; j < (aRect.y + aRect.height); j++) {
			for (int i = aRect.x; i < (aRect.x + aRect.width); i++) {
				JavaGrinders.itsStringer.tell("[" + getBlue(i,  j) + ","  + getGreen(i, j) + ","  + getRed(i, j) + "]"); 
			}
			JavaGrinders.itsStringer.tellln();
		}
		JavaGrinders.itsStringer.tellln();
	}
	public void listGrayPixel(int col, int row) throws Exception {
		checkForGray(); 
		JavaGrinders.itsStringer.tellln("Gray byte for [" + col + "," + row + "]:" + getGray(col,  row));
	}
	public void listColorPixel(int col, int row) throws Exception {
		checkForColor(); 
		JavaGrinders.itsStringer.tellln("Color bytes for [" + col + "," + row + "]: B = " + getBlue(col,  row) + ", G = " + getGreen(col, row) + ", R = " + getRed(col, row));
	}
	public void listInfo() {
		JavaGrinders.itsStringer.tellln(new String("Rows: " + itsMat.rows() + "; Columns: " + itsMat.cols()));
	}
		
	// ===== Browsers  ================================
	
	/*
	 * locate the pixel with the maximum gray value inside the area of interest that is not yet part of a found object
	 */
	@Override 
	public Pixel getGrayPixelMax(TrackingJobSetting tJobSetting) throws Exception { 
		
		int currValue = 0; 
		// A negative threshold here is compared as it stands. Its replacement by a value derived
		// from the peak happens in locateObjectPolys.
		int pxThresh = tJobSetting.itsPixelThreshold;
		
		// set the starting point to top, left
		Shape aoi = tJobSetting.getAOI();
		if (aoi == null) aoi = itsBounds; 
		Rectangle rBounds = aoi.getBounds(); 
		// Clips the bounding box of the AOI to the image, so a shape reaching past the edges is
		// never indexed outside the pixel arrays.
		int topCoord = Math.max(rBounds.y,  itsBounds.y); 
		int leftCoord = Math.max(rBounds.x,  itsBounds.x); 
		int bottomCoord = Math.min(rBounds.y + rBounds.height, itsBounds.y + itsBounds.height);
		int rightCoord = Math.min(rBounds.x + rBounds.width, itsBounds.x + itsBounds.width); 
		
		/*
			Find the pixel with the maximum value: 
				*  loop through each row, then each column
				*  only evaluate pixels inside the given Shape aoi (or itsBounds if null)
				*  skip pixels that were already tagged as part of an object so we don't double dip
				*  only accept values above the pixel threshold
				*  keep local variables to track the maximum value, x, and y coordinates
		*/
		int h = -1;
		int v = -1;
		short maxV = 0; 

		for (int j = topCoord; j < bottomCoord; j++) {
			for (int i = leftCoord; i < rightCoord; i++) {
				// only collect data for included pixels that are not already bogeyed
				if (aoi.contains(i, j) && !alreadyIncl(i, j)) {
					currValue = getGray(i, j);
					// A strict greater-than keeps the first maximum met in row-major order when
					// several pixels tie.
					if ((currValue > maxV) && (currValue > pxThresh)) { 
						maxV = (short)currValue;   
						h = i;  
						v = j;
					}
				}
			}
		}
		
		// build and return the found pixel
		if ((h < 0) || (v < 0)) 
			return null;
		else
			return (new Pixel(h, v,  maxV));
	}
	
	/*
	 * compute the mean color of the area of interest, excluding pixels inside the found polygons
	 */
	public Color getMeanBackgroundColor(TrackingJobSetting tJobSetting, List<SGPolygon> foundPolys, boolean isGrayScale) throws Exception { 
		// get the area of interest 
		Shape aoi = tJobSetting.getAOI();
		if (aoi == null) aoi = itsBounds; 
		Rectangle rBounds = aoi.getBounds(); 
		 
		// set the starting point to top, left restricted by boundaries 
		int topCoord = Math.max(rBounds.y,  itsBounds.y); 
		int leftCoord = Math.max(rBounds.x,  itsBounds.x); 
		int bottomCoord = Math.min(rBounds.y + rBounds.height, itsBounds.y + itsBounds.height);
		int rightCoord = Math.min(rBounds.x + rBounds.width, itsBounds.x + itsBounds.width);
		
		/*
			run through each pixel in the aoi and keep track of the average value
		*/
		int r = 0;
		int g = 0;
		int b = 0;
		int gray = 0; 
		int counter = 0; 

		for (int j = topCoord; j < bottomCoord; j++) {
			for (int i = leftCoord; i < rightCoord; i++) {
				// only collect data for included pixels
				if (aoi.contains(i, j)) { 
					boolean doUse = true; 
					if (foundPolys.size() > 0) {
						for (SGPolygon poly : foundPolys)
							if (poly.contains(i, j)) { 
								doUse = false;
								break; 
							}
					}
					if (doUse) { 
						if (isGrayScale) { 
							gray += getGray(i, j);
						}
						else {
							r += getRed(i, j);
							g += getGreen(i, j); 
							b += getBlue(i, j);
						}
						counter++; 
					}
				}
			}
		}

		
		// compute the average and return the mean color
		if (counter > 0) { 
			if (isGrayScale) {
				// Integer division truncates. For example, a sum of 21 over 2 pixels gives 10.
				gray = gray / counter; 
				return (new Color(gray,  gray,  gray));
			}
			else {
				r = r / counter;
				b = b / counter; 
				g = g / counter; 
				return (new Color(r,  g,  b));
			}
		}
		else
			return (Color.black);
	}	
	private boolean alreadyIncl(int x, int y) throws Exception {
		// Tests the mask written by locateObjectPolys. Any positive byte counts as part of an
		// object that was already traced.
		if (foundObjectMapBytes[((y * foundObjectMap.getWidth()) + x)] > 0) return true; 
		
		return false;
	}
	public byte[] getFoundObjectBytes(Rectangle aRect) {
		// Copies aRect out of the mask in row-major order. aRect must lie inside the mask.
		byte[] theBytes = new byte[(aRect.height * aRect.width)]; 
		for (int j = 0; j < aRect.height; j++)
			for (int i = 0; i < aRect.width; i++)
				theBytes[((j * aRect.width)) + i] = (foundObjectMapBytes[(((j + aRect.y) * foundObjectMap.getWidth())) + i + aRect.x]); 
		return theBytes;
	}
	private boolean isInObject(int x, int y, int pTheshold, Shape aoi) throws Exception {
		// Pixels outside the AOI or the image count as outside the object. The short-circuit means
		// getGrayByte is only reached for pixels inside the image.
		if (aoi.contains(x, y) && itsBounds.contains(x, y) && (getGray(x, y) > pTheshold)) 
			return true; 
		return false;
	}
	
	/**
	 * Follows the outline along pixel corners, starting from the top-left corner of startPx, until
	 * it is back at that corner moving in the starting direction. The start point therefore
	 * appears both first and last.
	 */
	private SGPolygon traceEdge(Pixel startPx, char startingDirection, int pThreshold, Shape aoi) throws Exception {

		/*  
	The trace walks along the corner points between pixels. At each corner point the four surrounding pixels 
	(UL, UR, LL, LR for Upper/Lower Left/Right) are tested for being inside the object. Their combined status 
	is used as an index into a table that determines the direction (U, L, R, D) to move next. 
	 */		
		
		Polygon thePoly = new Polygon(); 
		
		// table maps the 2x2 neighborhood status (bits LR=1, LL=2, UR=4, UL=8) to the next direction
		char[] table = { 'X',  'R',  'D',  'R',  'U',  'U',  'u',  'U', 
						 'L',  'l',  'D',  'R',  'L',  'L',  'D',  'X'}; 

		// begin tracing loop
		char direction = startingDirection;  
		int hloc = startPx.x;  
		int vloc = startPx.y;  
		thePoly.addPoint(hloc, vloc);
		
		// initialize the status' of the pixel corners
		boolean UL = isInObject(hloc - 1, vloc - 1, pThreshold, aoi); 
		// Corner (hloc, vloc) has pixel (hloc, vloc) to its lower right. The other three
		// neighbours are offset by -1 in x and/or y.
		boolean UR = isInObject(hloc, vloc - 1, pThreshold, aoi); 
		boolean LL = isInObject(hloc - 1, vloc, pThreshold, aoi); 
		boolean LR = isInObject(hloc, vloc, pThreshold, aoi); 
		
		do {
			// look up the next direction in the table
			int index = 0; 
			if (LR) index = index | 0x01;  
			if (LL) index = index | 0x02;  
			if (UR) index = index | 0x04; 
			if (UL) index = index | 0x08; 
			// Index 6 (LL and UR) and index 9 (UL and LR) are diagonal touches, marked 'u' and
			// 'l'. Indexes 0 and 15 give 'X', which matches no case below and leaves the position
			// unchanged.
			char newDirection = table[index]; 
			
			// resolve the diagonal (ambiguous) cases using the current direction
			if (newDirection == 'u') { 
				if (direction == 'R')  
					newDirection =  'U'; 
				else  
					newDirection =  'D';
			}
			if (newDirection == 'l') { 
				if (direction == 'U')  
					newDirection = 'L'; 
				else  
					newDirection = 'R'; 
			}
			
			// do the case statement action 
			switch (newDirection) { 
			case 'R' : 
				// Each move reuses the two neighbour statuses on the shared side and probes only
				// the two new pixels.
				hloc++; 
				UL = UR; 
				LL = LR;
				UR = isInObject(hloc, vloc - 1, pThreshold, aoi); 
				LR = isInObject(hloc, vloc, pThreshold, aoi); 
				break; 
			case 'U' : 
				vloc--; 
				LL = UL; 
				LR = UR; 
				UL = isInObject(hloc - 1, vloc - 1, pThreshold, aoi); 
				UR = isInObject(hloc, vloc - 1, pThreshold, aoi); 
				break; 
			case 'L' : 
				hloc--; 
				UR = UL; 
				LR = LL;
				UL = isInObject(hloc - 1, vloc - 1, pThreshold, aoi); 
				LL = isInObject(hloc - 1, vloc, pThreshold, aoi); 
				break; 
			case 'D' : 
				vloc++; 
				UL = LL; 
				UR = LR;
				LL = isInObject(hloc - 1, vloc, pThreshold, aoi); 
				LR = isInObject(hloc, vloc, pThreshold, aoi); 
				break; 
			}
			thePoly.addPoint(hloc, vloc);
			direction = newDirection; 
		} while (!((hloc == startPx.x) && (vloc == startPx.y) && (direction == startingDirection)));   
		
		SGPolygon SGPoly = new SGPolygon(thePoly);
		return SGPoly; 
	}
	
	/*
	 * 	starting at startPx, move left along the x axis until the edge of the identified object is reached
	 */
	public Pixel findLastInsideEdgePixel(Pixel startPx, int pixelThreshold, Shape aoi) throws Exception {
		int x = startPx.x;
		while (isInObject(x, startPx.y, pixelThreshold, aoi)) x--;
		// Steps back onto the last pixel that was still inside. startPx must itself be inside the
		// object, or the result lands one pixel to its right.
		x++;
		return (new Pixel(x, startPx.y, getGray(x, startPx.y)));
	}	
	
	@Override 
	public List<SGPolygon> locateObjectPolys(TrackingJobSetting tJobSetting) throws Exception {

		List<SGPolygon> foundPolys = new ArrayList<SGPolygon>();  
		Shape aoi = tJobSetting.getAOI();
		if (aoi == null) aoi = itsBounds; 
		
		for (int i = 0; i < tJobSetting.numObjects; i++) {
			Pixel startPx = getGrayPixelMax(tJobSetting);
			if (startPx != null) {
						
				// find the edge of the "part" associated with the start pixel max
				SGPolygon thePoly = null;
				if (JavaGrinders.listDebug) 
					JavaGrinders.itsStringer.tellln ("Pixel Maximum for Object " + i +  ": " +  startPx.toString()); 
				// A negative threshold means automatic: 60% of the first peak, so a peak of 200
				// gives 120. It is written back into tJobSetting, so later objects and calls reuse
				// it.
				if (tJobSetting.itsPixelThreshold < 0) { 
					if (startPx.val < 25) { 
						if (JavaGrinders.listWarnings)
							JavaGrinders.itsStringer.tellln("Alert in ImagePixelMat.locateObjectPolys: Object has low contrast");
					}
					tJobSetting.itsPixelThreshold = (int) (0.6f * startPx.val); 
				}
				
				Pixel edgePx = findLastInsideEdgePixel(startPx, tJobSetting.itsPixelThreshold, aoi); 
				if (JavaGrinders.listDebug) 
					JavaGrinders.itsStringer.tellln("Starting Polygon Edge Point: " + edgePx.toString());
				
				// The start is the leftmost inside pixel of its row, so the pixel to its left is
				// outside and the trace begins upward along that left edge.
				thePoly = traceEdge(edgePx, 'U', tJobSetting.itsPixelThreshold, aoi);  

				// fill the mask so the search can skip this object and pick up the next one
				if (tJobSetting.numObjects > 1) { 
					foundObjectMap_g2d.fill(thePoly);
					foundObjectMapBytes = RHImgUtilities.getGrayByteArray(foundObjectMap);
				}

				// assign value to center pixel and add the darkest pixel here
				thePoly.getCenterPixel().setValue(getGray(thePoly.getCenterPixel().x, thePoly.getCenterPixel().y)); 
				thePoly.setDarkestPixel(startPx); 
				
				if (JavaGrinders.listDebug) 
					JavaGrinders.itsStringer.tellln("Polygon " + i + ":" + thePoly.toString());
				
				// capture the angle of the found polygon if requested
				if (tJobSetting.itsTrackingType == 1) 
					thePoly.makeDirectionRad(tJobSetting.getTargetDescriptor()); 
				
				// keep the polygon if the size is correct
				double area = thePoly.getArea();
				// The minimum size is inclusive and the maximum is exclusive. A rejected polygon
				// is still painted into the mask, so it is not found again. itsObjectSize -1
				// (auto-detect) accepts any size.
				if ((tJobSetting.itsObjectSize == -1) || ((area >= tJobSetting.itsMinObjectSize) && (area < tJobSetting.itsMaxObjectSize)) ) 
					foundPolys.add(thePoly);
			}
		}
		
		return foundPolys; 
	}

	@Override
	public List<TargetCaptureData> locateTargets(TrackingJobSetting tJobSetting) throws Exception {
		
		List<SGPolygon> thePolys = locateObjectPolys(tJobSetting); 
		
		// build the list of captured object data
		List<TargetCaptureData> theTCDs = new ArrayList<TargetCaptureData>(); 
		for (int i = 0; i < thePolys.size(); i++) { 
			SGPolygon  aPoly = thePolys.get(i); 
			if (aPoly != null) { 
				TargetCaptureData aTCD = aPoly.getTargetData(tJobSetting.getTargetDescriptor());   
				theTCDs.add(aTCD);
			}
		}
			
		// if we didn't find all the targets we were looking for, fill the list with empty TCDs
		while (theTCDs.size() < tJobSetting.numObjects) 
			theTCDs.add(new TargetCaptureData(new Pixel(-1, -1)));
		
		// provide the reports if required
		if (JavaGrinders.listDebug) {
			RHUtilities.listTargetCaptureDataList(theTCDs); 
		}
		
		return theTCDs; 
	}
	
	/*
	 * placeholder for matching object IDs by color tag; currently returns an empty list
	 */
	List<TargetCaptureData> matchIDByColorTag (List<TargetCaptureData> theTCDs, Color[] itsColorTags) {
		List<TargetCaptureData> tempThreads = new ArrayList<TargetCaptureData>(itsColorTags.length);
		for (int i = 0; i < theTCDs.size(); i++) {
			theTCDs.get(i);
		}
		
		return tempThreads;
	}
	
	public ArrayList<TargetCaptureData> locateColorLabel(TrackingJobSetting tJobSetting) throws Exception {
		ArrayList<TargetCaptureData> TCDs = new ArrayList<TargetCaptureData>();
		TargetCaptureData aTCD = new TargetCaptureData(); 
		Rectangle aRect = (tJobSetting.getAOI() == null) ? null : tJobSetting.getAOI().getBounds(); 
		if (aRect == null) aRect = itsBounds;
		int minV = 1000000; 
		int h = 0;
		int v = 0; 
		for (int j = aRect.y; j < (aRect.y + aRect.height); j++) {
			for (int i = aRect.x; i < (aRect.x + aRect.width); i++) {
				int dummy = RHImgUtilities.getColorDifference(tJobSetting.itsLabelBGRColorsi, getBGRColorbytes(i, j));
				if (dummy < minV) {
					minV = dummy; 
					h = i;
					v = j; 
				}
			}
		}
		// A threshold of -1 accepts the closest match whatever its distance. Otherwise the
		// difference must be strictly below the threshold.
		if ( (tJobSetting.itsPixelThreshold == -1) || (minV < tJobSetting.itsPixelThreshold) ) {
			aTCD = new TargetCaptureData(new Pixel(h, v, (short)minV));
			// The label colour is stored as B, G, R, while Color takes R, G, B, hence the reversed
			// indices.
			aTCD.itsLineColor = new Color(tJobSetting.itsLabelBGRColorsi[2], tJobSetting.itsLabelBGRColorsi[1], tJobSetting.itsLabelBGRColorsi[0]); 
		}
		//add target data to list
		TCDs.add(aTCD);
		return TCDs;		
	}
	
	private Mat getColorRangeMask(Scalar sScalar, Scalar eScalar) {
		Mat matHSV = new Mat(); 
		
		// blur the image
		Mat matBlurred = new Mat(); 
		Imgproc.GaussianBlur(itsMat,matBlurred,new Size(15,15),50);

		// convert picture to HSV
		Imgproc.cvtColor(matBlurred, matHSV, Imgproc.COLOR_BGR2HSV);

		// Threshold image to get only colors in HSV range
		Mat mask = new Mat();
		Core.inRange(matHSV,sScalar,eScalar,mask);
		return mask;		
	}
	
	public Mat makeColorRangeMask(int[] sHSV, int[] eHSV) throws Exception {
		checkNumChannels(3); 

		Mat matMask = new Mat();
		
		// is the range non-continuous in HSV space? Check the hues to see if the start is less than the end
		if (sHSV[0] < eHSV[0]) {
			// there is a start hue less than a finish hue, therefore no crossovers from 179 to 0

			// make the scalars
			Scalar sCol = new Scalar(sHSV[0], sHSV[1], sHSV[2]); 
			Scalar eCol = new Scalar(eHSV[0], eHSV[1], eHSV[2]); 

			matMask = getColorRangeMask(sCol, eCol); 		// get the mask

		}
		else { 
			// there is a crossover in the HUE 0 as HSV is a circular array and the starting hue is >= end hue
			JavaGrinders.itsStringer.tellln("Colors wrap around hue range 0");

			// make the scalars 
    		Scalar sCol = new Scalar(sHSV[0], sHSV[1], sHSV[2]); 
    		// For example, start hue 170 and end hue 10 become [170, 179] OR [0, 10]. Both masks
    		// share the saturation and value limits.
    		Scalar eCol = new Scalar(179, eHSV[1], eHSV[2]);

    		Mat MatMask_Ranged_1 = getColorRangeMask(sCol, eCol);		// compute the mask from start to hue 179
    		
    		sCol = new Scalar(0, sHSV[1], sHSV[2]); 
    		eCol = new Scalar(eHSV[0], eHSV[1], eHSV[2]); 
    		
    		Mat MatMask_Ranged_2 = getColorRangeMask(sCol, eCol);   // compute the mask from hue 0 to end 

    		Core.bitwise_or(MatMask_Ranged_1, MatMask_Ranged_2, matMask);
		} 		
		return matMask; 
	}
	
	public void locateColorRangeContours(int[] sHSV, int[] eHSV) throws Exception {
		Mat matMask = new Mat();
		matMask = makeColorRangeMask(sHSV, eHSV); 

		List<MatOfPoint> contours = new ArrayList<>();

		// The contours are only counted for the debug output.
		Imgproc.findContours(
			matMask, 
			contours,
			new Mat(),
			Imgproc.RETR_LIST,
			Imgproc.CHAIN_APPROX_SIMPLE 
			);

		if (JavaGrinders.listDebug) JavaGrinders.itsStringer.tellln("found " + contours.size() + " contours"); 
	}
	
	// ===== Auxillary  ================================

	public void checkNumChannels(int nChan) throws Exception { 
		// Requires at least nChan channels, not exactly nChan.
		if (channels < nChan) throw new Exception("Mat does not have enough channels");
	}
	public void checkForGray() throws Exception { 
		if (itsGrayPixelBytes == null) throw new Exception("No gray pixel data available"); 
	}
	public void checkForColor() throws Exception { 
		if (itsColorPixelBytes == null) throw new Exception("No color pixel data available"); 
	}
	
}
