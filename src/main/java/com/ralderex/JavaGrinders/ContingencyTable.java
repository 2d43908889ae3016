/*
 * Stores a two-way table of non-negative values and computes contingency statistics from it:
 * expected values, G and chi-square tests with Williams' correction, goodness-of-fit against
 * column probabilities, Freeman-Tukey deviates, a Kendall-type tau and Mantel's Z with permutation
 * P-values. Cells live in itsData, whose first index runs over columns (MatrixCols) and second
 * over rows (MatrixRows). When diagonal is false, cells with equal indices are structural zeros
 * that loops skip and accessors refuse. Row, column and grand sums are cached, so after cells
 * change fillSums must run before any code that reads them; set2DArray and the public result
 * methods call it themselves. Permutation tests first fill the shared Perms array with fillPerms,
 * then read it back slot by slot.
 */
package com.ralderex.JavaGrinders;

import com.ralderex.JavaGrinders.Jama.Matrix;
import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;
import com.ralderex.JavaGrinders.Utilities.Statistics;
import com.ralderex.JavaGrinders.spatial.SpatialVector;

import java.io.BufferedWriter;
import java.util.Iterator;
import java.util.TreeMap;

/**************************************************************************
 ContingencyTable is an object for dealing with matrices of any size.
 ************************************************************************/
public class ContingencyTable implements Cloneable
{
	private String        itsName       = "";
	/**
	 * Cell storage indexed [column][row]; it is sized [MatrixCols][MatrixRows] by
	 * setMatrixDimensions and replaced, not cleared, on every resize.
	 */
	private double[][]    itsData;
	/**
	 * Caps the passes of the iterative fits in getExpMatrixNoDia and getPropMatrixNoDia; since
	 * iterated starts at 1 and the loop needs iterated < 500, at most 499 passes run.
	 */
	public final int      NUM_MAXITERATOR = 500;
	private final int     PRECISION_DIGS  = 3;
	/**
	 * Set to 10^3 = 1000 in the constructor; values are compared after Math.round(value*1000), so
	 * 12.3456 and 12.3459 both become 12346 and count as equal.
	 */
	public int PRECISIONMULT;
	// matrix parameters
	public int            MatrixRows    = 0;
	/**
	 * MatrixRows is the length of itsData's second index and MatrixCols the length of its first;
	 * every loop uses i for columns and j for rows.
	 */
	public int            MatrixCols    = 0;
	/**
	 * Only updated when rows equal columns, so for a non-square table it keeps whatever value it
	 * had before (0 for a new table).
	 */
	private int           MatrixSize    = 0;
	/**
	 * Cached marginals: itsRowSums[j] sums the cells of row j, itsColSums[i] those of column i.
	 * They are zeroed by clearSums and go stale when cells change until fillSums runs.
	 */
	private double[] itsRowSums;
	private double[] itsColSums;
	public double itsTotalSum;
	/**
	 * When false, cells whose two indices are equal are structurally zero: setters ignore them,
	 * getters return 0.0 and all sums, counts and statistics skip them.
	 */
	public boolean        diagonal;
	/**
	 * Number of passes recorded by the last iterative fit; reset to 0 by setMatrixDimensions and
	 * copied into the contingency results.
	 */
	public int iterated         = 0;
	private String[] itsRowLabels;
	private String[] itsColLabels;
	/**
	 * Upper bound on how many permutations fillPerms stores and the permutation tests evaluate.
	 */
	private final int     MAX_PERMUTATIONS = 100;
	/**
	 * Filled by fillPerms with up to MAX_PERMUTATIONS orderings of the indices 0..MatrixCols-1,
	 * one ordering per row; read by getTauKrP and, on the other table, by getMantelP.
	 */
	private int[][]       Perms            = null;
	/**
	 * Hypothesis probabilities, one per column, summing to 1 within 1e-6; used for expected values
	 * from probabilities and goodness-of-fit.
	 */
	private double[] itsColPs         = null;
	/**
	 * Joint probabilities indexed [column][row], stored by setTablePs, which also derives itsColPs
	 * from them.
	 */
	private double[][] itsTablePs       = null;

	//--------------------------------------------------------------------------------------------------
	public ContingencyTable(int inMatrixRow, int inMatrixCol, boolean hasDiagonal)
	{
		this(inMatrixRow, inMatrixCol, hasDiagonal, "");
	}
	//--------------------------------------------------------------------------------------------------
	public ContingencyTable(int inMatrixRow, int inMatrixCol)
	{
		this(inMatrixRow, inMatrixCol, true, "");
	}
	//--------------------------------------------------------------------------------------------------
	public ContingencyTable(int inMatrixRow, int inMatrixCol, String theName)
	{
		this(inMatrixRow, inMatrixCol, true, theName);
	}
	//--------------------------------------------------------------------------------------------------
	public ContingencyTable(double[] inArray)
	{
		// The array becomes a single column: the first dimension argument sets MatrixCols, so this
		// is 1 column with inArray.length rows, filled through {inArray}[0][j].
		this(1, inArray.length, true);
		double[][] inMatrix = {inArray};
		try
		{
			set2DArray(inMatrix);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//--------------------------------------------------------------------------------------------------
	public ContingencyTable(double[][] inMatrix) 
	{
		this(inMatrix, true);
	}
	//--------------------------------------------------------------------------------------------------
	public ContingencyTable(double[][] inMatrix, boolean hasDiagonal)
	{
		// inMatrix.length sets the column count and inMatrix[0].length the row count, so the outer
		// index of inMatrix is the column; an empty outer array fails on inMatrix[0] before the
		// table is built.
		this(inMatrix.length, inMatrix[0].length, hasDiagonal);
		try
		{
			this.set2DArray(inMatrix);
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}
	}
	//--------------------------------------------------------------------------------------------------
	public ContingencyTable(Matrix inMatrix, boolean hasDiagonal)
	{
		// The matrix's row count becomes MatrixCols and its column count MatrixRows, because
		// setMatrixDimensions swaps its first two arguments.
		this(inMatrix.getNRows(), inMatrix.getNColumns(), hasDiagonal);
		try
		{
			this.set2DArray(inMatrix.getArray());
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}
	}
	//--------------------------------------------------------------------------------------------------
	public ContingencyTable(int inMatrixRow, int inMatrixCol, boolean hasDiagonal, String theName)
	{
		try
		{
			// PRECISIONMULT has to be set here, before any fit or total check runs; an exception
			// from setMatrixDimensions, such as a negative size, is only printed, leaving the
			// table without valid storage.
			PRECISIONMULT = (int) Math.pow(10.0, PRECISION_DIGS);
			setMatrixDimensions(inMatrixRow, inMatrixCol, hasDiagonal);
			setName(theName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//--------------------------------------------------------------------------------------------------
	public String getName()
	{
		return itsName;
	}
	//--------------------------------------------------------------------------------------------------
	public void setName(String theName)
	{
		itsName = theName;
	}
	//--------------------------------------------------------------------------------------------------
	public void setCellValue(int xLoc, int yLoc, double inValue)
	{
		// Writing a structural-zero diagonal cell prints a message and changes nothing; no
		// exception is thrown. Out-of-range indices still throw ArrayIndexOutOfBoundsException.
		// Sums are not updated.
		if ((yLoc == xLoc) && (diagonal == false))
		{
			System.err.println("InvalidMatrixException in setCellValue: diagonal is structurally zero and no values can be set");
		}
		else
		{
			itsData[xLoc][yLoc] = inValue;
		}
	}
	//--------------------------------------------------------------------------------------------------
	public void incrementCellValue(int xLoc, int yLoc)
	{
		// Adds 1 to the cell with the same diagonal guard as setCellValue (its message even names
		// setCellValue); cached sums are not updated.
		if ((yLoc == xLoc) && (diagonal == false))
		{
			System.err.println("InvalidMatrixException in setCellValue: diagonal is structurally zero and no values can be set");
		}
		else
		{
			itsData[xLoc][yLoc]++;
		}
	}
	//--------------------------------------------------------------------------------------------------
	public double getCellValue(int xLoc, int yLoc)
	{
		// Structural-zero cells read as 0.0 after printing a message, so callers that forget the
		// diagonal guard still get a usable number.
		if ((xLoc == yLoc) && (diagonal == false))
		{
			System.err.println("InvalidMatrixException in getCellValue: diagonal is structurally zero and contains no value");
			return 0.0;
		}
		else
		{
			return itsData[xLoc][yLoc];
		}
	}
	//--------------------------------------------------------------------------------------------------
	public SpatialVector getCell(int xLoc, int yLoc)
	{
		// Returns null for a structural-zero cell, otherwise packs both indices and the cell value
		// into a SpatialVector.
		if ((xLoc == yLoc) && (diagonal == false))
		{
			System.err.println("InvalidMatrixException in getCellValue: diagonal is structurally zero");
			return null;
		}
		else
		{
			return new SpatialVector(xLoc, yLoc, new Double(itsData[xLoc][yLoc]).doubleValue());
		}
	}
	//--------------------------------------------------------------------------------------------------
	public void setTablePs(double[][] theTPs) throws Exception
	{
		// theTPs must have one inner array per column (theTPs.length == columns) and, checked on
		// the first only, one entry per row.
		if (theTPs == null)
		{
			throw new Exception("Error in ContingencyTable.setTablePs: no probabilities provided");
		}
		else if (theTPs.length != getNCols())
		{
			throw new Exception("Error in ContingencyTable.setTablePs: mismatch between the number of provided probabilites and table colums");
		}
		else if (theTPs[0].length != getNRows())
		{
			throw new Exception("Error in ContingencyTable.setTablePs: mismatch between the number of provided probabilites and table rows");
		}
		// Adds every cell, including diagonal ones, whatever the diagonal flag.
		double sum = 0.0;
		for (int j = 0; j < getNRows(); j++)
		{
			for (int i = 0; i < getNCols(); i++) sum = sum + theTPs[i][j];
		}
		// Accepts a total within 1e-6 of 1.
		if (sum < 0.999999 || sum > 1.000001)
		{
			throw new Exception("Error in ContingencyTable.setTablePs: probabilities do not add to 1");
		}
		else
		{
			// Keeps the caller's array itself, so later writes to it change the stored
			// probabilities.
			itsTablePs = theTPs;
			// The temporary table fills its sums on construction, so its column sums are the
			// marginal column probabilities; e.g. {{0.1,0.2},{0.3,0.4}} gives 0.3 and 0.7, which
			// setColumnPs checks again and stores.
			ContingencyTable aTable = new ContingencyTable(theTPs);  // calculates column Ps
			setColumnPs(aTable.getColSums());
		}
	}
	//--------------------------------------------------------------------------------------------------
	public void setColumnPs(double[] thePs) throws Exception
	{
		if (thePs == null)
		{
			throw new Exception("Error in ContingencyTable.setColumnPs: no probabilities provided");
		}
		// The length must equal the column count; a null array is rejected just above.
		if (thePs.length != getNCols())
		{
			throw new Exception("Error in ContingencyTable.setColumnPs: mismatch between the number of provided probabilites and table colums");
		}
		else
		{
			double sum = 0.0;
			for (int i = 0; i < thePs.length; i++) sum = sum + thePs[i];
			// Accepts a sum within 1e-6 of 1, so rounded values such as three of 1/3 (0.999...9)
			// pass.
			if (sum < 0.999999 || sum > 1.000001)
			{
				throw new Exception("Error in ContingencyTable.setColumnPs: probabilities do not add to 1");				
			}
			else
			{
				// Stores the caller's array by reference; later writes to it change the stored
				// probabilities.
				itsColPs = thePs;
			}
		}
	}
	//--------------------------------------------------------------------------------------------------
	public void clearColumnPs()
	{
		itsColPs = null;
	}
	//--------------------------------------------------------------------------------------------------
	public void clearTablePs()
	{
		itsTablePs = null;
	}
	//--------------------------------------------------------------------------------------------------
	public void clearPs()
	{
		this.clearColumnPs();
		this.clearTablePs();
	}
	//--------------------------------------------------------------------------------------------------
	public double[][] getTablePs()
	{
		return itsTablePs;
	}
	//--------------------------------------------------------------------------------------------------
	public double[] getColumnPs()
	{
		return itsColPs;
	}
	//--------------------------------------------------------------------------------------------------
	public void setMatrixDimensions(int inMatrixRow, int inMatrixCol, boolean hasDiagonal)
	throws Exception
	{
		// The arguments are swapped: the first argument (named rows) becomes MatrixCols, matching
		// the [first][second] shape of the array allocated below.
		MatrixRows = inMatrixCol;
		MatrixCols = inMatrixRow;
		// MatrixSize tracks the side length only for square tables; non-square calls leave it
		// unchanged.
		if (MatrixRows == MatrixCols) MatrixSize = inMatrixRow;
		if (hasDiagonal == false)
		{
			isSquare();
		}
		// From here the table is reset: the iteration count is zeroed, a new zero array replaces
		// the data, sums are cleared and labels become "0", "1", ...; column and table
		// probabilities are kept.
		diagonal = hasDiagonal;
		iterated = 0;
		itsData=new double[inMatrixRow][inMatrixCol];
		clearSums();
		setDefaultRowColLabels();
	}
	//--------------------------------------------------------------------------------------------------
	public int getMatrixSize()
	{
		return MatrixSize;
	}
	//--------------------------------------------------------------------------------------------------
	public void setMatrixSize(int MatrixSize)
	{
		try
		{
			// With equal arguments the swap inside setMatrixDimensions does not matter; all cell
			// data and labels are discarded.
			setMatrixDimensions(MatrixSize, MatrixSize, diagonal);
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}
	}
	//--------------------------------------------------------------------------------------------------
	public int getNRows()
	{
		return MatrixRows;
	}
	//--------------------------------------------------------------------------------------------------
	public int getNCols()
	{
		return MatrixCols;
	}
	//--------------------------------------------------------------------------------------------------
	public void setDiagonal(boolean hasDiagonal)
	{
		// Keeps references to the data and labels, because setMatrixDimensions replaces all three
		// with fresh objects.
		double[][]   theData      = itsData;
		String[] theRowLabels = itsRowLabels;
		String[] theColLabels = itsColLabels;
		try
		{
			// Passing MatrixCols first undoes the swap in setMatrixDimensions, so the dimensions
			// stay the same. Cached sums are cleared and not refilled; diagonal values stay in the
			// array but are hidden while diagonal is false.
			this.setMatrixDimensions(MatrixCols, MatrixRows, hasDiagonal);
			this.itsData      = theData;
			this.itsRowLabels = theRowLabels;
			this.itsColLabels = theColLabels;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//--------------------------------------------------------------------------------------------------
	public void setDefaultRowColLabels()
	{
		// Labels are the indices as strings: rows "0".."MatrixRows-1", columns
		// "0".."MatrixCols-1".
		String[] rLabels = new String[MatrixRows];
		for (int i = 0;i<MatrixRows;i++)
		{
			java.lang.Integer anI = new java.lang.Integer(i);
			rLabels[i] = anI.toString();
		}
		setRowLabels(rLabels);
		String[] cLabels = new String[MatrixCols];
		for (int i = 0;i<MatrixCols;i++)
		{
			java.lang.Integer anI = new java.lang.Integer(i);
			cLabels[i] = anI.toString();
		}
		setColLabels(cLabels);
	}
	//--------------------------------------------------------------------------------------------------
	public void setRowColLabels( TreeMap<?, ?> Labels)
	{
		// Uses the same keys for both rows and columns, which suits square tables whose categories
		// are shared.
		setRowLabels (Labels);
		setColLabels (Labels);
	}
	//--------------------------------------------------------------------------------------------------
	public void setRowColLabels(String[] Labels)
	{
		setRowLabels(Labels);
		setColLabels(Labels);
	}
	//--------------------------------------------------------------------------------------------------
	public void setRowLabels(TreeMap<?, ?> Labels)
	{
		this.itsRowLabels = new String[MatrixRows];
		int i = 0;
		// Keys are taken in the map's sorted order, as their strings. More keys than rows
		// overrun the array, and fewer leave null labels.
		Iterator<?> iter = Labels.keySet().iterator();
		while (iter.hasNext())
		{
			String aKey = iter.next().toString();
			itsRowLabels[i]= aKey;
			i++;
		}
	}
	//--------------------------------------------------------------------------------------------------
	public void setRowLabels(String[] Labels)
	{
		// Copies the first MatrixRows entries into a new array, so later changes to the caller's
		// array do not reach these labels; a shorter array throws ArrayIndexOutOfBoundsException.
		this.itsRowLabels = new String[MatrixRows];
		for(int i = 0;i<MatrixRows;i++) itsRowLabels[i]=Labels[i];
	}
	//--------------------------------------------------------------------------------------------------
	public void setColLabels(TreeMap<?, ?> Labels)
	{
		// Same rules as setRowLabels(TreeMap), sized by the column count.
		this.itsColLabels = new String[MatrixCols];
		int i = 0;
		Iterator<?> iter = Labels.keySet().iterator();
		while (iter.hasNext())
		{
			String aKey = iter.next().toString();
			itsColLabels[i]= aKey;
			i++;
		}
	}
	//--------------------------------------------------------------------------------------------------
	public void setColLabels(String[] Labels)
	{
		// Copies the first MatrixCols entries; a shorter array throws.
		this.itsColLabels = new String[MatrixCols];
		for(int i = 0;i<MatrixCols;i++) itsColLabels[i]=Labels[i];
	}
	//--------------------------------------------------------------------------------------------------
	public String[] getRowLabels() {return itsRowLabels;}
	//--------------------------------------------------------------------------------------------------
	public String[] getColLabels() {return itsColLabels;}
	//--------------------------------------------------------------------------------------------------
	public void setColLabel(int column, String aString)
	{
		// The column index must be below MatrixCols; there is no range check beyond the array's
		// own.
		itsColLabels[column] = aString;
	}
	//--------------------------------------------------------------------------------------------------
	public String getColLabel(int column)
	{
		return itsColLabels[column];
	}
	//--------------------------------------------------------------------------------------------------
	public void setRowLabel(int row, String aString)
	{
		itsRowLabels[row] = aString;
	}
	//--------------------------------------------------------------------------------------------------

	public String getRowLabel(int row)
	{
		return itsRowLabels[row];
	}
	//--------------------------------------------------------------------------------------------------
	public void set2DArray(double[][] inMatrix) throws Exception
	{
		// inMatrix must use the same [column][row] layout as itsData. Any exception for a cell,
		// such as inMatrix being smaller than the table, is swallowed, so those cells keep their
		// previous values.
		for (int i=0; i<MatrixCols;i++)
		{
			for (int j=0;j<MatrixRows;j++)
			{
				if ((i != j) || (diagonal == true))
				{
					try
					{
						setCellValue(i,j, inMatrix[i][j]);
					}
					catch (Exception e) {};
				}
			}
		}
		// Refreshes the cached sums so statistics see the new data.
		fillSums();
	}
	//--------------------------------------------------------------------------------------------------
	public double[][] as2DdoubleArray()
	{
		// Returns the live array, not a copy: writes through it bypass the diagonal guard and
		// leave cached sums stale.
		return this.itsData;
	}
	//--------------------------------------------------------------------------------------------------
	public String[][] as2DStringArray()
	{
		// Same [column][row] layout; structural-zero diagonal entries stay null.
		String[][] theStrings=new String[MatrixCols][MatrixRows];
		for (int i=0; i<MatrixCols;i++)
		{
			for (int j=0;j<MatrixRows;j++)
			{
				if ((i != j) || (diagonal == true))
				{
					theStrings[i][j] = new String(itsData[i][j] + "");
				}
			}
		}
		return theStrings;
	}
	//--------------------------------------------------------------------------------------------------
	public Matrix asJAMAMatrix()
	{
		// Built from the live cell array, in the same [column][row] layout.
		return  new Matrix(this.as2DdoubleArray());
	}
	//--------------------------------------------------------------------------------------------------
	public void clearSums()
	{
		// Allocates fresh arrays sized to the current dimensions, which is how a resize keeps the
		// sum arrays matching the data.
		itsRowSums = new double[MatrixRows];
		itsColSums = new double[MatrixCols];
		itsTotalSum = 0.0;
	}
	//--------------------------------------------------------------------------------------------------
	public void clearTable()
	{
		// Zeroes every settable cell and the cached sums; dimensions, labels and probabilities
		// stay.
		for (int i=0; i<MatrixCols;i++)
		{
			for (int j=0; j<MatrixRows; j++)
			{
				if ((i != j) || (diagonal == true))
				{
					this.setCellValue(i, j, 0.0);
				}
			}
		}
		clearSums();
	}
	//--------------------------------------------------------------------------------------------------
	public void fillSums()
	{
		try
		{
			// Runs before clearSums, so a negative cell aborts with a printed message and the
			// previous sums remain unchanged.
			checkMatrix();
			clearSums();
			for (int i=0; i<MatrixCols;i++)
			{
				for (int j=0; j<MatrixRows;j++)
				{
					if ((i != j) || (diagonal == true))
					{
						double aValue = this.getCellValue(i, j);
						// Row sums go by the second index and column sums by the first; e.g.
						// itsData {{1,2},{3,4}} gives column sums 3 and 7, row sums 4 and 6, total
						// 10.
						itsRowSums[j]+=aValue;
						itsColSums[i]+=aValue;
						itsTotalSum  += aValue;
					}
				}
			}
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
		}
	}
	//--------------------------------------------------------------------------------------------------
	public double[] getRowSums() { return itsRowSums;}
	//--------------------------------------------------------------------------------------------------
	public double getRowSum(int row) { return itsRowSums[row];}
	//--------------------------------------------------------------------------------------------------
	public double[] getColSums() { return itsColSums;}
	//--------------------------------------------------------------------------------------------------
	public double getColSum(int col) { return itsColSums[col];}
	//--------------------------------------------------------------------------------------------------
	public double getTotalSum() {return itsTotalSum;}
	//--------------------------------------------------------------------------------------------------
	public ContingencyTable transpose()
	throws Exception
	{
		// Object.clone is shallow, so the clone shares itsData and label arrays with this table.
		ContingencyTable transTable = (ContingencyTable) this.clone();
		// setMatrixDimensions gives this table new arrays with swapped dimensions and does not
		// write into the old ones, so the clone still holds the original cells to copy from.
		this.setMatrixDimensions(transTable.MatrixRows, transTable.MatrixCols, transTable.diagonal);
		this.setColLabels(transTable.getRowLabels());
		this.setRowLabels(transTable.getColLabels());
		for (int i=0; i<MatrixCols;i++)
		{
			for (int j=0;j<MatrixRows;j++)
			{
				// Each new cell (i,j) takes the old cell (j,i); structural-zero diagonal cells are
				// skipped.
				if (diagonal || i!=j) this.setCellValue(i,j,transTable.getCellValue(j,i));
			}
		}
		fillSums();
		// Transposes in place and returns this table, not the clone.
		return this;
	}
	//--------------------------------------------------------------------------------------------------
	public Object clone() throws CloneNotSupportedException {return super.clone();}
	//--------------------------------------------------------------------------------------------------
	public double[][] getTotalsMatrix()
	{
		// Needs a square table, since getCellValue(j,i) must stay in range. Each off-diagonal cell
		// holds both directions of a pair; e.g. (0,1)=3 and (1,0)=5 give 8 in both places.
		double[][] aMatrix = new double[MatrixCols][MatrixRows];
		for (int i=0;i<MatrixCols;i++)
		{
			for (int j=0;j<MatrixRows;j++)
			{
				if ((i!=j) || (diagonal == true)) aMatrix[i][j]=getCellValue(i,j)+getCellValue(j,i);
			}
		}
		return aMatrix;
	}
	//--------------------------------------------------------------------------------------------------
	public double[][] getNoZeroCellMatrix()
	{
		double[][] aMatrix = new double[MatrixCols][MatrixRows];
		// If even one cell is zero, 0.25 is added to every settable cell, not only the zeros; e.g.
		// {0,4} becomes {0.25,4.25}. Otherwise a plain copy is returned.
		if(getZeroCells()>0)
		{
			double addedToEachCell = (double)(0.25);
			for (int i=0;i<MatrixCols;i++)
			{
				for (int j=0;j<MatrixRows;j++)
				{
					if ((i!=j) || (diagonal == true)) aMatrix[i][j]=getCellValue(i,j) + addedToEachCell;
				}
			}
		}
		else
		{
			for (int i=0;i<MatrixCols;i++)
			{
				for (int j=0;j<MatrixRows;j++)
				{
					if (diagonal || i!=j) aMatrix[i][j]=getCellValue(i,j);
				}
			}
		}
		return aMatrix;
	}
	//--------------------------------------------------------------------------------------------------
	public ContingencyTable getDifferenceTable(ContingencyTable bTable)
	{
		// Computes this table minus bTable cell by cell; the result always has a diagonal, default
		// labels and filled sums.
		Matrix aM = this.asJAMAMatrix();
		Matrix bM = bTable.asJAMAMatrix();
		double[][] aA = aM.minus(bM).getArray();
		ContingencyTable  diffTable = new ContingencyTable(aA);
		diffTable.setName("Difference between Tables");
		return diffTable;
	}
	//--------------------------------------------------------------------------------------------------
	public SpatialVector getMinValueCell()
	{
		// Keeps the first strictly smaller value in scan order (columns outer, rows inner), so
		// ties go to the earliest cell; null is returned if no cell is below the starting value.
		Double minValue = JavaGrinders.maxDouble;
		int h = -1;
		int v = -1;
		for (int i=0;i<MatrixCols;i++)
		{
			for (int j=0;j<MatrixRows;j++)
			{
				if (diagonal || i!=j)
				{
					Double dummy = new Double(getCellValue(i,j));
					if (dummy<minValue)
					{
						minValue = dummy;
						h = i;
						v = j;
					}
				}
			}
		}
		if (h<0 || v<0) return null; else return getCell(h,v);
	}
	//--------------------------------------------------------------------------------------------------
	public SpatialVector getMaxValueCell()
	{
		// Mirrors getMinValueCell, keeping the first strictly larger value in scan order.
		Double maxValue = JavaGrinders.minDouble;
		int h = -1;
		int v = -1;
		for (int i=0;i<MatrixCols;i++)
		{
			for (int j=0;j<MatrixRows;j++)
			{
				if (diagonal || i!=j)
				{
					Double dummy = new Double(getCellValue(i,j));
					if (dummy>maxValue)
					{
						maxValue = dummy;
						h = i;
						v = j;
					}
				}
			}
		}
		return getCell(h,v);
	}
	//--------------------------------------------------------------------------------------------------
	public  double[][] getDominanceMatrix()
	{
		// For each pair i<j the cell with the larger value gets 1 and its mirror 0; equal values
		// give 0.5 each. Diagonal cells stay 0.
		double[][] aMatrix = new double[MatrixCols][MatrixRows];
		for (int i=0;i<MatrixCols;i++)
		{
			for (int j=0; j<MatrixRows;j++)
			{
				if (i<j)
				{
					if (getCellValue(i,j)>getCellValue(j,i))
					{
						aMatrix[i][j] = 1.0;
						aMatrix[j][i] = 0.0;
					}
					else if (getCellValue(i,j)<getCellValue(j,i))
					{
					aMatrix[j][i] = 1.0;
						aMatrix[i][j] = 0.0;
					}
					else
					{
						aMatrix[i][j] = 0.5;
						aMatrix[j][i] = 0.5;
					}
				}
			}
		}
		return aMatrix;
	}
	//--------------------------------------------------------------------------------------------------
	public DataTable getExpMatrixDia()
	throws Exception
	{
		// Sums are refreshed first, since expected values derive from them. Each cell is
		// colSum*rowSum/total; e.g. column sums 30,70, row sums 40,60 and total 100 give cell
		// (0,0) = 30*40/100 = 12.
		fillSums();
		DataTable  aMatrix = new DataTable(MatrixCols, MatrixRows, diagonal);
		if (MatrixRows > 1  && MatrixCols > 1)
		{
			for (int i = 0; i < MatrixCols; i++)
			{
				for (int j = 0; j < MatrixRows; j++)
				{
					// A zero total makes every cell 0/0, which is NaN.
					aMatrix.setCellValue(i, j, (itsColSums[i])*(itsRowSums[j])/(itsTotalSum));
				}
			}
		}
		else if (MatrixRows == 1 )
		{
			// With a single row or a single column, its total is split evenly over the cells, e.g.
			// 20 over 4 columns gives 5 each.
			for (int i = 0; i < MatrixCols; i++)
			{
				aMatrix.setCellValue(i, 0, (itsRowSums[0])/(MatrixCols));
			}
		}
		else if (MatrixCols == 1)
		{
			for (int j = 0; j < MatrixRows; j++)
			{
				aMatrix.setCellValue(0, j, (itsColSums[0])/(MatrixRows));
			}
		}
		aMatrix.fillSums();
		return aMatrix;
	}
	//--------------------------------------------------------------------------------------------------
	public DataTable getExpMatrixFromProbabilities()
	throws Exception
	{
		// May install even probabilities 1/columns as a side effect when none are set.
		checkForColumnPs();
		double[] hypothesisPs = getColumnPs();
		fillSums();
		DataTable aMatrix = new DataTable(MatrixCols, MatrixRows, diagonal, "expected Values");
		if (MatrixRows > 1 && MatrixCols > 1) 
		{
			for (int i = 0; i < MatrixCols; i++)
			{
				for (int j = 0; j < MatrixRows; j++)
				{
					// Expected = column probability times row total; probabilities 0.25 and 0.75
					// with a row total of 40 give 10 and 30.
					aMatrix.setCellValue(i, j, (hypothesisPs[i])*(itsRowSums[j]));
				}
			}
		}
		else if (MatrixRows == 1 )
		{
			// The single-row and single-column branches split totals evenly and do not use the
			// probabilities.
			for (int i = 0; i < MatrixCols; i++)
			{
				aMatrix.setCellValue(i, 0, (itsRowSums[0])/(MatrixCols));
			}
		}
		else if (MatrixCols == 1)
		{
			for (int j = 0; j < MatrixRows; j++)
			{
				aMatrix.setCellValue(0, j, (itsColSums[0])/(MatrixRows));
			}
		}
		aMatrix.fillSums();
		return aMatrix;
	}
	//--------------------------------------------------------------------------------------------------
	public void listExpectedTable()
	{
		try
		{
			// Uses this table's own diagonal setting to choose the fitting method.
			JavaGrinders.itsStringer.tellln("Expected Frequencies");
			getExpectedMatrix(diagonal).listTable();
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}
	}
	//--------------------------------------------------------------------------------------------------
	public ContingencyTable getExpectedMatrix()
	{
		fillSums(); 
		// This zero table is only returned if computing the expected values throws before the
		// assignment below.
		ContingencyTable expTable = new ContingencyTable(MatrixCols, MatrixRows, diagonal, "expected Values");
		try
		{
			// A table with a diagonal uses the closed-form independence fit; without one it uses
			// the iterative fit.
			if (diagonal) expTable = this.getExpMatrixDia();
			else    expTable = this.getExpMatrixNoDia();
			// Copies this table's labels so expected and observed tables print alike.
			expTable.setRowLabels(itsRowLabels);
			expTable.setColLabels(itsColLabels);
			expTable.fillSums();
			// The grand totals must agree to 3 decimals; a mismatch is only printed, and the
			// expected table is still returned.
			if (Math.round(expTable.itsTotalSum*PRECISIONMULT)!=Math.round(this.itsTotalSum*PRECISIONMULT))
			{
				throw (new Exception("Exception in getExpectedMatrix: observed and expected matrices have unequal totals"));
			}
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
		}
		return expTable;
	}
	//--------------------------------------------------------------------------------------------------
	public ContingencyTable getExpectedMatrix(boolean aDiagonal)
	{
		fillSums(); 
		// Same as getExpectedMatrix(), but the argument, not this.diagonal, chooses the fitting
		// method and the placeholder's diagonal.
		ContingencyTable expTable = new ContingencyTable(MatrixCols, MatrixRows, aDiagonal, "expected Values");
		try
		{
			if (aDiagonal) expTable = this.getExpMatrixDia();
			else    expTable = this.getExpMatrixNoDia();
			expTable.setRowLabels(itsRowLabels);
			expTable.setColLabels(itsColLabels);
			expTable.fillSums();
			if (Math.round(expTable.itsTotalSum*PRECISIONMULT)!=Math.round(this.itsTotalSum*PRECISIONMULT))
			{
				throw (new Exception("Exception in getExpectedMatrix: observed and expected matrices have unequal totals"));
			}
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
		}
		return expTable;
	}

	//--------------------------------------------------------------------------------------------------
	public ContingencyTable getExpMatrixNoDia()
	throws Exception
	{
		isSquare();
		fillSums();
		// This local shadows the field MatrixSize; it is the side length of the square table.
		int MatrixSize = this.MatrixRows;
		double[] alph = new double[MatrixSize];
		double[] beta = new double[MatrixSize];
		boolean doneIter = false;
		ContingencyTable aMatrix = new ContingencyTable(MatrixSize, MatrixSize, false, "expected Values");
		iterated = 1;
		for (int i=0; i<MatrixSize; i++)
		{
			// Starting row factors are the row sums over the number of cells; e.g. a 3x3 table
			// without a diagonal has 6 cells, so a row sum of 12 starts at 2.
			alph[i] = (itsRowSums[i])/(this.getNCells());
		}
		// Stops on convergence, on a zero total (which leaves an all-zero table) or after 499
		// passes.
		while ((doneIter == false) && (itsTotalSum >0) && (iterated < NUM_MAXITERATOR))
		{
			doneIter = true;
			for (int j=0; j<MatrixSize; j++)
			{
				// beta[j] scales column j so that the products over rows other than j reproduce
				// the column sum; a zero denominator leaves beta[j] at 0.
				double denominator = 0;
				for (int i=0;i<MatrixSize; i++)
				{
					if (i != j)
					{
						denominator=denominator+alph[i];
					}
				}
				beta[j]=0;
				if (denominator>0.0) beta[j] = (itsColSums[j])/(denominator);
			}
			// alph[i] is recomputed the same way from the row sums, so after this step the fitted
			// row sums match the observed ones exactly.
			for (int i=0; i<MatrixSize; i++)
			{
				double denominator = 0;
				for (int j=0;j<MatrixSize; j++)
				{
					if (i != j)
					{
						denominator=denominator+beta[j];
					}
				}
				alph[i]=0;
				if (denominator>0.0) alph[i] = (itsRowSums[i])/(denominator);
			}
			for (int i=0; i<MatrixSize; i++)
			{
				for (int j=0;j<MatrixSize; j++)
				{
					if (i != j)
					{
						// Cell (column i, row j) is the row factor alph[j] times the column factor
						// beta[i]; the diagonal stays structurally zero.
						aMatrix.setCellValue(i, j, (alph[j])*(beta[i]));
					}
				}
			}
			aMatrix.fillSums();
			// Only column sums are compared, because the alph update already makes the row sums
			// exact; equality is tested to 3 decimals via PRECISIONMULT.
			for  (int j=0;j<MatrixSize;j++)
			{
				if  (Math.round(aMatrix.itsColSums[j]*PRECISIONMULT) != Math.round(itsColSums[j]*PRECISIONMULT))
				{
					doneIter =  false;
				}
			}
			iterated++;
		}
		return aMatrix;
	}
	//--------------------------------------------------------------------------------------------------
	public ContingencyTable getPropMatrixDia()
	throws Exception
	{
		// Rejects negative cells, then turns each expected value into a percent of the grand
		// total, e.g. 12 out of 100 becomes 12.
		checkMatrix();
		ContingencyTable aMatrix = this.getExpMatrixDia();
		for (int i=0;i<MatrixCols;i++)
		{
			for (int j=0; j<MatrixRows; j++)
			{
				aMatrix.setCellValue(i,j,((aMatrix.getCellValue(i,j))/(itsTotalSum))*100);
			}
		}
		return aMatrix;
	}
	//--------------------------------------------------------------------------------------------------
	public ContingencyTable getPropMatrixNoDia()
	throws Exception
	{
		// Alternately scales columns and rows of a table without a diagonal until both
		// normalisations agree, returning the column-normalised values in percent.
		boolean doneIter=false;
		double[][] newData = new double[MatrixCols][MatrixRows];
		double[][] finalData = new double[MatrixCols][MatrixRows];
		ContingencyTable lastMatrix = new ContingencyTable(MatrixCols, MatrixRows, diagonal);
		if (diagonal)
		{
			throw new Exception("InvalidMatrixException in getpropMatrixNoDia: diagonal is not set to structurally zero");
		}
		else
		{
			for (int i=0; i<MatrixCols;i++)
			{
				for (int j=0;j<MatrixRows;j++)
				{
					if (i!=j)
					{
						// Negative cells abort; zero cells are replaced by 0.25 so the divisions
						// below never hit a zero column or row sum.
						if (this.getCellValue(i,j)<0.0)
						{
							throw new Exception("InvalidMatrixException in getpropMatrixNoDia: neg value in matrix");
						}
						else if (this.getCellValue(i,j)==0.0)
						{
							newData[i][j]=0.25;
							System.err.println("Zero cell at " + i + " " + j + " replaced with 0.25");
						}
						else
						{
							newData[i][j] = getCellValue(i,j);
						}
					}
				}
			}
			iterated = 1;
			while ((doneIter==false) && (iterated < NUM_MAXITERATOR))
			{
				doneIter=true;
				// set2DArray refreshes the sums that the column scaling divides by.
				lastMatrix.set2DArray(newData);
				for (int i=0; i<MatrixCols;i++)
				{
					for (int j=0; j<MatrixRows;j++)
					{
						if (i!=j)
						{
							// Divides each cell by its column sum, so every column then sums to 1.
							newData[i][j]=lastMatrix.getCellValue(i,j)/(lastMatrix.itsColSums[i]);
						}
					}
				}
				lastMatrix.set2DArray(newData);
				for (int i=0; i<MatrixCols;i++)
				{
					for (int j=0; j<MatrixRows;j++)
					{
						if (i!=j)
						{
							// Divides the column-normalised cells by their row sums, so newData
							// holds row-normalised values for the next pass.
							newData[i][j]=lastMatrix.getCellValue(i,j)/(lastMatrix.itsRowSums[j]);
						}
					}
				}
				for (int i=0;i<MatrixCols;i++)
				{
					for (int j=0;j<MatrixRows;j++)
					{
						if (i!=j)
						{
							// Converged when the column-normalised and row-normalised values agree
							// to 3 decimals in every cell.
							if( Math.round(lastMatrix.getCellValue(i,j)*PRECISIONMULT) != Math.round (newData[i][j]*PRECISIONMULT))
							{
								doneIter = false;
							}
						}
					}
				}
				for (int i=0;i<MatrixCols;i++)
				{
					for (int j=0;j<MatrixRows;j++)
					{
						if (i!=j)
						{
							// Keeps this pass's column-normalised values times 100, so each column
							// of the result sums to 100.
							finalData[i][j] = lastMatrix.getCellValue(i,j)*100;
						}
					}
				}
				iterated++;
			}
			ContingencyTable  propTable = new ContingencyTable(MatrixCols, MatrixRows, diagonal);
			propTable.set2DArray(finalData);
			return propTable;
		}
	}
	//--------------------------------------------------------------------------------------------------
	public void listFTukeyDeviates()
	{
		try
		{
			// 3.841 is the 5% critical value of chi-square with one degree of freedom.
			double ChiS051df = 3.841;   // 0.05 Limit for chi-squared with one degree of freedom
			// Critical deviate is sqrt(df*3.841/cells); a 3x3 table with a diagonal has df 4 and 9
			// cells, giving sqrt(15.364/9) = about 1.307.
			double compFT = Math.sqrt(getdf()*ChiS051df/getNCells());
			JavaGrinders.itsStringer.tellln();
			JavaGrinders.itsStringer.tellln("Compare Values to critical value: +/-" + compFT);
			JavaGrinders.itsStringer.tellln(getFTukeyDeviates().toString(false));
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}
	}
	//--------------------------------------------------------------------------------------------------
	public DataTable getFTukeyDeviates()
	throws Exception
	{
		// Each deviate is sqrt(o)+sqrt(o+1)-sqrt(4e+1) against the expected table; e.g. o=4, e=4
		// gives 2+2.236-4.123 = about 0.113.
		ContingencyTable exp = this.getExpectedMatrix(diagonal);
		double[][] FTDeviates = new double[MatrixCols][MatrixRows];
		for(int i=0; i<MatrixCols; i++)
		{
			for(int j=0; j<MatrixRows; j++)
			{
				if (i!=j || diagonal == true)
				{
					FTDeviates[i][j] = (Math.sqrt(getCellValue(i, j)) + Math.sqrt(getCellValue(i, j) + 1) - Math.sqrt((4.0 * exp.getCellValue(i, j)) + 1.0));
				}
			}
		}
		DataTable FTTable = new DataTable(MatrixCols, MatrixRows, diagonal, "Freeman-Tukey Deviates");
		FTTable.set2DArray(FTDeviates);
		FTTable.setRowLabels(itsRowLabels);
		FTTable.setColLabels(itsColLabels);
		return FTTable;
	}
	//--------------------------------------------------------------------------------------------------
	public int getdf()
	{
		// Without a diagonal, rows-1 extra degrees are removed; a 4x4 table then has (3*3)-3 = 6,
		// with a diagonal 9. A single row or column gives its length minus 1.
		int takeOff    = 0;
		if (diagonal == false) takeOff = MatrixRows-1;
		int rawdf = 0;
		if (MatrixRows > 1 && MatrixCols > 1) rawdf = (MatrixRows-1)*(MatrixCols-1);
		else if (MatrixRows == 1 ) rawdf = MatrixCols-1;
		else if (MatrixCols == 1) rawdf = MatrixRows-1;
		return rawdf-takeOff;
	}
	//--------------------------------------------------------------------------------------------------
	public int getZeroCells()
	{
		// A negative cell makes checkMatrix throw before counting, so the method prints the trace
		// and returns 0.
		int zeroCells = 0;
		try
		{
			checkMatrix();
			for (int i=0; i<MatrixCols;i++)
			{
				for (int j=0;j<MatrixRows;j++)
				{
					if ((i!=j) || (diagonal == true))
					{
						if (this.getCellValue(i,j)==0) zeroCells++;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return zeroCells;
	}

	//--------------------------------------------------------------------------------------------------
	public int getNCells()
	{
		// Without a diagonal the MatrixRows diagonal cells are not counted; a 4x4 table has 16-4 =
		// 12 cells.
		int takeOff    = 0;
		if (diagonal == false) takeOff = MatrixRows;
		return MatrixRows * MatrixCols - takeOff;
	}
	//--------------------------------------------------------------------------------------------------
	public int getNDiagonals()
		throws Exception
	{
		// Throws unless the table is square; the count of diagonal cells is then the side length.
		checkSquare();
		return MatrixRows;
	}
	//--------------------------------------------------------------------------------------------------
	public int getNCellsAboveValue(double compVal)
	{
		// This and the next three counters compare each settable cell with compVal;
		// structural-zero diagonal cells are never counted.
		int nAbove = 0;
		for (int i=0;i<MatrixCols;i++)
		{
			for (int j=0;j<MatrixRows;j++)
			{
				if ((i!=j) || (diagonal == true))
				if (getCellValue(i,j)>compVal) nAbove++;
			}
		}
		return nAbove;
	}
	//--------------------------------------------------------------------------------------------------
	public int getNCellsAboveEqualValue(double compVal)
	{
		int nAbove = 0;
		for (int i=0;i<MatrixCols;i++)
		{
			for (int j=0;j<MatrixRows;j++)
			{
				if ((i!=j) || (diagonal == true))
				if (getCellValue(i,j)>=compVal) nAbove++;
			}
		}
		return nAbove;
	}
	//--------------------------------------------------------------------------------------------------
	public int getNCellsBelowValue(double compVal)
	{
		int nBelow = 0;
		for (int i=0;i<MatrixCols;i++)
		{
			for (int j=0;j<MatrixRows;j++)
			{
				if ((i!=j) || (diagonal == true))
				if (getCellValue(i,j)<compVal) nBelow++;
			}
		}
		return nBelow;
	}
	//--------------------------------------------------------------------------------------------------
	public int getNCellsBelowEqualValue(double compVal)
	{
		int nBelow = 0;
		for (int i=0;i<MatrixCols;i++)
		{
			for (int j=0;j<MatrixRows;j++)
			{
				if ((i!=j) || (diagonal == true))
				if (getCellValue(i,j)<=compVal) nBelow++;
			}
		}
		return nBelow;
	}
	//--------------------------------------------------------------------------------------------------
	public double DoWilliamsCorr()
	{
		// Williams' factor 1 + (N*sum(1/R)-1)*(N*sum(1/C)-1)/(6*N*df), read from the cached sums,
		// which must be current. Row sums 40,60, column sums 30,70, N 100 and df 1 give 1 +
		// 3.167*3.762/600 = about 1.020; a zero sum makes it infinite.
		double DivrowSums = 0;
		double DivcolSums = 0;
		for (int i=0; i<MatrixRows;i++)
		{
			DivrowSums+=(1/itsRowSums[i]);
		}
		for (int j=0;j<MatrixCols;j++)
		{
			DivcolSums+=(1/itsColSums[j]);
		}
		double expr1 = (itsTotalSum*DivrowSums-1);
		double expr2 = (itsTotalSum*DivcolSums-1);
		double expr3 = (6*itsTotalSum*getdf());
		return (1+(expr1*expr2/expr3));
	}
	//-----------------------------------------------------------------------------------------------------------
	public ContTableResults calcContingencyResults(ContingencyTable expectMatrix)
	throws Exception
	{
		// Sums over settable cells G = 2*sum(o*ln(o/e)) and chi-square sum((o-e)^2/e), then
		// divides both by the Williams factor.
		ContTableResults Results = new ContTableResults();
		double GValue = 0.0;
		double ChiSquare = 0.0;
		for (int i=0; i<MatrixCols; i++)
		{
			for (int j=0; j<MatrixRows; j++)
			{
				if ((i != j) || (diagonal == true))
				{
					// A zero observed cell adds nothing to G (x ln x tends to 0). The zero count is
					// reported alongside.
					if (getCellValue(i, j) > 0) GValue += (getCellValue(i, j)
							* Math.log(getCellValue(i,j)/expectMatrix.getCellValue(i,j)));
					// A zero expected value makes this term infinite or NaN.
					ChiSquare += (Math.pow((getCellValue(i, j)
							- expectMatrix.getCellValue(i, j)), 2.0)
							/ (expectMatrix.getCellValue(i, j)));
				}
			}
		}
		double Corrector = DoWilliamsCorr();
		Results.GValue = (2.0 * (GValue));
		Results.GValueCorr = (Results.GValue/Corrector);
		Results.ChiSqValue = (ChiSquare);
		Results.ChiSqValueCorr = (Results.ChiSqValue/Corrector);
		Results.df = this.getdf();
		Results.zeroCells = this.getZeroCells();
		// The tau statistic is only computed for square tables; otherwise KendallTauValue keeps
		// its default.
		Results.isSquare  = this.isSquare();
		if (isSquare()) 	Results.KendallTauValue = getTauKr();
		Results.diagonal = diagonal;
		Results.iterated = iterated;
		return Results;
	}
	//-----------------------------------------------------------------------------------------------------------
	public ContTableResults getContingencyTableResults()
	throws Exception
	{
		// Passing null makes the overload build the expected table from this table.
		return getContingencyTableResults(null);
	}
	//-----------------------------------------------------------------------------------------------------------
	public ContTableResults getContingencyTableResults(ContingencyTable expectMatrix)
	throws Exception
	{
		fillSums();
		ContTableResults Results = null;
		// Sums are refreshed first; an all-zero table is rejected because every statistic would
		// divide by zero.
		if (itsTotalSum == 0.0) throw new Exception("Error in ContingencyTable.getContingencyTableResults: ContingencyTable is empty");
		else
		{
			// A supplied expected table must match rows, columns and the diagonal flag; otherwise
			// one is fitted using this table's own diagonal setting.
			if (expectMatrix != null) checkMatchingMatrixDimensions(expectMatrix);
			else expectMatrix = this.getExpectedMatrix(diagonal);
			Results = calcContingencyResults(expectMatrix);
		}
		return Results;
	}
	//-----------------------------------------------------------------------------------------------------------
	public void listContingencyTableResults()
	{
		try
		{
			ContTableResults  Results = getContingencyTableResults();
			Results.listResults();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//-----------------------------------------------------------------------------------------------------------
	public GoodnessOfFitResults calcGoodnessOfFitResults()
	throws Exception
	{
		// Needs a diagonal, column probabilities (even ones are installed if absent) and no zero
		// cells, since ln(0) is undefined. Relies on sums already filled, as
		// getGoodnessOfFitResults does.
		checkDiagonal();
		checkForColumnPs();
		checkForZeros();
		double[] hypothesisPs = getColumnPs();
		GoodnessOfFitResults Results = new GoodnessOfFitResults(this.getNRows(), this.getNCols(), hypothesisPs, 1);
		double GTotalValue = 0.0;
		// Each row is tested alone: expected is p_i*rowSum. Counts 30 and 10 with p 0.5 each and
		// row sum 40 expect 20 and 20, giving G = 2*(30*ln1.5+10*ln0.5) = about 10.47 with df 1.
		for (int j=0; j<MatrixRows; j++)
		{
			double GValue = 0.0;
			for (int i=0; i<MatrixCols; i++)
			{
					GValue += (getCellValue(i, j)
							* Math.log(getCellValue(i,j)/(hypothesisPs[i]*itsRowSums[j])));
			}
			Results.ContResults[j].GValue = 2.0 * GValue;
			Results.ContResults[j].df = this.getNCols() - 1;
			Results.ContResults[j].GValueProb = Statistics.getChiSquaredProbability(Results.ContResults[j].GValue, Results.ContResults[j].df);
			GTotalValue += Results.ContResults[j].GValue;
		}
		// The slot after the per-row results holds the total G, the sum over rows, with
		// rows*(columns-1) degrees of freedom.
		Results.ContResults[MatrixRows].GValue = GTotalValue;
		Results.ContResults[MatrixRows].df = MatrixRows * (MatrixCols - 1);
		Results.ContResults[MatrixRows]. GValueProb = Statistics.getChiSquaredProbability(Results.ContResults[MatrixRows].GValue, Results.ContResults[MatrixRows].df);
		// With several rows, the next slot tests the pooled column sums against p*N and the one
		// after holds heterogeneity = total - pooled; e.g. 3 rows and 4 columns give df 9, 3 and
		// 6.
		if (this.getNRows() > 1)
		{
			double GValue = 0.0;
			for (int i=0; i<MatrixCols; i++)
			{
					GValue += (itsColSums[i]
							* Math.log(itsColSums[i]/(hypothesisPs[i]*itsTotalSum)));
			}
			Results.ContResults[MatrixRows+1].GValue = 2.0*GValue;
			Results.ContResults[MatrixRows+1].df = this.getNCols()-1;
			Results.ContResults[MatrixRows+2].GValue = Results.ContResults[MatrixRows].GValue - Results.ContResults[MatrixRows+1].GValue;
			Results.ContResults[MatrixRows+2].df = Results.ContResults[MatrixRows].df - Results.ContResults[MatrixRows+1].df;
			Results.ContResults[MatrixRows+1].GValueProb = Statistics.getChiSquaredProbability(Results.ContResults[MatrixRows+1].GValue, Results.ContResults[MatrixRows+1].df);
			Results.ContResults[MatrixRows+2].GValueProb = Statistics.getChiSquaredProbability(Results.ContResults[MatrixRows+2].GValue, Results.ContResults[MatrixRows+2].df);
		}
		// Gives the results a reference to this table itself.
		Results.itsTable =this;
		return Results;
	}
	//-----------------------------------------------------------------------------------------------------------
	public GoodnessOfFitResults getGoodnessOfFitResults()
	throws Exception
	{
		fillSums(); 
		GoodnessOfFitResults  Results = null;
		if (itsTotalSum == 0.0) throw new Exception("Error in ContingencyTable.getGoodnessOfFitResults: ContingencyTable is empty");
		else
		{
			Results = calcGoodnessOfFitResults();
		}
		return Results;
	}
	//-----------------------------------------------------------------------------------------------------------
	public void listGoodnessOfFitResults()
	{
		try
		{
			GoodnessOfFitResults  Results = getGoodnessOfFitResults();
			Results.listResults();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//-----------------------------------------------------------------------------------------------------------
	public ContingencyTable invertTable()
	{
		// Builds a transposed copy, its columns this table's rows. Sums are not filled.
		ContingencyTable  invertedTable = new ContingencyTable(MatrixRows, MatrixCols, diagonal);
		// Loop bounds use the new table's sizes: i runs over its columns (this table's rows).
		for (int i=0; i<MatrixRows; i++)
		{
			for (int j=0; j<MatrixCols; j++) {
				if ((i != j) || (diagonal == true))
				{
					invertedTable.setCellValue(i, j, this.getCellValue(j, i));
				}
			}
		}
		return invertedTable;
	}
	//-----------------------------------------------------------------------------------------------------------
	public double getTauKr()
	{
		// The transpose only has matching dimensions when the table is square; otherwise TauKr
		// prints the mismatch and returns 1000.
		ContingencyTable  invert = this.invertTable();
		return TauKr(invert);
	}
	//-----------------------------------------------------------------------------------------------------------
	public double  TauKr(ContingencyTable  BTable)  // arguments should have identical dimensions
	{
		double Kr=0;
		double denom = 0;
		try
		{
			checkMatchingMatrixDimensions(BTable);
			double NPairs;
			// Pairs of positions compared per line: without a diagonal position i is left out, so
			// n-1 positions give (n-1)(n-2)/2 pairs, e.g. 3 for n=4; with a diagonal n(n-1)/2,
			// e.g. 6.
			if (diagonal == false) NPairs = (MatrixRows-1) * (MatrixRows-2) / 2;
			else NPairs = this.MatrixRows*(MatrixRows-1)/2;
			for (int i=0; i<MatrixRows; i++)
			{
				int T = 0;int U = 0;int rowKr = 0;
				double rowDenom = 0.0;
				for (int Count1=0; Count1<MatrixRows-1; Count1++)
				{
					for (int Count2=Count1+1; Count2<MatrixRows; Count2++)
					{
						// Without a diagonal, pairs that include position i are skipped, as that
						// is the structural zero of line i.
						if (diagonal || (!diagonal && (i != Count1 && i != Count2)))
						{
							// getSign reduces each difference to its direction; agreeing
							// directions add 1 to Kr, opposite ones subtract 1, and ties (sign 0)
							// are counted in T or U and add nothing.
							int diff1 = RHUtilities.getSign(this.getCellValue(i, Count2) - this.getCellValue(i, Count1));
							if (diff1 == 0) T++;
							int diff2 = RHUtilities.getSign(BTable.getCellValue(i, Count2) - BTable.getCellValue(i, Count1));
							if (diff2 == 0) U++;
							rowKr += diff1 * diff2;
						}
					}
				}
				Kr += rowKr;
				// Ties shrink the pair count in the denominator, which sums
				// sqrt(NPairs-T)*sqrt(NPairs-U) over all lines.
				rowDenom = Math.sqrt(NPairs-T) * Math.sqrt(NPairs-U);
				denom += rowDenom;
			}
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
			// 1000 is returned as an out-of-range marker, since a valid tau lies between -1 and 1.
			return 1000;
		}
		return Kr / denom;
	}
	//-----------------------------------------------------------------------------------------------------------
	public double  getMantelZ(ContingencyTable  BTable)  // arguments should have identical dimensions
	throws Exception
	{
		isSquare();
		checkMatchingMatrixDimensions(BTable);
		double Z = 0.0;
		// Multiplies matching cells above the diagonal only (first index less than second) and
		// sums them; the diagonal and lower triangle are not used.
		for (int i=0; i<MatrixCols-1; i++)
		{
			for (int j=i+1; j<MatrixRows; j++)
			{
			 Z += this.getCellValue(i,j) * BTable.getCellValue(i,j);
			}
		}
		return Z;
	}
	//-----------------------------------------------------------------------------------------------------------------
	public double[] unfold(boolean includeDiagonal, boolean upperTriangleOnly)
	throws Exception
	{
		// Requires a square table. For n=3 the four modes give 9 values (all), 6 (no diagonal), 6
		// (upper with diagonal) and 3 (upper without diagonal).
		checkSquare();
		int counter = 0;
		if (includeDiagonal && !upperTriangleOnly) counter = MatrixRows*MatrixCols;
		else if (!includeDiagonal && !upperTriangleOnly) counter = MatrixRows*MatrixCols - getNDiagonals();
		else if (includeDiagonal && upperTriangleOnly) counter = (MatrixRows*MatrixCols - getNDiagonals())/2 + getNDiagonals();
		else if (!includeDiagonal && upperTriangleOnly) counter = (MatrixRows*MatrixCols - getNDiagonals())/2;
		double vals[] = new double[counter];
		counter = 0;
		for (int i=0;i<MatrixCols;i++)
		{
			for (int j=0;j<MatrixRows;j++)
			{
				// Values come out with the second index outer and the first inner, the same order
				// fold reads them in; a diagonal cell of a table without a diagonal reads as 0.0
				// with a message.
				if ((includeDiagonal || i != j) && (!upperTriangleOnly || j>=i))
				{
					vals[counter]=getCellValue(j,i);
					counter++;
				}
			}
		}
		return vals;
	}
	//-----------------------------------------------------------------------------------------------------------------
	public DataTable fold(double[] cells, int rows, int cols, boolean diag)
	throws Exception
	{
		// The number of values needed is rows*cols, minus rows without a diagonal; a 3x3 table
		// without a diagonal takes 6.
		int cellCounter = rows*cols;
		if (!diag) cellCounter-=rows;		
		DataTable  aTable = new DataTable(cols,rows,diag);
		if (cells.length>cellCounter) throw new Exception("Exception in ContingencyTable.fold: Error in fold: too many numbers for available cells");
		else if (cells.length<cellCounter) throw new Exception("Exception in ContingencyTable.fold: Error in fold: too few numbers for available cells");
		else
		{
			cellCounter= 0;
			// Fills row by row (second index outer), matching unfold's order, so
			// fold(unfold(d,false), n, n, d) rebuilds the same square table.
			for (int j=0;j<rows;j++)
			{
				for (int i=0;i<cols;i++)
				{
					if (diag || i != j)
					{
						aTable.setCellValue(i,j,cells[cellCounter]);
						cellCounter++;
					}
				}
			}
			// This table is only overwritten when its columns, rows and diagonal flag match;
			// otherwise an exception is thrown and the folded table is not returned.
			if(this.MatrixCols==cols && this.MatrixRows==rows && this.diagonal==diag)
			{
				set2DArray(aTable.as2DdoubleArray());
			}
			else
			{
				throw new Exception("Exception in ContingencyTable.fold: ContingencyTable was not replaced with folded data as the table dimensions did not match the current object");
			}
			return aTable;
		}
	}
	//-----------------------------------------------------------------------------------------------------------------
	public int howManyPossiblePermutations()
	throws Exception
	{
		// Returns columns! by repeated multiplication in an int, which holds values up to 12! =
		// 479001600; 0 columns give 0.
		checkMatrix();
		isSquare();
		int Perms = this.MatrixCols;
		for (int i=this.MatrixCols-1;i>0;i--)
		{
			Perms = Perms * i;
		}
		return Perms;
	}
	//-----------------------------------------------------------------------------------------------------------------
	public ContingencyTable getPermutedTable(int[] permOrder)
	throws Exception
	{
		checkMatrix();
		isSquare();
		// Cell (i,j) of the result is this table's cell (permOrder[i], permOrder[j]), so rows and
		// columns are reordered together; e.g. order {1,0} swaps both. Diagonal cells of the
		// result stay 0.
		double[][] aTable = new double[MatrixCols][MatrixRows];
		for (int i=0;i<MatrixCols;i++)
		{
			for (int j=0;j<MatrixRows;j++)
			{
				if (i!=j)
				{
					int Counter1 = permOrder[i];
					int Counter2 = permOrder[j];
					aTable[i][j] = this.getCellValue(Counter1,Counter2);
				}
			}
		}
		ContingencyTable permutedTable = new ContingencyTable(MatrixCols, MatrixCols, diagonal);
		permutedTable.set2DArray(aTable);
		return permutedTable;
	}
	//-----------------------------------------------------------------------------------------------------------------
	private int permute(int k, int n, int[] orderNum, int PermCounter) throws Exception //recursive procedure
	{
		// Generates orderings of orderNum[k..n] recursively in lexicographic order, identity
		// first: for three items 012, 021, 102, 120, 201, 210.
		if (k > n)
		{
			for (int i=0;i<this.MatrixCols;i++)
			{
				// Once MAX_PERMUTATIONS orderings are stored, later leaves are still visited but
				// nothing more is written or counted.
				if (PermCounter>=MAX_PERMUTATIONS) return PermCounter;
				this.Perms[PermCounter][i] = orderNum[i];
			}
			PermCounter++;
		}
		else
		{
			// Rotates element i into position k, recurses on the rest, then rotates it back so
			// orderNum is restored for the next i.
			for (int i=k;i<=n;i++)
			{
				int tmp=orderNum[i];
				for (int j=i;j>k;j--)
				{
					orderNum[j]=orderNum[j-1];
				}
				orderNum[k]=tmp;
				PermCounter = permute(k+1,n, orderNum, PermCounter);
				for (int j=k;j<i;j++)
				{
					orderNum[j]=orderNum[j+1];
				}
				orderNum[i]=tmp;
			}
		}
		return PermCounter;
	}
	//-----------------------------------------------------------------------------------------------------------------
	public int fillPerms()
	throws Exception
	{
		// Perms is sized to min(columns!, 100) and filled from the identity ordering; the returned
		// slot count is what the permutation tests loop over.
		checkMatrix();
		isSquare();
		int PermCounter = 0;
		int PermSlots   = this.howManyPossiblePermutations();
		if (PermSlots > MAX_PERMUTATIONS) PermSlots = MAX_PERMUTATIONS;
		Perms = new int[PermSlots][this.MatrixCols];
		int[] rgNum = new int[this.MatrixCols];
		for (int i=0;i<this.MatrixCols; i++) rgNum[i]=i;
		if (PermCounter<MAX_PERMUTATIONS)
		{
			PermCounter = permute(0, this.MatrixCols-1, rgNum, PermCounter);
		}
		return PermSlots;
	}
	//-----------------------------------------------------------------------------------------------------------------
	public double  getTauKrP(double actualKrNumber)  // Kr-number to positive or negative direction
	{
		int permKrNumber;
		int PermSlots;
		try
		{
			checkMatrix();
			isSquare();
			PermSlots = this.fillPerms();

			permKrNumber = 0;
			// Starts at 1, skipping Perms[0], the identity ordering, which is the observed
			// arrangement.
			for (int i=1; i<PermSlots;  i++)
			{

				int[] POrder = new int[MatrixCols];
				for (int j=0;j<this.MatrixCols;j++)
				{
					int locationInPermArray = i;
					if (i>MAX_PERMUTATIONS)
					{
						locationInPermArray = (int)Math.round(Math.random() * PermSlots + 1);
					}
					POrder[j] = Perms[locationInPermArray][j];
				} // for j
				ContingencyTable permutated = this.getPermutedTable(POrder);
				// Counts permutations at least as extreme as the observed tau in its own
				// direction; an observed tau of exactly 0 counts none.
				if (actualKrNumber < 0.0 && TauKr(permutated) <= actualKrNumber) permKrNumber++;
				else if (actualKrNumber > 0.0 && TauKr(permutated) >= actualKrNumber) permKrNumber++;
			} // for i
		}  // try
		catch (Exception e)
		{
			e.printStackTrace();
			return 1000;
		}
		// The +1 adds the observed arrangement; with 24 slots (4 columns) and 2 as extreme, P =
		// 3/24 = 0.125. 1000 is returned when anything throws.
		return (permKrNumber+1)/(double) PermSlots;
	}	 // end method
	//-----------------------------------------------------------------------------------------------------------------
	public double  getMantelP(ContingencyTable  BTable, double actualMantelNumber)
	{
		int largerMantelZ ;
		try
		{
			checkMatrix();
			isSquare();
			checkMatchingMatrixDimensions(BTable);
			System.out.println("Calculating frequency density distribution ...");

			// The permutations are stored on BTable's own Perms array, since it is BTable that
			// gets reordered.
			int PermSlots = BTable.fillPerms();
			largerMantelZ = 0;
			int[] POrder = new int[MatrixCols];
			// Starts at 0, so the identity ordering, equal to the observed table, is one of the
			// permutations compared.
			for (int i=0; i<PermSlots;  i++)
			{
				for (int j=0;j<this.MatrixCols;j++)
				{
					POrder[j] = BTable.Perms[i][j];
				} // for j
				ContingencyTable permutated = BTable.getPermutedTable(POrder);
				double permMantelNumber = this.getMantelZ(permutated);
				if (permMantelNumber >= actualMantelNumber) largerMantelZ++;
			} // for i
			System.out.println("Permutations: " + PermSlots + "; Mantel's Z greater than the actual value: " + largerMantelZ);
			// P is the share of permutations whose Z reaches the observed one; 6 of 24 gives 0.25.
			// -1 is returned when anything throws.
			return largerMantelZ/(double) PermSlots;
		}  // try
		catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}
	}	 // end method
	//-----------------------------------------------------------------------------------------------------------------
	public void listTauKrResults()
	{
		try
		{
			JavaGrinders.itsStringer.tellln();
			double Tau = getTauKr();
			JavaGrinders.itsStringer.tellln("TauKr Test: " + Tau);
			// The P-value reruns the permutation test against the tau just computed.
			JavaGrinders.itsStringer.tellln("P: " + JavaGrinders.df4.format(getTauKrP(Tau)));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	//-----------------------------------------------------------------------------------------------------------------
	public void  listMantelZResults(ContingencyTable  BTable)
	{
		try
		{
			JavaGrinders.itsStringer.tellln();
			double Z = getMantelZ(BTable);
			JavaGrinders.itsStringer.tellln("Mantel's Z: " + Z);
			JavaGrinders.itsStringer.tellln("P: " + JavaGrinders.df4.format(getMantelP(BTable, Z)));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	//--------------------------------------------------------------------------------------------------
	public String rowToString(int row)
	{
		// Prints the row label, then the row's cells across columns, with "-" for a
		// structural-zero diagonal cell.
		StringBuffer buf =  new StringBuffer();
		buf.append("'" + itsRowLabels[row] + "'" + "\t");
		for (int i=0;i<MatrixCols;i++)
		{
			if (!diagonal && i==row)
			{
				buf.append("  - \t");
			}
			else
			{
				buf.append(JavaGrinders.df4.format(this.getCellValue(i,row)) + "\t");
			}
		}
		return buf.toString();
	}
	//--------------------------------------------------------------------------------------------------
	public String colToString(int col)
	{
		// Prints one column's cells down the rows, without a label.
		StringBuffer buf = new StringBuffer();
		for (int j = 0; j <MatrixRows; j++)
		{
			if ((!diagonal) && (col==j))
			{
				buf.append("  - \t");
			}
			else
			{
				buf.append(JavaGrinders.df4.format(this.getCellValue(col, j)) + "\t");
			}
		}
		return buf.toString();
	}
	//--------------------------------------------------------------------------------------------------
	public String toString(boolean doSums)
	{
		// Header holds the quoted column labels; each row follows with its label and cells.
		StringBuffer buf = new StringBuffer();
		String stLineSep = System.getProperty("line.separator");
		buf.append(" Label\t");
		for (int i=0;i<MatrixCols;i++)
		{
			buf.append(" '" + itsColLabels[i] + "'\t");
		}
		buf.append(stLineSep);
		for (int j=0;j<MatrixRows;j++)
		{
			buf.append(" '" +itsRowLabels[j]+ "'" + "\t");
			for (int i=0;i<MatrixCols;i++)
			{
				if (!diagonal && i==j)
				{
					buf.append("  - \t");
				}
				else
				{
					buf.append(JavaGrinders.df4.format(this.getCellValue(i, j)) + "\t");
				}
			}
			if (doSums)
			{
				// Sums come from the cache; listTable(true) refreshes them first, while direct
				// callers must call fillSums themselves.
				buf.append("     = "+JavaGrinders.df4.format(itsRowSums[j]));
			}
			buf.append(stLineSep);
		}
		if (doSums)
		{
			buf.append(" Sums  = ");
			for (int i=0;i<MatrixCols;i++)
			{
				buf.append(JavaGrinders.df4.format(itsColSums[i]) + "\t");
			}
			buf.append("     = "+JavaGrinders.df4.format(itsTotalSum));
		}
		return buf.toString();
	}
	//--------------------------------------------------------------------------------------------------
	public void listTable()
	{
		listTable(true);
	}
	//--------------------------------------------------------------------------------------------------
	public void listTable(boolean doSums)
	{
		// Sums are only refreshed when they will be printed.
		if (doSums) fillSums();
		JavaGrinders.itsStringer.tellln("Table: "+ getName() );
		JavaGrinders.itsStringer.tellln(toString(doSums));
	}
	//--------------------------------------------------------------------------------------------------
	public void toFile(BufferedWriter  bw)
	throws Exception
	{
		String stLineSep = System.getProperty("line.separator");
		// Writes a tab-separated header and rows without row labels; the last column is written
		// apart so no line ends with a tab. Needs at least one column.
		for (int i=0; i<MatrixCols-1; i++)
		{
			bw.write(itsColLabels[i] + "\t");
		}
		bw.write(itsColLabels[MatrixCols-1]);
		bw.write(stLineSep);
		for (int j=0; j<MatrixRows; j++)
		{
			for (int i=0; i<MatrixCols-1; i++)
			{
				if ((!diagonal) && (i==j))
				{
					bw.write("  - \t");
				}
				else
				{
					bw.write(JavaGrinders.df4.format(this.getCellValue(i, j)) + "\t");
				}
			}
			// The last cell of row j is the structural zero only when j equals the last column
			// index.
			if ((!diagonal) && (MatrixCols-1==j))
			{
				bw.write(" - ");
			}
			else
			{
				bw.write(JavaGrinders.df4.format(this.getCellValue(MatrixCols-1,j)));
			}
			bw.write(stLineSep);
		}
	}
	//--------------------------------------------------------------------------------------------------
	public boolean checkForColumnPs() 
	throws Exception
	{
		// Returns true when probabilities matching the column count exist; otherwise installs even
		// ones and returns false.
		if (itsColPs != null && itsColPs.length == MatrixCols) return true;
		if (JavaGrinders.listWarnings) JavaGrinders.itsStringer.tellln("Alert in ContingencyTable.checkForColumnPs: without external probabilities available, even probabilities are used instead");
		double[] hypoPs = new double[MatrixCols];
		for (int i=0;i<MatrixCols;i++) 
		{
			// Each column gets 1/columns, e.g. 0.25 for 4; the sum passes setColumnPs' 1e-6
			// tolerance even when 1/columns is not exact.
			hypoPs[i] = 1.0/(double) MatrixCols;
		}
		setColumnPs(hypoPs);
		return false;
	}
	//--------------------------------------------------------------------------------------------------
	public void checkMatrix()
	throws Exception
	{
		// Throws on the first negative settable cell; many methods call this before summing or
		// counting.
		for (int i=0;i<MatrixCols;i++)
		{
			for (int j=0;j<MatrixRows;j++)
			{
				if ((i!=j) || (diagonal == true)) if (getCellValue(i,j) < 0.0)
				{
					throw  new Exception("InvalidMatrixException in ContingencyTable.checkMatrix: matrix cannot have negative values");
				}
			}
		}
	}
	//--------------------------------------------------------------------------------------------------
	public boolean checkDiagonal()
	throws Exception
	{
		if (diagonal == false)
		{
			throw new Exception("Invalid Argument Exception in ContingencyTable.checkDiagonal: table does not have a diagonal");
		}
		else return true;
	}
	//--------------------------------------------------------------------------------------------------
	public boolean isSquare()
	{
		if (MatrixRows == MatrixCols) return true;
		else return false;
	}
	//--------------------------------------------------------------------------------------------------
	public boolean checkSquare()
	throws Exception
	{
		if (isSquare() == false)
		{
			throw new Exception("InvalidMatrixException in ContingencyTable.checkSquare: matrix is not a square matrix");	
		}
		else return true;
	}
	//--------------------------------------------------------------------------------------------------
	public boolean checkMatchingMatrixDimensions(ContingencyTable BTable)
	throws Exception
	{
		// The diagonal flag counts as a dimension, so equal sizes with different diagonal settings
		// fail.
		if ((this.MatrixRows != BTable.MatrixRows) ||
				(this.MatrixCols != BTable.MatrixCols) ||
				(this.diagonal != BTable.diagonal))
		{
			throw new Exception("Matrices do not have equal dimensions");
		}
		return true;
	}
	//--------------------------------------------------------------------------------------------------
	public boolean isMatchingMatrix(ContingencyTable BTable)
	throws Exception
	{
		checkMatchingMatrixDimensions(BTable);
		for (int i=0;i<MatrixCols;i++)
		{
			for (int j=0;j<MatrixRows;j++)
			{
				if ((i!=j) || (diagonal == true))
				{
					// Compares cells with exact double equality, so values differing only by
					// rounding count as different.
					if (this.getCellValue(i,j) != BTable.getCellValue(i,j)) return false;
				}
			}
		}
		return true;
	}
	//--------------------------------------------------------------------------------------------------
	public boolean checkMinimumN(int n)
	throws Exception
	{
		// Refreshes sums, then throws if the grand total is below n.
		fillSums();
		if  (itsTotalSum < n)
		{
			throw  new Exception("InvalidDataException in ContingencyTable.checkForN: not enough datapoints available");
		}
		return true;
	}
	//--------------------------------------------------------------------------------------------------
	public boolean checkForZeros()
	throws Exception
	{
		for  (int j=0;j<MatrixRows;j++)
		{
			for (int i=0;i<MatrixCols;i++)
			{
				if ((i!=j) || (diagonal == true)) if (getCellValue(i,j)==0.0)
				{
					// The message reports the row as j+1, counting from 1, and the column by its
					// label.
					throw  new Exception("InvalidDataException in ContingencyTable.checkForZeros: dataset contained a zero value in row " + (j+1) + " for column '" + itsColLabels[i] +"'");
				}
			}
		}
		return true;
	}
	//--------------------------------------------------------------------------------------------------
}
