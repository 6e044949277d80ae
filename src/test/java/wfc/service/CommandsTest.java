package wfc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import wfc.service.app.Console;
import wfc.service.bean.BeanHelper;
import wfc.service.config.Config;
import wfc.service.database.DataTransfer;
import wfc.service.database.RecordSet;
import wfc.service.database.SQL;

public class CommandsTest
{
	private static final String[] FILES = { "source_database.properties", "destination_database.properties", "TCmdTestInfo.java", "TCmdTestHelper.java" };

	@After
	public void reset()
	{
		for (String f : FILES) new File(f).delete();
		Config.switchFilename(null);
	}

	private static void settings(String file, String schema) throws Exception
	{
		String s = new String(Files.readAllBytes(new File("src/main/resources/wfc_config.properties").toPath()), "ISO-8859-1");
		s = s.replace("localhost:5432/wfc", "localhost:5432/wfc?currentSchema=" + schema).replace("schema=public", "schema=" + schema);
		Files.write(new File(file).toPath(), s.getBytes("ISO-8859-1"));
	}

	@Test
	public void dataTransferCopiesTable() throws Exception
	{
		String ddl = " (ST_ID varchar(10) primary key, ST_NAME varchar(20), BL_DATA bytea)";
		SQL.execute("drop schema if exists cmd_dest cascade");
		SQL.execute("create schema cmd_dest");
		SQL.execute("drop table if exists CMD_TEST");
		SQL.execute("create table CMD_TEST" + ddl);
		SQL.execute("create table cmd_dest.CMD_TEST" + ddl);
		SQL.execute("insert into CMD_TEST values(?, ?, ?)", new Object[] { "1", "名字", new byte[] { 1, 2, 3 } });
		settings("source_database.properties", "public");
		settings("destination_database.properties", "cmd_dest");

		DataTransfer.main(new String[] { "cmd_test", "ST_ID,ST_NAME", "ST_ID", "BL_DATA", "B" });

		Config.switchFilename(null);
		RecordSet rs = SQL.execute("select ST_NAME, length(BL_DATA) as N from cmd_dest.CMD_TEST");
		assertTrue(rs.next());
		assertEquals("名字", rs.getString("ST_NAME"));
		assertEquals(3, (int) rs.getNumber("N"));
		SQL.execute("drop schema cmd_dest cascade");
		SQL.execute("drop table CMD_TEST");
	}

	@Test
	public void beanHelperWritesClasses() throws Exception
	{
		SQL.execute("drop table if exists T_CMD_TEST");
		SQL.execute("create table T_CMD_TEST (ST_ID varchar(10) primary key, NM_NUM integer)");
		BeanHelper.main(new String[] { "demo.pkg", "t_cmd_test" });
		String helper = new String(Files.readAllBytes(new File("TCmdTestHelper.java").toPath()), "UTF-8");
		assertTrue(helper.contains("public TCmdTestInfo get(String id)"));
		assertTrue(new String(Files.readAllBytes(new File("TCmdTestInfo.java").toPath()), "UTF-8").contains("nmNum"));
		SQL.execute("drop table T_CMD_TEST");
	}

	@Test
	public void consoleShowsStandardOutput() throws Exception
	{
		PrintStream out = System.out, err = System.err;
		Console console = new Console();
		System.out.println("console line");
		for (int i = 0; i < 40 && !console.getText().contains("console line"); i++) Thread.sleep(100);
		System.setOut(out);
		System.setErr(err);
		assertTrue(console.getText().contains("console line"));
	}
}
