/*
 * Draws a bar chart from a ContingencyTable, with one bar per row whose height is that row's
 * column-0 value. useData sets up the grids, and useColorData adds per-bar colors. paintComponent
 * calls plotHistogram, which draws the bars and records each bar's left edge in barX and the width
 * in barWid. labelBars then reads barX and barWid, so it must run after plotHistogram has run at
 * least once.
 */
package com.ralderex.JavaGrinders.parametric;

import com.ralderex.JavaGrinders.ContingencyTable;
import com.ralderex.JavaGrinders.Grid;
import com.ralderex.JavaGrinders.RHUtilities.RHImageUtils;
import com.ralderex.JavaGrinders.spatial.GridSpace3D;
import com.ralderex.JavaGrinders.spatial.SpatialVector;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public class HistogramPresenterPanel extends XYPresenterPanel {
  private static final long serialVersionUID = 1L;
  public ContingencyTable itsBars = null;
  public boolean doLabelBars = true;
  public boolean doColorBars = false;
  public boolean doOutlineBars = true;
  public int[] barX = null;
  public Color[] barColor = null;
  public int barWid = -1;
  public HistogramPresenterPanel() {
    super();
    this.setSpatialMapLook(2);
    this.labelXGrid = false;
  }

  /**
   * The X grid runs from 0 to the row count with one unit per row. The Y maximum is the largest
   * column-0 value, and it stays 0.0 when the table has no rows or no positive values. doColorBars
   * is reset so that colors from an earlier table are not reused.
   */
  public void useData(ContingencyTable theTable) throws Exception {
    this.itsBars = theTable;
    this.doColorBars = false;
    Grid theXGrid = new Grid(0.0, this.itsBars.getNRows(), 1.0f, false);
    theXGrid.setNUnits(this.itsBars.getNRows());
    double maxN = 0.0;
    double selNum;
    for (int i = 0; i < this.itsBars.getNRows(); i++) {
      selNum = this.itsBars.getCellValue(0, i);
      if (selNum > maxN) {
        maxN = selNum;
      }
    }
    Grid theYGrid = new Grid(0.0, maxN, 1.1f, true);
    theYGrid.setDirection(false);
    GridSpace3D gS = new GridSpace3D();
    gS.setGrids(theXGrid, theYGrid);
    this.setGridSpace3D(gS);
  }
  public void useColorData(ContingencyTable theTable) throws Exception {
    this.useData(theTable);
    boolean createColor = false;
    if (this.itsBars.getNCols() < 2) {
      createColor = true;
    }
    this.barColor = new Color[this.itsBars.getNRows()];
    for (int i = 0; i < this.itsBars.getNRows(); i++) {
      if (createColor) {
        this.barColor[i] = Color.red;
      } else {
        // Column 1 is read as a hue in degrees: for example, 120 becomes 120/360 ≈ 0.333, which at
        // full saturation and brightness gives green.
        this.barColor[i] = new Color(Color.HSBtoRGB((float) (this.itsBars.getCellValue(1, i) / 360.0), 1.0f, 1.0f));
      }
    }
    this.doColorBars = true;
    // Colored bars are drawn filled only, without an outline.
    this.doOutlineBars = false;
  }


  public void labelBars(Graphics2D g2d) {
    String aStr;
    int xPos;
    for (int i = 0; i < this.itsBars.getNRows(); i++) {
      aStr = this.itsBars.getRowLabel(i);
      // Centres the label under its bar: the bar's left edge, plus half the bar width, minus half
      // the text width.
      xPos = this.barX[i] + this.barWid / 2 - this.fontMetrics.stringWidth(aStr) / 2;
      g2d.drawString(aStr, xPos, this.getBotLabelPos());
    }
  }


  public void plotHistogram(Graphics2D g2d) {
    Grid theXGrid = this.getGridSpace3D().getXGrid();
    int nBins = theXGrid.getNUnits();
    double binSize = theXGrid.getGridInterval();
    double lX, hX;
    double lY, hY;
    double minVal = theXGrid.getLow();
    Color prevColor= g2d.getColor();
    SpatialVector llVec, ruVec;
    Point llPt, ruPt;
    Rectangle aRect;
    int hei;
    // Only the first nBins entries are written; labelBars reads one entry per table row.
    this.barX = new int[nBins + 1];
    for (int i = 0; i < nBins; i++) {
      if (this.getGridSpace3D().getXGrid().getDirection()) {
        lX = minVal + i * binSize;
        hX = minVal + (i + 1) * binSize;
      } else {
        lX = minVal + (i + 1) * binSize;
        hX = minVal + i * binSize;
      }
      if (this.getGridSpace3D().getYGrid().getDirection()) {
        lY = 0.0;
        hY = this.itsBars.getCellValue(0, i);
      } else {
        lY = this.itsBars.getCellValue(0, i);
        hY = 0.0;
      }
      llVec = new SpatialVector(lX, lY);
      llPt = this.mapSpatialVectorToPanel(llVec);
      this.barX[i] = llPt.x;
      ruVec = new SpatialVector(hX, hY);
      ruPt = this.mapSpatialVectorToPanel(ruVec);
      // This is overwritten for each bin, so after the loop it holds the last bar's width, which
      // labelBars uses for every bar.
      this.barWid = ruPt.x - llPt.x;
      hei = ruPt.y - llPt.y;
      aRect = new Rectangle(llPt.x, llPt.y, this.barWid, hei);
      if (this.doOutlineBars) {
        g2d.draw(aRect);
      } if (this.doColorBars) {
        g2d.setPaint(this.barColor[i]);
      } else { 
        g2d.setPaint(RHImageUtils.fillColor);
      }
      g2d.fill(aRect);
      g2d.setPaint(prevColor);// return to original color
    }
  }

  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2d = (Graphics2D) g;
    // Nothing is drawn until useData has supplied a table.
    if (this.itsBars != null) {
      this.plotHistogram(g2d);        
      if (this.doLabelBars) {
        this.labelBars(g2d);
      }
    }
  }

}
