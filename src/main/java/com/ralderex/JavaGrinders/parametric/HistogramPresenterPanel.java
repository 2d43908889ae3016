/*
 * Draws a bar chart of a contingency table on the inherited XY panel. useData takes bar heights
 * from the table's first column, one bar per row, with an x grid of one unit per row and a y grid
 * up to the tallest bar. useColorData adds a hue per bar from the second column. On each repaint
 * plotHistogram maps bar corners to panel points and records left edges and width. labelBars then
 * uses those to centre row labels, so it must run after plotting.
 */
package com.ralderex.JavaGrinders.parametric;

import com.ralderex.JavaGrinders.ContingencyTable;
import com.ralderex.JavaGrinders.Grid;
import com.ralderex.JavaGrinders.RHUtilities.RHImgUtilities;
import com.ralderex.JavaGrinders.spatial.GridSpace3D;
import com.ralderex.JavaGrinders.spatial.SpatialVector;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public class
        HistogramPresenterPanel
        extends XYPresenterPanel {

    private static final long serialVersionUID = 1;

    public ContingencyTable itsBars;
    public boolean doLabelBars;
    public boolean doColorBars;
    public boolean doOutlineBars;
    /**
     * Left panel x of each bar, written by plotHistogram and read by labelBars; barWid holds the
     * last bar's width, -1 before the first plot.
     */
    public int[] barX;
    public Color[] barColor;
    public int barWid;
    private int labelEveryN = 1;
    private Color fillColor = RHImgUtilities.fillColor;

    public HistogramPresenterPanel() {
        super();

        itsBars = null;
        doLabelBars = true;
        doColorBars = false;
        doOutlineBars = true;
        barX = null;
        barColor = null;
        barWid = -1;

        setSpatialMapLook(2);
        labelXGrid = false;
    }

    /** Labels only every n-th bar, starting with the first */
    public void setLabelEveryN(int n) {
        // With n of 3, rows 0, 3, 6 and so on are labelled.
        labelEveryN = n;
    }

    /** The fill of bars that have no colors of their own */
    public void setFillColor(Color aColor) {
        fillColor = aColor;
    }

    public void useData(ContingencyTable theTable)
            throws Exception {
        itsBars = theTable;
        doColorBars = false;

        // One unit per row, so bar i spans x from i to i+1.
        Grid theXGrid = new Grid(0.0, itsBars.getNRows(), (float) 1.0, false, 0.0);
        theXGrid.setNUnits(itsBars.getNRows());

        double selNum;
        double maxN = 0;
        // maxN starts at 0, so negative counts never lower the y range and an empty table leaves
        // it at 0.
        for(int i = 0; i < itsBars.getNRows(); i++) {
            selNum = itsBars.getCellValue(0, i);
            if(selNum > maxN)
                maxN = selNum;
        }

        Grid theYGrid = new Grid(0.0, maxN, (float) 1.1, true, 0.0);
        // With this direction plotHistogram takes its else branch, putting the bar value on the
        // lower-left corner and zero on the upper-right.
        theYGrid.setDirection(false);

        GridSpace3D gS = new GridSpace3D(0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
        gS.setGrids(theXGrid, theYGrid, new Grid());

        setGridSpace3D(gS);
    }

    public void useColorData(ContingencyTable theTable)
            throws Exception {
        boolean createColor;
        useData(theTable);

        // With fewer than two columns there are no hues, so every bar is red.
        createColor = false;
        if(itsBars.getNCols() < 2)
            createColor = true;

        // Hue is degrees over 360 at full saturation and brightness: 120 gives 1/3, pure green.
        barColor = new Color[itsBars.getNRows()];
        for(int i = 0; i < itsBars.getNRows(); i++) {
            if(createColor) {
                barColor[i] = Color.red;
            } else {
                // Second column holds the hue in degrees
                barColor[i] = new Color(
                                        Color.HSBtoRGB(
                                                        (float) (itsBars.getCellValue(1, i) / 360),
                                                        (float) 1,
                                                        (float) 1
                                                    )
                                        );
            }
        }

        // Coloured bars are drawn without outlines.
        this.doColorBars = true;
        this.doOutlineBars = false;
    }

    public void labelBars(Graphics2D g2d) {
        int i;
        String aStr;
        int xPos;

        for(i = 0; i < itsBars.getNRows(); i += labelEveryN) {
            aStr = itsBars.getRowLabel(i);
            // With barX 40, barWid 20 and a label 10 pixels wide, drawing starts at 45; every
            // label uses the last bar's width.
            xPos = barX[i] + barWid / 2 - (fontMetrics.stringWidth(aStr) / 2);
            g2d.drawString(aStr, xPos, this.getBotLabelPos());
        }
    }

    public void plotHistogram(Graphics2D g2d) {
        SpatialVector llVec, ruVec;
        Point llPt, ruPt;
        Rectangle aRect;
        int hei;
        int nBins;
        double lX, hX;
        double lY, hY;
        double binSize;
        double minVal;
        Color prevColor;

        Grid theXGrid = this.getGridSpace3D().getXGrid();
        nBins = theXGrid.getNUnits();
        binSize = theXGrid.getGridInterval();
        minVal = theXGrid.getLow();
        prevColor = g2d.getColor();

        // One slot more than the bin count; only the first nBins are written.
        barX = new int[nBins + 1];
        for(int i = 0; i < nBins; i++) {

            // A reversed x grid swaps the bin edges, so lX is always the edge used for the
            // lower-left corner.
            if(this.getGridSpace3D().getXGrid().getDirection() == true) {
                lX = minVal + i * binSize;
                hX = minVal + (i + 1) * binSize;
            } else {
                lX = minVal + (i + 1) * binSize;
                hX = minVal + i * binSize;
            }

            if(this.getGridSpace3D().getYGrid().getDirection() == true) {
                lY = 0;
                hY = itsBars.getCellValue(0, i);
            } else {
                lY = itsBars.getCellValue(0, i);
                hY = 0;
            }

            llVec = new SpatialVector(
                                        lX,
                                        lY
                                    );
            llPt = mapSpatialVectorToPanel(llVec);
            barX[i] = llPt.x;

            ruVec = new SpatialVector(
                                        hX,
                                        hY
                                    );
            ruPt = mapSpatialVectorToPanel(ruVec);

            // Overwritten on every bar, so after the loop it holds the last bar's width.
            barWid = ruPt.x - llPt.x;
            hei = ruPt.y - llPt.y;
            aRect = new Rectangle(llPt.x, llPt.y, barWid, hei);

            if(doOutlineBars)
                g2d.draw(aRect);

            if(doColorBars)
                g2d.setPaint(barColor[i]);
            else
                g2d.setPaint(fillColor);
            g2d.fill(aRect);

            // Restores the caller's colour after each bar, so the next outline uses it.
            g2d.setPaint(prevColor);
        }

    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;

        // Nothing is drawn until useData has supplied a table.
        if(itsBars != null) {
            plotHistogram(g2d);
            if(doLabelBars)
                labelBars(g2d);
        }
    }
}
