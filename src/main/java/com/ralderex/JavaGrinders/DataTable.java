package com.ralderex.JavaGrinders;

import com.ralderex.JavaGrinders.Jama.Matrix;

/**
 * A ContingencyTable holding arbitrary numeric data. Dimensions are given as columns first, then
 * rows.
 */
public class DataTable extends ContingencyTable {

	public static final int EUCLIDIAN = 0;
	public static final int SQUAREDEUCLIDIAN = 1;
	public static final int MANHATTAN = 2;

	public DataTable(int MatrixCols, int MatrixRows, boolean diagonal, String theName) {
		super(MatrixCols, MatrixRows, diagonal, theName);
	}

	public DataTable(int MatrixCols, int MatrixRows, boolean diagonal) {
		this(MatrixCols, MatrixRows, diagonal, "");
	}

	public DataTable(int MatrixCols, int MatrixRows) {
		this(MatrixCols, MatrixRows, true, "");
	}

	public DataTable(Matrix aMatrix, boolean diagonal) {
		super(aMatrix, diagonal);
	}

	/**
	 * The array is indexed [column][row], so its length gives the columns and theArray[0].length
	 * gives the rows. An empty outer array throws before any copy.
	 */
	public DataTable(double[][] theArray) {
		this(theArray.length, theArray[0].length, true);
		try {
			set2DArray(theArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * the following calculate the mean (vector) of the rows of the table
	 */
	public double[] getRowMeans() {
		double[] rTots = getRowSums();
		for (int i = 0; i < rTots.length; i++) {
			rTots[i] /= MatrixRows;
		}
		return rTots;
	}

	/**
	 * the following calculate the mean (vector) of the columns of the table
	 */
	public double[] getColMeans() {
		double[] cTots = getColSums();
		for (int i = 0; i < cTots.length; i++) {
			cTots[i] /= MatrixCols;
		}
		return cTots;
	}

	/**
	 * Does nothing and never throws.
	 */
	public void checkMatrix() throws Exception {
	}

	/**
	 * The new table has swapped dimensions, and its cell (i, j) takes this table's (j, i). When
	 * diagonal is false, cells with i == j stay unset.
	 */
	public ContingencyTable invertTable() {
		// convenience method to return a new table with coords rotated
		DataTable invertedTable = new DataTable(MatrixRows, MatrixCols, diagonal);
		for (int i = 0; i < MatrixRows; i++) {
			for (int j = 0; j < MatrixCols; j++) {
				if (i != j || diagonal)
					invertedTable.setCellValue(i, j, this.getCellValue(j, i));
			}
		}
		return invertedTable;
	}


}
