/*
 * Checks the code generator: table descriptions are written as XML from a PDM model file or from
 * the live database into a temporary folder set through Config, then DAO sources are generated
 * from the database description, compiled with the system Java compiler, loaded in a separate
 * class loader and run against T_ORG. The @After step calls Config.switchFilename(null) after each
 * test.
 */
package wfc.facility.tool.autocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wfc.service.config.Config;

/** 表结构描述（PDM、数据库）与 DAO 生成，生成的类编译后在 T_ORG 上运行 */
public class AutoCodeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void reset() {
		Config.switchFilename(null);
	}

	/**
	 * Reads, as UTF-8, the description the generator wrote as the table name plus .autocode.xml in
	 * the temporary folder.
	 */
	private String tableXml(String table) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), table + ".autocode.xml").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void tableXmlFromPdm() throws Exception {
		Config.set("autocode.table.xml.path", tmp.getRoot().getPath());
		// Arguments are the model file and the table to extract; the description carries the
		// model's names as desc attributes and the declared type.
		TableXmlFromPdm.main(new String[] { "src/test/resources/wfc/facility/tool/sample.pdm", "T_ORG" });
		String xml = tableXml("T_ORG");
		assertTrue(xml, xml.contains("<table desc=\"组织\" name=\"T_ORG\">"));
		assertTrue(xml, xml.contains("<pk desc=\"组织ID\" name=\"ST_ORG_ID\" nullable=\"false\" size=\"50\" type=\"varchar(50)\"/>"));
		assertTrue(xml, xml.contains("<field desc=\"组织次序\" name=\"NM_ORG_ORDER\" nullable=\"true\" type=\"numeric\"/>"));
	}

	@Test
	public void daoFromDatabase() throws Exception {
		Config.set("autocode.table.xml.path", tmp.getRoot().getPath());
		TableXmlFromJdbc.main(new String[] { "T_ORG" });
		String xml = tableXml("T_ORG");
		// 主键名与字段名同为大写，主键才标成 pk
		assertTrue(xml, xml.contains("<pk name=\"ST_ORG_ID\" nullable=\"false\" size=\"50\" type=\"varchar\"/>"));

		File src = tmp.newFolder("src"), out = tmp.newFolder("out");
		// Arguments are output source root, package, source encoding and table; the package maps
		// to the folder gen/dao.
		InternalDaoGenerator.main(new String[] { src.getPath(), "gen.dao", "UTF-8", "T_ORG" });
		File dir = new File(src, "gen/dao");
		// Compiles the two generated files against the test classpath; 0 means success.
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-encoding", "UTF-8", "-d", out.getPath(),
				"-cp", System.getProperty("java.class.path"), new File(dir, "TOrg.java").getPath(), new File(dir, "TOrgDao.java").getPath());
		assertEquals(0, rc);

		// The parent loader is the test's own, so the generated classes resolve the project's
		// classes through it.
		try (URLClassLoader cl = new URLClassLoader(new URL[] { out.toURI().toURL() }, getClass().getClassLoader())) {
			Class<?> e = cl.loadClass("gen.dao.TOrg"), d = cl.loadClass("gen.dao.TOrgDao");
			Object org = e.newInstance(), dao = d.newInstance();
			e.getMethod("setStOrgId", String.class).invoke(org, "autocode-test");
			e.getMethod("setStOrgName", String.class).invoke(org, new String(new char[300]).replace('\0', 'x'));
			// Deleting first clears a row left by an earlier run so add does not collide with it.
			d.getMethod("delete", String.class).invoke(dao, "autocode-test");
			d.getMethod("add", e).invoke(dao, org);
			d.getMethod("delete", String[].class).invoke(dao, (Object) new String[0]); // 空数组不删除任何行
			Object got = d.getMethod("get", String.class).invoke(dao, "autocode-test");
			// 字段长度 200 来自数据库，setter 按它截取
			assertEquals(200, ((String) e.getMethod("getStOrgName").invoke(got)).length());
			// Removes the row and confirms get returns null for a missing key.
			d.getMethod("delete", String.class).invoke(dao, "autocode-test");
			assertNull(d.getMethod("get", String.class).invoke(dao, "autocode-test"));
		}
	}
}
