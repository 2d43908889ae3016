/*
 * Runs parametric statistics over an analyzer's organizer of variables: a one-sample t test,
 * one-way and factorial ANOVA, simple regression, multivariate SSCP, variance-covariance and
 * correlation matrices, and principal components analysis. Each doAnalyze method first calls the
 * Analyzer method of the same name and then adds its parametric test. The matrix methods form a
 * chain. getSSCPMatrixJ mean-centers the data and forms cross products, getVarCovarMatrixJ scales
 * them, getCorrMatrixJ divides by products of standard deviations, the DataTable getters add
 * variable-name labels, and the list methods print the results. All the matrix getters and list
 * methods fall back to the analyzer's Y variables when given a null organizer.
 */
package com.ralderex.JavaGrinders.parametric;

import com.ralderex.JavaGrinders.Analyzer;
import com.ralderex.JavaGrinders.DataTable;
import com.ralderex.JavaGrinders.Jama.Matrix;
import com.ralderex.JavaGrinders.Jama.SingularValueDecomposition;
import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.NumberVariable;
import com.ralderex.JavaGrinders.Variable;
import com.ralderex.JavaGrinders.VariableOrganizer;

import java.util.Arrays;

/**
 * <p>Title: ParametricAnalyzer</p>
 * <p>Description:  statistical analysis for parametric samples</p>
 */

public class ParametricAnalyzer extends Analyzer{


  public ParametricAnalyzer(VariableOrganizer anOrganizer) {
    super(anOrganizer);
  }

  //1 sample t test against a known mean
  public void doCompare_1Y(double mean, NumberVariable theYVariable) throws Exception {
    dotTest(mean,theYVariable);
  }

  /**
   * Two groups get the same one-way ANOVA as any number of groups, through doAnalyze_1Y1XnGroups.
   */
  public void doAnalyze_1Y1X2Groups(Variable theYVariable, Variable theXVariable) throws Exception {
    this.doAnalyze_1Y1XnGroups(theYVariable,theXVariable);
  }

  //1Y1X 1-way ANOVA
  public void doAnalyze_1Y1XnGroups(Variable theYVariable, Variable theXVariable)
      throws Exception{
    super.doAnalyze_1Y1XnGroups(theYVariable,theXVariable);
    // Y is cast to NumberVariable here, and in the regression and factorial paths below, so a
    // non-numeric Y throws ClassCastException.
    doANOVA((NumberVariable)theYVariable,theXVariable);
  }

  public void doAnalyze_1Y1Xcontinuous(Variable theYVariable, Variable theXVariable)
      throws Exception{
    super.doAnalyze_1Y1Xcontinuous(theYVariable,theXVariable);
    doRegression((NumberVariable)theYVariable,(NumberVariable)theXVariable);
  }

  public void doAnalyze_1YnXnGroups(Variable theYVariable, VariableOrganizer XOrganizer)
      throws Exception{
    super.doAnalyze_1YnXnGroups(theYVariable,XOrganizer);
    doFactorialANOVA((NumberVariable)theYVariable,XOrganizer);
  }

  //calculates multivariate SSCP, VarCovar, and Correlation matrices
  public void doAnalyze_nY(VariableOrganizer YOrganizer) throws Exception{
    super.doAnalyze_nY(YOrganizer);
    listSSCPMatrix(YOrganizer);
    listVarCovarMatrix(YOrganizer);
    listCorrMatrix(YOrganizer);

    //also list pairwise correlations
    for (int i = 0; i< YOrganizer.getNVariables(); i++){
      Variable aVari = YOrganizer.getVariable(i);
      if ((aVari instanceof NumberVariable)||(JavaGrinders.listWarnings==false)){
        for (int j = i+1; j< YOrganizer.getNVariables(); j++){
          Variable aVarj = YOrganizer.getVariable(j);
          if (!(aVarj instanceof NumberVariable)&&(JavaGrinders.listWarnings)){
            JavaGrinders.itsStringer.tellln("Invalid Data Alert in ParametricAnalzyer.doAnalyze_nY: correlations can only be calculated between NumberVariables. "+aVarj.getName()+" is not recognized as a NumberVariable.");
          }
          else ((NumberVariable)aVari).listCorrelationResults((NumberVariable)aVarj);
        }
      }
      else JavaGrinders.itsStringer.tellln("Invalid Data Alert in ParametricAnalzyer.doAnalyze_nY: correlations can only be calculated between NumberVariables. "+aVari.getName()+" is not recognized as a NumberVariable.");
    }
  }

  public Matrix getSSCPMatrixJ(VariableOrganizer YOrganizer) throws Exception{
    // A null organizer is replaced by the analyzer's Y variables, which must number at least two,
    // and the method throws if the analyzer has no organizer. Every matrix method below uses the
    // same fallback but checks the count with checkMinVars.
    if (YOrganizer==null){
      if (this.getOrganizer()!=null){
        YOrganizer = this.getOrganizer().asVariableOrganizerY();
        if (YOrganizer.getNYVariables() < 2) throw new Exception("InvalidDataException in getSSCPMatrixJ: at least 2 dependent variables necessary");
      }
      else throw new Exception("InvalidDataException in getSSCPMatrixJ: no valid set of variables available");
    }
    //mean-center the data one variable at a time
    double[][] means = new double[YOrganizer.getNVariables()][YOrganizer.getNSelectRows()];
    // Row i of means is variable i's mean repeated once per selected row; transposed, it has one
    // row per selected row and one column per variable, the shape of the data matrix it is
    // subtracted from.
    for (int i=0; i<YOrganizer.getNVariables(); i++){
      NumberVariable aVar = (NumberVariable)YOrganizer.getVariable(i);
      double varMean = aVar.getMeanValue();
      Arrays.fill(means[i],varMean);
    }
    Matrix dataM = YOrganizer.asJAMAMatrix();
    dataM = dataM.minus((new Matrix(means)).transpose());
    // X'X of the centered data gives a variables-by-variables matrix: for values 1 and 3 in one
    // variable and 2 and 6 in another, the centered rows (-1,-2) and (1,2) give [[2,4],[4,8]].
    return (dataM.transpose()).times(dataM);
  }


  public Matrix getVarCovarMatrixJ(VariableOrganizer YOrganizer) throws Exception{
    if (YOrganizer==null){
      if (this.getOrganizer()!=null) {
        YOrganizer = this.getOrganizer().asVariableOrganizerY();
        YOrganizer.checkMinVars(2);
      }
      else throw new Exception("InvalidDataException in ParametricAnalyzer.getVarCovarMatrixJ: no valid set of variables available");
    }
    // Dividing by the selected rows minus one gives the sample covariance: 11 selected rows scale
    // the SSCP by 1/10. A single selected row makes the factor 1/0, which is Infinity in double
    // arithmetic.
    return this.getSSCPMatrixJ(YOrganizer).times(1./(YOrganizer.getNSelectRows()-1));
  }

  private Matrix getCorrMatrixJ(VariableOrganizer YOrganizer) throws Exception{
    if (YOrganizer==null){
      if (this.getOrganizer()!=null) {
        YOrganizer = this.getOrganizer().asVariableOrganizerY();
        YOrganizer.checkMinVars(2);
      }
      else throw new Exception("InvalidDataException in ParametricAnalyzer.getCorrMatrixJ: no valid set of variables available");
    }
    Matrix aMatrix = getVarCovarMatrixJ(YOrganizer);
    double[] varSD = new double[YOrganizer.getNVariables()];
    int ColumnNum = -1;
    for (int i=0; i<YOrganizer.getNVariables(); i++){
      // ColumnNum starts at -1, so the first search begins at index 0 and each later search begins
      // one past the last index found; the i-th pass therefore takes the i-th selected Y column
      // index and reads that variable's standard deviation.
      ColumnNum = YOrganizer.getNextSelectYColumnIndex(ColumnNum+1);
      varSD[i] = ((NumberVariable)YOrganizer.getVariable(ColumnNum)).getSDValue();
    }
    double[][] SDProducts = new double[YOrganizer.getNVariables()][YOrganizer.getNVariables()];
    for (int i=0; i<YOrganizer.getNVariables(); i++){
      for (int j=0; j<YOrganizer.getNVariables(); j++){
        SDProducts[i][j] = varSD[i]*varSD[j];
      }
    }
    // Each covariance is divided element by element by the product of the two standard deviations:
    // a covariance of 3 between variables with SDs 2 and 3 gives 3 / (2*3) = 0.5.
    return aMatrix.arrayRightDivide(new Matrix(SDProducts));
  }

  public DataTable getSSCPMatrix (VariableOrganizer YOrganizer) throws Exception{
    if (YOrganizer==null){
      if (this.getOrganizer()!=null) {
        YOrganizer = this.getOrganizer().asVariableOrganizerY();
        YOrganizer.checkMinVars(2);
      }
      else throw new Exception("InvalidDataException in getSSCPMatrix: no valid set of variables available");
    }

    // Each DataTable getter wraps its matrix and labels both rows and columns with the organizer's
    // variable names.
    DataTable aTable = new DataTable(getSSCPMatrixJ(YOrganizer),true);
    aTable.setRowColLabels(YOrganizer.getVariableNames());

    return aTable;
  }

  public DataTable getVarCovarMatrix (VariableOrganizer YOrganizer) throws Exception{
    if (YOrganizer==null){
      if (this.getOrganizer()!=null) {
        YOrganizer = this.getOrganizer().asVariableOrganizerY();
        YOrganizer.checkMinVars(2);
      }
      else throw new Exception("InvalidDataException in getVarCovarMatrix: no valid set of variables available");
    }

    DataTable aTable = new DataTable(getVarCovarMatrixJ(YOrganizer),true);
    aTable.setRowColLabels(YOrganizer.getVariableNames());

    return aTable;
  }

  public DataTable getCorrMatrix (VariableOrganizer YOrganizer) throws Exception{
    if (YOrganizer==null){
      if (this.getOrganizer()!=null) {
        YOrganizer = this.getOrganizer().asVariableOrganizerY();
        YOrganizer.checkMinVars(2);
      }
      else throw new Exception("InvalidDataException in getCorrMatrix: no valid set of variables available");
    }
    DataTable aTable = new DataTable(getCorrMatrixJ(YOrganizer),true);
    aTable.setRowColLabels(YOrganizer.getVariableNames());

    return aTable;
  }

  public void listSSCPMatrix(VariableOrganizer YOrganizer) throws Exception{
    if (YOrganizer==null){
      if (this.getOrganizer()!=null) {
        YOrganizer = this.getOrganizer().asVariableOrganizerY();
        YOrganizer.checkMinVars(2);
      }
      else throw new Exception("InvalidDataException in listSSCPMatrix: no valid set of variables available");
    }

    JavaGrinders.itsStringer.tellln("Sums of Squares and Cross Products Matrix:");
    DataTable aTable = getSSCPMatrix(YOrganizer);
    aTable.listTable(false);
  }

  public void listVarCovarMatrix(VariableOrganizer YOrganizer) throws Exception{
    if (YOrganizer==null){
      if (this.getOrganizer()!=null) {
        YOrganizer = this.getOrganizer().asVariableOrganizerY();
        YOrganizer.checkMinVars(2);
      }
      else throw new Exception("InvalidDataException in listVarCovarMatrix: no valid set of variables available");
    }

    JavaGrinders.itsStringer.tellln("Variance Covariance Matrix:");
    DataTable aTable = getVarCovarMatrix(YOrganizer);
    aTable.listTable(false);
  }

  public void listCorrMatrix(VariableOrganizer YOrganizer) throws Exception{
    if (YOrganizer==null){
      if (this.getOrganizer()!=null) {
        YOrganizer = this.getOrganizer().asVariableOrganizerY();
        YOrganizer.checkMinVars(2);
      }
      else throw new Exception("InvalidDataException in listCorrMatrix: no valid set of variables available");
    }

    JavaGrinders.itsStringer.tellln("Correlation Matrix:");
    DataTable aTable = getCorrMatrix(YOrganizer);
    aTable.listTable(false);
  }

  /**
   * With no flag given, the variance-covariance matrix is factored.
   */
  public void doPCA(VariableOrganizer YOrganizer) throws Exception {
    doPCA(YOrganizer,false);
  }

  /**
   * use either covariances or corelations as the base data to factor analyze
   * @param YOrganizer the variables to include
   * @param corr whether to factor the covariances (false) or correlations
   */
  public void doPCA(VariableOrganizer YOrganizer, boolean corr) throws Exception {
    // The correlation matrix is listed whichever matrix is then factored.
    listCorrMatrix(YOrganizer);

    Matrix aMatrix;
    if (corr) aMatrix = getCorrMatrixJ(YOrganizer);
    else aMatrix = getVarCovarMatrixJ(YOrganizer);

    JavaGrinders.itsStringer.tellln("Principal Components Analysis");
    JavaGrinders.itsStringer.tellln("Matrix condition: "+aMatrix.cond());
    JavaGrinders.itsStringer.tellln("Matrix rank: "+aMatrix.rank());
    // For a symmetric positive semidefinite matrix such as a covariance or correlation matrix, the
    // singular value decomposition coincides with the eigendecomposition, which is why S is
    // printed as eigenvalues and U as eigenvectors below.
    SingularValueDecomposition aSVD = aMatrix.svd();

    JavaGrinders.itsStringer.tellln();
    JavaGrinders.itsStringer.tellln("EigenValue Decomposition of Matrix A");
    JavaGrinders.itsStringer.tellln("   produces U and S2 matrices where A = U*S2*U'");
    JavaGrinders.itsStringer.tellln();
    JavaGrinders.itsStringer.tellln("   Eigenvalue Matrix = S2");
    Matrix s2Matrix = aSVD.getS();
    s2Matrix.print(6,3);
    JavaGrinders.itsStringer.tellln();
    JavaGrinders.itsStringer.tellln("   Eigenvector Matrix = U");
    Matrix uMatrix = aSVD.getU();
    uMatrix.print(6,3);
    // The detail output checks the decomposition. U's inverse equals its transpose because U is
    // orthogonal, U*U' prints as the identity, and U*S2*U' rebuilds the factored matrix. The
    // loadings are U times the matrix that S2's sqrt method returns.
    if (JavaGrinders.listDetail){
      JavaGrinders.itsStringer.tellln();
      JavaGrinders.itsStringer.tellln("   transposed Eigenvector Matrix = U' (also inverse Eigenvector Matrix)");
      uMatrix.inverse().print(6,3);
      JavaGrinders.itsStringer.tellln();
      JavaGrinders.itsStringer.tellln("   I = U*U'");
      uMatrix.times(uMatrix.transpose()).print(6,3);
      JavaGrinders.itsStringer.tellln();
      JavaGrinders.itsStringer.tellln("   Squared Eigenvector Matrix = U2");
      Matrix u2Matrix = aSVD.getU().sqr();
      u2Matrix.print(6,3);
      JavaGrinders.itsStringer.tellln();
      JavaGrinders.itsStringer.tellln("   Original Matrix = U*S2*U'");
      uMatrix.times(s2Matrix.times(uMatrix.transpose())).print(6,3);
      JavaGrinders.itsStringer.tellln();
      JavaGrinders.itsStringer.tellln("   Singular Value Matrix = S");
      Matrix sMatrix = s2Matrix.sqrt();
      sMatrix.print(6,3);
      JavaGrinders.itsStringer.tellln();
      JavaGrinders.itsStringer.tellln("   Factor Loading Matrix = U*S");
      Matrix fMatrix = uMatrix.times(sMatrix);
      fMatrix.print(6,3);
      JavaGrinders.itsStringer.tellln();
      JavaGrinders.itsStringer.tellln("   Squared Factor Loading Matrix = (U*S)2");
      fMatrix.sqr().print(6,3);


    }
  }

    /**
     * a t test comparing the mean of a variable to a known mean
     * @param mean double
     * @param theYVariable NumberVariable
     * @throws Exception
     */
    public void dotTest(double mean, NumberVariable theYVariable) throws Exception{
      JavaGrinders.itsStringer.tellln("1-sample t Test");

      // The Y variable computes the test against the given mean; this method only prints a heading
      // and lists the results.
      tTestResults theResults = theYVariable.gettTestResults(mean);
      theResults.list();
    }

    public void doANOVA(NumberVariable theYVariable, Variable theXVariable) throws Exception{
      JavaGrinders.itsStringer.tellln("1-way Analysis of Variance (ANOVA)");

      // The results are listed in four parts: model design, summary of fit, the ANOVA table and
      // parameter estimates.
      ANOVAResults theResults = theYVariable.getANOVAResults(theXVariable);
      theResults.listModelDesign();
      theResults.listSummaryFit();
      theResults.listANOVATable();
      theResults.listParameterEstimates();

    }

    public void doFactorialANOVA(NumberVariable theYVariable, VariableOrganizer XOrganizer) throws Exception{
      JavaGrinders.itsStringer.tellln("Full Factorial Analysis of Variance (ANOVA)");

      // The whole X organizer is passed rather than one variable, and only the model design and
      // the detailed ANOVA table are listed.
      ANOVAResults theResults = theYVariable.getANOVAResults(XOrganizer);
      theResults.listModelDesign();
      theResults.listANOVATableDetail();
    }

    public void doRegression(NumberVariable theYVariable, NumberVariable theXVariable) throws Exception{
      JavaGrinders.itsStringer.tellln("Linear Regression Analysis");
      // Wrapping the single X in a fresh organizer lets simple regression reuse the
      // multiple-regression listing with one predictor.
      VariableOrganizer XOrganizer = new VariableOrganizer();
      XOrganizer.register(theXVariable);
      theYVariable.listMultLinRegressionResults(XOrganizer);
    }
}
