/*
 * Runs CompareDBWithPDM.main with System.out captured and checks the Chinese report lines it
 * prints when comparing the live schema with a sample PDM file. The second argument names a table
 * to leave out, and that set is static, so it is cleared after each test along with restoring
 * System.out.
 */
package wfc.facility.tool.dbcompare;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

import wfc.service.database.SQL;

/** 数据库（schema 中的 T_ORG）与测试 PDM 的对比 */
public class CompareDBWithPDMTest {
	private PrintStream stdout = System.out;

	@After
	public void reset() {
		System.setOut(stdout);
		CompareDBWithPDM._ignoreTableSet.clear();
	}

	/**
	 * The finally block restores System.out even if main throws, and the buffer is decoded as
	 * UTF-8 to match the PrintStream's encoding.
	 */
	private String run(String... args) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		System.setOut(new PrintStream(baos, true, "UTF-8"));
		try {
			CompareDBWithPDM.main(args);
		} finally {
			System.setOut(stdout);
		}
		return baos.toString("UTF-8");
	}

	@Test
	public void differences() throws Exception {
		// The table is rebuilt each run so its column types are known, and it is dropped before
		// the assertions so a failing check leaves nothing behind.
		SQL.execute("drop table if exists T_CMP_PRICE");
		SQL.execute("create table T_CMP_PRICE (ST_CMP_FLAG char(1), NM_PRICE numeric(10,2), NM_RATE numeric(8))");
		// "T_USER" is the table expected to be left out of the report.
		String out = run("src/test/resources/wfc/facility/tool/sample.pdm", "T_USER");
		SQL.execute("drop table T_CMP_PRICE");
		// PostgreSQL's bpchar and NUMERIC(p,s) compare as the model writes them
		assertTrue(out, !out.contains("ST_CMP_FLAG") && !out.contains("NM_PRICE"));
		assertTrue(out, out.contains("字段\"NM_RATE\"不一致，数据库中该字段类型为\"NUMERIC(8)\"，PDM中该字段类型为\"NUMERIC(8,2)\""));
		assertTrue(out, out.contains("从PDM中获取表中文名为\"组织\""));
		assertTrue(out, out.contains("字段\"ST_ORG_NAME\"不一致，数据库中该字段类型为\"VARCHAR(200)\"，PDM中该字段类型为\"VARCHAR(100)\""));
		assertTrue(out, out.contains("数据库中该表不存在字段\"ST_ORG_CODE\""));
		assertTrue(out, out.contains("PDM中该表不存在字段\"ST_ORG_DESC\""));
		assertTrue(out, out.contains("表[T_GROUP]在PDM中不存在"));
		assertTrue(out, !out.contains("表[T_USER]") && out.contains("该表为额外表"));
	}

	@Test
	public void unreadablePdmIsReported() throws Exception {
		// With no arguments at all, main only reports the missing PDM path.
		assertTrue(run().contains("未指定PDM文件路径"));
		// 每张表报一次警告，检查照常结束
		String out = run("no-such-file.pdm");
		assertTrue(out, out.contains("表[T_ORG]在PDM中不存在") && out.contains("检查结束"));
	}
}
