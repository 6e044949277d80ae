/*
 * Exercises DB, SQL, Conditions, SQLCountHelper and Sequence on a five-row DB_TEST table created
 * once per class and dropped afterwards. Several tests change Config in memory, so every test and
 * both class methods call switchFilename(null) to reload defaults. The last test runs
 * RegisteredDBTester in-process and requires all of its tests to pass.
 */
package wfc.service.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import wfc.service.config.Config;
import wfc.service.config.ConfigValue;

public class DBTest
{
	/** 由配置的连接工厂类提供连接（连接方式0） */
	public static class Factory extends AbstractConnectionFactory
	{
		/**
		 * Connects with fixed credentials wfc/wfc through the mode-1 path, taking only the driver
		 * and URL from Config.
		 */
		public Connection getConnection()
		{
			return DB.getConnectionWithMode1(ConfigValue.getJdbcDriver(), ConfigValue.getConnectionString(), "wfc", "wfc");
		}
	}

	@BeforeClass
	public static void createTable()
	{
		Config.switchFilename(null);
		if (DB.getTableInfo("DB_TEST") != null) SQL.execute("drop table DB_TEST");
		SQL.execute("create table DB_TEST (ST_ID varchar(10) primary key, NM_NUM integer, ST_NAME varchar(20))");
		// Rows id1 to id5 with NM_NUM equal to i; odd numbers 1, 3, 5 get "odd" and 2, 4 get
		// "even".
		for (int i = 1; i <= 5; i++)
			SQL.execute("insert into DB_TEST values(?, ?, ?)", new Object[] { "id" + i, new Integer(i), i % 2 == 0 ? "even" : "odd" });
	}

	@AfterClass
	public static void dropTable()
	{
		Config.switchFilename(null);
		SQL.execute("drop table DB_TEST");
	}

	@After
	public void reset()
	{
		Config.switchFilename(null);
	}

	@Test
	public void connectionModes() throws Exception
	{
		Connection con = DB.getConnection();
		assertEquals(DB.DB_POSTGRESQL, DB.getDatabaseName(con));
		DB.closeConnection(con);

		Config.set("wfc.service.connection.mode", "2");
		// Mode 2 takes credentials from the URL; appending with "&" assumes the URL already has a
		// query string.
		Config.set("wfc.service.connection.string", ConfigValue.getConnectionString() + "&user=wfc&password=wfc");
		con = DB.getConnection();
		assertNotNull(con);
		DB.closeConnection(con);

		// Reloads defaults so mode 2 and the changed URL are gone before the factory setting is
		// tried.
		Config.switchFilename(null);
		Config.set("wfc.service.database.connection.factory", Factory.class.getName());
		con = DB.getConnection();
		assertNotNull(con);
		DB.closeConnection(con);

		// 无连接（连接方式不在1至6之间）时返回null
		Config.switchFilename(null);
		Config.set("wfc.service.connection.mode", "7");
		assertNull(DB.getDatabaseName());
		assertNull(DB.getTableBaseInfo());
		// 取连接时的错误原样抛出
		Config.set("wfc.service.connection.mode", "x");
		// A mode of "x" fails as a number, and the NumberFormatException reaches the caller of
		// getCount unchanged.
		assertThrows(NumberFormatException.class, () -> SQLCountHelper.getCount("select * from DB_TEST", null));
	}

	@Test
	public void executeQueryAndPaging() throws Exception
	{
		// For an update TOTAL_RECORD_COUNT is the row count: NM_NUM 4 and 5, so 2; the names are
		// now odd, even, odd, big, big.
		RecordSet rs = SQL.execute("update DB_TEST set ST_NAME=? where NM_NUM>?", new Object[] { "big", new Integer(3) });
		assertEquals(2, rs.TOTAL_RECORD_COUNT);
		// 首个关键字后为换行或制表符的查询
		assertEquals(5, SQL.execute("select\n* from DB_TEST").TOTAL_RECORD_COUNT);

		// With two rows per page, 5 rows make 3 pages, and page 2 starts at the third row, id3.
		rs = SQL.execute("select * from DB_TEST order by NM_NUM", 2, 2);
		assertEquals(5, rs.TOTAL_RECORD_COUNT);
		assertEquals(3, rs.TOTAL_PAGE);
		assertTrue(rs.next());
		assertEquals("id3", rs.getString("st_id"));
		assertEquals(3, (int) rs.getNumber("NM_NUM"));

		// NM_NUM > 1 and (odd or big) keeps id3, id4 and id5, so 3 rows; the empty OR group added
		// below must not restrict the result.
		Conditions conds = Conditions.newAndConditions();
		conds.add(new Condition("NM_NUM", Condition.OT_GREATER, 1));
		Conditions or = Conditions.newOrConditions();
		or.add(new Condition("ST_NAME", Condition.OT_EQUAL, "odd"));
		or.add(new Condition("ST_NAME", Condition.OT_EQUAL, "big"));
		conds.add(or);
		conds.add(Conditions.newOrConditions());
		rs = SQL.query("DB_TEST", "ST_ID", conds, "order by ST_ID");
		assertEquals(3, rs.TOTAL_RECORD_COUNT);
		rs.last();
		assertEquals("id5", rs.getString("ST_ID"));

		assertEquals(5, SQLCountHelper.getCount("select * from DB_TEST", null));
	}

	@Test
	public void metadata()
	{
		TableInfo info = DB.getTableInfo("DB_TEST");
		assertEquals(3, info.field.length);
		assertTrue(info.pkFieldNameSet.size() == 1);
		boolean found = false;
		TableBaseInfo[] tables = DB.getTableBaseInfo();
		for (int i = 0; i < tables.length; i++) found |= "DB_TEST".equalsIgnoreCase(tables[i].name);
		assertTrue(found);

		// 大小写混合的表名
		SQL.execute("create table \"Db_Test_Mixed\" (ST_ID varchar(10))");
		try {
			assertEquals(1, DB.getTableInfo("Db_Test_Mixed").field.length);
		} finally {
			SQL.execute("drop table \"Db_Test_Mixed\"");
		}
	}

	@Test
	public void sequence()
	{
		// Each next value is one more than the last, and the current value is the last one handed
		// out.
		long first = Sequence.getNextValue("db_test");
		assertEquals(first + 1, Sequence.getNextValue("db_test"));
		assertEquals(first + 1, Sequence.getCurrentValue("db_test"));
	}

	@Test
	public void registeredDBTesterPasses()
	{
		// The failure list becomes the assertion message, and the run count must be exactly 12.
		Result result = JUnitCore.runClasses(RegisteredDBTester.class);
		assertTrue(String.valueOf(result.getFailures()), result.wasSuccessful());
		assertEquals(12, result.getRunCount());
	}
}
