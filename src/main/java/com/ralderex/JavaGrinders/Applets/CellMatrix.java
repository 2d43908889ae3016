package com.ralderex.JavaGrinders.Applets;

import com.ralderex.JavaGrinders.ContingencyTable;

/**
 * A grid of cells [column][row] over a ContingencyTable of one column and one row fewer; the last
 * column and row of cells show the row and column sums, the corner the total.
 */
public class CellMatrix {
	public Cell[][] itsCells;
	public ContingencyTable itsMatrix;

	public CellMatrix(int nCols, int nRows, boolean hasDiagonal) {
		itsCells = new Cell[nCols][nRows];
		itsMatrix = new ContingencyTable(nCols-1, nRows-1, hasDiagonal);
	}

	public void setCellValue(int x, int y, double aValue) {
		itsMatrix.setCellValue(x, y, aValue);
		if (itsCells[x][y] != null) itsCells[x][y].setValue(aValue);
	}

	public double getCellValue(int x, int y) { return itsMatrix.getCellValue(x, y); }

	public void copyMatrixToCells() {
		for (int i=0; i<itsMatrix.getNCols(); i++)
			for (int j=0; j<itsMatrix.getNRows(); j++)
				if (((i != j) || itsMatrix.diagonal) && (itsCells[i][j] != null))
					itsCells[i][j].setValue(itsMatrix.getCellValue(i, j));
	}

	public void copyMatrixSumsToCells() {
		itsMatrix.fillSums();
		int lastCol = itsCells.length-1;
		int lastRow = itsCells[0].length-1;
		for (int i=0; i<lastCol; i++) itsCells[i][lastRow].setValue(itsMatrix.getColSum(i));
		for (int j=0; j<lastRow; j++) itsCells[lastCol][j].setValue(itsMatrix.getRowSum(j));
		itsCells[lastCol][lastRow].setValue(itsMatrix.itsTotalSum);
	}

	public void clearCells() {
		for (Cell[] column : itsCells)
			for (Cell aCell : column)
				if (aCell != null) aCell.clearCell();
	}
}
