package com.ralderex.JavaGrinders;

import static com.ralderex.JavaGrinders.NumberStatisticsTest.assertLines;
import static com.ralderex.JavaGrinders.NumberStatisticsTest.captured;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataFileParserTest {

	@Test
	void tabFileBecomesNumberAndStringVariablesAndLists(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("data.txt");
		Files.writeString(file, "name\tweight\nann\t1.5\nbob\t2.5\ncid\t.\n");
		VariableOrganizer org = new VariableOrganizer(new DataFileParser(file.toString()));

		assertEquals(2, org.getNVariables());
		assertEquals(3, org.getNRows());
		Variable name = org.getVariable(0);
		assertTrue(name instanceof StringVariable);
		assertEquals("name", name.getName());
		assertEquals("bob", name.getStringValue(1));
		NumberVariable weight = (NumberVariable) org.getVariable(1);
		assertEquals("weight", weight.getName());
		assertTrue(weight.getMissingRow(2)); // "." marks a missing value
		assertEquals(2.0, weight.getMeanValue(), 1e-12); // (1.5 + 2.5) / 2

		String out = captured(org::listRows);
		assertTrue(out.contains("bob"), out);
		assertTrue(out.contains("2.5"), out);
	}

	/**
	 * Levels first appear as F2, F3, F1 and B, C, A. Pairs: F1 with A A B, F2 with B B, F3 with C C.
	 * Successive c values B C A A B C B give the transitions C→A, A→B, C→B and B→C twice (A→A is
	 * left out); rows are the value moved to, columns the value moved from.
	 */
	@Test
	void crossTableAndTransitionCountsStandUnderTheirLabels(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("levels.txt");
		Files.writeString(file, "F2\tB\nF3\tC\nF1\tA\nF1\tA\nF2\tB\nF3\tC\nF1\tB\n");
		VariableOrganizer org = new VariableOrganizer(new DataFileParser(file.toString()));
		org.getVariable(0).setVariableDesignRole(1);
		org.getVariable(1).setVariableDesignRole(2);
		assertLines(captured(() -> new ContingencyAnalyzer(org).analyze(null)), " 'F1'\t2.0000\t1.0000\t0.0000\t     = 3.0000",
				" 'F3'\t0.0000\t0.0000\t2.0000\t     = 2.0000");
		org.getVariable(0).setVariableDesignRole(0);
		assertLines(captured(() -> new ContingencyAnalyzer(org).analyze(null)), " 'A'\t  - \t0.0000\t1.0000\t     = 1.0000",
				" 'C'\t0.0000\t2.0000\t  - \t     = 2.0000");
	}

	/** Number codes taken as nominal levels are looked up as the numbers they are keyed by. */
	@Test
	void numberCodesMatchAndCombineAsNominalLevels(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("codes.txt");
		Files.writeString(file, "1\t2\n2\t1\n3\t2\n");
		VariableOrganizer org = new VariableOrganizer(new DataFileParser(file.toString()));
		Variable x = org.getVariable(0), y = org.getVariable(1);
		x.setNominalType();
		y.setNominalType();
		assertTrue(y.matchedIDs(x.getIDMap())); // 1 and 2 are among 1, 2, 3
		assertFalse(x.matchedIDs(y.getIDMap())); // 3 is not among 1, 2
		assertEquals(3, y.getCombinedIDs(x).size());
		assertEquals(1.0, y.getCrossTabulation(x, false, true).getCellValue(1, 0)); // x 2 with y 1
	}

	/** A copy of the selected rows is cut out of the organizer's Variable, not out of the organizer. */
	@Test
	void copyOfSelectedRowsLeavesTheOrganizerWhole(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("data.txt");
		Files.writeString(file, "weight\n1.5\n2.5\n3.5\n");
		VariableOrganizer org = new VariableOrganizer(new DataFileParser(file.toString()));
		org.setSelectRow(1, false);
		Variable copy = org.getVariable(0).cloneSelectedRowsOnly();
		assertEquals(2, copy.getNRows());
		assertEquals(3.5, copy.getdoubleValue(1));
		assertEquals(3, org.getNRows());
		assertFalse(org.getSelectRow(1));
	}

	@Test
	void deletingEverySelectedRowEmptiesTheOrganizer(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("data.txt");
		Files.writeString(file, "weight\n1.5\n2.5\n");
		VariableOrganizer org = new VariableOrganizer(new DataFileParser(file.toString()));
		org.deleteSelectedRows();
		assertEquals(0, org.getNRows());
		assertEquals(0, org.getVariable(0).getNRows());
		VariableOrganizer again = new VariableOrganizer(new DataFileParser(file.toString()));
		again.getVariable(0).deleteSelectedRows(); // through the organizer's Variable
		assertEquals(0, again.getNRows());
	}

	/** Row 1 is left out, so the items are rows 0, 2 and 3 with weights 0, 3 and 7. */
	@Test
	void distancesAreBetweenTheSelectedRows(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("data.txt");
		Files.writeString(file, "weight\n0\n100\n3\n7\n");
		VariableOrganizer org = new VariableOrganizer(new DataFileParser(file.toString()));
		org.getVariable(0).setVariableDesignRole(2);
		org.setSelectRow(1, false);
		DataTable d = org.itemsAsDistanceMatrix(2);
		assertEquals(3.0, d.getCellValue(0, 1));
		assertEquals(7.0, d.getCellValue(0, 2));
		assertEquals(4.0, d.getCellValue(1, 2));
	}
}
