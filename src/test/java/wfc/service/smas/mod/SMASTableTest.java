/*
 * Exercises the in-memory table description: loading it, reordering its fields, saving it as XML
 * and loading it again. It also checks the rules that validate and toXML apply. The first test
 * points the description folder at an empty temporary directory, so the first load and the reload
 * read different sources.
 */
package wfc.service.smas.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wfc.service.config.Config;
import wfc.service.smas.SMASException;
import wfc.service.smas.toolkit.da.SMASStandaloneAppDataHandler;

public class SMASTableTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadMoveSaveAndLoadAgain() throws Exception {
		// The same folder receives the saved file, so the second getTable reads what was just
		// written.
		Config.set("wfc.service.smas.description.xml.path", tmp.getRoot().getPath());
		// 目录中没有描述文件时从 classpath 的 desc-xml 读取
		SMASTable table = SMASTable.getTable("SMAS_TEST_USER");
		assertEquals("ST_USER_ID", table.itemNameList.get(0));
		// Moving item 0 down swaps the first two fields, putting ST_USER_NAME first and ST_USER_ID
		// second.
		assertTrue(table.moveItemDown(0));
		// The last field, TS_USER_REG, moves up to the second-to-last place.
		assertTrue(table.moveItemUp(table.itemNameList.size() - 1));
		table.orderMethod = "asc";
		assertTrue(new SMASStandaloneAppDataHandler().saveTableXML(table));
		assertTrue(new File(tmp.getRoot(), "SMAS_TEST_USER.xml").isFile());

		SMASTable again = SMASTable.getTable("SMAS_TEST_USER");
		assertEquals("ST_USER_NAME", again.itemNameList.get(0));
		assertEquals("ST_USER_ID", again.itemNameList.get(1));
		assertEquals("TS_USER_REG", again.itemNameList.get(again.itemNameList.size() - 2));
		assertEquals("asc", again.orderMethod);
		// Equal toString output shows the whole description survived the save and reload.
		assertEquals(table.toString(), again.toString());
	}

	@Test
	public void validateNeedsAnActiveKeyAndOrderField() throws Exception {
		// A single active field that is not a primary key is built to trip the key rule.
		SMASTable table = new SMASTable();
		table.name = "T";
		table.orderFieldName = "a";
		SMASField field = new SMASField();
		field.name = "A";
		field.desc = "a";
		field.isActive = true;
		table.addItem(field);
		try {
			// toXML applies the same checks as validate and throws SMASException instead of
			// writing.
			table.toXML();
			fail("no primary key");
		}
		catch (SMASException e) {
			assertTrue(e.getMessage().contains("主键"));
		}
		field.isPK = true;
		// The key rule is now met, so the only failure left is an order field naming no field.
		table.orderFieldName = "B";
		try {
			table.validate();
			fail("order field is no field");
		}
		catch (SMASException e) {
			assertTrue(e.getMessage().contains("orderfieldname"));
		}
	}
}
