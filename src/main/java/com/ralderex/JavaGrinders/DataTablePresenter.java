/*
 * Shows the variables of a VariableOrganizer in a scrollable Swing table, one column per variable
 * headed by its name and one row per organizer row. On save it writes the organizer to a file.
 * Saving uses the window title as the file path unless the title is "Untitled", in which case the
 * user picks a file.
 */
package com.ralderex.JavaGrinders;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class DataTablePresenter extends Presenter {

	private static final long serialVersionUID = 1L;
	JTable itsTable;
	VariableOrganizer itsOrganizer = null;
	public int itsNCols;
	public int itsNRows;

	public DataTablePresenter(VariableOrganizer anOrganizer, String Title) throws Exception {
		super(Title, 0.0);
		try {
			// This exception is caught by the surrounding catch and only printed, so a null
			// organizer leaves the frame without a table instead of reaching the caller.
			if (anOrganizer == null)
				throw new Exception("InvalidDataException in DataTablePresenter: provided VariableOrganizer is null");
			else {
				itsOrganizer = anOrganizer;
				getAccessibleContext().setAccessibleDescription("A frame that displays data in form of a table");
				Vector<String> columnHeaders = new Vector<String>(0);
				for (int i = 0; i < itsOrganizer.getNVariables(); i++) {
					// The header order fixes the column index i that the fill loop below uses for
					// each variable.
					columnHeaders.addElement(((Variable) itsOrganizer.elementAt(i)).getName());
				}

				// The model is created with the organizer's row count, so setValueAt can fill
				// every cell by row j and column i.
				itsTable = new JTable(new DefaultTableModel(columnHeaders, itsOrganizer.getNRows()));
				itsNCols = anOrganizer.getNVariables();
				itsNRows = anOrganizer.getNRows();
				for (int i = 0; i < itsOrganizer.getNVariables(); i++) {
					Variable aVar = (Variable) itsOrganizer.elementAt(i);
					for (int j = 0; j < itsOrganizer.getNRows(); j++) {
						itsTable.setValueAt(aVar.getValue(j), j, i);
					}
				}
				getContentPane().add(new JScrollPane(itsTable));
				// Finish setting up the frame.
				pack();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void doClose() {
		this.dispose();
	}

	public void doSave() {
		if ("Untitled".equals(this.getTitle()))
			doSaveAs();
		else {
			File exportFile = new File(this.getTitle());
			saveTheContent(exportFile);
		}
	}

	public void doSaveAs() {
		try {
			JFileChooser chooser = new JFileChooser();
			int returnVal = chooser.showSaveDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File exportFile = chooser.getSelectedFile();
				saveTheContent(exportFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opening the FileWriter creates or truncates the file. All organizer rows are selected, then
	 * the organizer's table is written before the writer closes.
	 */
	public void saveTheContent(File exportFile) {
		try {
			FileWriter fw = new FileWriter(exportFile);
			BufferedWriter bw = new BufferedWriter(fw);

			try {
				// Selecting every row first means the whole organizer is written, and all rows
				// stay selected afterwards.
				itsOrganizer.selectAllRows();
				itsOrganizer.toFile(bw);
			} finally {
				bw.close();
			}
			JavaGrinders.itsStringer.tellln("file saved: wrote data to file.");
		} catch (Exception e) {
			e.printStackTrace();
			// Failures from opening, writing or closing are reported with the file and the
			// exception text, and nothing is rethrown.
			JavaGrinders.itsStringer.tellln("Could not save data to file: " + exportFile + " (" + e.toString() + ")");
		}
	}
}
