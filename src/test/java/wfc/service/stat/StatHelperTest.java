/*
 * Seeds four users in a dedicated area, then counts them by registration month and sex. The test
 * renders the result to HTML and XML and parses the XML back, requiring the text to survive
 * unchanged. It compares the group-by helper against the row-by-row one and merges two results. A
 * second test checks that the web entry point returns null when the description file's real path
 * cannot be resolved.
 */
package wfc.service.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.sql.Timestamp;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import wfc.service.database.SQL;
import wfc.service.xml.XMLHelper;

/**
 * 统计（StatHelper、FastStatHelper）→ StatData → HTML、XML，再由 XML 读回，示例表 SMAS_TEST_USER
 */
public class StatHelperTest {
	/**
	 * Every seeded row carries this area, so the query, setup and teardown all select on it.
	 */
	static final String AREA = "stat-test-4";
	static final String SQL_TEXT = "select * from SMAS_TEST_USER where ST_USER_AREA = ?";

	@BeforeClass
	public static void setUp() {
		// Clearing first removes rows left by an aborted run.
		tearDown();
		String insert = "insert into SMAS_TEST_USER (ST_USER_ID, ST_USER_NAME, ST_USER_SEX, ST_USER_AREA, TS_USER_REG) values (?, ?, ?, ?, ?)";
		// Seeds men registered 01-05 and 01-20, a woman on 02-05, and a man with no registration
		// time.
		SQL.execute(insert, new Object[] { AREA + "-1", "u", "1", AREA, Timestamp.valueOf("2024-01-05 10:00:00") });
		SQL.execute(insert, new Object[] { AREA + "-2", "u", "1", AREA, Timestamp.valueOf("2024-01-20 10:00:00") });
		SQL.execute(insert, new Object[] { AREA + "-3", "u", "2", AREA, Timestamp.valueOf("2024-02-05 10:00:00") });
		SQL.execute(insert, new Object[] { AREA + "-4", "u", "1", AREA, null });
	}

	@AfterClass
	public static void tearDown() {
		SQL.execute("delete from SMAS_TEST_USER where ST_USER_AREA = ?", new Object[] { AREA });
	}

	private static StatField[] fields(StatOptions sexOptions) {
		// Month comes first, so counts by sex nest inside each month group.
		StatField month = new StatField("TS_USER_REG", "注册月份", StatField.DATA_TYPE_DATETIME, StatField.MERGE_TYPE_MONTH);
		StatField sex = new StatField("ST_USER_SEX", "性别<男&女>"); // XML 中须转义
		sex.setOptions(sexOptions);
		return new StatField[] { month, sex };
	}

	@Test
	public void statToHtmlAndXmlAndBack() throws Exception {
		// The enum options map the stored codes 1 and 2 to the labels 男 and 女, which the map
		// lookups below use.
		StatData data = StatHelper.stat(SQL_TEXT, new Object[] { AREA }, fields(new StatEnumOptions("男=1,女=2")), null);
		assertEquals(4, data.value, 0);
		// NULL 注册时间归入“-”组
		assertEquals(1, ((StatDataItem) ((StatDataItem) data.statDataItemMap.get("-")).statDataItemMap.get("男")).value, 0);
		assertEquals(2, ((StatDataItem) ((StatDataItem) data.statDataItemMap.get("2024年1月")).statDataItemMap.get("男")).value, 0);

		String xml = data.toXmlString();
		// The XML is read back from GBK bytes, the same charset used on the way in.
		StatData back = new StatData(XMLHelper.getDoc(new ByteArrayInputStream(xml.getBytes("GBK"))));
		assertEquals(xml, back.toXmlString());
		// Three month groups: "-", 2024年1月 and 2024年2月.
		assertEquals(3, back.statDataItemMap.size());
		assertEquals(data.toHtmlString(), back.toHtmlString());
		assertEquals(data.toHtmlString2(), back.toHtmlString2());

		// 快速统计（group by），选项来自 SQL，结果相同
		StatData fast = FastStatHelper.stat(SQL_TEXT, new Object[] { AREA },
			fields(new StatSqlOptions("select '男' as name, '1' as value union all select '女', '2'")), null);
		assertEquals(xml, fast.toXmlString());
		// 三层、最后一个字段没有选项（没有 enum）时同样写出、读回
		String plain = StatHelper.stat(SQL_TEXT, new Object[] { AREA },
			new StatField[] { new StatField("ST_USER_AREA", "地区"), new StatField("ST_USER_NAME", "姓名"), new StatField("ST_USER_SEX", "性别") }, null).toXmlString();
		assertEquals(plain, new StatData(XMLHelper.getDoc(new ByteArrayInputStream(plain.getBytes("GBK")))).toXmlString());

		// 汇总：同名项的数量相加，移入的项按本树的总量算占比
		StatData jan = StatHelper.stat(SQL_TEXT + " and TS_USER_REG < ?", new Object[] { AREA, Timestamp.valueOf("2024-02-01 00:00:00") }, fields(new StatEnumOptions("男=1,女=2")), null);
		jan.merge(back);
		assertEquals(6, jan.value, 0);
		assertEquals(4, ((StatDataItem) ((StatDataItem) jan.statDataItemMap.get("2024年1月")).statDataItemMap.get("男")).value, 0);
		assertEquals("16.67%", ((StatDataItem) jan.statDataItemMap.get("2024年2月")).getWholePercentString());
	}

	@Test
	public void statDescWithoutRealPathIsNotFound() {
		// 请求、会话、上下文合一；取不到实际路径（如未解包部署）时同文件不存在，返回 null
		Object request = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class, HttpSession.class, ServletContext.class },
			(p, m, a) -> m.getReturnType().isInstance(p) ? p : null);
		assertNull(new StatWebImpl().stat((HttpServletRequest) request));
	}
}
