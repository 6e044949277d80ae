/*
 * Starts the web application once for the class and seeds one organisation and three users tagged
 * "t12". Each test then drives the generated pages over HTTP or calls the helper directly,
 * checking page text and database rows. The tests cover insert, query, update, select, delete, CSV
 * export, statistics and select-list options. send posts the form pairs and fails on any status
 * but 200; page decodes the reply as UTF-8; one reads a single value back from the database. clean
 * removes every tagged row before and after the run, so counts are not disturbed by leftovers.
 */
package wfc.service.smas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import wfc.service.config.Config;
import wfc.service.database.RecordSet;
import wfc.service.database.SQL;
import wfc.service.util.StreamHelper;
import wfc.service.web.WebApp;

/**
 * 构建生成的 SMAS 页面（src/main/webapp/smas）在 Jetty 9.4（临时端口）上的运行；本测试的行以 t12 标记
 */
public class SMASPagesTest {
	/**
	 * Root URL ending in a slash; set once in start and prefixed to every path that send opens.
	 */
	static String base;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		base = WebApp.base + "/";

		// Clearing first means rows left by an aborted run cannot collide with the fixed ids
		// inserted below.
		clean();
		SQL.execute("insert into SMAS_TEST_ORG (ST_ORG_ID, ST_ORG_NAME, ST_ORG_DESC) values ('t12-o1', '机构一', 't12')");
		String user = "insert into SMAS_TEST_USER (ST_USER_ID, ST_USER_NAME, ST_USER_SEX, NM_USER_AGE, ST_USER_AREA, ST_USER_SUPERIOR_ID, ST_ORG_ID, TS_USER_REG) values (?, ?, ?, ?, ?, ?, 't12-o1', ?)";
		// The ampersand in the first name lets the option and list pages show their HTML escaping.
		// The superior chain runs u1 ← u2 ← u3, which the superior-option check relies on.
		SQL.execute(user, new Object[] { "t12-u1", "甲&1", "男", new Integer(30), "华东", "", Timestamp.valueOf("2024-01-05 10:00:00") });
		SQL.execute(user, new Object[] { "t12-u2", "乙", "女", new Integer(40), "华东", "t12-u1", Timestamp.valueOf("2024-02-05 10:00:00") });
		SQL.execute(user, new Object[] { "t12-u3", "丙", "男", new Integer(50), "华北", "t12-u2", Timestamp.valueOf("2024-02-06 09:00:00") });
	}

	static void clean() {
		// Users are matched by id prefix and also by belonging to a tagged organisation, which
		// catches users whose ids the pages generated. They are removed before the organisations
		// they point to.
		SQL.execute("delete from SMAS_TEST_USER where ST_USER_ID like 't12-%' or ST_ORG_ID in (select ST_ORG_ID from SMAS_TEST_ORG where ST_ORG_DESC = 't12')");
		SQL.execute("delete from SMAS_TEST_ORG where ST_ORG_DESC = 't12'");
	}

	@AfterClass
	public static void stop() throws Exception {
		clean();
		// Rows are cleared while the server is still up, then the server is stopped.
		WebApp.stop();
	}

	/** GET（无参数）或表单 POST（名、值依次），返回应答的字节 */
	static byte[] send(String path, String... form) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
		// An empty form array means a plain GET; otherwise the pairs are sent as a POST body.
		if (form.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < form.length; i += 2) {
				// Only values are URL-encoded, as UTF-8; names are written as they are, and a
				// trailing "&" is left at the end.
				sb.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8")).append('&');
			}
			con.setDoOutput(true);
			OutputStream os = con.getOutputStream();
			os.write(sb.toString().getBytes("UTF-8"));
			os.close();
		}
		// On a non-200 status the error stream is read instead, so the body can still be shown in
		// the assertion message.
		InputStream is = con.getResponseCode() == 200 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		StreamHelper.toOutputStream(is, bos);
		is.close();
		// The status is asserted only after the body is read, so a failure prints both the path
		// and the server's reply.
		assertEquals(path + "\n" + bos, 200, con.getResponseCode());
		return bos.toByteArray();
	}

	static String page(String path, String... form) throws Exception {
		// CSV replies are decoded as GBK through send instead of this method.
		return new String(send(path, form), "UTF-8");
	}

	static String one(String sql) {
		RecordSet rs = SQL.execute(sql);
		// Returns the first column of the first row, or null when the query finds no row.
		return rs.next() ? rs.getOriginalString(1) : null;
	}

	@Test
	public void insertQueryUpdateSelectDeleteThroughThePages() throws Exception {
		// An empty ST_ORG_ID asks the page to generate the key; the next check expects ten digits.
		assertTrue(page("smas/SMAS_TEST_ORG_process.jsp", "smas_op", "insert", "ST_ORG_ID", "", "ST_ORG_NAME", "机构二", "ST_ORG_DESC", "t12").contains("操作成功"));
		String org = one("select ST_ORG_ID from SMAS_TEST_ORG where ST_ORG_NAME = '机构二' and ST_ORG_DESC = 't12'");
		assertTrue(org, org.matches("\\d{10}"));
		String[] ages = { "30", "40", "50" };
		for (int i = 0; i < ages.length; i++) {
			// Inserts three users aged 30, 40 and 50, born 1990-01-01, 02 and 03.
			assertTrue(page("smas/SMAS_TEST_USER_process.jsp", "smas_op", "insert", "ST_USER_ID", "", "TS_USER_REG", "", "ST_USER_NAME", "用户" + ages[i], "ST_USER_PASSWORD", "",
				"ST_USER_SEX", "男", "NM_USER_AGE", ages[i], "ST_USER_AREA", "华南", "ST_USER_SUPERIOR_ID", "", "ST_ORG_ID", org, "DT_USER_BIRTH", "1990-01-0" + (i + 1)).contains("操作成功"));
		}
		String id = one("select ST_USER_ID from SMAS_TEST_USER where ST_USER_NAME = '用户40' and TS_USER_REG is not null and ST_ORG_ID = '" + org + "'");
		// The generated user key is "0002" followed by 32 hex digits.
		assertTrue(id, id.matches("0002[0-9a-f]{32}"));

		// 精确（机构）、范围（年龄下限、出生日期上限含当天）、模糊（用户名）、n_ 排除，按年龄升序每页 1 条的第 2 页
		String query = page("smas/SMAS_TEST_USER_query.jsp", "smas_op", "query", "ST_ORG_ID", org, "NM_USER_AGE", "35", "NM_USER_AGE", "",
			"DT_USER_BIRTH", "", "DT_USER_BIRTH", "1990-01-03", "ST_USER_NAME", "户", "n_ST_USER_NAME", "用户30",
			"smas_list_order", "NM_USER_AGE asc", "smas_page_size", "1", "smas_current_page", "2");
		assertTrue(query, query.contains("第 2 / 2 页，共 2 条"));
		assertTrue(query, query.contains("<td>用户50</td>") && !query.contains("<td>用户40</td>"));

		// The record to show is picked by a smas_pk_ parameter carrying the key column's name.
		String select = page("smas/SMAS_TEST_USER_select.jsp?smas_op=select&smas_pk_ST_USER_ID=" + id);
		assertTrue(select, select.contains("name=\"ST_USER_NAME\" value=\"用户40\""));
		// The update names its row through smas_pk_ST_USER_ID and sends an empty birth date.
		assertTrue(page("smas/SMAS_TEST_USER_process.jsp", "smas_op", "update", "smas_pk_ST_USER_ID", id, "ST_USER_NAME", "用户四十", "ST_USER_PASSWORD", "",
			"ST_USER_SEX", "女", "NM_USER_AGE", "41", "ST_USER_AREA", "华南", "ST_USER_SUPERIOR_ID", "", "ST_ORG_ID", org, "DT_USER_BIRTH", "").contains("操作成功"));
		// one returns the stored number as the text "41".
		assertEquals("41", one("select NM_USER_AGE from SMAS_TEST_USER where ST_USER_ID = '" + id + "' and ST_USER_NAME = '用户四十'"));
		assertTrue(page("smas/SMAS_TEST_USER_info.jsp?smas_op=select&smas_pk_ST_USER_ID=" + id).contains("<td>用户四十</td>"));

		String id30 = one("select ST_USER_ID from SMAS_TEST_USER where ST_USER_NAME = '用户30' and ST_ORG_ID = '" + org + "'");
		// Two values under the same smas_pk_ name delete two rows in one request, leaving only
		// 用户50 in this organisation.
		assertTrue(page("smas/SMAS_TEST_USER_process.jsp", "smas_op", "delete", "smas_pk_ST_USER_ID", id, "smas_pk_ST_USER_ID", id30).contains("操作成功"));
		assertEquals("1", one("select count(*) from SMAS_TEST_USER where ST_ORG_ID = '" + org + "'"));
		// 未提交的年龄、出生日期如空串存为 null
		assertTrue(page("smas/SMAS_TEST_USER_process.jsp", "smas_op", "insert", "ST_USER_ID", "", "TS_USER_REG", "", "ST_USER_NAME", "用户六十", "ST_ORG_ID", org).contains("操作成功"));
		assertEquals("1", one("select count(*) from SMAS_TEST_USER where ST_USER_NAME = '用户六十' and NM_USER_AGE is null and DT_USER_BIRTH is null and ST_ORG_ID = '" + org + "'"));
		// 空值导出为空
		String csv = new String(send("smas/export.csv?smas_table_name=SMAS_TEST_USER&smas_op=query&ST_ORG_ID=" + org + "&ST_USER_NAME=" + URLEncoder.encode("用户六十", "UTF-8")), "GBK");
		// After the name come four empty cells, for sex, age, area and superior, then the
		// organisation name and the start of the registration time.
		assertTrue(csv, csv.contains("\n用户六十,,,,,机构二,"));
	}

	@Test
	public void refusedStatementsGiveTheFailureMessage() throws Exception {
		// 机构编号超出 varchar(10)；必填的机构名称为空
		assertTrue(page("smas/SMAS_TEST_USER_process.jsp", "smas_op", "insert", "ST_USER_NAME", "丁", "NM_USER_AGE", "", "DT_USER_BIRTH", "", "ST_ORG_ID", "t12-o1-long").contains("操作失败: "));
		// This case uses a required organisation name left empty.
		assertTrue(page("smas/SMAS_TEST_ORG_process.jsp", "smas_op", "insert", "ST_ORG_ID", "", "ST_ORG_NAME", "", "ST_ORG_DESC", "t12").contains("操作失败: "));
		// 年龄不是数字
		assertTrue(page("smas/SMAS_TEST_USER_process.jsp", "smas_op", "insert", "ST_USER_NAME", "戊", "NM_USER_AGE", "三十", "DT_USER_BIRTH", "", "ST_ORG_ID", "t12-o1").contains("操作失败: "));
		// 未勾选任何记录就删除
		assertTrue(page("smas/SMAS_TEST_USER_process.jsp", "smas_op", "delete").contains("操作失败: "));
	}

	@Test
	public void csvOfAQuery() throws Exception {
		// A separate connection is opened only to read the headers; the body is fetched again
		// through send.
		HttpURLConnection con = (HttpURLConnection) new URL(base + "smas/export.csv?smas_table_name=SMAS_TEST_USER&smas_op=query&ST_ORG_ID=t12-o1&smas_list_order=ST_USER_ID").openConnection();
		// The content type is uppercased and stripped of spaces, so spacing and letter case in the
		// header do not matter.
		assertEquals("APPLICATION/MSEXCEL;CHARSET=GBK", con.getContentType().toUpperCase().replace(" ", ""));
		// The download file name appears URL-encoded as UTF-8 inside the header.
		assertTrue(con.getHeaderField("Content-disposition"), con.getHeaderField("Content-disposition").contains(URLEncoder.encode("范例用户.csv", "UTF-8")));
		String csv = new String(send("smas/export.csv?smas_table_name=SMAS_TEST_USER&smas_op=query&ST_ORG_ID=t12-o1&smas_list_order=ST_USER_ID"), "GBK");
		// Rows come in ST_USER_ID order; u1's empty superior gives an empty cell, and its
		// ampersand is written unescaped in CSV.
		assertTrue(csv, csv.startsWith("用户名,性别,年龄,地区,上级用户,所属机构,注册时间,\n甲&1,男,30,华东,,机构一,2024-01-05 10:00:00,\n乙,女,40,华东,"));
		// 请求中的 smas_dynamic_sql 不成为 SQL 文本
		assertEquals(csv, new String(send("smas/export.csv?smas_table_name=SMAS_TEST_USER&smas_op=query&ST_ORG_ID=t12-o1&smas_list_order=ST_USER_ID&smas_dynamic_sql=" + URLEncoder.encode("select * from SMAS_TEST_ORG", "UTF-8")), "GBK"));
	}

	@Test
	public void statisticsOfATable() throws Exception {
		// This shared prefix ends in an open smas_list_item= that each request fills. The
		// statistics page sits at the web root, not under smas/.
		String q = "smas_stat.jsp?smas_table_name=SMAS_TEST_USER&smas_op=query&ST_ORG_ID=t12-o1&smas_list_order=ST_USER_ID&smas_list_item=";
		String byMonth = page(q + "TS_USER_REG&smas_stat_date=month");
		// Registration months give January 1 (u1) and February 2 (u2, u3).
		assertTrue(byMonth, byMonth.matches("(?s).*2024年1月.*>1<.*2024年2月.*>2<.*"));
		String bySexArea = page(q + "ST_USER_SEX&smas_list_item=ST_USER_AREA");
		// A second list item nests under the first: 男 2, split into 华东 1 and 华北 1, then 女 1.
		assertTrue(bySexArea, bySexArea.matches("(?s).*男.*>2<.*华东.*>1<.*华北.*>1<.*女.*>1<.*"));
		String[] helpers = { "slow", "fast" };
		// Both helper choices must give the same counts by sex.
		for (int i = 0; i < helpers.length; i++) {
			String stat = page(q + "ST_USER_SEX&smas_stat_helper=" + helpers[i]);
			assertTrue(stat, stat.matches("(?s).*男.*>2<.*女.*>1<.*"));
		}
	}

	@Test
	public void optionSourcesOfTheSelectLists() throws Exception {
		String form = page("smas/SMAS_TEST_USER_new.jsp");
		// Organisation options are read from SMAS_TEST_ORG rows.
		assertTrue(form, form.contains("<option value=\"t12-o1\">机构一</option>"));
		// Sex options are a fixed list, led by a blank "--请选择--" entry that is selected on the new
		// form.
		assertTrue(form, form.contains("<select name=\"ST_USER_SEX\"><option value=\"\" selected>--请选择--</option><option value=\"男\">男</option><option value=\"女\">女</option></select>"));
		// Superior options list user rows, with names HTML-escaped.
		assertTrue(form, form.contains("<option value=\"t12-u1\">甲&amp;1</option>") && form.contains("<option value=\"t12-u3\">丙</option>"));
		// Area has no option source and is rendered as a plain text input.
		assertTrue(form, form.contains("<input type=\"text\" name=\"ST_USER_AREA\" value=\"\"/>"));
		// 甲的可选上级不含本人及其各级下级
		String select = page("smas/SMAS_TEST_USER_select.jsp?smas_op=select&smas_pk_ST_USER_ID=t12-u1");
		// On the select page the row's current organisation is marked selected.
		assertTrue(select, select.contains("<option value=\"t12-o1\" selected>机构一</option>"));
		// u2 is u1's direct subordinate and u3 is u2's, so neither may be offered, nor may u1
		// itself.
		assertFalse(select, select.contains("t12-u2\">") || select.contains("t12-u3\">") || select.contains("<option value=\"t12-u1\""));
		String list = page("smas/SMAS_TEST_USER_query.jsp?smas_op=query&ST_ORG_ID=t12-o1&ST_USER_AREA=" + URLEncoder.encode("华东", "UTF-8"));
		// The name cell links to the info page with the row's key, and the name is escaped.
		assertTrue(list, list.contains("<td><a href=\"SMAS_TEST_USER_info.jsp?smas_op=select&smas_pk_ST_USER_ID=t12-u1\">甲&amp;1</a></td>"));
		// Filtering on 华东 keeps u1 and u2, hence 2 rows.
		assertTrue(list, list.contains("<td>华东</td>") && list.contains("共 2 条"));
	}

	@Test
	public void deleteMatchesAllKeysOfARow() throws Exception {
		// These rows use organisations absent from SMAS_TEST_ORG; clean still removes them by
		// their t12- id prefix.
		String user = "insert into SMAS_TEST_USER (ST_USER_ID, ST_USER_NAME, ST_ORG_ID) values (?, ?, ?)";
		SQL.execute(user, new Object[] { "t12-k1", "k甲", "t12-oa" });
		SQL.execute(user, new Object[] { "t12-k2", "k甲", "t12-ob" });
		SQL.execute(user, new Object[] { "t12-k3", "k乙", "t12-oa" });
		SQL.execute(user, new Object[] { "t12-k4", "k乙", "t12-ob" });
		// Maps each parameter name to a String[], in the shape the servlet API returns for
		// parameter values.
		final Map params = new HashMap();
		params.put("smas_op", new String[] { "delete" });
		params.put("smas_pk_ST_USER_NAME", new String[] { "k甲", "k乙" });
		params.put("smas_pk_ST_ORG_ID", new String[] { "t12-oa", "t12-ob" });
		// Every call looks up args[0] as a parameter name: getParameter gets the first value, and
		// any other method gets the whole array, which serves getParameterValues.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				String[] values = (String[]) params.get(args[0]);
				return "getParameter".equals(method.getName()) ? (values == null ? null : values[0]) : values;
			}
		});
		// The 2K description keys on name and organisation. The pairs (k甲, t12-oa) and (k乙,
		// t12-ob) match k1 and k4 only, so k2 and k3 must remain.
		SMASHelper.newInstance("SMAS_TEST_USER_2K").process(request);
		assertEquals("t12-k2,t12-k3", one("select string_agg(ST_USER_ID, ',' order by ST_USER_ID) from SMAS_TEST_USER where ST_USER_ID like 't12-k%'"));
	}
}
