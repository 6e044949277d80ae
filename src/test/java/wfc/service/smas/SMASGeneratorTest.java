/*
 * Runs the page generator for two table descriptions and checks the JSP files it writes into a
 * temporary folder. It first checks that each of the six page kinds is written for one table and
 * inspects what the query page contains. A second run, for a description with two primary keys,
 * checks the row checkbox of its list. Finally it checks that an unknown table name makes generate
 * report false.
 */
package wfc.service.smas;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wfc.service.config.Config;

public class SMASGeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesEveryTemplatesPage() throws Exception {
		Config.set("wfc.service.smas.description.xml.path", tmp.newFolder("desc").getPath());
		// Pages are written straight into the temporary root, which is where every later file
		// check looks.
		Config.set("wfc.service.smas.destination.jsp.path", tmp.getRoot().getPath());
		// 小写表名同样找到以大写表名保存的描述
		SMASGenerator.main(new String[] {"smas_test_org"});
		String[] names = {"index", "new", "select", "query", "process", "info"};
		for (int i = 0; i < names.length; i++) {
			// The table name passed in lower case still yields file names built from the
			// upper-case table name.
			assertTrue(names[i], new File(tmp.getRoot(), "SMAS_TEST_ORG_" + names[i] + ".jsp").isFile());
		}
		String query = new String(Files.readAllBytes(new File(tmp.getRoot(), "SMAS_TEST_ORG_query.jsp").toPath()), "UTF-8");
		assertTrue(query, query.contains("SMASHelper.newInstance(\"SMAS_TEST_ORG\").process(request)"));
		assertTrue(query, query.contains("<input type=\"text\" name=\"ST_ORG_NAME\" value=\"<%= p(request, \"ST_ORG_NAME\", 0) %>\"/>"));
		assertTrue(query, query.contains("smas_pk_ST_ORG_ID=<%= u(rs, \"ST_ORG_ID\") %>"));
		// 两个主键的表：删除选中的一行要提交它的两个主键值
		SMASGenerator.main(new String[] {"SMAS_TEST_USER_2K"});
		// The description named SMAS_TEST_USER_2K yields pages prefixed SMAS_TEST_USER_, and this
		// file can only come from this run, since the folder began empty.
		query = new String(Files.readAllBytes(new File(tmp.getRoot(), "SMAS_TEST_USER_query.jsp").toPath()), "UTF-8");
		assertTrue(query, query.contains("<input type=\"checkbox\" name=\"smas_pk_ST_ORG_ID\""));
		// Generating for an unknown name returns false rather than throwing, so the test can
		// assert on it directly.
		assertFalse(SMASGenerator.generate(new String[] {"NO_SUCH_TABLE"}));
	}
}
