/*
 * Reads a delimited text file into a column-major grid of strings and hands columns back as double
 * or string arrays. The constructor resolves the file, falling back to a user file chooser.
 * readToInternalArray then reads the file twice: once to count the rows and find the widest row,
 * and once to fill FileData and note which cells of the first two lines parse as numbers. From
 * those notes it decides whether the first line holds column labels, which copyDataArray,
 * copyStringArray and getNDataRows then skip.
 */
package com.ralderex.JavaGrinders;

import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DataFileParser {
	// read data in from file - parse
	private int nCols = 0;
	private int nRows = 0;
	/**
	 * Indexed [column][row]; the cells of rows shorter than the widest row stay null.
	 */
	public String[][] FileData;
	/**
	 * Marks each row whose token count differs from nCols, and each empty row.
	 */
	boolean[] problem;
	/**
	 * Holds 1 where the first-line cell of that column parses as a double, else 0;
	 * secondLineFormat does the same for the second line.
	 */
	int[] firstLineFormat;
	int[] secondLineFormat;
	public String itsFilePath;
	public String itsFileName;
	/**
	 * Regular expression given to String.split; the default splits at every single whitespace
	 * character, so two spaces in a row produce an empty token.
	 */
	String delims = "\\s"; // parsing by a single spacing character

	boolean apparentFirstLineAsLables = false;
	FileReader reader = null;

	public DataFileParser(String filePath) throws Exception {
		this(filePath, "");
	}

	public DataFileParser(String filePath, String delimin) throws Exception {
		File theFile = null;
		theFile = new File(filePath);
		// When no file exists at the path, the user is asked to pick one through
		// RHUtilities.getFile; if that also gives no existing file, the constructor throws.
		if (theFile.exists() == false) {
			JavaGrinders.itsStringer.tellln("Missing File Alert in DataFileParser: found no dataFile with the specified path/name at " + filePath);
			theFile = RHUtilities.getFile("Read Data from...");
		}
		if (theFile.exists()) {
			reader = new FileReader(theFile);
			itsFilePath = theFile.getAbsolutePath();
			itsFileName = theFile.getName();
			if (delimin != "")
				// a delimiter was received, otherwise default delims are assumed
				setDelimiters(delimin);
			// Delimiters must be set before this call because it does all the parsing;
			// listinFileInfo() then prints only the column and row counts.
			readToInternalArray();
			listinFileInfo();
		} else {
			throw new Exception("Exception in DataFileParser: no valid dataFile available");
		}

	}

	public DataFileParser() throws Exception {
		this("");
	}

	public void setDelimiters(String delim) {
		delims = delim;
	}


	/*****
	 * Read a text file in... catalog the variables ("columns") and cases ("Rows")
	 * 
	 *****/

	public int getNColumns() {
		return nCols;
	}

	public int getNRows() {
		return nRows;
	}

	/**
	 * Example: a file of 11 lines whose first line is labels gives 10 data rows.
	 */
	public int getNDataRows() {
		if (apparentFirstLineAsLables)
			return getNRows() - 1;
		else
			return getNRows();
	}

	public void readToInternalArray() {
		try {
			String s;
			int rowValues = 0;
			BufferedReader buf_reader = new BufferedReader(reader);
			nRows = 0;
			nCols = 0;
			int nMoreCols = 0;
			// First pass: counts every line, empty ones included, takes the first line's token
			// count as nCols, and tracks the largest count seen in later rows so the grid is wide
			// enough for every row.
			while ((s = buf_reader.readLine()) != null) {
				if (s.length() != 0) {
					String[] stringTokens = s.split(delims);
					rowValues = stringTokens.length;
				} else
					rowValues = 0;
				if (nRows == 0)
					nCols = rowValues;
				else {
					if (rowValues != nCols) {
						if (JavaGrinders.listWarnings)
							JavaGrinders.itsStringer.tell("Invalid Data Alert in DataFileParser.readToInternalArray: ");
						if (rowValues == 0) {
							if (JavaGrinders.listWarnings)
								JavaGrinders.itsStringer.tellln("missing data in row " + (nRows + 1));
						} else if (rowValues > nCols) {
							if (rowValues > nMoreCols)
								nMoreCols = rowValues;
							if (JavaGrinders.listWarnings)
								JavaGrinders.itsStringer.tellln("too many entries in row " + (nRows + 1));
						} else if (rowValues < nCols) {
							if (JavaGrinders.listWarnings)
								JavaGrinders.itsStringer.tellln("insufficient entries in row " + (nRows + 1));
						}
					}
				}
				nRows++;
			}
			// Example: a first line of 3 tokens and a later line of 5 make the grid 5 columns
			// wide.
			if (nMoreCols > nCols)
				nCols = nMoreCols;
			buf_reader.close();

			FileData = new String[nCols][nRows];
			problem = new boolean[nRows];
			firstLineFormat = new int[nCols];
			secondLineFormat = new int[nCols];
			for (int i = 0; i < nCols; i++) {
				firstLineFormat[i] = 0;
				secondLineFormat[i] = 0;
			}
			// The first pass used up the reader, so the file is reopened by its absolute path for
			// the second pass.
			reader = new FileReader(this.itsFilePath);
			buf_reader = new BufferedReader(reader);
			int theRow = 0;
			int theCol = 0;
			// read data in & store in 2 d array
			try {
				while ((s = buf_reader.readLine()) != null) {
					if (s.length() >= 1) {
						theCol = 0;
						String[] stringTokens = s.split(delims);
						rowValues = stringTokens.length;
						if (rowValues != nCols)
							problem[theRow] = true;
						for (int x = 0; x < stringTokens.length; x++) {
							FileData[theCol][theRow] = stringTokens[x];
							// Only the first two lines are tested for numeric content; a token
							// counts as numeric when the Double constructor accepts it.
							if (theRow < 2) {
								try {
									// check for double values in explicitly created object
									Double Test = new Double(FileData[theCol][theRow]);
									if (Test != null) {
										if (theRow == 0)
											firstLineFormat[theCol] = 1;
										else if (theRow == 1)
											secondLineFormat[theCol] = 1;
									}
								} catch (NumberFormatException e) {
									// no action on exception
								}
							}
							theCol++;
						}
						theCol = 0;
						for (int x = 0; x < stringTokens.length; x++) {
							FileData[theCol][theRow] = stringTokens[x];
							if (theRow < 2) {
								try {
									// check for double values
									Double Test = new Double(FileData[theCol][theRow]);
									if (Test != null) {
										if (theRow == 0)
											firstLineFormat[theCol] = 1;
										else if (theRow == 1)
											secondLineFormat[theCol] = 1;
									}
								} catch (NumberFormatException e) {
									// no action on exception
								}
							}
							theCol++;
						}
					} else // empty line or no data
					{
						problem[theRow] = true;
					}
					theRow++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			buf_reader.close();
			// A column that is text on line one but numeric on line two, such as "age" over "34",
			// marks line one as labels; one such column is enough.
			for (int i = 0; i < nCols; i++) {
				if (firstLineFormat[i] == 0 && secondLineFormat[i] == 1)
					apparentFirstLineAsLables = true;
			}

		} catch (Exception e) {
			// An I/O failure is only printed, leaving any arrays that were already allocated in
			// place.
			e.printStackTrace();
		}
	}

	public double[] copyDataArray(int col) {
		double[] outArray = new double[getNDataRows()];
		int dataStart = 0;
		if (apparentFirstLineAsLables)
			dataStart++;
		for (int i = dataStart; i < getNRows(); i++) {
			// Each cell of the column must parse as a double; Double.parseDouble throws on text or
			// null cells.
			outArray[i - dataStart] = Double.parseDouble(FileData[col][i]);
		}
		return outArray;
	}

	public String[] copyStringArray(int col) {
		String[] outArray = new String[getNDataRows()];
		int dataStart = 0;
		if (apparentFirstLineAsLables)
			dataStart++;
		for (int i = dataStart; i < getNRows(); i++) {
			outArray[i - dataStart] = FileData[col][i];
		}
		return outArray;
	}

	public void listinFileInfo() {
		listinFileInfo(0, 0);
	}

	public void listinFileInfo(int startLine, int endLine) {
		// endLine is clamped to the row count; when the label line is printed separately,
		// startLine moves past it so it is not printed again with the data lines.
		if (endLine > getNRows())
			endLine = getNRows();
		if (endLine - startLine > 0) {
			if (apparentFirstLineAsLables) {
				JavaGrinders.itsStringer.tell("Column labels: ");
				for (int j = 0; j < nCols; j++) {
					JavaGrinders.itsStringer.tell(FileData[j][0] + "\t");
				}
				JavaGrinders.itsStringer.tellln();
				startLine++;
			}
			for (int i = startLine; i < endLine; i++) {
				for (int j = 0; j < nCols; j++) {
					JavaGrinders.itsStringer.tell(FileData[j][i] + "\t");
				}
				JavaGrinders.itsStringer.tellln();
			}
		}
		JavaGrinders.itsStringer.tellln("read " + getNColumns() + " Columns with " + getNDataRows() + " Rows from file: '" + itsFileName + "'");
	}
}
