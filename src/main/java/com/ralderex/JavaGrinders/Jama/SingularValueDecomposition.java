package com.ralderex.JavaGrinders.Jama;

/** Jama's singular value decomposition, handing its factors back as the library's Matrix. */
public class SingularValueDecomposition extends Jama.SingularValueDecomposition {

	public SingularValueDecomposition(Jama.Matrix Arg) {
		super(Arg);
	}

	public Matrix getU() {
		return Matrix.of(super.getU());
	}

	public Matrix getS() {
		return Matrix.of(super.getS());
	}
}
