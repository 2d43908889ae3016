package com.ralderex.JavaGrinders.Jama;

import com.ralderex.JavaGrinders.JavaGrinders;

/**
 * Jama's Matrix with the few members the library adds: row and column counts, a column copy,
 * element-wise squares and roots, a listing through the Stringer, and a column vector from an
 * array. Operations that callers chain return this class.
 */
public class Matrix extends Jama.Matrix {

	public Matrix(int m, int n) {
		super(m, n);
	}

	public Matrix(double[][] A) {
		super(A);
	}

	/** Packed by columns, m rows. */
	public Matrix(double[] vals, int m) {
		super(vals, m);
	}

	/** A column vector of the values. */
	public Matrix(double[] vals) {
		super(vals, vals.length);
	}

	static Matrix of(Jama.Matrix A) {
		return new Matrix(A.getArray());
	}

	public int getNRows() {
		return getRowDimension();
	}

	public int getNColumns() {
		return getColumnDimension();
	}

	public double[] getColumnArrayCopy(int column) {
		return getMatrix(0, getRowDimension() - 1, column, column).getColumnPackedCopy();
	}

	public Matrix sqr() {
		return of(arrayTimes(this));
	}

	public Matrix sqrt() {
		Matrix root = new Matrix(getArrayCopy());
		for (double[] row : root.getArray())
			for (int j = 0; j < row.length; j++)
				row[j] = Math.sqrt(row[j]);
		return root;
	}

	public void list() {
		for (double[] row : getArray()) {
			for (double v : row)
				JavaGrinders.itsStringer.tell(" " + JavaGrinders.df4.format(v));
			JavaGrinders.itsStringer.tellln();
		}
	}

	public Matrix transpose() {
		return of(super.transpose());
	}

	public Matrix times(Jama.Matrix B) {
		return of(super.times(B));
	}

	public Matrix times(double s) {
		return of(super.times(s));
	}

	public Matrix minus(Jama.Matrix B) {
		return of(super.minus(B));
	}

	public Matrix inverse() {
		return of(super.inverse());
	}

	public Matrix solve(Jama.Matrix B) {
		return of(super.solve(B));
	}

	public Matrix arrayRightDivide(Jama.Matrix B) {
		return of(super.arrayRightDivide(B));
	}

	public SingularValueDecomposition svd() {
		return new SingularValueDecomposition(this);
	}
}
