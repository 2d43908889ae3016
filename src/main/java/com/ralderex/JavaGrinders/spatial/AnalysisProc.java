package com.ralderex.JavaGrinders.spatial;

/**
 * A user defined procedure that SpatialModellingFramework runs after each member's move (with the
 * row index and the member's index) and after each group move (with the row index and -1).
 */
public interface AnalysisProc {
	void analyze(int row, int member) throws Exception;
}
