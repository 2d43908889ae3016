/*
 * Extends the parametric analyzer with multivariate work: multiple linear regression of one Y on
 * several X variables, a table of per-group means of several Y variables, per-group
 * variance-covariance matrices and means, and a Mahalanobis distance for each row. The per-group
 * methods share one pattern. They save the Y organizer's row selection, and for each level of the
 * X variable they restore it, select that level and read statistics from the organizer. They
 * restore the selection once more before returning.
 */
package com.ralderex.JavaGrinders.parametric;

import com.ralderex.JavaGrinders.DataTable;
import com.ralderex.JavaGrinders.Jama.Matrix;
import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.NumberDescriptives;
import com.ralderex.JavaGrinders.NumberVariable;
import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;
import com.ralderex.JavaGrinders.Variable;
import com.ralderex.JavaGrinders.VariableOrganizer;

/**
 * MultiVarAnalyzer
 * statistical analysis involving multiple variables, including
 * multiple linear regression
 */

public class MultiVarAnalyzer extends ParametricAnalyzer{


  public MultiVarAnalyzer(VariableOrganizer anOrganizer) {
    super(anOrganizer);
  }

  /**
   * Runs the base analysis for one Y and several continuous X variables, then lists the regression
   * of Y on all of them together; a Y that is not a NumberVariable makes the cast throw
   * ClassCastException.
   */
  public void doAnalyze_1YnXcontinuous(Variable theYVariable, VariableOrganizer XOrganizer)
      throws Exception{
    super.doAnalyze_1YnXcontinuous(theYVariable,XOrganizer);
    ((NumberVariable)theYVariable).listMultLinRegressionResults(XOrganizer);
  }

  public void doAnalyze_nY(VariableOrganizer YOrganizer) throws Exception {
    // After the base listings of the SSCP, variance-covariance and correlation matrices and the
    // pairwise correlations, runs a covariance-based principal components analysis, which lists
    // the correlation matrix a second time.
    super.doAnalyze_nY(YOrganizer);
    doPCA(YOrganizer);
  }

  public void doMultLinRegression(NumberVariable theYVariable, VariableOrganizer XOrganizer) throws Exception {
    // Any exception raised in this block, including the too-few-variables check, is caught below
    // and only its stack trace is printed, so it does not reach the caller.
    try{
      // A null X organizer falls back to the analyzer's X variables, and a null Y to its first Y
      // column; the count check runs before the Y default is looked up.
      if (XOrganizer==null) XOrganizer = this.getOrganizer().asVariableOrganizerX();
      if (XOrganizer.getNVariables() < 2) throw new Exception("InvalidDataException in doMultLinRegression: select at least two independent variables");
      if (theYVariable==null) theYVariable = (NumberVariable)this.getOrganizer().getFirstYColumn();
      JavaGrinders.itsStringer.tellln();
      JavaGrinders.itsStringer.tellln("Multiple Linear Regression Analysis");
      theYVariable.listMultLinRegressionResults(XOrganizer);
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }

  //Discriminant Analysis for single X Variable: lists the group means
  public void doDiscriminant() throws Exception {
	    if (getNYVariables()<2) throw new Exception("InvalidDataException in doDiscriminant: select at least two dependent variables");
	    if (getNXVariables()!=1) throw new Exception("InvalidDataException in doDiscriminant: select one independent variable");

    JavaGrinders.itsStringer.tellln();
    JavaGrinders.itsStringer.tellln("Discriminant Analysis");
    int i,j;
    VariableOrganizer YOrganizer = getOrganizer().asVariableOrganizerY();
    Variable varX = this.getOrganizer().getFirstXColumn();
    String[] xIDs = varX.getIDStrings();
    NumberDescriptives[] theDescriptArray = new NumberDescriptives[varX.getNIDs()];
    // Index i of the row labels gets level i's ID string and index i of the column labels gets Y
    // variable i's name; setCellValue(i, j) stores the MeanY of element j of Y variable i's group
    // descriptives.
    DataTable meanMatrix = new DataTable(YOrganizer.getNVariables(),varX.getNIDs(),true);
    for(i=0; i<varX.getNIDs(); i++) meanMatrix.setRowLabel(i,xIDs[i]);
    for (i=0; i<YOrganizer.getNVariables(); i++){
      NumberVariable varY = (NumberVariable)YOrganizer.getVariable(i);
      meanMatrix.setColLabel(i,varY.getName());
      theDescriptArray = (NumberDescriptives[])varY.getGroupDescriptives(varX);
      for (j=0; j<theDescriptArray.length; j++) meanMatrix.setCellValue(i,j,theDescriptArray[j].MeanY);
    }
    meanMatrix.listTable();

  }

  public MultiVarDescriptives[] getGroupMVDescriptives(VariableOrganizer YOrganizer,
              Variable theXVariable) throws Exception {
    if (YOrganizer==null){
      if (this.getOrganizer()!=null) {
        YOrganizer = this.getOrganizer().asVariableOrganizerY();
        YOrganizer.checkMinVars(2);
      }
      else throw new Exception("InvalidDataException in MultVarAnalyzer.getGroupMVDescriptives: no valid set of variables available");
    }
    // The snapshot is restored before each level, so every level starts from the caller's
    // selection rather than the previous level's. The last restore leaves that selection as it
    // was.
    YOrganizer.saveSelectedRows();

    int IndependentLevels = theXVariable.getNIDs();
    String[] strs = theXVariable.getIDStrings();
    // There is one entry per X level in getIDStrings order: for levels A, B and C, index 0 holds
    // A's statistics and index 2 holds C's.
    MultiVarDescriptives[] theMVDescripts = new MultiVarDescriptives[IndependentLevels];
    for (int i=0; i<IndependentLevels; i++){
      //process for each level of independent variable
      theMVDescripts[i] = new MultiVarDescriptives();
      YOrganizer.restoreSelectedRows();
      //select these values and their varcovars
      theXVariable.selectValue(strs[i],true);
      // All three values are read after the level is selected, so each reflects that selection; N
      // is the same selected-row count that getVarCovarMatrixJ divides by as N - 1.
      theMVDescripts[i].varCovarM = getVarCovarMatrixJ(YOrganizer);
      theMVDescripts[i].varMeans = new Matrix(YOrganizer.getVariableMeans());
      theMVDescripts[i].N = YOrganizer.getNSelectRows();
    }
    //restore original state of selected rows
    YOrganizer.restoreSelectedRows();
    return theMVDescripts;
    }

  /**
   * Uses the same save, select and restore walk as getGroupMVDescriptives, but keeps only each
   * level's variance-covariance matrix.
   */
  public Matrix[] getGroupVarCovars(VariableOrganizer YOrganizer,
              Variable theXVariable) throws Exception {
    if (YOrganizer==null){
      if (this.getOrganizer()!=null) {
        YOrganizer = this.getOrganizer().asVariableOrganizerY();
        YOrganizer.checkMinVars(2);
      }
      else throw new Exception("InvalidDataException in MultVarAnalyzer.getGroupVarCovars: no valid set of variables available");
    }
    YOrganizer.saveSelectedRows();

    int IndependentLevels = theXVariable.getNIDs();
    String[] strs = theXVariable.getIDStrings();
    Matrix[] theVarCovars = new Matrix[IndependentLevels];
    for (int i=0; i<IndependentLevels; i++){
      //process for each level of independent variable
      YOrganizer.restoreSelectedRows();
      //select these values and their varcovars
      theXVariable.selectValue(strs[i],true);
      theVarCovars[i] = getVarCovarMatrixJ(YOrganizer);
    }
    //restore original state of selected rows
    YOrganizer.restoreSelectedRows();
    return theVarCovars;
    }

  /**
   * Uses the same walk again and keeps only each level's vector of variable means, wrapped in a
   * Matrix.
   */
  public Matrix[] getGroupMeans(VariableOrganizer YOrganizer,
              Variable theXVariable) throws Exception {
    if (YOrganizer==null){
      if (this.getOrganizer()!=null) {
        YOrganizer = this.getOrganizer().asVariableOrganizerY();
        YOrganizer.checkMinVars(2);
      }
      else throw new Exception("InvalidDataException in MultVarAnalyzer.getGroupMeans: no valid set of variables available");
    }
    YOrganizer.saveSelectedRows();

    int IndependentLevels = theXVariable.getNIDs();
    String[] strs = theXVariable.getIDStrings();
    Matrix[] theMeans = new Matrix[IndependentLevels];
    for (int i=0; i<IndependentLevels; i++){
      //process for each level of independent variable
      YOrganizer.restoreSelectedRows();
      //select these values and their means
      theXVariable.selectValue(strs[i],true);
      theMeans[i] = new Matrix(YOrganizer.getVariableMeans());
    }
    //restore original state of selected rows
    YOrganizer.restoreSelectedRows();
    return theMeans;
    }

  public NumberVariable getMahalanobisDistVar(VariableOrganizer YOrganizer) throws Exception {
    if (YOrganizer==null){
      if (this.getOrganizer()!=null) {
        YOrganizer = this.getOrganizer().asVariableOrganizerY();
        YOrganizer.checkMinVars(2);
      }
      else throw new Exception("InvalidDataException in MultVarAnalyzer.getMahalanobisDistVar: no valid set of variables available");
    }
    NumberVariable theMahalVar = new NumberVariable("Mahalanobis",null);
    theMahalVar.setNRows(YOrganizer.getNRows());
    // The centroid and the variance-covariance matrix are built once and shared by every row. Each
    // row's values are measured against them and stored at the same index in the new variable,
    // which is sized to the organizer's row count.
    Matrix theCentroidM = new Matrix(YOrganizer.getVariableMeans());
    Matrix theVarCovarM = getVarCovarMatrixJ(YOrganizer);
    for (int i=0; i<YOrganizer.getNRows(); i++){
      Matrix theItemValsM = new Matrix(YOrganizer.getItemValues(i));
      double mahalDist = RHUtilities.getMahalanobisDist(theCentroidM,theItemValsM,theVarCovarM);
      theMahalVar.setValue(i,mahalDist);
    }
    theMahalVar.listRows();
    return theMahalVar;
  }

}
