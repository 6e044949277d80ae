/*
 * Counts four sample rows of SMAS_TEST_USER, grouped by sex, then age, then registration month,
 * and checks the resulting StatData tree against an XML round trip, the group-by variant and both
 * HTML table renderers. Rows carry a dedicated area value that both the query and the cleanup
 * filter on, and setUp runs tearDown first so rows left by an earlier run are removed.
 */
package wfc.facility.platform.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import wfc.service.database.SQL;
import wfc.service.xml.XMLHelper;

/**
 * StatBuilder.statNormal/statFast → 树形表、交叉表、XML（写出与读回），示例表 SMAS_TEST_USER
 */
public class StatBuilderTest {
	static final String AREA = "platform-stat-test-4";
	static final String SQL_TEXT = "select * from SMAS_TEST_USER where ST_USER_AREA = ?";

	@BeforeClass
	public static void setUp() {
		tearDown();
		String insert = "insert into SMAS_TEST_USER (ST_USER_ID, ST_USER_NAME, ST_USER_SEX, NM_USER_AGE, ST_USER_AREA, TS_USER_REG) values (?, ?, ?, ?, ?, ?)";
		// Rows 1 and 2 are male, age 30, registered in the same month; row 3 is female, 40, the
		// next month; row 4 is male, 40, with no registration time.
		SQL.execute(insert, new Object[] { AREA + "-1", "u", "1", 30, AREA, Timestamp.valueOf("2024-01-05 10:00:00") });
		SQL.execute(insert, new Object[] { AREA + "-2", "u", "1", 30, AREA, Timestamp.valueOf("2024-01-20 10:00:00") });
		SQL.execute(insert, new Object[] { AREA + "-3", "u", "2", 40, AREA, Timestamp.valueOf("2024-02-05 10:00:00") });
		SQL.execute(insert, new Object[] { AREA + "-4", "u", "1", 40, AREA, null });
	}

	@AfterClass
	public static void tearDown() {
		SQL.execute("delete from SMAS_TEST_USER where ST_USER_AREA = ?", new Object[] { AREA });
	}

	private static StatField[] fields() {
		StatField sex = new StatField("ST_USER_SEX", "性别");
		// Sex codes are mapped to labels, age is grouped as a number, and the timestamp is grouped
		// by month, which yields the month labels looked up below.
		sex.setOptions(new StatOptionsEnum("1=男,2=女"));
		StatField age = new StatField("NM_USER_AGE", "年龄", StatField.DATA_TYPE_NUMBER);
		StatField month = new StatField("TS_USER_REG", "注册月份", StatField.DATA_TYPE_DATETIME, StatField.DATETIME_MONTH);
		return new StatField[] { sex, age, month };
	}

	@Test
	public void statToTablesAndXml() {
		StatData data = new StatBuilder().statNormal(SQL_TEXT, new Object[] { AREA }, fields(), null);
		// The root value is the total count 4; the path male, 30, first month holds rows 1 and 2,
		// so 2.
		assertEquals(4, data.value, 0);
		assertEquals(2, data.statDataItemMap.get("男").statDataItemMap.get("30").statDataItemMap.get("2024年1月").value, 0);

		StatExtractorXml extractor = new StatExtractorXml();
		String xml = XMLHelper.show(extractor.toXml(data));
		// Writing, reading back and writing again must give the same XML as the first write.
		assertEquals(xml, XMLHelper.show(extractor.toXml(extractor.fromXml(extractor.toXml(data)))));
		// 快速统计（group by）结果相同
		assertEquals(xml, XMLHelper.show(extractor.toXml(new StatBuilder().statFast(SQL_TEXT, new Object[] { AREA }, fields(), null))));

		String tree = new StatExtractorHtmlTreeTable().toHtmlString(data);
		// Male splits into ages 30 and 40, and the tree table renders its name cell with rowspan
		// 2.
		assertTrue(tree, tree.contains("<td rowspan='2' class='statBodyNameTd'>男</td>"));
		StatExtractorHtmlCrossTable crossTable = new StatExtractorHtmlCrossTable();
		String cross = crossTable.toHtmlString(data);
		assertTrue(cross, cross.contains("<td class='statBodyNameTd'>2024年1月</td>"));
		// 再次出表结果相同；同一实例出另一棵树时没有上一棵的行
		assertEquals(tree, new StatExtractorHtmlTreeTable().toHtmlString(data));
		assertEquals(cross, new StatExtractorHtmlCrossTable().toHtmlString(data));
		// The same cross-table instance renders a query limited to later registrations, which also
		// drops row 4 with no time; the first month must not appear, so no rows carry over from
		// the earlier rendering.
		StatData feb = new StatBuilder().statNormal(SQL_TEXT + " and TS_USER_REG >= ?", new Object[] { AREA, Timestamp.valueOf("2024-02-01 00:00:00") }, fields(), null);
		assertFalse(crossTable.toHtmlString(feb).contains("2024年1月"));
	}
}
