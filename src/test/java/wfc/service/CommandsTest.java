/*
 * Runs three command-line pieces against the PostgreSQL test database: DataTransfer copying a
 * table between schemas, BeanHelper generating a bean and helper class, and Console capturing
 * standard output. DataTransfer reads source and destination property files from the working
 * directory, which settings derives from the project configuration. BeanHelper writes Java sources
 * there, which are compiled into a temporary folder and loaded through a child class loader. After
 * each test the written files are deleted and Config is switched back to its default.
 */
package wfc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Timestamp;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wfc.service.app.Console;
import wfc.service.bean.BeanHelper;
import wfc.service.config.Config;
import wfc.service.database.DataTransfer;
import wfc.service.database.RecordSet;
import wfc.service.database.SQL;

public class CommandsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Files created in the working directory, either by settings or by BeanHelper.main.
	 */
	private static final String[] FILES = { "source_database.properties", "destination_database.properties", "TCmdTestInfo.java", "TCmdTestHelper.java" };

	@After
	public void reset()
	{
		for (String f : FILES) new File(f).delete();
		Config.switchFilename(null);
	}

	/**
	 * The config is read and written as ISO-8859-1 so every byte round-trips unchanged; the URL
	 * gains currentSchema and the schema setting is swapped. If the URL text "localhost:5432/wfc?"
	 * is absent, replace changes nothing and the copy keeps the default schema.
	 */
	private static void settings(String file, String schema) throws Exception
	{
		String s = new String(Files.readAllBytes(new File("src/main/resources/wfc_config.properties").toPath()), "ISO-8859-1");
		s = s.replace("localhost:5432/wfc?", "localhost:5432/wfc?currentSchema=" + schema + "&").replace("schema=public", "schema=" + schema);
		Files.write(new File(file).toPath(), s.getBytes("ISO-8859-1"));
	}

	@Test
	public void dataTransferCopiesTable() throws Exception
	{
		// Source and destination get the same DDL so every copied column has a matching target.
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

		// Restores the default configuration so the check below runs on the default connection and
		// names cmd_dest explicitly.
		Config.switchFilename(null);
		RecordSet rs = SQL.execute("select ST_NAME, length(BL_DATA) as N from cmd_dest.CMD_TEST");
		assertTrue(rs.next());
		assertEquals("名字", rs.getString("ST_NAME"));
		// A length of 3 shows all three BLOB bytes were copied.
		assertEquals(3, (int) rs.getNumber("N"));
		SQL.execute("drop schema cmd_dest cascade");
		SQL.execute("drop table CMD_TEST");
	}

	@Test
	public void beanHelperWritesClasses() throws Exception
	{
		SQL.execute("drop table if exists T_CMD_TEST");
		SQL.execute("create table T_CMD_TEST (NM_ID integer primary key, NM_PRICE numeric(10,2), DT_DAY date, BL_FLAG boolean, BL_DATA bytea, ST_NAME varchar(10))");
		// Generates TCmdTestInfo.java and TCmdTestHelper.java in the working directory, which the
		// reset method deletes afterwards.
		BeanHelper.main(new String[] { "demo.pkg", "t_cmd_test" });
		File out = tmp.getRoot();
		// The sources are compiled with the current file.encoding and the test classpath so the
		// generated code resolves the library classes; 0 means success, and on a runtime without a
		// compiler getSystemJavaCompiler returns null.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-encoding", System.getProperty("file.encoding"), "-d", out.getPath(),
				"-cp", System.getProperty("java.class.path"), "TCmdTestInfo.java", "TCmdTestHelper.java"));
		// The test class loader is the parent so the loaded classes share the library classes
		// already on the classpath.
		try (URLClassLoader cl = new URLClassLoader(new URL[] { out.toURI().toURL() }, getClass().getClassLoader())) {
			Class<?> info = cl.loadClass("demo.pkg.TCmdTestInfo"), helperClass = cl.loadClass("demo.pkg.TCmdTestHelper");
			Object bean = info.newInstance(), helper = helperClass.newInstance();
			// The key is set as a BigDecimal and the date as a Timestamp, the types the generated
			// fields accept for integer and date columns.
			info.getField("nmId").set(bean, new BigDecimal(100));
			info.getField("dtDay").set(bean, Timestamp.valueOf("2026-12-17 00:00:00"));
			info.getField("stName").set(bean, "名字");
			assertEquals(true, helperClass.getMethod("add", info).invoke(helper, bean));
			// get takes the key as a String, so 100 is passed as "100".
			Object got = helperClass.getMethod("get", String.class).invoke(helper, "100");
			assertEquals(Timestamp.valueOf("2026-12-17 00:00:00"), info.getField("dtDay").get(got));
			info.getField("stName").set(got, "新名字");
			assertEquals(true, helperClass.getMethod("update", info).invoke(helper, got));
			assertEquals("新名字", info.getField("stName").get(helperClass.getMethod("get", String.class).invoke(helper, "100")));
			assertEquals(true, helperClass.getMethod("delete", String.class).invoke(helper, "100"));
			// After delete, get finds no row and returns null.
			assertNull(helperClass.getMethod("get", String.class).invoke(helper, "100"));
		}
		SQL.execute("drop table T_CMD_TEST");
	}

	@Test
	public void consoleShowsStandardOutput() throws Exception
	{
		// Both streams are saved before creating the Console and restored afterwards, so later
		// tests print normally.
		PrintStream out = System.out, err = System.err;
		Console console = new Console();
		System.out.println("console line");
		// The text arrives asynchronously, so this polls up to 40 times at 100 ms, about four
		// seconds, and stops as soon as the line appears.
		for (int i = 0; i < 40 && !console.getText().contains("console line"); i++) Thread.sleep(100);
		System.setOut(out);
		System.setErr(err);
		assertTrue(console.getText().contains("console line"));
	}
}
