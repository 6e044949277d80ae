/*
 * Exercises the DataExporter and DataImporter command-line tools against PostgreSQL: a round trip
 * through result/table_data.xml with BLOBs kept as separate files, then two importer cases that
 * prompt on System.in. Both tools share the location set in their static rootPath fields, so reset
 * clears those fields and restores stdin. The stdin tests carry timeouts so a prompt that never
 * stops reading fails instead of hanging the build.
 */
package wfc.facility.tool.pipe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wfc.service.database.DB;
import wfc.service.database.RecordSet;
import wfc.service.database.SQL;

/** 表 T_PIPE_TEST 导出成 result/table_data.xml（BLOB 存为文件）再导回 */
public class PipeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private InputStream stdin = System.in;

	@After
	public void reset() {
		System.setIn(stdin);
		DataExporter.rootPath = DataImporter.rootPath = "";
	}

	@Test
	public void exportAndImport() throws Exception {
		if (DB.getTableInfo("T_PIPE_TEST") != null) SQL.execute("drop table T_PIPE_TEST");
		SQL.execute("create table T_PIPE_TEST (ST_ID varchar(10) primary key, ST_NAME varchar(20), NM_NUM numeric, BL_DATA bytea)");
		// Row 1 covers string, decimal and bytea values, including the negative byte -1; row 2
		// leaves NM_NUM and BL_DATA null.
		SQL.execute("insert into T_PIPE_TEST values (?, ?, ?, ?)", new Object[] { "1", "一", new java.math.BigDecimal("1.5"), new byte[] { 1, 2, -1 } });
		SQL.execute("insert into T_PIPE_TEST (ST_ID, ST_NAME) values ('2', '二')");
		// The trailing slash is needed because the tools add "result/..." straight onto rootPath.
		DataExporter.rootPath = DataImporter.rootPath = tmp.getRoot().getPath() + "/";
		// The argument is the table, the column list and the where clause, separated by pipes.
		DataExporter.main(new String[] { "T_PIPE_TEST|*|ST_ID in ('1', '2')" });

		String xml = new String(Files.readAllBytes(new File(tmp.getRoot(), "result/table_data.xml").toPath()), StandardCharsets.UTF_8);
		// Column names come out in lower case, and the key column is written as a pk element ahead
		// of the other fields.
		assertTrue(xml, xml.contains("<pk name=\"st_id\" type=\"String\">1</pk><field name=\"st_name\" type=\"String\">一</field>"));
		// The BLOB value is a path under result/, not the bytes themselves.
		assertTrue(xml, xml.contains("<field name=\"bl_data\" type=\"Blob\">result/"));

		// 1 已存在：插入失败后按主键更新；2 不存在：插入
		SQL.execute("update T_PIPE_TEST set ST_NAME = 'x', BL_DATA = null where ST_ID = '1'");
		SQL.execute("delete from T_PIPE_TEST where ST_ID = '2'");
		// With no arguments the importer reads result/table_data.xml under rootPath.
		DataImporter.main(new String[0]);
		RecordSet rs = SQL.execute("select * from T_PIPE_TEST order by ST_ID");
		assertEquals(2, rs.TOTAL_RECORD_COUNT);
		rs.next();
		assertEquals("一", rs.getOriginalString("ST_NAME"));
		// The bytes come back from the exported file after the update above nulled the column.
		assertArrayEquals(new byte[] { 1, 2, -1 }, (byte[]) rs.getObject("BL_DATA"));
		rs.next();
		assertEquals("二", rs.getOriginalString("ST_NAME"));
		// A null kept through export and import stays null.
		assertNull(rs.getObject("NM_NUM"));
	}

	@Test(timeout = 20000)
	public void errorPromptEndsAtEndOfInput() throws Exception {
		DataImporter.rootPath = tmp.getRoot().getPath() + "/";
		tmp.newFolder("result");
		// A table element with no pk or field children.
		Files.write(new File(tmp.getRoot(), "result/table_data.xml").toPath(), "<tables><table name=\"T_PIPE_TEST\"/></tables>".getBytes());
		// Empty stdin makes any prompt read end of input at once; the test passes if main returns
		// within the timeout.
		System.setIn(new ByteArrayInputStream(new byte[0]));
		DataImporter.main(new String[0]);
	}

	@Test(timeout = 20000)
	public void failedUpdateAsks() throws Exception {
		if (DB.getTableInfo("T_PIPE_TEST") != null) SQL.execute("drop table T_PIPE_TEST");
		// ST_NAME holds two characters, so the three-character value below cannot be stored.
		SQL.execute("create table T_PIPE_TEST (ST_ID varchar(10) primary key, ST_NAME varchar(2))");
		DataImporter.rootPath = tmp.getRoot().getPath() + "/";
		tmp.newFolder("result");
		// 名称超长：insert 与随后的 update 都失败，应询问用户（读走 I）
		Files.write(new File(tmp.getRoot(), "result/table_data.xml").toPath(), "<tables><table name=\"T_PIPE_TEST\"><pk name=\"ST_ID\" type=\"String\">1</pk><field name=\"ST_NAME\" type=\"String\">一二三</field></table></tables>".getBytes(StandardCharsets.UTF_8));
		ByteArrayInputStream in = new ByteArrayInputStream("I".getBytes());
		System.setIn(in);
		DataImporter.main(new String[0]);
		// Nothing left to read shows the prompt consumed the "I".
		assertEquals(0, in.available());
	}
}
