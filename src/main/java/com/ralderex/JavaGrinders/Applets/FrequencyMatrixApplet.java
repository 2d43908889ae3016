/*
 * Runs an applet, or through main a Swing window, that shows an editable grid of observed
 * frequencies with row and column sums. Below it sit a strip of analysis buttons and output lines,
 * a second grid for expected values or deviates, and a row of df/empty/N/P fields. setParam sets
 * the matrix size, shape and diagonal rule, computes every vertical band position, and rebuilds
 * observCells, expectCells and all fields, so it must run before any paint or event handler
 * touches them. scaleMouseLocation turns mouse clicks into grid coordinates; a click either
 * selects an editable observed cell, which gets a SpreadSheetInput overlay that receives typed
 * keys, or runs an analysis. Each analysis reads observCells.itsMatrix, replaces
 * expectCells.itsMatrix with a ContingencyTable derived from it, copies numbers back into the
 * display cells and writes its summary into the shared output fields.
 */
package com.ralderex.JavaGrinders.Applets;

import com.ralderex.JavaGrinders.ContTableResults;
import com.ralderex.JavaGrinders.ContingencyTable;
import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.Utilities.Statistics;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Listens to its own mouse and key events, which init registers; all state lives in instance
 * fields and is rebuilt through setParam.
 */
public class FrequencyMatrixApplet extends Applet implements KeyListener, MouseListener, ActionListener{

    private static final long serialVersionUID = 1L;
// settings
  String appletTitle;
  
  boolean isStopped;

  // size variables
  int cellWidth = 70;
  /**
   * Every band height below (title, column labels, standard areas, output lines) equals
   * cellHeight, so scaleMouseLocation can divide any y by cellHeight; this puts the analysis
   * buttons at grid rows CellRows+3 to CellRows+7.
   */
  int cellHeight = 17;
  int rowLabelWidth = 25;
  /**
   * 70 pixels with these values; also the x limit a click must stay under to hit an analysis
   * button in mouseClicked.
   */
  int buttonWidth = 2*rowLabelWidth+20;
  /**
   * The starting value 430 is replaced in setParam by CellColumns*cellWidth+rowLabelWidth;
   * getDisplayPanel still uses 6*buttonWidth+10 as a minimum width.
   */
  int appletWidth = 6*buttonWidth +10;
  int appletHeight;
  int titleHeight = cellHeight;
  int colLableHeight = cellHeight;
  int standardAreaHeight = cellHeight;
  int outputAreaHeight = cellHeight;
  /**
   * Top pixel rows of the four vertical bands, all computed in setParam: observed grid,
   * button/output strip, expected grid, bottom df/N/P fields.
   */
  int yStartOMatrix;
  int yStart1Fields;
  int yStartEMatrix;
  int yStart2Fields;
  // parameters for the matrix
  boolean squareMatrix;
  /**
   * checkMatrixParamters forces this back to true for non-square matrices and for square ones with
   * fewer than three data rows.
   */
  boolean useDiagonal = true;  // otherwise ignore cell and renormalize
  boolean oneDimCol; // only one column
  boolean oneDimRow; // only one row
  // update modes for the spreadsheet
  public final int FULL = 3;
  public final int HALF = 2; // upper or lower triangle
  public final int PARTIAL = 1;
  public final int NONE = 0;
  public int Update = FULL;
  int MatrixShape;
  /**
   * CellRows and CellColumns are one more than MatrixRows and MatrixColumns; the extra last index
   * holds the sum row and sum column in both cell grids.
   */
  int CellRows;      // rows in the cellMatrix
  int MatrixRows;
  int CellColumns;   // columns in the cellMatrix
  int MatrixColumns;
  /**
   * Column and row of the selected observed cell, used as itsCells[selectedColumn][selectedRow].
   */
  int selectedRow = 0;
  int selectedColumn = 0;
  /**
   * Overlay editor drawn on top of the selected cell; null until a cell is first selected, which
   * paintFields and keyTyped check.
   */
  SpreadSheetInput inputArea;

  Cell appletTitleField;
  Cell oCellTitleField;
  Cell analysisTitleField;
  Cell eCellTitleField;
  Cell Analysis1Button;
  Cell Analysis2Button;
  Cell Analysis3Button;
  Cell Analysis4Button;
  Cell Analysis5Button;
  Cell outputArea1;
  Cell outputArea2;
  Cell outputArea3;
  Cell outputArea4;
  Cell outputArea5;
  Cell dfLabel;
  Cell emptyCellsLabel;
  Cell nCellsLabel;
  Cell sigLabel;
  Cell dfArea;
  Cell emptyCellsArea;
  Cell nCellsArea;
  Cell sigArea;
  double ChiSquare; // the calculated chiSquare value, stored as a double
  double corrChiSquare;
  double GValue; // the calculated G value, stored as a double
  double corrGValue;
  /**
   * Set by the Freeman-Tukey methods to the deviate bound sqrt(3.841*df/N); cells whose deviate
   * lies beyond plus or minus this value are coloured.
   */
  double compFT; // the Freeman-Tukey magic number

  /**
   * Both grids are indexed itsCells[column][row] and pair a Cell display array with a
   * ContingencyTable in itsMatrix; setParam replaces both, and each analysis click replaces
   * expectCells again.
   */
  CellMatrix observCells;
  CellMatrix expectCells;

  Color activeColor;
  Color inactiveColor;
  Color lightPink;
  /**
   * posColor and negColor mark positive and negative Freeman-Tukey deviates beyond compFT;
   * selectColor fills the input overlay.
   */
  Color posColor;
  Color negColor;
  Color selectColor;

  // information about the applet
  public String getAppletInfo() {
    return("FrequencyMatrixApplet  v2.5 (11/13/03), by Jane Doe");
  }

  /**
   * Describes the accepted parameters for a host; init reads title, rows, columns, shape, diagonal
   * and per-cell values named cell_<column>_<row>.
   */
  public String[][] getParameterInfo() {
    String[][] info = {
      {"title",      "string",                        "graph title"},
      {"rows",       "int",                           "# rows"},
      {"columns",       "int",                           "# columns"},
      {"shape",      "int",                           "1 - full, 2 - upper triangle, 3 - lower triangle"},
      {"diagonal",   "int",                           "1 - with, 0 - without"},
      {"Cell_0_1",   "double",                        "cellValue"}
    };
 	 
    return info;
  }

  public void listAppletInfo() throws Exception {
    System.out.println(getAppletInfo());
  }
  
  // settning/adjusting the cellVectors
  public void setCParam(int nCols) throws Exception{
  	setParam(nCols, MatrixRows, MatrixShape, useDiagonal);
  }

  /**
   * Sets rows and columns together. Only a square matrix passes checkMatrixParamters with a shape
   * other than PARTIAL, and only a square one can drop the diagonal.
   */
  public void setCRParam(int nRowsCols) throws Exception{
    	setParam(nRowsCols, nRowsCols, MatrixShape, useDiagonal);
  }
    
  public void setRParam(int nRows) throws Exception{
 	setParam(MatrixColumns, nRows, MatrixShape, useDiagonal);
  }
    
  public void setSParam(int mShape) throws Exception{
     	setParam(MatrixColumns, MatrixRows, mShape, useDiagonal);
  }
  
  public void setDParam(int mDiagon) throws Exception{
     	setParam(MatrixColumns, MatrixRows, MatrixShape, mDiagon!=0);  //0 = no diagonal, other value = diagonal
  }

  /**
   * Reads the fields setParam has just assigned (CellColumns, CellRows, MatrixShape, useDiagonal),
   * not its arguments, and overrides them with an alert when the combination is not allowed: a
   * non-square matrix is forced to PARTIAL with a diagonal.
   */
  public void checkMatrixParamters(int mShape, boolean mDiagon) {
 // first check matrix shape
    squareMatrix = (CellColumns == CellRows);
    if (!squareMatrix){
        if (MatrixShape != PARTIAL) {
          JavaGrinders.itsStringer.tellln("Alert in FrequencyMatrix.updateSquareMatrix: updated matrix shape - when a matrix is not square it must be a full matrix");
          MatrixShape = PARTIAL;
        }
        if (!useDiagonal) {
          JavaGrinders.itsStringer.tellln("Alert in FrequencyMatrix.updateSquareMatrix: updated diagonal - when a matrix is not square it must have a diagonal");
          useDiagonal = true;
        }
    } else {  // square matrix
      // CellRows includes the sum row, so this catches a one-row or 2x2 data matrix (CellRows 2 or
      // 3). Only a 3x3 or larger data matrix may drop its diagonal.
      if ((CellRows < 4) && (!useDiagonal)) {
          JavaGrinders.itsStringer.tellln("Alert in FrequencyMatrix.updateSquareMatrix: updated diagonal - only a matrix larger than 2x2 can have a zero diagonal");
          useDiagonal = true;
      }
    }
  }
  
  /**
   * Order matters here: sizes first, then checkMatrixParamters may change shape and diagonal, then
   * the band positions, and only then setupOCells, setupECells and setupFields, which read all of
   * these.
   */
  public void setParam(int nCols, int nRows, int mShape, boolean mDiagon) throws Exception{
    MatrixColumns = nCols;
      CellColumns = MatrixColumns+1;
      if( CellColumns-1 == 1)
          oneDimCol = true;
    MatrixRows = nRows;
      CellRows = MatrixRows+1;
      if (MatrixRows == 1)
          oneDimRow = true;
    MatrixShape = mShape;
    useDiagonal = mDiagon;
    checkMatrixParamters(mShape,  mDiagon);
    // With 4 columns by 5 rows: CellColumns 5, CellRows 6, yStartOMatrix 34, appletWidth 375,
    // yStart1Fields 34+102+17+34 = 187, yStartEMatrix 187+85+34 = 306, yStart2Fields 306+102+17+17
    // = 442.
    yStartOMatrix = titleHeight+standardAreaHeight;
    appletWidth = CellColumns*cellWidth+rowLabelWidth;
    yStart1Fields = yStartOMatrix+CellRows*cellHeight + colLableHeight + 2*standardAreaHeight;
    yStartEMatrix = yStart1Fields + 5*standardAreaHeight+2*standardAreaHeight;
    yStart2Fields = yStartEMatrix + CellRows*cellHeight + colLableHeight + standardAreaHeight;
    setupOCells();
    setupECells();
    setupFields();
  }
  
  /**
   * Reads the parameters, applying defaults and limits, builds everything through setParam, loads
   * any given cell values and registers the listeners. A non-numeric rows, columns, shape or
   * diagonal value makes Integer.parseInt throw; the catch at the end only prints it, so setParam
   * and the listener registration are then skipped.
   */
  public void init() {
    try {
  	  JavaGrinders.itsStringer.tellln("applet started");

      activeColor = new Color(160,160,160);  // gray
      inactiveColor = new Color(220,220,220); // light gray
      selectColor = new Color(210,210,255); // lightblue
      lightPink = new Color(255, 200, 200); // pink
      posColor = new Color(200, 255, 200);
      negColor = new Color(200, 200, 255);

      appletTitle = getParameter("title");
        if (appletTitle == null) appletTitle = "SpreadSheet";
      int nCols = 0;
      String rs = getParameter("columns");
        // A missing columns value gives 4 and values below 1 are raised to 1; rows below works the
        // same way with a default of 5.
        if (rs == null) nCols = 4;
        else{
        	nCols = Integer.parseInt(rs);
          	if (nCols < 1) nCols = 1;
        }
      int nRows = 0;
      rs = getParameter("rows");
        if( rs == null) nRows = 5;
        else{
        	nRows = Integer.parseInt(rs);
          	if (nRows < 1) nRows = 1;
        }
        int mShape = PARTIAL;
        rs = getParameter("shape");
        if( rs == null) mShape = PARTIAL;
      else{
        mShape = Integer.parseInt(rs);
          // Out-of-range shapes fall back to PARTIAL; diagonal is not range-checked because any
          // non-zero value means with diagonal.
          if ((mShape<PARTIAL) || (mShape>FULL)) mShape = PARTIAL;
      }
        int mDiagon = 1;
        rs = getParameter("diagonal");
        if( rs == null) mDiagon = 1;
      else{
        mDiagon = Integer.parseInt(rs);
      }
      setParam(nCols, nRows, mShape, mDiagon!=0);
      String aToken;
      double Data = 0;
      // Covers data cells only; cell_i_j sets column i, row j, so cell_2_0 fills column C of row 1
      // in the drawn labels.
      for(int j=0; j<CellRows-1; j++) {
        for(int i=0; i<CellColumns-1; i++) {
          String ParName = "cell_"+i+"_"+j;
          rs = getParameter(ParName);
        if(rs != null) {
	  	  aToken = rs;
	  	  Data = new Double(aToken).doubleValue();
          	observCells.setCellValue(i, j, Data);
	        // Shapes 2 and 3 are HALF and FULL; for those the value is mirrored to (j, i), so
	        // giving one triangle fills the other too.
	        if (MatrixShape==2 || MatrixShape==3) observCells.setCellValue(j, i, Data);
          }
        }
      }  
    // Registered only after the cells exist, so the handlers never see an unbuilt grid from this
    // component.
    addMouseListener(this);
    addKeyListener(this);

    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the observed grid. Data cells get their editability and colour from MatrixShape and
   * useDiagonal; then come a pink sum row, a pink sum column and the grand total, all taking their
   * numbers from itsMatrix after fillSums. Cells sit at x = rowLabelWidth + column*cellWidth, y =
   * yStartOMatrix + row*cellHeight, so column index 2, row index 1 is at (165, 51) with the
   * default sizes.
   */
  public void setupOCells() throws Exception {
    Color bg;
    boolean activecell;
    int cx; // left border position for a particular cell
    int cy; // top border position for a particular cell
    observCells = new CellMatrix(CellColumns, CellRows, useDiagonal);
      for(int i=0; i<CellColumns-1; i++){
          for(int j=0; j<CellRows-1; j++){
            cx=i*cellWidth+rowLabelWidth;
            cy=yStartOMatrix+j*cellHeight;
            activecell = false;
            // Example for a 3x3 matrix: HALF activates (0,0), (0,1), (0,2), (1,1), (1,2), (2,2) as
            // (column,row); FULL activates the mirror half.
            if (MatrixShape==PARTIAL) activecell = true;
            else if (MatrixShape==HALF) { if (i<=j) activecell = true; }
            else if (MatrixShape==FULL) { if (i>=j) activecell = true; }
            // The diagonal rule runs after the shape rule, so it wins where both apply.
            if ((i==j) && (!useDiagonal)) activecell = false;
            if (activecell) {
              bg = activeColor;
              observCells.itsCells[i][j] = new Cell(this, bg, Color.black,
                   true, cellWidth-2,cellHeight-3, cx, cy, -1);
            }
            else if (i==j) {
              bg = Color.lightGray;
              observCells.itsCells[i][j] = new Cell(this, bg, Color.gray,
                    false, cellWidth-2,cellHeight-2, cx, cy, -1);
            }
            else {
              bg = inactiveColor;
              observCells.itsCells[i][j] = new Cell(this, bg, Color.gray,
                    false, cellWidth-2,cellHeight-2, cx, cy, -1);
            }
          }
      }
    // fillSums must run before the sum cells are built, because they copy getColSum, getRowSum and
    // itsTotalSum once at construction; setSelectedCellValue and the analyses refresh them later
    // through copyMatrixSumsToCells.
    observCells.itsMatrix.fillSums();
    // last row
      for(int i=0; i<CellColumns-1; i++){
        cx=i*cellWidth+rowLabelWidth;
        cy=yStartOMatrix+(CellRows-1)*cellHeight;
        observCells.itsCells[i][CellRows-1] = new Cell(this, Color.pink, Color.red,
               false, cellWidth-2,cellHeight-2, cx, cy, -1);
        observCells.itsCells[i][CellRows-1].setValue(observCells.itsMatrix.getColSum(i));
        observCells.itsCells[i][CellRows-1].CellType = 1;
      }
    // last column
      for(int j=0; j<CellRows-1; j++){
        cx=(CellColumns-1)*cellWidth+rowLabelWidth;
        cy=yStartOMatrix+j*cellHeight;
        observCells.itsCells[CellColumns-1][j] = new Cell(this, Color.pink, Color.red,
                   false, cellWidth-2,cellHeight-2, cx, cy, -1);
        observCells.itsCells[CellColumns-1][j].setValue(observCells.itsMatrix.getRowSum(j));
        observCells.itsCells[CellColumns-1][j].CellType = 1;
      }
      // the final sum
      cx=(CellColumns-1)*cellWidth+rowLabelWidth;
      cy=yStartOMatrix+(CellRows-1)*cellHeight;
      observCells.itsCells[CellColumns-1][CellRows-1] = new Cell(this, Color.pink, Color.red,
             false, cellWidth-2,cellHeight-2, cx, cy, -1);
      observCells.itsCells[CellColumns-1][CellRows-1].setValue(observCells.itsMatrix.itsTotalSum);
      observCells.itsCells[CellColumns-1][CellRows-1].CellType = 1;
  }

  /**
   * Rebuilds the expected grid as non-editable cells created at (0,0), then moves each into place
   * below yStartEMatrix. mouseClicked also calls this before each analysis, which drops the
   * background colours a previous Freeman-Tukey run put on cells.
   */
  public void setupECells() {
    Color bg;
    int cx; // left border position for a particular cell
    int cy; // top border position for a particular cell
    expectCells = new CellMatrix(CellColumns, CellRows, useDiagonal);
    int cxx;
    int cyy;
      for(int i=0; i<CellColumns-1; i++){
          for(int j=0; j<CellRows-1; j++){
            cx=i*cellWidth+rowLabelWidth;
            cy=yStartEMatrix+j*cellHeight;
            // Without a diagonal the diagonal cells stay light grey, matching the observed grid.
            if ((i==j) && (!useDiagonal)) {
                expectCells.itsCells[i][j] = new Cell(this, Color.lightGray, Color.darkGray,
                        false, cellWidth-2,cellHeight-2,0,0, -1);
            }
            else {
              bg = inactiveColor;
              expectCells.itsCells[i][j] = new Cell(this, bg, Color.darkGray,
                    false, cellWidth-2,cellHeight-2,0,0, -1);
            }
          }
        }
    // last column
      for(int j=0; j<CellRows-1; j++){
        expectCells.itsCells[CellColumns-1][j] = new Cell(this, lightPink, Color.darkGray,
               false, cellWidth-2,cellHeight-2,0,0, -1);
      }
    // last row
      for(int i=0; i<CellColumns-1; i++){
        expectCells.itsCells[i][CellRows-1] = new Cell(this, lightPink, Color.darkGray,
               false, cellWidth-2,cellHeight-2,0,0, -1);
      }
      // the final sum
      expectCells.itsCells[CellColumns-1][CellRows-1] = new Cell(this, lightPink, Color.darkGray,
            false, cellWidth-2,cellHeight-2,0,0, -1);
    // set locations
    for(int i=0; i<CellColumns; i++){
      for(int j=0; j<CellRows; j++){
      cxx=i*cellWidth+rowLabelWidth;
      cyy=yStartEMatrix+j*cellHeight;
      if (expectCells.itsCells[i][j]!= null) expectCells.itsCells[i][j].setLocation(cxx, cyy);
      }
    }
  }

  /**
   * Fills itsCells[x][j] for j below MatrixRows with blank cells and puts a pink cell showing aStr
   * at index MatrixColumns. It then lays them out left to right along screen row x. The
   * positioning loop runs to CellColumns, so every index up to MatrixColumns must hold a cell, as
   * in a square matrix.
   */
  public void setupERow(int x, String aStr) {
    int cx; // left border position for a particular cell
    int cy; // top border position for a particular cell
    for(int j=0; j<MatrixRows; j++){
      expectCells.itsCells[x][j] = new Cell(this, inactiveColor, Color.darkGray,
                    false, cellWidth-2,cellHeight-2,0,0, -1);
          }
      //set the last column cell for this row
      expectCells.itsCells[x][MatrixColumns] = new Cell(this, lightPink, Color.darkGray,
               false, cellWidth-2,cellHeight-2,0,0, -1);
      expectCells.itsCells[x][MatrixColumns].setString(aStr);
    // set locations
    cy=yStartEMatrix+x*cellHeight;
      for(int j=0; j<CellColumns; j++){
        cx=j*cellWidth+rowLabelWidth;
          expectCells.itsCells[x][j].setLocation(cx, cy);
      }
  }

  /**
   * Fills itsCells[i][x] for i below MatrixRows with blank cells and puts a pink cell showing aStr
   * at [MatrixRows][x]. It then stacks them down screen column x. The positioning loop runs to
   * CellRows, so the same square-matrix condition holds.
   */
  public void setupECol(int x, String aStr) {
    int cx; // left border position for a particular cell
    int cy; // top border position for a particular cell
      for(int i=0; i<MatrixRows; i++){
        expectCells.itsCells[i][x] = new Cell(this, inactiveColor, Color.darkGray,
                    false, cellWidth-2,cellHeight-2, 0,0, -1);
      }
      //set the last row cell for this column
    expectCells.itsCells[MatrixRows][x] = new Cell(this, lightPink, Color.darkGray,
               false, cellWidth-2,cellHeight-2,0, 0, -1);
    expectCells.itsCells[MatrixRows][x].setString(aStr);
    // set locations
      cx=x*cellWidth+rowLabelWidth;
      for(int i=0; i<CellRows; i++){
        cy=yStartEMatrix+i*cellHeight;
          expectCells.itsCells[i][x].setLocation(cx, cy);
      }
  }

  /**
   * The five buttons stack one output line apart from yStart1Fields+1 at x = 1. mouseClicked finds
   * them by grid row CellRows+3 to CellRows+7 and x below buttonWidth, not through the Cell3D
   * objects. With the default sizes the Chi2 button starts at y = 188, which is 154 below
   * yStartOMatrix, and 154/17 = 9 = CellRows+3.
   */
  public void setupButtons() {
    Analysis1Button = new Cell3D(this, Color.lightGray, Color.black,
           false, buttonWidth,outputAreaHeight-1,1,yStart1Fields+1, 0);
    Analysis1Button.setString("Chi2");
    Analysis2Button = new Cell3D(this, Color.lightGray, Color.black,
           false, buttonWidth,outputAreaHeight-1,1,yStart1Fields+outputAreaHeight+1, 0);
    Analysis2Button.setString("GVal");
    Analysis3Button = new Cell3D(this, Color.lightGray, Color.black,
           false, buttonWidth,outputAreaHeight-1,1,yStart1Fields+2*outputAreaHeight+1, 0);
    Analysis3Button.setString("Cells");
    Analysis4Button = new Cell3D(this, Color.lightGray, Color.black,
           false, buttonWidth,outputAreaHeight-1,1,yStart1Fields+3*outputAreaHeight+1, 0);
    Analysis4Button.setString("unused");
    Analysis5Button = new Cell3D(this, Color.lightGray, Color.black,
           false, buttonWidth,outputAreaHeight-1,1,yStart1Fields+4*outputAreaHeight+1, 0);
    Analysis5Button.setString("unused");
  }

  /**
   * Creates the section titles, the five output lines right of the buttons, and the bottom
   * label/value pairs; it reads appletWidth and the band positions, so it only works after
   * setParam has set them. The bottom fields step by 4*rowLabelWidth: with the default sizes,
   * labels at x = 1, 101, 201, 301 and value areas at 25, 125, 225, 325, each 70 wide.
   */
  public void setupFields() {
    appletTitleField = new Cell(this, null, Color.black,
           false, appletWidth,outputAreaHeight,0,0, 0);
    appletTitleField.setString(appletTitle);
    appletTitleField.setFontSize(14);
    oCellTitleField = new Cell(this, null, Color.black,
           false,appletWidth,outputAreaHeight,0,yStartOMatrix-standardAreaHeight, 0);
    oCellTitleField.setString("Data Input");
    oCellTitleField.setFontSize(14);
    analysisTitleField = new Cell(this, null, Color.black,
           false, appletWidth, outputAreaHeight, 0,yStart1Fields-standardAreaHeight, 0);
    analysisTitleField.setString("Analysis");
    analysisTitleField.setFontSize(14);
    eCellTitleField = new Cell(this, null, Color.black,
           false, appletWidth, outputAreaHeight, 0,yStartEMatrix-standardAreaHeight, 0);
    eCellTitleField.setString("Analysis Details");
    eCellTitleField.setFontSize(14);
    // Output lines start one pixel right of the button column and fill the rest of appletWidth.
    outputArea1 = new Cell(this, inactiveColor, Color.black,
           false, appletWidth-1-buttonWidth, outputAreaHeight-1,
           buttonWidth+1, yStart1Fields+1, -1);
    outputArea2 = new Cell(this, inactiveColor, Color.black,
           false, appletWidth-1-buttonWidth, outputAreaHeight-1,
           buttonWidth+1, yStart1Fields+outputAreaHeight+1, -1);
    outputArea3 = new Cell(this, inactiveColor, Color.black,
           false, appletWidth-1-buttonWidth, outputAreaHeight-1,
           buttonWidth+1, yStart1Fields+2*outputAreaHeight+1, -1);
    outputArea4 = new Cell(this, inactiveColor, Color.black,
           false, appletWidth-1-buttonWidth, outputAreaHeight-1,
           buttonWidth+1, yStart1Fields+3*outputAreaHeight+1, -1);
    outputArea5 = new Cell(this, inactiveColor, Color.black,
           false, appletWidth-1-buttonWidth, outputAreaHeight-1,
           buttonWidth+1, yStart1Fields+4*outputAreaHeight+1, -1);
    dfLabel = new Cell(this, null, Color.black,
           false, rowLabelWidth,outputAreaHeight,1,yStart2Fields, 1);
    dfLabel.setString("df");
    emptyCellsLabel = new Cell(this, null, Color.black,
           false, rowLabelWidth,outputAreaHeight,1+4*rowLabelWidth,yStart2Fields, 1);
    emptyCellsLabel.setString("empty");
    nCellsLabel = new Cell(this, null, Color.black,
           false, rowLabelWidth,outputAreaHeight,1+8*rowLabelWidth,yStart2Fields, 1);
    nCellsLabel.setString("N");
    sigLabel = new Cell(this, null, Color.black,
           false, rowLabelWidth,outputAreaHeight,1+12*rowLabelWidth,yStart2Fields, 1);
    sigLabel.setString("P");
    dfArea = new Cell(this, inactiveColor, Color.black,
           false, buttonWidth,outputAreaHeight,rowLabelWidth,yStart2Fields, -1);
    emptyCellsArea = new Cell(this, inactiveColor, Color.black,
           false, buttonWidth,outputAreaHeight,5*rowLabelWidth,yStart2Fields, -1);
    nCellsArea = new Cell(this, inactiveColor, Color.black,
           false, buttonWidth,outputAreaHeight,9*rowLabelWidth,yStart2Fields, -1);
    sigArea = new Cell(this, inactiveColor, Color.black,
           false, buttonWidth,outputAreaHeight,13*rowLabelWidth,yStart2Fields, -1);
    setupButtons();
  }

  /**
   * Stores val in the selected observed cell and, for HALF and FULL, at the mirrored position so
   * the matrix stays symmetric; the sum cells are then refreshed from the matrix.
   */
  public void setSelectedCellValue(double val) {
    int x = selectedColumn;
    int y = selectedRow;
      observCells.setCellValue(x, y, val);
      if(MatrixShape == HALF || MatrixShape == FULL)
          observCells.setCellValue(y, x, val);
      observCells.copyMatrixSumsToCells();
  }

  /**
   * Scans left to right, top to bottom, from the current selection for the next editable cell and
   * selects it. Moving past the last column goes to the next row; once the row index has reached
   * MatrixRows (the sum row, built with non-editable cells) it wraps to (0,0). safetyValve caps
   * the scan at MatrixRows*MatrixColumns steps; if none of them finds an editable cell, the
   * selection is left unchanged.
   */
  public void findNextValidCell() {
      int x = selectedColumn;
      int y = selectedRow;
      int safetyValve= 0;
      boolean validCell = false;
      while ((!validCell) && (safetyValve<MatrixRows*MatrixColumns)) {
        safetyValve += 1;
        x += 1;
        if (x >= MatrixColumns) {
          if (y >= MatrixRows) {
            x = 0;
            y = 0;
          } else {
            x = 0;
            y+=1;
          }
        }
        if (observCells.itsCells[x][y] != null) {
          if  (observCells.itsCells[x][y].editable == true) {
          validCell = true;
          selectedColumn = x;
          selectedRow = y;
          }
        }
      }
    
  }

  /**
   * Starting from (MatrixColumns, MatrixRows) makes the first step overflow both column and row,
   * so the scan begins by testing (0,0).
   */
  public void selectFirstValidCell() {
      selectedRow = MatrixRows;
      selectedColumn = MatrixColumns;
    selectNextValidCell();
  }

  /**
   * Clears all outputs and expected cells before moving, as a click does too.
   */
  public void selectNextValidCell() {
   clearContent();
   findNextValidCell();
     selectCell(selectedColumn, selectedRow);
  }

  /**
   * Does nothing for non-editable cells. Otherwise it builds a new SpreadSheetInput from the
   * cell's text, size and position, so the overlay exactly covers the cell; paintFields draws it
   * last, on top of the grid.
   */
  public void selectCell(int x, int y) {
      if (observCells.itsCells[x][y].editable == true) {
        selectedColumn = x;
        selectedRow = y;
        Cell cell = observCells.itsCells[x][y];
        inputArea = new SpreadSheetInput(cell.getString(), this,
                selectColor, Color.black, cell.width,cell.height,
                cell.xLoc, cell.yLoc, 0 );
        Update = FULL;
        repaint();
      }
  }

  public void stop() { isStopped = true; }

  public void start() { isStopped = false; }

  /**
   * paint calls this after both grids, so the input overlay ends up above the cell it covers.
   */
  public void paintFields(Graphics g) {
  // paint output areas
    outputArea1.paint(g);
    outputArea2.paint(g);
    outputArea3.paint(g);
    outputArea4.paint(g);
    outputArea5.paint(g);
    Analysis1Button.paint(g);
    Analysis2Button.paint(g);
    Analysis3Button.paint(g);
    Analysis4Button.paint(g);
    Analysis5Button.paint(g);
    dfArea.paint(g);
    emptyCellsArea.paint(g);
    nCellsArea.paint(g);
    sigArea.paint(g);
    dfLabel.paint(g);
    emptyCellsLabel.paint(g);
    nCellsLabel.paint(g);
    sigLabel.paint(g);
    appletTitleField.paint(g);
    oCellTitleField.paint(g);
    analysisTitleField.paint(g);
    eCellTitleField.paint(g);
    if( inputArea != null)
    	inputArea.paint(g);
  }
  
  /**
   * Walks every index including the sum row and column; null slots are skipped.
   */
  public void paintObserved(Graphics g) {
    for(int i=0; i<CellColumns; i++)
      for(int j=0; j<CellRows; j++)
        if (observCells.itsCells[i][j] != null)
          observCells.itsCells[i][j].paint(g);
  }
  
  public void paintExpected(Graphics g) {
    for(int i=0; i<CellColumns; i++)
      for(int j=0; j<CellRows; j++)
        if (expectCells.itsCells[i][j] != null)
          expectCells.itsCells[i][j].paint(g);
  }
    
  /**
   * Grid lines are 1-pixel 3D rectangles in the background colour, raised for the observed grid
   * and sunken for the expected one. Row numbers start at 1 and column letters at 'A', drawn only
   * for data rows and columns, red for the upper grid and dark grey for the lower.
   */
  public void paintGrid(Graphics g) {
    char[] label = new char[1];
    int aXloc;
    int theCellHeight;
    int xWidth = CellColumns*cellWidth;
    int columnHeight = CellRows*cellHeight;
    for(int h=0; h<CellRows; h++) {
      theCellHeight=h*cellHeight;
      // dark horizontal lines
      g.setColor(this.getBackground());
      g.draw3DRect(rowLabelWidth,yStartOMatrix+theCellHeight,xWidth,1,true);
      g.draw3DRect(rowLabelWidth,yStartEMatrix+theCellHeight,xWidth,1,false);
      // numbers
      if (h<CellRows-1) {
        g.setColor(Color.red);
        g.drawString((h+1)+"", 4,yStartOMatrix+theCellHeight+standardAreaHeight/2+5);
        g.setColor(Color.darkGray);
        g.drawString((h+1)+"", 4,yStartEMatrix+theCellHeight+standardAreaHeight/2+5);
      }
    }
    for(int i=0; i<CellColumns; i++) {
      aXloc = rowLabelWidth+i*cellWidth;
      // dark vertical lines
      g.setColor(this.getBackground());
      g.draw3DRect(aXloc,yStartOMatrix, 1, columnHeight, true);
      g.draw3DRect(aXloc,yStartEMatrix, 1, columnHeight, false);
      // labels
      if (i<CellColumns-1) {
        g.setColor(Color.red);
        label[0] = (char)('A'+i);
        g.drawString(new String(label), aXloc+cellWidth/2,yStartOMatrix+columnHeight+colLableHeight-3);
        g.setColor(Color.darkGray);
        g.drawString(new String(label), aXloc+cellWidth/2,yStartEMatrix+columnHeight+colLableHeight-3);
      }
    }
  }
  
  /**
   * Draw order: grid lines, observed cells, expected cells, then fields and the input overlay,
   * each covering what came before.
   */
  public void paint(Graphics g) {
    paintGrid(g);
    paintObserved(g);
    paintExpected(g);
    paintFields(g);
  }

  /**
   * Clears only the value areas; titles, labels and button captions keep their text.
   */
  public void clearFields() {
    outputArea1.clearCell();
    outputArea2.clearCell();
    outputArea3.clearCell();
    outputArea4.clearCell();
    outputArea5.clearCell();
    dfArea.clearCell();
    emptyCellsArea.clearCell();
    nCellsArea.clearCell();
    sigArea.clearCell();
  }

  public void clearContent() {  // for event based re-calculation
    clearFields();
    expectCells.clearCells();
  }

    /**
     * Returns coordinates relative to the observed grid, x as column and y as row; bands below the
     * grid continue the same row count. Any y at or above yStartOMatrix gives row -1. x is not
     * clamped: Java division truncates toward zero, so an x up to cellWidth-1 pixels left of the
     * grid still gives column 0, and clicks right of the grid give indices past CellColumns-1.
     */
    public Point scaleMouseLocation(int x, int y) {
      // scales mouse location to get the cell it is on, row first, then column
      int corrY = y-yStartOMatrix;
      Point aPoint = new Point(0, 0);
      if (corrY >0) aPoint.y = corrY/cellHeight;
      else aPoint.y = -1;
      int corrX = x-rowLabelWidth;
      aPoint.x = corrX/cellWidth;
      return(aPoint);
    }

  /**
   * Every click first wipes outputs and expected cells. Grid row CellRows+3, +4 or +5 with x below
   * buttonWidth then rebuilds the expected grid and runs chi-square, G or Freeman-Tukey; rows +6
   * and +7 do nothing. A click inside the data area selects the cell if it is editable. The <
   * CellRows-1 and < CellColumns-1 bounds exclude the sum row and column, and where.x is never
   * negative for on-screen x because of the truncating division.
   */
  public void mouseClicked(MouseEvent e) {
  // we need to find out what to do
    int x = e.getX();
    int y = e.getY();
    System.out.println(e.toString());
    clearContent();
    Point where = scaleMouseLocation(x, y);
  // we have points (table position) and can process
    if ((where.y == CellRows+3) && (x<buttonWidth)) {
      setupECells();
      doChiSquare();
    } else if ((where.y == CellRows+4) && (x<buttonWidth)) {
      setupECells();
      doGValue();
    } else if ((where.y == CellRows+5) && (x<buttonWidth)) {
      setupECells();
      doFTukey();
    } else if ((where.y == CellRows+6) && (x<buttonWidth)) {
      // unused button
    } else if ((where.y == CellRows+7) && (x<buttonWidth)) {
      // unused button
    } else if ((where.y >= 0) && (selectedColumn >= 0)
   && (where.y<CellRows-1) && (where.x<CellColumns-1)) {
      if (observCells.itsCells[where.x][where.y] != null) {
        if (observCells.itsCells[where.x][where.y].editable) {
          selectCell(where.x, where.y);
        }
      }
    }
    // Repaints in every case, including clicks that hit nothing, so the cleared fields are
    // redrawn.
    Update = FULL;
    repaint();
  }
  
  public void mousePressed(MouseEvent e) { }

  public void mouseReleased(MouseEvent e) { }

  public void mouseEntered(MouseEvent e) {  }

  public void mouseExited(MouseEvent e) { }

  /**
   * Only character events are used: each defined character goes to the input overlay if one exists
   * and is consumed either way.
   */
  public void keyTyped(KeyEvent e) {
    char theChar = e.getKeyChar();
    if (theChar != KeyEvent.CHAR_UNDEFINED){ // handle key presses
      if (inputArea != null) {
        inputArea.keyDown(theChar);
      }
      e.consume();
    }
  }

  public void keyPressed(KeyEvent e) {  }

  public void keyReleased(KeyEvent e) {  }

  // action for standard cell
  public void doChiSquare() {
    try {
    	
      ContingencyTable obs = observCells.itsMatrix;
      expectCells.itsMatrix = new ContingencyTable(MatrixColumns, MatrixRows, obs.diagonal);
      if (useDiagonal) expectCells.itsMatrix = obs.getExpMatrixDia();
      else expectCells.itsMatrix = obs.getExpMatrixNoDia();
		    ContTableResults Results = obs.calcContingencyResults(expectCells.itsMatrix);
      outputArea1.setString("X2: "+JavaGrinders.df4.format(Results.ChiSqValue)+"; corrX2: "+JavaGrinders.df4.format(Results.ChiSqValueCorr));
      if (!useDiagonal) {
        // obs.iterated is read after getExpMatrixNoDia, so it describes that fit; from 499 on it
        // reads as max. iterations, otherwise the count shown is obs.iterated minus one.
        if (obs.iterated >= 500-1)
          outputArea1.appendString("; max. iterations");
        else outputArea1.appendString("; "+(obs.iterated-1)+" iterations");
      }
      observCells.copyMatrixSumsToCells();
      expectCells.copyMatrixToCells();
      expectCells.copyMatrixSumsToCells();
			dfArea.setString(obs.getdf()+"");
			emptyCellsArea.setString(obs.getZeroCells()+"");
			nCellsArea.setString(obs.getNCells()+"");
			// Example: with 20 cells the limit is 20/4 = 5, so 4 empty cells give a P value, while
			// 5 leave the P field as cleared.
			if (obs.getZeroCells() < obs.getNCells()/4) { // only use the result if there are not too many empty cells
		        // P uses the corrected X2 with obs.getdf() degrees of freedom.
		        double a = Statistics.getChiSquaredProbability(Results.ChiSqValueCorr,obs.getdf());
	        Double Chi2Value = new Double(a);
	        if (Chi2Value.isNaN() || (Chi2Value < 0)) {
	          sigArea.setString("NAN");
	        } else {
	          // Very small P values show as bands rather than digits: below 0.00001 as <<0.0001,
	          // below 0.0001 as <0.0001.
	          if (Chi2Value < 0.00001) sigArea.setString("<<0.0001");
			  else if (Chi2Value < 0.0001) sigArea.setString("<0.0001");
			  else sigArea.setString(JavaGrinders.df4.format(Chi2Value));
	        }
	    }
    } catch (Exception e) {
	  System.err.println(e.toString()); // not really a deal-breaker, so we can continue if no exit
    }
  }

  // action for standard cell
  public void doGValue() {
    // Same flow as doChiSquare but for G: zero cells only draw a warning on System.err, and
    // results are appended to the second output line, which clearContent has emptied when this
    // runs from a click. P comes from the corrected G under the same empty-cell limit.
    try {
      ContingencyTable obs = observCells.itsMatrix;
     	// check for zero cells
     	if (obs.getZeroCells()>0)
      			System.err.println("Alert in doGValue: zero cell detected, it adds nothing to G");
      expectCells.itsMatrix = new ContingencyTable(MatrixColumns, MatrixRows, obs.diagonal);
      if (useDiagonal) expectCells.itsMatrix = obs.getExpMatrixDia();
      else expectCells.itsMatrix = obs.getExpMatrixNoDia();
	  	    ContTableResults Results = obs.calcContingencyResults(expectCells.itsMatrix);
		    outputArea2.appendString("G: "+JavaGrinders.df4.format(Results.GValue)+"; corrG: "+JavaGrinders.df4.format(Results.GValueCorr));
      if (!useDiagonal) {
        if (obs.iterated >= 500-1)
          outputArea2.appendString("; max. iterations");
        else outputArea2.appendString("; "+(obs.iterated-1)+" iterations");
      }
      observCells.copyMatrixSumsToCells();
      expectCells.copyMatrixToCells();
      expectCells.copyMatrixSumsToCells();
			dfArea.setString(obs.getdf()+"");
			emptyCellsArea.setString(obs.getZeroCells()+"");
			nCellsArea.setString(obs.getNCells()+"");
			if (obs.getZeroCells() < obs.getNCells()/4) { // only use the result if there are not too many empty cells
		        double a = Statistics.getChiSquaredProbability(Results.GValueCorr,obs.getdf());
	        Double Chi2Value = new Double(a);
	        if (Chi2Value.isNaN() || (Chi2Value < 0)) {
	          sigArea.setString("NAN");
	        } else {
			  // Unlike doChiSquare there is no separate <<0.0001 band here.
			  if (Chi2Value < 0.0001) sigArea.setString("<0.0001");
			  else sigArea.setString(JavaGrinders.df4.format(Chi2Value));
					}
			}
    } catch (Exception e) {
	    System.out.println(e.toString()); // not really a deal-breaker, so we can continue if no exit
    }
  }

  // action for standard cell
  public void doFTukey() {
    // Replaces each expected value with the Freeman-Tukey deviate sqrt(o) + sqrt(o+1) - sqrt(4e+1)
    // and colours cells whose deviate lies beyond plus or minus compFT; the counts go to the third
    // output line. When useDiagonal is false, diagonal cells are skipped and keep the value the
    // fit gave them.
    try {
    	// this is just a test and does not correct for multiple-testing
      double ChiS051df = 3.841;  // to get numbers appropriate to the size of the matrix, this needs to be corrected for df>1
      ContingencyTable obs = observCells.itsMatrix;
      expectCells.itsMatrix = new ContingencyTable(MatrixColumns, MatrixRows, obs.diagonal);
      if (useDiagonal) expectCells.itsMatrix = obs.getExpMatrixDia();
      else expectCells.itsMatrix = obs.getExpMatrixNoDia();
      int posFTdevs = 0;
      int negFTdevs = 0;
      // Example: df = 12 and N = 100 give sqrt(3.841*12/100) = sqrt(0.46092), about 0.679.
      compFT = Math.sqrt(ChiS051df*obs.getdf()/obs.getNCells());
      for(int i=0; i<CellColumns-1; i++){
          for(int j=0; j<CellRows-1; j++){
        	  	// Example deviate: observed 9 and expected 4 give 3 + 3.162 - 4.123, about 2.04,
        	  	// above 0.679, so the cell counts as positive. The expected value is read in the
        	  	// same expression that overwrites it, so each cell is updated in place.
        	  	if ((i != j) || (useDiagonal)) {
        	  		// the Freeman-Tukey test
        	  		expectCells.itsMatrix.setCellValue(i, j, Math.sqrt(obs.getCellValue(i, j))
        	  		 				 + Math.sqrt(1.0+obs.getCellValue(i, j))
        	  		 				 - Math.sqrt(4*expectCells.itsMatrix.getCellValue(i, j)+1));
        	  		if (expectCells.itsMatrix.getCellValue(i, j) > compFT) {
        	  			posFTdevs++;
        	  			expectCells.itsCells[i][j].setbgColor(posColor);
        	  		} else if (expectCells.itsMatrix.getCellValue(i, j) < -compFT) {
        	  			negFTdevs++;
        	  			expectCells.itsCells[i][j].setbgColor(negColor);
        	  		}
        	  	}
          }
      }
      // Copies deviates, not expected counts, into the display cells.
      expectCells.copyMatrixToCells();
      outputArea3.setString("\u00b2 "+JavaGrinders.df4.format(compFT)+"; "+posFTdevs+" + cells; "+negFTdevs+" - cells; ");
			dfArea.setString(obs.getdf()+"");
			emptyCellsArea.setString(obs.getZeroCells()+"");
			nCellsArea.setString(obs.getNCells()+"");
    } catch (Exception e) {
	    System.out.println(e.toString()); // not really a deal-breaker, so we can continue if no exit
    }
  }

  // are different models (totals vs prop fitting) modeled on a slightly different concept
  public void doFTukeyOnTotals() {
    try {
    	// this is just a test and does not correct for multiple-testing
     	double ChiS051df = 3.841;  // to get numbers appropriate to the size of the matrix, this needs to be corrected for df>1
      //null model is sum of observed columns on each row, so examine just lower half to avoid double counting X
      ContingencyTable obs = new ContingencyTable(MatrixColumns, MatrixRows, observCells.itsMatrix.diagonal);
      obs.set2DArray(observCells.itsMatrix.getTotalsMatrix());
      expectCells.itsMatrix = new ContingencyTable(MatrixColumns, MatrixRows, obs.diagonal);
      if (useDiagonal) expectCells.itsMatrix = obs.getExpMatrixDia();
      else expectCells.itsMatrix = obs.getExpMatrixNoDia();
      expectCells.copyMatrixSumsToCells();
      int posFTdevs = 0;
      int negFTdevs = 0;
      compFT = Math.sqrt(ChiS051df*obs.getdf()/obs.getNCells());
      for(int i=0; i<CellColumns-1; i++){
          // For a 3x3 matrix the loop reads (1,0), (2,0), (2,1) and writes to (0,1), (0,2), (1,2).
          for(int j=0; j<i; j++){
        		// the Freeman-Tukey test
           	  	expectCells.setCellValue(j, i, Math.sqrt(obs.getCellValue(i, j))
       	  		 				 + Math.sqrt(1.0+obs.getCellValue(i, j))
       	  		 				 - Math.sqrt(4*expectCells.itsMatrix.getCellValue(i, j)+1));
			  		if (expectCells.getCellValue(j, i) > compFT) {
			  			posFTdevs++;
			  			expectCells.itsCells[j][i].setbgColor(posColor);
			  		} else if (expectCells.getCellValue(j, i) < -compFT) {
			  			negFTdevs++;
			  			expectCells.itsCells[j][i].setbgColor(negColor);
			  		}
          }
      }
      expectCells.copyMatrixToCells();
      outputArea2.setString("compare: \u00b1"+JavaGrinders.df4.format(compFT)+"; "+posFTdevs+" sig. +; "+negFTdevs+" sig. -; ");
			dfArea.setString(obs.getdf()+"");
			emptyCellsArea.setString(obs.getZeroCells()+"");
			nCellsArea.setString(obs.getNCells()+"");
    } catch (Exception e) {
	    System.out.println(e.toString()); // not really a deal-breaker, so we can continue if no exit
    }
  }

  // are different models (totals vs prop fitting) modeled on a slightly different concept
  public void doFTukeyOnPropFitting() {
    try {
    	// this is just a test and does not correct for multiple-testing
     	double ChiS051df = 3.841;  // to get numbers appropriate to the size of the matrix, this needs to be corrected for df>1
      //null model is X(ij)/(Y(i)+Y(j)); prop fitting based on the summary data
      //since we are only comparing the elements of half the matrix, we can use the total matrix rather than split it, but for now I'm using the split
      ContingencyTable obs = new ContingencyTable(MatrixColumns, MatrixRows, observCells.itsMatrix.diagonal);
      obs.set2DArray(observCells.itsMatrix.getTotalsMatrix());
      // expected matrix is actually a new set of observed values
      ContingencyTable newObs = new ContingencyTable(MatrixColumns, MatrixRows, obs.diagonal);
      expectCells.itsMatrix = new ContingencyTable(MatrixColumns, MatrixRows, newObs.diagonal);
      if (useDiagonal) {
		  newObs = obs.getPropMatrixDia();
		  expectCells.itsMatrix = newObs.getExpMatrixDia();
      }
      else {
      	newObs = obs.getPropMatrixNoDia();
      	expectCells.itsMatrix = newObs.getExpMatrixNoDia();
      }
      expectCells.copyMatrixSumsToCells();
      int posFTdevs = 0;
      int negFTdevs = 0;
      // compFT here uses df and cell count from newObs, while the df/empty/N fields below report
      // obs.
      compFT = Math.sqrt(ChiS051df*newObs.getdf()/newObs.getNCells());
      for(int i=0; i<CellColumns-1; i++){
          for(int j=0; j<i; j++){
        		// the Freeman-Tukey test
           	  	expectCells.setCellValue(j, i, Math.sqrt(newObs.getCellValue(i, j))
       	  		 				 + Math.sqrt(1.0+newObs.getCellValue(i, j))
       	  		 				 - Math.sqrt(4*expectCells.getCellValue(i, j)+1));
			  		if (expectCells.getCellValue(j, i) > compFT) {
			  			posFTdevs++;
			  			expectCells.itsCells[j][i].setbgColor(posColor);
			  		} else if (expectCells.itsMatrix.getCellValue(j, i) < -compFT) {
			  			negFTdevs++;
			  			expectCells.itsCells[j][i].setbgColor(negColor);
			  		}
          }
      }
      expectCells.copyMatrixToCells();
      outputArea3.setString("compare: \u00b1"+JavaGrinders.df4.format(compFT)+"; "+posFTdevs+" sig. +; "+negFTdevs+" sig. -; ");
      if (!useDiagonal) {
        if (obs.iterated >= 500-1)
          outputArea3.appendString("max. iterations");
        else outputArea3.appendString((obs.iterated-1)+" iterations");
      }
			dfArea.setString(obs.getdf()+"");
			emptyCellsArea.setString(obs.getZeroCells()+"");
			nCellsArea.setString(obs.getNCells()+"");
    } catch (Exception e) {
	    System.out.println(e.toString()); // not really a deal-breaker, so we can continue if no exit
    }
  }


  // action for standard cell
  public void doTauKr() {
    // Copies the observed values into a fresh ContingencyTable and runs checkMatrix and isSquare
    // on it; the isSquare result is not kept. It then reports Kendall tau on the first output line
    // and its P value in sigArea.
    try {
      ContingencyTable obs = new ContingencyTable(MatrixColumns, MatrixRows, observCells.itsMatrix.diagonal);
      obs.set2DArray(observCells.itsMatrix.as2DdoubleArray());
	  obs.checkMatrix();
	  obs.isSquare();
      double tauKr = obs.getTauKr();
      outputArea1.setString("Kendall Tau: "+JavaGrinders.df4.format(tauKr));
			dfArea.setString(obs.getdf()+"");
			emptyCellsArea.setString(obs.getZeroCells()+"");
			nCellsArea.setString(obs.getNCells()+"");
			sigArea.setString(JavaGrinders.df4.format(obs.getTauKrP(tauKr)));
    } catch (Exception e) {
	    System.out.println(e.toString()); // not really a deal-breaker, so we can continue if no exit
    }
  }

  
  public void actionPerformed(ActionEvent e) {
    // use listener methods from Applet instead
  }
  
  
  /**
   * Wraps the applet for a Swing frame, with 6*buttonWidth+10 as a minimum width; with the default
   * sizes the preferred size is max(375, 430) by 442+34, that is 430 by 476.
   */
  public JPanel getDisplayPanel()
  {
      JPanel display = new JPanel(new BorderLayout());
      display.add(this);
      display.setPreferredSize(new java.awt.Dimension(Math.max(appletWidth, 6*buttonWidth+10), yStart2Fields+2*outputAreaHeight));
      return display;
  }
    
  /**
   * A dynamic proxy implements AppletStub so getParameter works, and every other stub method
   * returns null. init must follow setStub because it reads its parameters through the stub; the
   * frame then exits the JVM on close.
   */
  public static void main ( String[] args )
  {
      try
      {
      	  FrequencyMatrixApplet theFrequencyMatApp = new FrequencyMatrixApplet();
          // Run as a program there is no browser: parameters come from system properties (-Drows=2).
          theFrequencyMatApp.setStub((java.applet.AppletStub) java.lang.reflect.Proxy.newProxyInstance(FrequencyMatrixApplet.class.getClassLoader(), new Class<?>[] {java.applet.AppletStub.class}, (p, m, a) -> m.getName().equals("getParameter") ? System.getProperty((String) a[0]) : null));
          theFrequencyMatApp.init();
          // pack sizes the frame from getDisplayPanel's preferred size.
          JFrame theFrame = new JFrame();
          theFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
          theFrame.add(theFrequencyMatApp.getDisplayPanel());
          theFrame.pack();
          theFrame.setVisible(true);
          } catch(Exception e)
          {
              e.printStackTrace();
          }
  }

}
