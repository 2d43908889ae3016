package com.ralderex.JavaGrinders;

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
}
