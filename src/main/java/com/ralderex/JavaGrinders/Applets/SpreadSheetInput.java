/*
 * A spreadsheet cell that edits a decimal number key by key and pushes the parsed value to the
 * applet's selected cell after each edit. Enter, return and tab move to the next valid cell.
 */
package com.ralderex.JavaGrinders.Applets;

import java.awt.Color;

public class SpreadSheetInput extends Cell  {
	
	public SpreadSheetInput( String initString, FrequencyMatrixApplet app, Color bgColor, Color fgColor,  
							int width, int height, int xLoc, int yLoc, int CellAlignment ) {
		super(app, bgColor, fgColor, false,  width, height, xLoc, yLoc, CellAlignment);
		setString(initString);
	}
	
	//doCellInput
	public void keyDown(char key) {
		// Any key not listed leaves the string unchanged, but the applet is still repainted.
		switch(key) {
		case 10: //enter
		case 13: //return
		case 9:  //tab
			app.selectNextValidCell();
			break;
		case 8: //backspace
			int stringLen = getString().length();
			if (stringLen > 0) {
			    StringBuffer buffer = new StringBuffer(getString().substring(0,stringLen-1));
			    setString(buffer.toString());
			    // A cell emptied by backspace, or left with a lone '.', is reported as the value 0.
			    if (getString().length() > 0 && !getString().equals("."))
			    	app.setSelectedCellValue(Double.valueOf(  getString()).doubleValue());
			    else
			    	app.setSelectedCellValue(0);
			}
			break;
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
		case '.':
			// A second decimal point is ignored, so the string always stays parsable by
			// Double.valueOf. A lone "." counts as 0: typing "." then "5" reports 0, then 0.5.
			if (key == '.' && getString().indexOf('.') >= 0)
				break;
			StringBuffer buffer = new StringBuffer(getString() + key);
			setString(buffer.toString());
			app.setSelectedCellValue(getString().equals(".") ? 0 : Double.valueOf(  getString()).doubleValue());
			break;
		}
		app.repaint();
	}
	
	

}
