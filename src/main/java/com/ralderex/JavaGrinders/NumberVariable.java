package com.ralderex.JavaGrinders;

import com.ralderex.JavaGrinders.Instruments.PeakData;
import com.ralderex.JavaGrinders.Jama.Matrix;
import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;
import com.ralderex.JavaGrinders.Utilities.Statistics;
import com.ralderex.JavaGrinders.parametric.ANOVAResults;
import com.ralderex.JavaGrinders.parametric.CorrelationResults;
import com.ralderex.JavaGrinders.parametric.MultRegressionResults;
import com.ralderex.JavaGrinders.parametric.ParametricTerm;
import com.ralderex.JavaGrinders.parametric.RegressionResults;
import com.ralderex.JavaGrinders.parametric.SquaresCrossproductResults;
import com.ralderex.JavaGrinders.parametric.tTestResults;
import com.ralderex.JavaGrinders.spatial.AngleVariable;
import com.ralderex.JavaGrinders.spatial.GridSpace3D;
import com.ralderex.JavaGrinders.spatial.TimeVariable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.math3.distribution.NormalDistribution;

/**
   NumberVariable is a Variable class where the values are Double objects.
   Besides the numeric comparisons the values support mathematical operations
   and can be used in statistical methods.

   @see java.lang.Double
   @see Variable
 */

public class NumberVariable extends Variable implements Cloneable
{

private static final long serialVersionUID = 1L;
public Object[] validDataSorted;
  public NumberDescriptives itsNDescriptives;

/**
   Constructs a new number Variable with an associated VariableOrganizer.

   @see VariableOrganizer
   @see Variable#setVariableType(int aType)

   @param varName  String with variable name
   @param theOwner the VariableOrganizer that owns the new number Variable

   @see VariableOrganizer#register()
 */
public NumberVariable(String varName, VariableOrganizer theOwner) throws Exception
{
 super(varName, theOwner);
 setContinuousType();
 setVariableFormat(1);
}//NumberVariable

/**
   Constructs a new number Variable with an associated VariableOrganizer
   and immediately fills the Variable with a copy of the values in theData.

   @see VariableOrganizer
   @see Variable#setVariableType(int aType)

   @param varName  String with variable name
   @param anOrganizer the VariableOrganizer that owns the new number Variable
   @param theData the double values to be copied into the Variable

   @see VariableOrganizer#register()
 */
 public NumberVariable(String varName, VariableOrganizer anOrganizer, double[] theData) throws Exception
{
 this(varName, anOrganizer);
 // A failure to fill is printed rather than thrown, so the new variable may be left partly filled.
 try{fill(theData);}
 catch(Exception e){e.printStackTrace();}
}//NumberVariable

/**
   Sets this Variable to be a Continuous Type.

   @see Variable#setVariableType(int aType)
 */
public void setContinuousType() throws Exception
{
 setVariableType(0);
}//setContinuousType

/**
   Fills a NumberVariable with the values from specified variable in
   an open DataFileParser. The parser must have been already read in
   from disk.

   @param aParser the DataFileParser
   @param varNum the index of the target variable
   @param firstRowAsLabels if true the values of the variable in the first row
   are treated as variable labels instead of actual data.
 */
public void fillWithParser(DataFileParser aParser,
                            int varNum, boolean firstRowAsLabels) throws Exception
{
 super.fillWithParser(aParser, varNum, firstRowAsLabels);

 int DataStart = 0;
 if(firstRowAsLabels)
 {
    DataStart++;
 }

 String aStr = null;
 for(int i=DataStart;i<aParser.getNRows();i++)
 {
   try
   {
    aStr = aParser.FileData[varNum][i];
    // A null entry or "." marks a missing value.
    if(aStr==null||aStr.equals("."))
    {
      // Subtracting DataStart puts the first data row at row 0 when row 0 of the file holds
      // labels.
      setMissingRow(i-DataStart, true);
    }
    else setValue(i-DataStart, new Double(aStr));
   }
   catch(Exception e)
   {
     // An unparsable entry becomes missing instead of stopping the read. The warning names the
     // file row i.
     setMissingRow(i-DataStart, true);
     if(JavaGrinders.listWarnings)JavaGrinders.itsStringer.tellln("Number Format Warning in "+getName()+".fillWithParser: entry in row "+i+" is not a valid number. View the content of the data file using a text editor and examine whether the offending value is an error in data entry. Alternatively extract the content as a non-numeric variable. Also  check whether the first row contains variable labels instead of actual data. In the latter case instruct the DataFileParser object to read the first row as variable labels.");
   }
 }//for

}//fillWithParser

public void fillWithUniformRandom() throws Exception
{
  // The alert is shown only when at least one row held a non-missing value.
  if(getNMissingRows()<getNRows())
  {
    System.err.println("Alert in "+getName()+".fillWithUniformRandom: all values replaced with random values");
  }
  for(int i=0;i<getNRows();i++)
  {
    setValue(i, rand.nextUniform());
  }
}//fillWithUniformRandom

public void fillWithGaussRandom(double theMean, double theSD) throws Exception
{
  if(getNMissingRows()<getNRows())
  {
    System.err.println("Alert in "+getName()+".fillWithGaussRandom: all values replaced with random values");
  }
  for(int i=0;i<getNRows();i++)
  {
    setValue(i, rand.nextGaussian(theMean, theSD * theSD));
  }
}//fillWithGaussRandom

public void fillWithRandomFromDistribution(NumberVariable theDistribution) throws Exception
{
  if(getNMissingRows()<getNRows())
  {
    System.err.println("Alert in "+getName()+".fillWithGaussRandom: all values replaced with random values");
  }
  for(int i=0;i<getNRows();i++)
  {
    setValue(i, (Double) theDistribution.getRandomValue());
  }
}//fillWithRandomFromDistribution

public void fillWithFormula(String aFormula) throws Exception
{
  setFormula(aFormula);
}//fillWithFormula

/**
Fills this NumberVariable with increasing whole numbers beginning with 0;
all values are replaced, regardless of previous contents
 */
public void fillWithRowNum() throws Exception
{
   if(getNMissingRows()<getNRows())
   {
    System.err.println("Alert in "+getName()+".fillWithRowNum: all values replaced with random values");
   }
   for(int i=0;i<getNRows();i++)
   {
    setValue(i, (double)i);
   }
}//fillWithRowNum

/**
Returns a TimeVariable with the values of this NumberVariable interpreted
as Unix time (milliseconds since Midnight Jan 1, 1970).

@see TimeVariable
 */
public TimeVariable asTimeVariable() throws Exception
{
 TimeVariable times = new TimeVariable(new String(getName()+"_time"), null);
 times.setNRows(getNRows());

 for(int i=0;i<getNRows();i++)
 {
   // Missing rows stay unset, and every row keeps its selection state. Values are read as
   // milliseconds since 1970.
   if(!getMissingRow(i))times.setValue(i, new Date(getlongValue(i)));
   times.setSelectRow(i, getSelectRow(i));
 }

 return times;
}//asTimeVariable

public AngleVariable asAngleVariable() throws Exception
{
 AngleVariable angles = new AngleVariable(new String(getName()+"_angles"), null);
 angles.setNRows(getNRows());

 for(int i=0;i<getNRows();i++)
 {
   if(!getMissingRow(i))angles.setValue(i, getdoubleValue(i));
   angles.setSelectRow(i, getSelectRow(i));
 }

 return angles;
}//asAngleVariable

/**
 * Select all rows equal to given value
 * @param aValue
 * @param fromPrevSelected
 * @throws Exception
 */
public void selectEqual(double aValue, boolean fromPrevSelected) throws Exception
{
 // With fromPrevSelected false, the selection restarts from all rows. Otherwise it narrows the
 // current one. Rows not in use always end up deselected.
 if(!fromPrevSelected)selectAllRows();
 for(int i=0;i<getNRows();i++)
 {
   if(getUseRow(i))
   {
     setSelectRow(i, getSelectRow(i)&&(getdoubleValue(i)==aValue));
   }
   else setSelectRow(i, false);
 }
}

   /**
    * Select all rows with values above or equal to given cutoff value
    * @param cutoffValue
    * @param fromPrevSelected
    * @throws Exception
    */
  public void selectAboveEqual(double cutoffValue, boolean fromPrevSelected) throws Exception
   {
     if(!fromPrevSelected)selectAllRows();
     for(int i=0;i<getNRows();i++)
     {
       if(getUseRow(i))
       {
         setSelectRow(i, getSelectRow(i)&&(getdoubleValue(i)>=cutoffValue));
       }
       else setSelectRow(i, false);
     }
   }

   /**
    * select values above cutoff value
    * @param cutoffValue
    * @param fromPrevSelected
    * @throws Exception
    */
  public void selectAbove(double cutoffValue, boolean fromPrevSelected) throws Exception
  {
     if(!fromPrevSelected)selectAllRows();
     for(int i=0;i<getNRows();i++)
     {
       if(getUseRow(i))
       {
         setSelectRow(i, getSelectRow(i)&&(getdoubleValue(i)>cutoffValue));
       }
       else setSelectRow(i, false);
     }
  }

   /**
    * Select values below or equal the cutoff value
    * @param cutoffValue
    * @param fromPrevSelected
    * @throws Exception
    */
  public void selectBelowEqual(double cutoffValue, boolean fromPrevSelected) throws Exception
  {
     if(!fromPrevSelected)selectAllRows();
     for(int i=0;i<getNRows();i++)
     {
       if(getUseRow(i))
       {
         setSelectRow(i, getSelectRow(i)&&(getdoubleValue(i)<=cutoffValue));
       }
       else setSelectRow(i, false);
     }
  }

   /**
    * Select values below cutoff value
    * @param cutoffValue
    * @param fromPrevSelected
    * @throws Exception
    */
  public void selectBelow(double cutoffValue, boolean fromPrevSelected) throws Exception
  {
     if(!fromPrevSelected)selectAllRows();
     for(int i=0;i<getNRows();i++)
     {
       if(getUseRow(i))
       {
         setSelectRow(i, getSelectRow(i)&&(getdoubleValue(i)<cutoffValue));
       }
       else setSelectRow(i, false);
     }
  }

   /**
    * Select rows with values between lowvalue (inclusive) and highvalue (exclusive)
    * @param lowValue
    * @param highValue
    * @param fromPrevSelected
    * @throws Exception
    */
  public void selectRange(double lowValue, double highValue, boolean fromPrevSelected) throws Exception
  {
    if(!fromPrevSelected)selectAllRows();
    // Chaining the two calls gives [lowValue, highValue). Example: with range 0 to 1, a value of 0
    // is selected and a value of 1 is not.
    selectAboveEqual(lowValue, true);
    selectBelow(highValue, true);
  }

/**
 Returns the maximum value in this NumberVariable
 The use/selection state of individual rows is queried
 if something has been invalidated.
 */
public double getMaxValue() throws Exception
{
 fillDescriptives(null);
 return getNumberDescriptives().Max;
}//getMaxValue

/**
 Returns the minimum value in this NumberVariable
 The use/selection state of individual rows is queried
 if something has been invalidated.
 */
public double getMinValue() throws Exception
{
 fillDescriptives(null);
 return getNumberDescriptives().Min;
}//getMinValue

/**
  Returns the range of values in this NumberVariable
  -- please note that no error checking is done
  if the variable has missing values or unicode values
 */
public double getRange() throws Exception
{
 return (getMaxValue()-getMinValue());
}//getRange

/**
  Returns the mean (average) of the values in this NumberVariable
  -- please note that no error checking is done
  if the variable has missing values or unicode values
 */
public double getMeanValue() throws Exception
{
 fillDescriptives(null);
 return getNumberDescriptives().MeanY;
}//getMeanValue

/**
  Returns the sum of the values in this NumberVariable
  -- please note that no error checking is done
  if the variable has missing values or unicode values
 */
public double getSumValue() throws Exception
{
 fillDescriptives(null);
 return getNumberDescriptives().SumY;
}//getSumValue

/**
  Returns the variance (the sum of squared differences of values relative to the mean, divided by n-1) of the values in this NumberVariable
  -- please note that no error checking is done
  if the variable has missing values or unicode values
 */
public double getVarianceValue() throws Exception
{
 fillDescriptives(null);
 return getNumberDescriptives().VarY;
}//getVarianceValue

/**
  Returns the standard deviation (the square root of the variance) of the values in this NumberVariable
  -- please note that no error checking is done
  if the variable has missing values or unicode values
 */
public double getSDValue() throws Exception
{
 fillDescriptives(null);
 return getNumberDescriptives().SDY;
}//getSDValue

/**
  Returns the t statistic for the deviation between the variable's mean and a hypothetical mean
  -- please note that no error checking is done
  if the variable has missing values or unicode values
 */
public double gettValue(double hypMean) throws Exception
{
 fillDescriptives(null);
 NumberDescriptives itsNDescriptives = getNumberDescriptives();
 return ( ( itsNDescriptives.MeanY - hypMean)/itsNDescriptives.SE);
}//gettValue

/**
From this NumberVariable we create a new one with values that have been transformed to
z units, which are standard deviation units centered at the origin of the measurement scale.
The transform uses the mean and sd (standard deviation) of the distribution to produce
z-values that indicate how many standard deviation units a value is removed from the
mean of a distribution.
 */
public NumberVariable getzTransform() throws Exception
{
 NumberVariable zTransform = new NumberVariable(getName()+"_z", null);
 zTransform.setNRows(getNRows());
 NumberDescriptives itsNDescriptives = getNumberDescriptives();
 for(int i=0;i<getNRows();i++)
 {
  // Example: value 5 with mean 3 and SD 2 becomes 1. The SD uses n-1, and rows not in use become
  // missing.
  if(getUseRow(i)) zTransform.setValue(i, (getdoubleValue(i)-itsNDescriptives.MeanY)/itsNDescriptives.SDY);
  else zTransform.setMissingRow(i, true);
 }

 return zTransform;
}//getzTransform

/**
From this Variable we create a new one with values drawn from estimated z-score quantiles,
one per row.
 */

public NumberVariable getzQuantiles() throws Exception
{
  // n counts every row, not only used rows. With n = 1 both end assignments write zValues[0], and
  // n = 0 fails on the array index.
  int n = this.getNRows();
  double[] zValues = new double[n];
  // The end points use 1 - 0.5^(1/n) and 0.5^(1/n); the inner points use (i - 0.3175)/(n + 0.365).
  // Example for n = 4: 0.1591, 0.3855, 0.6146 and 0.8409, symmetric about 0.5.
  double x = 1 - Math.pow(0.5, 1./n);

  NormalDistribution normalDist = new NormalDistribution(0, 1);

  zValues[0] = normalDist.inverseCumulativeProbability(x);
  for(int i = 2; i < n; i++){

    x = (i - 0.3175)/(n+0.365);
    zValues[i - 1] = normalDist.inverseCumulativeProbability(x);

  } // for;

  x = Math.pow(0.5, 1./n);
  zValues[n -1] = normalDist.inverseCumulativeProbability(x);

  return new NumberVariable("zQuantiles", null, zValues);

} // getzQuantiles

/**
The given Grid is split into equal sized bins. Then we select in turn the values that fall between
the borders of each bin and count the number of values in this bin.
We return a ContingencyTable with one column ('N') and one row per bin; each row is labelled
with the lower border of its bin and holds the number of values in that bin.
 */
public ContingencyTable getFrequencies(Grid theGrid) throws Exception
{
 int nBins = theGrid.getNUnits();
 ContingencyTable theBins = new ContingencyTable(1, nBins, true);
 theBins.setColLabel(0, "N");
 double binSize = theGrid.getGridInterval();
 double minVal = theGrid.getLow();

 double binS = 0., binE = 0.;

 for(int i=0;i<nBins;i++)
 {
   binS = minVal + (i*binSize);
   binE = minVal + ((i+1)*binSize);
   // Bins are half-open [binS, binE), but the last one also holds the grid's top value. Each call
   // resets the selection, so the last bin's selection remains after return.
   selectRange(binS, (i < nBins-1) ? binE : Math.nextUp(theGrid.getHigh()), false);
   theBins.setCellValue(0, i, getNSelectRows());
   // The row label is the bin's lower border.
   theBins.setRowLabel(i, new String(""+binS));
 }//for[i]

 return theBins;
}//getFrequencies

/**
A Grid is formed from the values in this NumberVariable and split into
100 times as many bins. For each bin holding more than one value, the lower bin border
and a mean of YVar are stored. Returns a VariableOrganizer with the variables 'Bins' and 'Means'.
 */
public VariableOrganizer getBinMeans(NumberVariable YVar) throws Exception
{
 Grid xBins = new Grid(this, 1.f);
 // The grid from the data range is refined 100-fold before binning.
 xBins.multGridIntervals(100);
 NumberVariable theBinMeans = new NumberVariable("Means", null);
 theBinMeans.setNRows(xBins.getNUnits());
 NumberVariable theBins = new NumberVariable("Bins", null);
 theBins.setNRows(xBins.getNUnits());

 double binSize = xBins.getGridInterval();
 double minVal = xBins.getLow();
 double binS = 0., binE = 0.;

 for(int i=0;i<xBins.getNUnits();i++)
 {
   binS = minVal + (i*binSize);
   binE = minVal + ((i+1)*binSize);
   selectRange(binS, binE, false);
   YVar.copySelectStateFrom(this);
   // Bins holding zero or one value are left unset in both Means and Bins.
   if(getNSelectRows()>1)
   {
     theBinMeans.setValue(i, YVar.getSumValue() / (double) YVar.getNSelectRows());
     theBins.setValue(i, binS);
   }

 }//for[i]

 VariableOrganizer aVarOrg = new VariableOrganizer();
 aVarOrg.register(theBins);
 aVarOrg.register(theBinMeans);
 return aVarOrg;
}//getBinMeans


/**
Return a version of this Variable with all values centered by subtracting off the mean.
 */
public NumberVariable getCentered() throws Exception
{
 NumberVariable centered = new NumberVariable(getName()+"_centered", null);
 centered.setNRows(getNRows());

 double mean = getMeanValue();

 for(int i=0;i<getNRows();i++)
 {
  if(getUseRow(i))centered.setValue(i, getdoubleValue(i)-mean);
  else centered.setMissingRow(i, true);
 }

 return centered;
}//getCentered

/**
  Returns a copy of this NumberVariable which has been converted to ranks.
 */
public NumberVariable getRanks() throws Exception
{
 NumberVariable dummyVar = (NumberVariable)clone();
 dummyVar.setName(new String(getName()+"-ranks"));
 dummyVar.rank(true);
 return dummyVar;
}//getRanks

/**
* Adds a scalar to all values in this NumberVariable
* @param theScalar the scalar value to be added to each value
* @return clone of this NumberVariable with the adjusted One.
* @throws Exception
*/
public NumberVariable add(double theScalar) throws Exception
{
 // The used values of this variable are changed in place. The returned clone is taken after the
 // change.
 for(int i=0;i<getNRows();i++)
 {
  if(getUseRow(i))setValue(i, getdoubleValue(i)+theScalar);
 }
 return (NumberVariable)clone();
}//add

/**
* Subtracts a scalar to all values in this NumberVariable
* @param theScalar the scalar value to be subtracted from each value
* @return clone of this NumberVariable with the adjusted One.
* @throws Exception
*/
public NumberVariable subtract(double theScalar) throws Exception
{
 for(int i=0;i<getNRows();i++)
 {
  if(getUseRow(i))setValue(i, getdoubleValue(i)-theScalar);
 }
 return (NumberVariable)clone();
}//subtract

/**
* Divides all values by a scalar in this NumberVariable
* @param theScalar the scalar value to each value will be divided
* @return clone of this NumberVariable with the adjusted One.
* @throws Exception
*/
public NumberVariable divide(double theScalar) throws Exception
{
 for(int i=0;i<getNRows();i++)
 {
  if(getUseRow(i))setValue(i, getdoubleValue(i)/theScalar);
 }
 return (NumberVariable)clone();
}//divide

/**
* Multiplies all values in this NumberVariable by a scalar
* @param theScalar the scalar value to be multiplied with each value
* @return clone of this NumberVariable with the adjusted One.
* @throws Exception
*/
public NumberVariable multiply(double theScalar) throws Exception
{
 for(int i=0;i<getNRows();i++)
 {
  if(getUseRow(i))setValue(i, getdoubleValue(i)*theScalar);
 }
 return (NumberVariable)clone();
}//multiply

/**
* Multiplies all values in this NumberVariable by the corresponding
* values in another NumberVariable
* @param theVar the NumberVariable that is being multiplied
* @return clone of this NumberVariable with the adjusted One.
* @throws Exception
*/
public NumberVariable multiply(NumberVariable theVar) throws Exception
{
 checkSameUseRows(theVar);

 for(int i=0;i<getNRows();i++)
 {
  if(getUseRow(i))setValue(i, getdoubleValue(i)*theVar.getdoubleValue(i));
 }
 return (NumberVariable)clone();
}//multiply

/**
* Note: the new NumberVariable created by this method is not added to the VariableOrganizer;
*       add it manually if you wish it to grow with the other variables.
* @param pow the exponent
* @return a new NumberVariable with each used value raised to pow
* @throws Exception
*/
public NumberVariable power(double pow) throws Exception
{
 NumberVariable powVar = new NumberVariable(new String(getName()+"_powerOf_"+pow), null);
 powVar.setNRows(getNRows());

 for(int i=0;i<getNRows();i++)
 {
  if(getUseRow(i))
  {
    powVar.setValue(i, Math.pow(getdoubleValue(i), pow));
  }
 }
 return powVar;
}//power

/**
* Find the absolute value of the difference between this NumberVariable's single values
* and some scalar
* @param theScalar the scalar value from which the values will be measured
* @return clone of this NumberVariable with the adjusted values
* @throws Exception
*/
public NumberVariable distance(double theScalar) throws Exception
{
 for(int i=0;i<getNRows();i++)
 {
  if(getUseRow(i))setValue(i, Math.abs(getdoubleValue(i)-theScalar));
 }
 return (NumberVariable)clone();
}//distance

/**
* @return has same effect as the R-operation 'sign'
* @throws Exception
*/
public NumberVariable sign() throws Exception
{
 // Unlike the arithmetic methods, this acts on every non-missing row, whether selected or not.
 for(int i=0;i<getNRows();i++)
 {
  if(!getMissingRow(i))
  {
    if(getdoubleValue(i)<0.)setValue(i, -1);
    else
    if (getdoubleValue(i)>0.)setValue(i, 1);
    else setValue(i, 0);
  }
 }
 return (NumberVariable)clone();
}//sign

/**
* @return has same effect as the R-operation 'abs'
* @throws Exception
*/
public NumberVariable absolute() throws Exception
{
 for(int i=0;i<getNRows();i++)
 {
  if(!getMissingRow(i))setValue(i, Math.abs(getdoubleValue(i)));
 }
 return (NumberVariable)clone();
}//absolute

/**
* Ranks the values in this NumberVariable, replacing the original values with
* their rank in the whole variable; tied values get the mean of their ranks.
* @param selectedOnly if true then only selected rows are considered for ranking.
* @return rank-transformed NumberVariable
* @throws Exception
*/
public NumberVariable rank(boolean selectedOnly) throws Exception
{
 // With selectedOnly false, the selection is reset to all rows and stays that way after return.
 if(!selectedOnly) selectAllRows();

 Object[] theIDs = getIDs();
 int[] theFreqs = getFrequencies();
 int N = theIDs.length;
 double[] theRanks = new double[N];

 int counter = 1;
 double tiedN = 0;
 for(int i=0;i<theIDs.length;i++)
 {
   tiedN = theFreqs[i];
   // A tie block takes the mean of the ranks it spans. Example: frequencies 1, 2, 1 give ranks 1,
   // 2.5 and 4. The ranks follow the order of getIDs().
   theRanks[i] = (double) counter + (tiedN - 1.) / 2.;
   counter += tiedN;
 }//for:i over unique IDs

 for(int i=0;i<getNRows();i++)
 {
   if(!getMissingRow(i))
   {
     for(int j=0;j<N;j++)
     {
       if(theIDs[j].equals(getValue(i)))
       {
        setValue(i, theRanks[j]);
        break;
       }
     }//for:j
   }//!missing
   else
   {
     setMissingRow(i, true);
   }
 }//for:i

 // The ranks replace this variable's own values; getRanks() ranks a clone instead.
 return this;
}//rank

/**
 Initializes the NumberDescriptives variable with a new object with the purpose of starting
 up new descriptive statistics. This should be done only when a new variable data structure is
 needed (e. g. a dataset is being loaded) or if some big safety violation of the descriptive
 stats invalidation method is suspected. This method is not intended for regular use, rather
 invalidDescriptives() should be called to enable recomputation of the desriptive stats.
 */
 public void makeNewDescriptives()
{
 itsDescriptives = new NumberDescriptives();
 itsDescriptives.setLabel(new String("Descriptive Statistics: "+getName()));
 // itsNDescriptives is a typed alias of itsDescriptives. Both must refer to the same object, or
 // the statistics filled here would not be the ones returned.
 itsNDescriptives = (NumberDescriptives)itsDescriptives;
}//makeNewDescriptives

/**
 Call this method to gain access to a descriptives object that is guaranteed to have
 up to date values. Old statistics are updated if a new variating operation has occurred.
 */
 public NumberDescriptives getNumberDescriptives() throws Exception
{
 fillDescriptives(null);
 return (NumberDescriptives)itsDescriptives;
}//getNumberDescriptives

/**
 Retrieve the up to date 'Descriptives' object and make a clone of it.
 */
public NumberDescriptives copyNumberDescriptives() throws Exception
{
 return (NumberDescriptives)getNumberDescriptives().clone();
}//copyNumberDescriptives

public void invalidDescriptives()
{
 super.invalidDescriptives();
 // Dropping the sorted cache keeps getSignedRank from working on values that have since changed.
 validDataSorted = null;
}//invalidDescriptives

/**
 Compute the simple descriptive statistics.
 */
private void fillBasicTerms() throws Exception
{
 // validDataSorted is rebuilt on every refresh and cleared by invalidDescriptives(). getSignedRank
 // reads it.
 validDataSorted = getArray(true);
 Arrays.sort(validDataSorted);

 double theDouble = 0.;
 boolean firstMeasure = true;

 for(int i=0;i<getNRows();i++)
 {
  if(getUseRow(i))
  {
   theDouble = getdoubleValue(i);
   // A NaN in any used row aborts the whole refresh.
   if(Double.isNaN(theDouble))throw new Exception("InvalidData Exception in NumberVariable.fillBasicTerms: attempting to use a NaN");

   // The sums accumulate with +=, so they must be zero at the start of each refresh.
   itsNDescriptives.SumY += theDouble;
   itsNDescriptives.SumY2 += Math.pow(theDouble, 2.);
   itsNDescriptives.SumY3 += Math.pow(theDouble, 3.);
   itsNDescriptives.SumY4 += Math.pow(theDouble, 4.);
   // firstMeasure makes the first used value set both Min and Max, so the initial field values
   // never take part in the comparison.
   if(firstMeasure || theDouble < itsNDescriptives.Min)itsNDescriptives.Min = theDouble;
   if(firstMeasure || theDouble > itsNDescriptives.Max)itsNDescriptives.Max = theDouble;

   firstMeasure = false;
  }//if:use
 }//for:i
}//fillBasicTerms

/**
 Computes the descriptives statistics for a number variable.

 @param hypMean The mean under a hypothetical, typically a location on the measurement scale given
        by a graded null well argued by good science.
 */
public void fillDescriptives(Double hypMean) throws Exception
{
 // The minimum check runs on every call, before the cache test. Fewer than two used rows are
 // rejected even when cached values exist.
 checkMinUseRows(2);
 // Cached values are returned unchanged until needsRefresh is set. A hypothesis sets it, so t
 // and its P below are computed for this hypMean.
 if(hypMean!=null && itsDescriptives!=null)itsDescriptives.needsRefresh=true;
 if(itsDescriptives != null && !itsDescriptives.needsRefresh)return;

 super.fillDescriptives(null);
 fillBasicTerms();

 // Example: values 1, 2, 3 give SumY 6, SumY2 14, MeanY 2, SSY 14 - 36/3 = 2, VarY 1, SDY 1 and SE
 // 1/√3 ≈ 0.577.
 itsNDescriptives.MeanY = itsNDescriptives.SumY / (double)itsNDescriptives.nUse;
 itsNDescriptives.SSY = itsNDescriptives.SumY2 - (Math.pow(itsNDescriptives.SumY, 2.) / (double)itsNDescriptives.nUse);
 itsNDescriptives.VarY = itsNDescriptives.SSY / (double)(itsNDescriptives.nUse-1);
 itsNDescriptives.SDY = Math.sqrt(itsNDescriptives.VarY);
 itsNDescriptives.SE =  itsNDescriptives.SDY / Math.sqrt((double)itsNDescriptives.nUse);
 // CV is in percent and includes the small-sample factor 1 + 1/(4n). Example: SD 1, mean 2 and n 3
 // give (13/12)*50 ≈ 54.2. A mean of 0 makes CV non-finite.
 itsNDescriptives.CV =  (1 + (1. / (4*itsNDescriptives.nUse))) * itsNDescriptives.SDY * 100. / itsNDescriptives.MeanY;

 //Skewness stuff
 double M3 = Math.pow(itsNDescriptives.nUse, 2.) * itsNDescriptives.SumY3;
        M3 -= 3. * itsNDescriptives.nUse * itsNDescriptives.SumY * itsNDescriptives.SumY2 ;
        M3 += 2. * Math.pow(itsNDescriptives.SumY,  3.);
 itsNDescriptives.Skewness = M3 / (double)itsNDescriptives.nUse;
 // With n = 2 the factor (n-1)(n-2) is zero, and a zero SD also gives a zero divisor. In both
 // cases Skewness is not finite.
 itsNDescriptives.Skewness/= ((itsNDescriptives.nUse-1) * (itsNDescriptives.nUse-2) * Math.pow(itsNDescriptives.SDY, 3.));


 //Kurtosis stuff
 double SumDistY4 = 0;
 for(int i=0;i<getNRows();i++) if(getUseRow(i))SumDistY4 += Math.pow(getdoubleValue(i) - itsNDescriptives.MeanY, 4.);
 double n = itsNDescriptives.nUse;
 // With fewer than four used rows, (n-3) is zero and Kurtosis is not finite. term3 offsets
 // term1*term2 so that normally distributed data come out near zero.
 double term1 = ( (n*(n+1)) / ( ((n-1) * (n-2) * (n-3)) ));
 double term2 = SumDistY4 / Math.pow(itsNDescriptives.SDY, 4.);
 double term3 = 3 * Math.pow(n-1, 2.) / ( ((n-2) * (n-3) ));
 itsNDescriptives.Kurtosis = (term1 * term2 - term3);

 if(hypMean!=null)
 {
   // t expresses the mean's distance from hypMean in standard errors. tProb is two-tailed with
   // nUse-1 degrees of freedom.
   itsNDescriptives.t = gettValue(hypMean);
   itsNDescriptives.tProb = Statistics.getTProbability2Tail(itsNDescriptives.t, itsNDescriptives.nUse-1);
 }

 return;
}//fillDescriptives

/**
 @param theXVariable the Variable that determines groups
 @return array of NumberDescriptives, each of which represents one level of
 the x variable
 */
public Descriptives[] getGroupDescriptives(Variable theXVariable) throws Exception
{
 theXVariable.saveSelectedRows();

 int IndependentLevels = theXVariable.getNIDs();
 String[] strs = theXVariable.getIDStrings();
 NumberDescriptives[] theDescriptArray = new NumberDescriptives[IndependentLevels];

 for(int i=0;i<IndependentLevels;i++)
 {
   theXVariable.restoreSelectedRows();
   // selectValue narrows the restored selection, so each group is the intersection of one level
   // with the rows selected on entry.
   theXVariable.selectValue(strs[i], true);
   // After the loop this variable takes back theXVariable's restored selection.
   copySelectStateFrom(theXVariable);
   theDescriptArray[i] = (NumberDescriptives)getDescriptives();
 }//fori

 theXVariable.restoreSelectedRows();
 copySelectStateFrom(theXVariable);
 return theDescriptArray;
}//getGroupDescriptives

public void listGroupDescriptives(Variable theXVariable) throws Exception
{
 String[] strs = theXVariable.getIDStrings();
 NumberDescriptives[] theDescriptArray = (NumberDescriptives[])getGroupDescriptives(theXVariable);

 JavaGrinders.itsStringer.tellln(" Group Descriptives for "+getName()+ " by "+theXVariable.getName());
 JavaGrinders.itsStringer.tellln(" ID\tN\tMissing\tMean\tSE");

 for(int i=0;i<theDescriptArray.length;i++)
 {
   JavaGrinders.itsStringer.tellln(" "+strs[i]+"\t"
                       +theDescriptArray[i].nUse+"\t"
                       +theDescriptArray[i].nMiss+"\t"
                        +JavaGrinders.df4.format(theDescriptArray[i].MeanY)+"\t"
                        +JavaGrinders.df4.format(theDescriptArray[i].SE)
                        );
 }//fori
}//listGroupDescriptives

/**
 Creates a smoothed version of this NumberVariable by replacing every value with
 the mean value of the neighbouring values from wid positions before up to wid-1 positions after.

 @param wid the number of adjacent positions to use on both sides
 */
public NumberVariable getMovingAverageSmoothing(int wid) throws Exception
{
 checkMinUseRows(3);
 NumberVariable centerAverage = new NumberVariable(getName()+"_smoothed", null);
 centerAverage.setNRows(getNRows());
 int n=0;
 double sum=0.;
 for(int i=0;i<getNRows();i++)
 {
  n=0;
  sum=0.;
  if(getUseRow(i))
  {
   // The window runs from i-wid to i+wid-1, so it has one more point before i than after. Rows
   // before 0 are skipped. Example: wid 2 at i 5 averages rows 3 to 6. n counts only used rows.
   for(int j=i-wid;j<i+wid;j++)
   {
     if(j<0)continue;
     if(getUseRow(j))
     {
       sum += getdoubleValue(j);
       n++;
     }
   }//for:j
   centerAverage.setValue(i, (sum/ (double) n));
  }
  else centerAverage.setMissingRow(i, true);
 }//for:i

 return centerAverage;
}//getMovingAverageSmoothing

/**
 * The cast requires the stored value to be a Double.
 */
public Double getDoubleValue(int row) throws Exception{return (Double)getValue(row);}

public NumberVariable getFirstDerivative(NumberVariable timeVar, int slopeWid) throws Exception
{
 if(timeVar!=null)checkSameUseRows(timeVar);
 checkAllUseRows();
 NumberVariable slopes = new NumberVariable(new String(getName()+"_deriv"), null);
 slopes.setNRows(getNRows());

 double slope=0., dist=0.;
 // The first and last slopeWid rows are left unset, because their windows would run past the ends.
 for(int i=slopeWid;i<getNRows()-slopeWid;i++)
 {
  slope=0.;
  for(int j=1;j<=slopeWid;j++)
  {
   dist = j;
   if(timeVar!=null)
   {
     dist = timeVar.getfloatValue(i) - timeVar.getfloatValue(i-j);
   }
   // Without timeVar the weights are the offsets 1..slopeWid. Example: slopeWid 1 gives y[i+1] -
   // y[i-1]. The sum is not normalised, so it scales with the weights.
   slope += getdoubleValue(i-j) * (-dist);

   dist = j;
   if(timeVar!=null)
   {
     dist = timeVar.getfloatValue(i+j) - timeVar.getfloatValue(i);
   }
   slope += getdoubleValue(i+j) * (dist);
  }//for:j
  slopes.setValue(i,  slope);
 }//for:i

 return slopes;
}//getFirstDerivative

/**
 * Find peaks like the SharpPeak algorithm after Palshikar.
 * The method sequentially compares each data point to nearby points within one window of data points
 * moving away from the data point on either side. At each 'away' data point the difference
 * between current point and the peak is calculated. The maximum difference on each side amongst all
 * 'away' data points is kept and the two maxima are averaged to yield the s value for the x value on
 * which the window center is sitting. The final s values are compared and outliers are labeled as peak
 * candidates.
 * @param windowSize the maximum number of consecutive data points scanned to either side for peak identification.
 * @param stringency the number of standard deviation above the mean that defines an outlier among the positive s values
 */

public ArrayList<Integer> getPeaksPalshikar(int windowSize, float stringency) throws Exception{

  float[] S = new float[getNRows()];
  // S stays 0 within windowSize of either end, and the S[i] > 0 test below then excludes those
  // rows.
  for(int i = windowSize; i < S.length - windowSize; i++){

    float maxLeft = getfloatValue(i) - getfloatValue(i - 1);
    float maxRight = getfloatValue(i) - getfloatValue(i + 1);

    for(int j = 2; j <= windowSize; j++){

      if(getfloatValue(i) - getfloatValue(i -j) > maxLeft) maxLeft = getfloatValue(i) - getfloatValue(i - j);
      if(getfloatValue(i) - getfloatValue(i +j) > maxRight) maxRight = getfloatValue(i) - getfloatValue(i + j);

    } // for j - compute the s value;

    // S is the mean of the largest rise over the left and right windows. Example: 5 with
    // neighbours 3 and 4 and windowSize 1 gives (2 + 1)/2 = 1.5.
    S[i] = 0.5f*(maxRight + maxLeft);

  } // for i - compute s for each position on the data series;

  // The cutoff uses the mean and SD of the positive S values.
  float mean = 0, std = 0;
  int nPos = 0;
  for(float s : S) if(s > 0){ mean += s; nPos++; }
  mean /= nPos;
  for(float s : S) if(s > 0) std += (s - mean) * (s - mean);
  std = (float) Math.sqrt(std / (nPos - 1));

  ArrayList<Integer> peakLocations = new ArrayList<Integer>();
  for(int i = 0; i < S.length; i++){

    if(S[i] > 0 && (S[i] - mean > stringency*std))
      peakLocations.add(i);

  } // for i - compile the peak locations;

  return peakLocations;

} // getPeaksPalshikar

/**
 * Find peak locations on a signal by the velocity method. The method uses the
 * derivative of the signal to identify the transition from an increasing trend
 * to a decreasing one.
 * @param smoothWidth the number of window values to left and right sides for calculating the first derivative
 * @param amplitudeThresh the minimum signal amplitude required of a peak
 * @param slopeThresh the minimum drop of the first derivative at the zero crossing for peak classification
 */

public ArrayList<Integer> getPeakLocations(NumberVariable timeVar, int smoothWidth, float amplitudeThresh, float slopeThresh) throws Exception{

  NumberVariable slopes = this.getFirstDerivative(timeVar, smoothWidth);

  ArrayList<Integer> peakLocations = new ArrayList<Integer>();
  // Starting at smoothWidth + 1 keeps i - 1 at or above the first row that has a computed slope.
  for(int i = smoothWidth + 1; i < getNRows() - smoothWidth; i++){

    boolean exceedsAmplThres = getfloatValue(i) > amplitudeThresh;
    // A drop in sign counts as a crossing, e.g. +1 to 0 or 0 to -1. Flat runs with an unchanged
    // sign never count.
    boolean negZeroCrossing = Math.signum(slopes.getfloatValue(i - 1)) > Math.signum(slopes.getfloatValue(i));
    boolean exceedsSlopeThres = slopes.getfloatValue(i - 1) - slopes.getfloatValue(i) > slopeThresh;

    if(negZeroCrossing && exceedsAmplThres && exceedsSlopeThres)
      peakLocations.add(i);

  } // for i;

  return peakLocations;

} // getPeakLocations

public void listPeaks(ArrayList<Integer> peakLocations) throws Exception{

  for(Integer i : peakLocations)
    JavaGrinders.itsStringer.tellln("Peak in Row: " + i + "; height: " + getdoubleValue(i));

  JavaGrinders.itsStringer.tellln();

} // listPeaks

public VariableOrganizer getPeakTriggeredTraces(NumberVariable timeVar,
    ArrayList<Integer> peakLocations, long timeWindow) throws Exception{

    System.out.println();

    VariableOrganizer traceTime = new VariableOrganizer();
    NumberVariable heights = (NumberVariable) clone();
    NumberVariable times = (NumberVariable) timeVar.clone();
    traceTime.register(times);
    traceTime.register(heights);

    NumberVariable peakTriggeredHeights = new NumberVariable("TraceHeight", null);
    // Capacity is peaks × timeWindow rows, on the assumption of about one sample per time unit in
    // the window.
    peakTriggeredHeights.setNRows((int) (peakLocations.size() * timeWindow ));

    NumberVariable peakTriggeredTimes = new NumberVariable("TraceTime", null);
    peakTriggeredTimes.setNRows((int) (peakLocations.size() * timeWindow));

    int counter = 0;
    double peakTime;
    for(Integer i : peakLocations){

      peakTime = times.getdoubleValue(i);
      // Each peak resets the clone's selection to [peakTime - timeWindow, peakTime + timeWindow).
      // This variable and timeVar keep their selection.
      times.selectRange(peakTime - timeWindow, peakTime + timeWindow, false);
      int firstRow = times.findFirstSelectRow();

      System.out.println(i);

      // The copy runs from the first selected row through the consecutive used rows that follow
      // it.
      for(int j = firstRow; times.getUseRow(j); j++){

        if(heights.getUseRow(j) && times.getUseRow(j)){
          peakTriggeredHeights.setValue(counter, heights.getdoubleValue(j));
          // The offset is positive for samples before the peak and negative after it.
          peakTriggeredTimes.setValue(counter, peakTime - times.getdoubleValue(j));

          counter++;
        }

      } // trace right side;

    } // peakLocation iteration;

    VariableOrganizer peakTriggeredTrace = new VariableOrganizer();
    peakTriggeredTrace.register(peakTriggeredHeights);
    peakTriggeredTrace.register(peakTriggeredTimes);

    return peakTriggeredTrace;

} // getPeakTriggeredTraces

/**
 * Screens list of peaks and prunes any peak that is within a specified window
 * of a previous peak, dropping the peak with the lower signal amplitude.
 * @param inArrayL
 * @param theTimes
 * @param exclusionWindow
 * @return Arraylist with pruned peak locations
 * @throws Exception
 */
public ArrayList<Integer> doPruneClosePeaks(ArrayList<Integer> inArrayL, NumberVariable theTimes, double exclusionWindow) throws Exception
{
 ArrayList<Integer> toPrune = new ArrayList<Integer>();

 double val1 = 0., val2 = 0.;
 int peak1 = 0, peak2 = 0;

 // Only consecutive pairs of the input list are compared, so the list must be in ascending row or
 // time order.
 for(int i=1;i<inArrayL.size();i++)
 {
   peak1 = inArrayL.get(i-1);
   peak2 = inArrayL.get(i);

   val1 = peak1;
   val2 = peak2;

   if(theTimes!=null)
   {
     val1 = theTimes.getdoubleValue(peak1);
     val2 = theTimes.getdoubleValue(peak2);
   }

   // Without theTimes, row indices serve as times. Example: peaks at times 10 and 12 with a window
   // of 5 are too close, and the lower one is dropped.
   if(val2-val1<exclusionWindow)
   {
    // With equal heights the later peak is pruned.
    if(getdoubleValue(peak2)>getdoubleValue(peak1))toPrune.add(peak1);
    else                                          toPrune.add(peak2);
   }
 }//fori
 // inArrayL itself is modified and returned.
 inArrayL.removeAll(toPrune);
 return inArrayL;
}//doPruneClosePeaks

public NumberVariable getPeakIntervals(ArrayList<Integer> peakLocs) throws Exception{

  NumberVariable peakIntervals = new NumberVariable("peakIntervals", null);
  peakIntervals.setNRows(peakLocs.size());

  double pInterval;
  // Row 0 is left unset; row i holds the difference between peak i and peak i-1 in this variable's
  // values.
  for(int i = 1; i < peakLocs.size(); i++){

    pInterval = getdoubleValue(peakLocs.get(i)) - getdoubleValue(peakLocs.get(i - 1));
    peakIntervals.setValue(i, pInterval);

  } // for i;

  return peakIntervals;

} // getPeakIntervals

public NumberVariable getPeakValues(ArrayList<Integer> peakLocs) throws Exception{

  NumberVariable peakVals = new NumberVariable("peakValues", null);
  peakVals.setNRows(peakLocs.size());

  for(int i = 0; i < peakLocs.size(); i++)
    peakVals.setValue(i, getdoubleValue(peakLocs.get(i)));

  return peakVals;

} // getPeakValues

public ArrayList<PeakData> getPeakData(ArrayList<Integer> peakLocs, NumberVariable theTimes) throws Exception{

  checkMinUseRows(peakLocs.size());

  ArrayList<PeakData> thePeaks = new ArrayList<PeakData>();

  PeakData aPeak;
  for(int i = 0; i < peakLocs.size(); i++){

    aPeak = new PeakData();
    aPeak.setPeakHeight(getdoubleValue(peakLocs.get(i)));

    if(theTimes != null){

      aPeak.setPeakTime(theTimes.getlongValue(peakLocs.get(i)));

      // The first peak has no previous interval.
      if(i > 0)aPeak.setPreviousInterval(theTimes.getdoubleValue(peakLocs.get(i)) -
                              theTimes.getdoubleValue(peakLocs.get(i - 1))       );
    }
    thePeaks.add(aPeak);

  } // for i;

  return thePeaks;

} // getPeakData


/**
 Convenience method to make a histogram from this variable; assumes no
 grouping variable.
 */
public void asHistogram() throws Exception
{
 asHistogram(null);
}//asHistogram

/**
A Grid is formed from the minimum and maximum values in this NumberVariable and split into
some small number of equal sized bins. Then we select in turn the values that fall between
the borders of each bin and count the number of values in this bin.

@param theXGrid should be 1-dimensional group level info (optional)
withthe left borders of the bins
*/

public void asHistogram(Grid theXGrid) throws Exception
{
 if(theXGrid==null)theXGrid = new Grid(getMinValue(), getMaxValue(), 1.f, false);
 // The intervals are multiplied by 20 before counting, and a grid passed in by the caller is
 // changed too.
 theXGrid.multGridIntervals(20);

 ContingencyTable theFrequTable = getFrequencies(theXGrid);
 Presenter aPresenter = new Presenter(new String(getName()+"_histogram"));
 aPresenter.asHistogram(theFrequTable);
 aPresenter.setVisible(true);
}//asHistogram

/**
 * Generate a normal quantile (q-q or quantile-quantile) plot of this NumberVariable
 */

public void asNormalQuantilePlot() throws Exception{
  // Only the selected rows are sorted, so the z quantiles and the sorted values have the same
  // count and pair up row by row.
  NumberVariable sortedVar = (NumberVariable) cloneSelectedRowsOnly();
  sortedVar.sort();

  NumberVariable zQuantVar = sortedVar.getzQuantiles();
  zQuantVar.asXYPlot(sortedVar);

} // asNormalQuantilesPlot

/**
 Convenience method to invoke the statistical XY over-plot with automatic grids

  @param xDir if true x values rise in pixel direction, to the right
  @param yDir if true y values rise in pixel direction, downwards; false makes them rise upwards
 */
public void asXYPlot(NumberVariable theYs, boolean xDir, boolean yDir) throws Exception
{
 asXYPlot(theYs, xDir, yDir, false);
}//asXYPlot

public void asXYPlot(NumberVariable theYs, boolean xDir, boolean yDir, boolean connected) throws Exception
{
 GridSpace3D theGridSpace = new GridSpace3D();
 Grid xGrid = new Grid(this, 1.f);
 Grid yGrid = new Grid(theYs, 1.1f);
 theGridSpace.setGrids(xGrid, yGrid, new Grid(0., 0.));
 theGridSpace.setAxisDirections(xDir, yDir);

 if(JavaGrinders.listDetail)JavaGrinders.itsStringer.tellln(theGridSpace.toString());
 asXYPlot(theYs, theGridSpace, connected);
}//asXYPlot

/**
 Convenience method to invoke the statistical XY over-plot with automatic grids
 */
public void asXYPlot(NumberVariable theYs) throws Exception
{
 asXYPlot(theYs, true, false, false);
}//asXYPlot

  /**
   Wrapper method to create, fill and show a Presenter window that contains a
   statistical xy scatterplot.
   @param theGridSpace should be 2-dimensional group level info (optional)
   with the left borders of the bins
   */
public void asXYPlot(NumberVariable theYs, GridSpace3D theGridSpace) throws Exception
{
 asXYPlot(theYs, theGridSpace, false);
}//asXYPlot

/**
   Wrapper method to create, fill and show a Presenter window that contains a
   statistical xy scatterplot.
   @param theGridSpace should be 2-dimensional group level info (optional)
   with the left borders of the bins
 */

public void asXYPlot(NumberVariable theYs, GridSpace3D theGridSpace, boolean connected) throws Exception
{
 Presenter thePresenter = new Presenter();
 thePresenter.asXYPlot(this, theYs, theGridSpace, connected);
 thePresenter.setVisible(true);
}//asXYPlot

 public double getSquEuclidian(NumberVariable aVar) throws Exception
 {
  double Euclidian = 0.;
  if(!isContinuousType() || !aVar.isContinuousType())throw new Exception("InvalidDataException in Variable.getEuclidian: both variables must be continuous");
  checkSameSelectRows(aVar);

  for(int i=0;i<getNRows();i++)
  {
    // Only selected rows count, and no square root is taken. Example: (1, 2) against (3, 2) gives
    // 4.
    if(getSelectRow(i))Euclidian += Math.pow(getdoubleValue(i) - aVar.getdoubleValue(i), 2.);
  }

  return Euclidian;
 }//getSquEuclidian

 public NumberVariable getSignedRank(double CenterVal) throws Exception
 {
  checkMinUseRows(2);
  fillDescriptives(null);
  // validDataSorted exists only after descriptives were computed and before the next invalidation.
  // Calls fillDescriptives first.
  if(validDataSorted==null)throw new Exception("Invalid Argument Exception in NumberVariable.getSignedRank: data is not available as a sorted Object array");

  double[] subt = new double[validDataSorted.length];
  double[] abs = new double[validDataSorted.length];
  for(int i=0;i<validDataSorted.length;i++)
  {
    double val = (Double)validDataSorted[i];
    subt[i] = val - CenterVal;
    abs[i] = Math.abs(subt[i]);
  }

  NumberVariable absVar = new NumberVariable("", null);
  absVar.fill(abs);
  absVar.fillDescriptives();
  absVar.rank(true);
  double[] ranks = absVar.getdoubleArray(true);

  // The signed ranks follow the ascending order of the original values, not row order.
  Object[] sigRanks = new Object[validDataSorted.length];
  for(int i=0;i<validDataSorted.length;i++)sigRanks[i] = new Double(ranks[i] * RHUtilities.getSign(subt[i]));

  NumberVariable aVar = new NumberVariable("signed Ranks", null);
  return (NumberVariable)aVar.fill(sigRanks);
 }//getSignedRank

 public double getSignedRankW(double CenterVal, boolean plus) throws Exception
 {
  NumberVariable aVar = getSignedRank(CenterVal);
  // The result is a count of positive (or negative) signed ranks, taken from the selection count.
  if(plus)aVar.selectAbove(0.,false);
  else aVar.selectBelow(0.,false);

  return aVar.getNSelectRows();
 }//getSignedRankW

 public double getSignedRankWProbability(double W) throws Exception
 {
   checkMinUseRows(2);
   double N = getNUseRows();
   // Example: N = 10 gives sqrt(10*11*21/6) = sqrt(385) ≈ 19.62.
   double SDW = Math.sqrt((N * (N + 1) * (2f * N + 1)) / 6f);
   // W ≤ 0 gets +0.5 added and positive W gets 0.5 subtracted. Example: W = 0 gives z = 0.5/SDW.
   double contCorr; if(W<=0.)contCorr = .5; else contCorr = -.5;
   double z = (W+contCorr)/SDW;
   return Statistics.getNormalProbability(z);
 }//getSignedRankWProbability

/**
General method for doing correlation analysis
 */
public void doCorrelationAnalysis(NumberVariable theOtherYVariable) throws Exception
{
 listCorrelationResults(theOtherYVariable);
}//doCorrelationAnalysis

public CorrelationResults getCorrelationResults(NumberVariable theOtherYVariable) throws Exception
{
 checkMinUseRows(2);
 checkSameUseRows(theOtherYVariable);
 CorrelationResults theResults = new CorrelationResults();
 theResults.Rows = getNRows();
 theResults.nUse = getNUseRows();
 theResults.nMiss = getNMissingRows();
 double theY1Val = 0., theY2Val = 0.;

 for(int i=0;i<getNRows();i++)
 {
  if(getUseRow(i))
  {
   theY1Val = getdoubleValue(i);
   theResults.SumY += theY1Val;
   theResults.SumY2 += Math.pow(theY1Val, 2.);
   theY2Val = theOtherYVariable.getdoubleValue(i);
   theResults.SumX += theY2Val;
   theResults.SumX2 += Math.pow(theY2Val, 2.);
   theResults.SumXY += theY1Val*theY2Val;
  }//if:use row
 }//for:i

 theResults.completeCalculations();

 return theResults;
}//getCorrelationResults

/**
Convenience routine to list Pearson and Spearman correlation results to the text log.
 */
public void listCorrelationResults(NumberVariable theOtherYVariable)
{
 try
 {
  JavaGrinders.itsStringer.tellln("Pearson's Product Moment Correlation Analysis for Variables '" + getName() + "' and '"+ theOtherYVariable.getName() +"'");

  CorrelationResults theResultsP = getCorrelationResults(theOtherYVariable);
  theResultsP.list();
  theResultsP.listF();
  theResultsP.listt();

  JavaGrinders.itsStringer.tellln("Spearman's Rank Correlation Analysis for Variables '" + getName() + "' and '"+ theOtherYVariable.getName() +"'");

  // Spearman's coefficient is Pearson's computed on ranks. Both clones are re-selected to all rows
  // before ranking.
  NumberVariable rank1 = (NumberVariable)clone();
  rank1.rank(false);

  NumberVariable rank2 = (NumberVariable)theOtherYVariable.clone();
  rank2.rank(false);

  CorrelationResults theResultsNP = rank1.getCorrelationResults(rank2);
  theResultsNP.list();
  theResultsNP.listF();
  theResultsNP.listt();
 }
 catch(Exception e){e.printStackTrace();}
}//listCorrelationResults

/**
General method for doing one-x regression analysis. Returned NumberVariable
has the residuals from the specified model.

@param theXVariable the predictor factor
@param polyDegree the degree of the polynomial (1=linear, 2=quadratic, 3=cubic,...)
 */
public NumberVariable doRegressionAnalysis(NumberVariable theXVariable) throws Exception
{
 return doRegressionAnalysis(theXVariable, 1);
}//doRegressionAnalysis

public NumberVariable doRegressionAnalysis(NumberVariable theXVariable, int polyDegree) throws Exception
{
 listRegressionResults(theXVariable, polyDegree);
 return getRegressionResiduals(theXVariable, polyDegree);
}//doRegressionAnalysis

/**
Convenience routine to list regression results to the text log.

This convenience method uses all default options.
 */
public void listRegressionResults(NumberVariable theXVariable)
{
 listRegressionResults(theXVariable, 1, false);
}//listRegressionResults

public void listRegressionResults(NumberVariable theXVariable, int polyDegree)
{
 listRegressionResults(theXVariable, polyDegree, false);
}//listRegressionResults


/**
Convenience routine to list regression results to the text log.

@param polyDegree the degree of the polynomial to try to fit
@param centered if true then independent values are centered by subtracting the mean before being stuck in higher order terms
**/
public void listRegressionResults(NumberVariable theXVariable, int polyDegree, boolean centered)
{
 try
 {
  RegressionResults theResults = getRegressionResults(theXVariable, polyDegree, centered);
  theResults.listEquation();
  theResults.listSummaryFit();
  theResults.listANOVATable();
  theResults.listParameterEstimates();
 }
 catch(Exception e){e.printStackTrace();}
}//listRegressionResults

/**
General method for doing one-x regression analysis

@param theXVariable the predictor factor
 */
public RegressionResults getRegressionResults(NumberVariable theXVariable) throws Exception
{
 return getRegressionResults(theXVariable, 1, false);
}//getRegressionResults


/**
General method for doing one-x regression analysis.

@param theXVariable the predictor factor
@param polyDegree the degree of the polynomial (1=linear, 2=quadratic, 3=cubic,...)*/
public RegressionResults getRegressionResults(NumberVariable theXVariable, int polyDegree) throws Exception
{
 return getRegressionResults(theXVariable, polyDegree, false);
}//getRegressionResults

/**
General method for doing one-x regression analysis.

@param theXVariable the predictor factor
@param polyDegree the degree of the polynomial (1=linear, 2=quadratic, 3=cubic,...)
@param centered if true then independent values are centered by subtracting the mean before being stuck in higher order terms
 */
public RegressionResults getRegressionResults(NumberVariable theXVariable, int polyDegree, boolean centered) throws Exception
{
 checkMinUseRows(2);
 checkSameUseRows(theXVariable);
 if(polyDegree<1)throw new Exception("InvalidDataException in Variable.getRegressionResults: regression must have at least one term (e.g. a slope)");

 // From here on, polyDegree counts matrix columns: the intercept plus one column per power.
 // Example: a quadratic request of 2 becomes 3 columns holding 1, x and x².
 polyDegree++;

 RegressionResults theResults = new RegressionResults(polyDegree);
 theResults.ModelEffects[0] = "Intercept";
 theResults.ModelEffects[1] = new String(theXVariable.getName());
 for(int i=2;i<polyDegree;i++)
 {
   if(centered)theResults.ModelEffects[i] = new String("("+theXVariable.getName()+"-Mean)^"+i);
   else theResults.ModelEffects[i] = new String(theXVariable.getName()+"^"+i);
 }

 theResults.yVar[0] = getName();
 theResults.Rows = getNRows();
 theResults.nUse = getNSelectRows();
 theResults.nMiss = getNMissingRows();
 theResults.MeanX = theXVariable.getMeanValue();
 theResults.MeanY = getMeanValue();

 theResults.SST = 0.;
 theResults.SumX2 = 0.;
 double theXVal = 0., theYVal = 0.;

 Matrix amat = new Matrix(getNSelectRows(), polyDegree);
 Matrix bmat = new Matrix(getNSelectRows(), 1);

 int counter = 0;
 for(int i=0;i<theXVariable.getNRows();i++)
 {
  if (theXVariable.getSelectRow(i))
  {
   if(theXVariable.getUseRow(i) && getUseRow(i))
   {
    theXVal = theXVariable.getdoubleValue(i);
    theYVal = getdoubleValue(i);

    theResults.SumXY += theYVal * theXVal;
    theResults.SumY += theYVal;
    theResults.SumY2 += Math.pow(theYVal, 2.);
    theResults.SST += Math.pow(theYVal - theResults.MeanY, 2.);

    for(int j=0;j<polyDegree;j++)
    {
     double xVal = theXVariable.getdoubleValue(i);
     if(centered && j>1)xVal -= theResults.MeanX;

     theResults.SumX += xVal;

     // Column j holds x^j, so column 0 is the constant 1 for the intercept. Only columns above 1
     // use the centered x.
     double xVal2 = Math.pow(xVal, j);
     amat.set(counter, j, xVal2);
     theResults.SumX2 += xVal2;
    }//for:j xVal powers

    bmat.set(counter, 0, getdoubleValue(i));
    counter++;
   }
   else
   {
    // Every selected row must also be in use in both variables. amat has exactly getNSelectRows()
    // rows, filled one per counter value.
    throw new Exception("InvalidDataException in NumberVariable.getPolyRegressionResults: value cannot be missing");
   }
  }//select && use
 }//for:i

 // For a non-square amat, JAMA's solve returns the least squares solution.
 Matrix leastSquareEstimator = amat.solve(bmat);

 theResults.Parameters = leastSquareEstimator.getRowPackedCopy();
 theResults.SSE = 0.;
 for(int i=0;i<amat.getNRows();i++)
 {
  // Column 1 holds the uncentered x. Centering is therefore reapplied here only for the higher
  // powers, matching how the matrix was filled.
  double xVal = amat.get(i, 1);
  double predY = theResults.Parameters[0] + theResults.Parameters[1] * xVal;
  for(int j=2;j<polyDegree;j++)
  {
    double x = xVal;
    if(centered)x -= theResults.MeanX;
    predY += theResults.Parameters[j] * Math.pow(x, j);
  }
  theResults.SSM += Math.pow(predY - theResults.MeanY, 2.);
 }

 // dfM excludes the intercept column. Example: 3 columns give dfM 2.
 theResults.dfM = polyDegree-1;
 theResults.dfT = getNSelectRows()-1;

 theResults.completeCalculations();

 if(JavaGrinders.listDetail)
 {
  JavaGrinders.itsStringer.tellln("Step 1: Create a matrix with a column of '1's for the intercept and one for each polynomial of x filled with x, x2, x3, x4 ...");
  amat.list();
 JavaGrinders.itsStringer.tellln("Step 2: Create a 1 column matrix for the response (dependent variable)");
  bmat.list();
 JavaGrinders.itsStringer.tellln("Step 3: Find the least squares solution for solving A*X = B");
 }

 return theResults;
}//getRegressionResults

public NumberVariable getRegressionResiduals(NumberVariable theXVariable) throws Exception
{
  return getRegressionResiduals(theXVariable, 1);
}//getRegressionResiduals

public NumberVariable getRegressionResiduals(NumberVariable theXVariable, int polyDegree) throws Exception
{
  return getRegressionResiduals(theXVariable, polyDegree, false);
}//getRegressionResiduals

public NumberVariable getRegressionResiduals(NumberVariable theXVariable, int polyDegree, boolean centered) throws Exception
{
 String fName = new String("Res_"+getName()+"_on_"+theXVariable.getName());
 NumberVariable theResids = new NumberVariable(fName, null);
 theResids.setNRows(getNRows());

 RegressionResults theResults = getRegressionResults(theXVariable, polyDegree, centered);
 double theXVal = 0, predictedY = 0.;

  for(int i=0;i<getNRows();i++)
  {
    if(getUseRow(i))
    {
      theXVal = theXVariable.getdoubleValue(i);
      // Rows not in use are left unset in theResids. The model is refitted on every call.
      predictedY = theResults.Parameters[0];
      for(int j=1;j<theResults.Parameters.length;j++)
      {
        // higher order terms use the centered x when the model was fitted centered
        double x = theXVal;
        if(centered && j>1)x -= theResults.MeanX;
        predictedY += theResults.Parameters[j]* Math.pow(x, j);
      }//for:j
      theResids.setValue(i, getdoubleValue(i)-predictedY);
    }//if use
  }//for:i

 return theResids;
}//getRegressionResiduals

/**
General method for doing multiple linear regression analysis

@param theXVariableOrganizer the factors as a VariableOrganizer
 */
public MultRegressionResults getMultLinRegressionResults(VariableOrganizer theXVariableOrganizer) throws Exception
{
 NumberVariable ones = new NumberVariable("x0", theXVariableOrganizer);
 ones.setVariableDesignRole(1);
 ones.fill(theXVariableOrganizer.getNRows(), 1.);
 // The intercept column is registered in theXVariableOrganizer and moved to the front, so
 // Parameters[0] becomes the intercept. It is removed again before returning.
 theXVariableOrganizer.moveCol(ones, 0);
 // Restricting the rows after the intercept column is filled makes the rows of this variable and
 // of every factor line up before the matrices are built.
 restrictToMatchingUseRows(theXVariableOrganizer);
 checkMinUseRows(2);

 MultRegressionResults theResults = new MultRegressionResults(theXVariableOrganizer.getNVariables());
 theResults.Rows = theXVariableOrganizer.getNRows();
 theResults.nUse = theXVariableOrganizer.getNValidRows();
 theResults.nMiss = theResults.Rows - theResults.nUse;
 theResults.MeanY = getMeanValue();
 theResults.yVar[0] = getName();
 theResults.ModelEffects[0] = "Intercept";
 for(int i=1;i<theXVariableOrganizer.getNVariables();i++)
 {
   theResults.ModelEffects[i] = theXVariableOrganizer.getVariable(i).getName();
 }//for:i

 Matrix XMatrix = theXVariableOrganizer.asJAMAMatrix();
 Matrix YMatrix = asJAMAMatrix();

 Matrix XXMatrix = XMatrix.transpose().times(XMatrix);
 Matrix XYMatrix = XMatrix.transpose().times(YMatrix);
 Matrix YYMatrix = YMatrix.transpose().times(YMatrix);

 // Normal equations: b = (X'X)^-1 X'Y, with one entry per column of X in organizer order.
 Matrix leastSquareEstimator = XXMatrix.inverse().times(XYMatrix);
 theResults.Parameters = leastSquareEstimator.getColumnArrayCopy(0);
 // b'X'Y is the uncorrected model sum of squares. The correction term is subtracted from it below.
 Matrix bXYMatrix = leastSquareEstimator.transpose().times(XYMatrix);

 // n counts the organizer's valid rows after the restriction above.
 int n = theXVariableOrganizer.getNValidRows();
 theResults.dfM = theXVariableOrganizer.getNVariables()-1;
 // dfE = n - dfM - 1. Example: 10 valid rows and 2 factors plus the intercept give dfE = 10 - 2 -
 // 1 = 7.
 theResults.dfE = n-theResults.dfM-1;
 theResults.dfT = n-1;

 // Column 0 of X is all ones, so element (0,0) of X'Y is the sum of Y. SST and SSM both subtract
 // its square over n. Example: Y = 1, 2, 3 gives sqy 6 and Y'Y 14, so SST = 14 - 36/3 = 2.
 double sqy = XYMatrix.get(0,0);
 theResults.SST = YYMatrix.get(0,0) - Math.pow(sqy, 2.)/n;
 theResults.SSM = bXYMatrix.get(0,0) - Math.pow(sqy, 2.)/n;
 theResults.SSE = theResults.SST - theResults.SSM;

 theResults.completeCalculations();

 if(JavaGrinders.listDetail)
 {
  JavaGrinders.itsStringer.tellln("Step 1: Add a new variable at the front of your set of independent factors as a place holder for the intercept and fill each value in the new column with a '1'");
  JavaGrinders.itsStringer.tellln("Step 2: Obtain the X matrix for all factors including the intercept");
  XMatrix.list();
  JavaGrinders.itsStringer.tellln("Step 3: Obtain the Y matrix for the response");
  YMatrix.list();
  JavaGrinders.itsStringer.tellln("Step 4: Obtain the XX matrix by multiplying a transposed X matrix with itself");
  XXMatrix.list();
  JavaGrinders.itsStringer.tellln("Step 5: Obtain the YY matrix by multiplying a transposed Y matrix with itself");
  YYMatrix.list();
  JavaGrinders.itsStringer.tellln("Step 6: Obtain the XY matrix by multiplying a transposed X matrix with the Y Matrix");
  XYMatrix.list();
  JavaGrinders.itsStringer.tellln("Step 7: To obtain the slopes of the Least Square Estimator (LSE) matrix multiply the inverse XX matrix with the Y matrix");
  leastSquareEstimator.list();
 }

 theXVariableOrganizer.remove(ones);
 return theResults;
}//getMultLinRegressionResults

/**
Convenience routine to list multiple regression results to the text log.
 */
public void listMultLinRegressionResults(VariableOrganizer theXVariableOrganizer)
{
 try
 {
  MultRegressionResults theResults = getMultLinRegressionResults(theXVariableOrganizer);
  theResults.listModelDesign();
  theResults.listEquation();
  theResults.listSummaryFit();
  theResults.listANOVATable();
  theResults.listParameterEstimates();
 }
 catch(Exception e){e.printStackTrace();}
}//listMultLinRegressionResults

/**
  Fills the vars and ssm of complete ANOVA terms
  @param aXOrganizer must contain the independent variables in the same order as constructed when
  the ANOVAResults object was set up
  @param theResults is the ANOVAResults object that is being completed
  @throws Exception warning if the ANOVAResults object's previous term count is not equal to the
  number of columns in the aXOrganizer variable organizer object.
 */
public void fillCompleteTerms(VariableOrganizer aXOrganizer, ANOVAResults theResults) throws Exception
{
  // aXOrganizer must hold exactly the main terms the ANOVAResults was built for, in the same
  // order.
  if(theResults.nMainTerms!=aXOrganizer.getNVariables())throw new Exception("Exception in fillCompleteTerms: inconsistent number of main terms");
  for(int i=0;i<theResults.nModelParameters;i++)
  {
    VariableOrganizer subXOrg = new VariableOrganizer();
    for(int j=0;j<theResults.nMainTerms;j++)
    {
      // An index of -1 marks a factor that is absent from term i. The remaining factors are
      // concatenated into one grouping variable below.
      if(theResults.termIndeces[i][j]!=-1)subXOrg.register(aXOrganizer.getVariable(theResults.termIndeces[i][j]));
    }

    StrVariable subSetVar = subXOrg.asConcatStrVariable();
    ANOVAResults subsetModel = getANOVAResults(subSetVar);

    theResults.SSMComplete[i] = subsetModel.SSM;
    theResults.dfMComplete[i] = subsetModel.dfM;
  }//fori

  /*
    Now there is a tricky business of recursively removing subterms to arrive at the
    final SS for each parameter estimate. For example, for a two way model with interaction, we go
    recursively to a lower order with one of the main terms removed and another factorial model is
    fitted. The difference in SSM between the two models is the SSM explained by the main term. The
    process is continued with the other main term. When the underlying levels are made up of several variables,
    their main effects need also to be removed, recursively. Finally, the difference between the fit
    with main effects is calculated. The residual SSM is then the SSM explained by the interaction term.
  */

  for(int i=0;i<theResults.nModelParameters;i++)
  {
    ParametricTerm theTerm = theResults.getLowerWayParametricTermsSum(i);
    // A term's own SS is its complete-model SS minus the summed SS of its lower-order subterms.
    // The same subtraction applies to df.
    theResults.SSMP[i] = theResults.SSMComplete[i]-theTerm.SS;
    theResults.dfMP[i] = theResults.dfMComplete[i]-theTerm.df;
  }//fori

}//fillCompleteTerms

public CorrelationResults getAutoCorrelationResults() throws Exception
{
 return new CorrelationResults();
}//getAutoCorrelationResults

public tTestResults gettTestResults(double mean) throws Exception
{
 checkMinUseRows(3);
 tTestResults theResults = new tTestResults();
 theResults.nUse = getNUseRows();
 theResults.MeanY = getMeanValue();
 theResults.SDY = getSDValue();
 // Example: mean 5, hypothesis 4, SD 2 and n 16 give t = 1/(2/4) = 2.
 theResults.t = (theResults.MeanY-mean)/(getSDValue()/Math.sqrt(theResults.nUse));
 return theResults;
}//gettTestResults

public ANOVAResults getANOVAResults(Variable theXVariable) throws Exception
{
 checkMinUseRows(4);
 checkSameSelectRows(theXVariable);
 ANOVAResults theResults = new ANOVAResults(1);
 fillSS(theResults);
 theResults.ModelEffects = new String[1];
 theResults.ModelEffects[0] = theXVariable.getName();
 theResults.yVar = new String[1];
 theResults.yVar[0] = getName();
 theResults.Rows = getNRows();
 theResults.nUse = getNUseRows();
 theResults.nMiss = getNMissingRows();
 theResults.MeanY = getMeanValue();

 for(int i=0;i<getNRows();i++)
 {
  if(getUseRow(i))theResults.SST += Math.pow(getdoubleValue(i) - theResults.MeanY, 2.);
 }

 NumberDescriptives[] theResultArray = (NumberDescriptives[])getGroupDescriptives(theXVariable);
 // SSM = Σ n_g (mean_g - grand mean)². Example: two groups of 3 with means 2 and 4 and a grand
 // mean of 3 give 3 + 3 = 6.
 for(int i=0;i<theResultArray.length;i++) theResults.SSM += theResultArray[i].nUse * Math.pow(theResultArray[i].MeanY - theResults.MeanY, 2.);

 // dfM is the number of groups minus one.
 theResults.dfM = theResultArray.length-1;
 theResults.dfT = getNUseRows()-1;

 theResults.completeCalculations();
 return theResults;
}//getANOVAResults

public ANOVAResults getANOVAResults(VariableOrganizer aXOrganizer) throws Exception
{
 restrictToMatchingUseRows(aXOrganizer);
 checkMinUseRows(2);
 int nTerms = aXOrganizer.getNVariables() + Statistics.getNInteractionTerms(aXOrganizer.getNVariables());

 ANOVAResults theResults = new ANOVAResults(nTerms);
 theResults.fillFactorialTermNames(aXOrganizer);
 theResults.yVar = new String[1];
 theResults.yVar[0] = getName();

 // The complete model is a one-way fit on one concatenated string level per distinct combination
 // of all factors.
 StrVariable subSetVar = aXOrganizer.asConcatStrVariable();
 ANOVAResults complModel = getANOVAResults(subSetVar);

 theResults.SSM = complModel.SSM;
 theResults.SSE = complModel.SSE;
 theResults.SST = complModel.SST;
 theResults.dfM = complModel.dfM;
 theResults.dfE = complModel.dfE;
 theResults.dfT = complModel.dfT;

 for(int i = 0;i<theResults.nMainTerms;i++)
 {
  // Each main term's sums are first taken from its own one-way fit. fillCompleteTerms then
  // computes the full set of term sums.
  ANOVAResults mainTermModel = getANOVAResults(aXOrganizer.getVariable(i));
  theResults.SSMP[i] = mainTermModel.SSM;
  theResults.dfMP[i] = mainTermModel.dfM;
 }//fori:Main Effects

 fillCompleteTerms(aXOrganizer, theResults);
 theResults.completeCalculations();

 return theResults;
}//getANOVAResults

public void fillSS(SquaresCrossproductResults theSSCP) throws Exception
{
 if(getNUseRows()<2)throw new Exception("Exception in fillSS: too few data points");
 theSSCP.nUse = getNUseRows();
 theSSCP.nMiss = getNMissingRows();
 theSSCP.Rows = getNRows();

 for(int i=0;i<getNRows();i++)
 {
  if(!getUseRow(i))continue;
  double y = getdoubleValue(i);
  theSSCP.SumY += y;
  theSSCP.SumY2 += Math.pow(y, 2.);
 }//fori

 // SSY = ΣY² - (ΣY)²/n. Example: 1, 2, 3 give 14 - 12 = 2.
 theSSCP.MeanY = theSSCP.SumY/theSSCP.nUse;
 theSSCP.SSY = theSSCP.SumY2 - Math.pow(theSSCP.SumY,2.)/theSSCP.nUse;
}//fillSS

public void fillCP(NumberVariable theXVariable, SquaresCrossproductResults theSSCP) throws Exception
{
 if(theXVariable!=null)checkSameSelectRows(theXVariable);
 checkMinUseRows(2);
 theSSCP.nUse = getNUseRows();
 theSSCP.nMiss = getNMissingRows();
 theSSCP.Rows = getNRows();

 for(int i=0;i<getNRows();i++)
 {
  if(!getUseRow(i))continue;
  // Here the Y sums come from theXVariable and the X sums from this variable.
  double y = theXVariable.getdoubleValue(i);
  theSSCP.SumY += y;
  theSSCP.SumY2 += Math.pow(y, 2.);
  double x = getdoubleValue(i);
  theSSCP.SumX += x;
  theSSCP.SumX2 += Math.pow(x, 2.);
  theSSCP.SumXY += x*y;
 }//fori

 theSSCP.MeanY = theSSCP.SumY/theSSCP.nUse;
 theSSCP.SSY = theSSCP.SumY2 - Math.pow(theSSCP.SumY,2.)/theSSCP.nUse;

 theSSCP.MeanX = theSSCP.SumX/theSSCP.nUse;
 theSSCP.SSX = theSSCP.SumX2 - Math.pow(theSSCP.SumX,2.)/theSSCP.nUse;
 theSSCP.SSXY = theSSCP.SumXY - (theSSCP.SumX * theSSCP.SumY / theSSCP.nUse);
}//fillCP

/**
 * Test the values using a nonparametric test for two sample means
 * This analysis takes the distances between 1D measures relative to a hypothetical angle
 * as a variable and does a Mann-Whitney U test on the factor variable's two levels. The output
 * does not contain any terms relating to the hypothetical angle.
 * @param theXVar factor of two levels
 * @param hypAngle location hypothesis on the distance scale; typically zero is appropriate
 */
public ANOVAResults getManWhitneyUResults(Variable theXVar, double hypAngle) throws Exception{

 // distance() rewrites the used values of a clone of this variable with their absolute distance from
 // hypAngle. getRanks() then ranks a clone under its current selection.
 NumberVariable rankedVar = ((NumberVariable)clone()).distance(hypAngle).getRanks();

 String[] strs = theXVar.getIDStrings();
 saveSelectedRows();
 theXVar.saveSelectedRows();
 int[] n = new int[2]; double[] R = new double[2];
 int N = getNUseRows();

 // Only the first two IDs of theXVar are used as the two samples; any further levels are ignored.
 for(int i=0;i<2;i++)
 {
   restoreSelectedRows();
   theXVar.restoreSelectedRows();
   theXVar.selectValue(strs[i], true);
   copySelectStateFrom(theXVar);
   n[i] = getNUseRows();

   for(int j=0;j<getNRows();j++)
   {
     if(getUseRow(j))R[i] += rankedVar.getdoubleValue(j);
   }//forj
 }//fori

 restoreSelectedRows();
 theXVar.restoreSelectedRows();
 ANOVAResults theResults = new ANOVAResults(1);
 // Here dfT is N rather than N-1, and the F field carries U instead of an F ratio.
 theResults.dfT = N;
 theResults.dfM = 1;
 theResults.dfE = theResults.dfT-theResults.dfM;

 // U for the first level is n0*n1 + n0(n0+1)/2 - R0. Example: n0 = n1 = 3 and R0 = 6 give U = 9 +
 // 6 - 6 = 9. The integer halving is exact because n0(n0+1) is always even.
 double U = n[0]*n[1] + (n[0]*(n[0]+1))/2 - R[0];
 theResults.F = U;
 theResults.FProb = Statistics.getMannWhitneyUProbability(U, n[0], n[1]);

 return theResults;
} // getManWhitneyUResults;


/**
 * Calls the overloaded method with ascending = true.
 * @throws Exception
 */
public void checkInOrder() throws Exception
{
  checkInOrder(true);
} // checkInOrder

/**
 * Looks up the first used value of this variable; no order check is done yet.
 * @param ascending the order to be verified
 * @throws Exception
 */
public void checkInOrder(boolean ascending) throws Exception
{
  Double firstValue = null;

  for(int i = 0; i < getNRows(); i++){

    if(firstValue == null && getUseRow(i)){
      firstValue = getDoubleValue(i);
    } // if;
  } // for i;

 } // checkInOrder




}//NumberVariable
