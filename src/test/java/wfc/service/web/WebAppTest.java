/*
 * Runs the webapp through WebApp once per class and sends requests over HttpURLConnection to its
 * filters, servlets and JSPs. Two rows tagged with AREA are inserted into SMAS_TEST_USER for the
 * chart requests, which filter on that area. The rows are deleted both before and after the class
 * runs, so an aborted earlier run leaves nothing behind. body asserts status 200 and reads the
 * whole response, and most pages are decoded as GBK. Some tests read server-side static state
 * directly, which works because WebApp loads classes parent-first.
 */
package wfc.service.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import wfc.service.config.Config;
import wfc.service.database.SQL;
import wfc.service.util.StreamHelper;

/**
 * 以 Jetty 9.4（端口临时分配）运行 src/main/webapp，逐个请求 web.xml 中登记的部件
 */
public class WebAppTest {
	static final String AREA = "web-test-4";
	static String base;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		base = WebApp.base;

		// Deleting first removes rows left by an interrupted run, so the fixed ids below are
		// inserted afresh.
		SQL.execute("delete from SMAS_TEST_USER where ST_USER_AREA = ?", new Object[] { AREA });
		// 性别如 SMAS 页面（desc-xml/SMAS_TEST_USER.xml）所存
		String insert = "insert into SMAS_TEST_USER (ST_USER_ID, ST_USER_NAME, ST_USER_SEX, ST_USER_AREA, TS_USER_REG) values (?, ?, ?, ?, ?)";
		SQL.execute(insert, new Object[] { AREA + "-1", "甲", "男", AREA, Timestamp.valueOf("2024-01-05 10:00:00") });
		SQL.execute(insert, new Object[] { AREA + "-2", "乙", "女", AREA, Timestamp.valueOf("2024-02-05 10:00:00") });
	}

	@AfterClass
	public static void stop() throws Exception {
		SQL.execute("delete from SMAS_TEST_USER where ST_USER_AREA = ?", new Object[] { AREA });
		WebApp.stop();
	}

	private static HttpURLConnection open(String path) throws Exception {
		return (HttpURLConnection) new URL(base + path).openConnection();
	}

	/**
	 * Fails unless the status is 200, then copies the full response into a byte array and closes
	 * the stream; each caller decodes the charset itself.
	 */
	private static byte[] body(HttpURLConnection con) throws Exception {
		assertEquals(200, con.getResponseCode());
		InputStream is = con.getInputStream();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		StreamHelper.toOutputStream(is, os);
		is.close();
		return os.toByteArray();
	}

	@Test
	public void accessFilterGuardsPermissionedPage() throws Exception {
		HttpURLConnection con = open("/example/index.html");
		// Redirects are not followed, so the 302 from the access filter and its Location header
		// can be checked.
		con.setInstanceFollowRedirects(false);
		assertEquals(302, con.getResponseCode());
		assertTrue(con.getHeaderField("Location").endsWith("/example/login.jsp"));
		// The login page that the redirect targets must itself be reachable without a redirect.
		assertEquals(200, open("/example/login.jsp").getResponseCode());
	}

	@Test
	public void configNamedByWebXml() throws Exception {
		// Comparing canonical paths ignores the difference between relative and absolute forms,
		// showing that web.xml pointed Config at the properties file under the webapp's WEB-INF.
		assertEquals(new File("src/main/webapp/WEB-INF/wfc_config.properties").getCanonicalPath(), new File(Config._internal_filename).getCanonicalPath());
		assertEquals("jdbc:postgresql://localhost:5432/wfc?stringtype=unspecified", Config.get("wfc.service.connection.string"));
	}

	@Test
	public void download() throws Exception {
		// createTempFile places the file in java.io.tmpdir, so the download is within the
		// permitted directory.
		File file = File.createTempFile("download", ".txt");
		file.deleteOnExit();
		OutputStream os = new java.io.FileOutputStream(file);
		// The content is written as GBK and decoded as GBK, so the test checks that the bytes
		// arrive unchanged.
		os.write("内容".getBytes("GBK"));
		os.close();
		HttpURLConnection con = open("/download?filename=" + file.getPath());
		assertEquals("内容", new String(body(con), "GBK"));
		assertEquals("attachment; filename=\"" + file.getName() + "\"", con.getHeaderField("Content-Disposition"));
		// 中文名的文件；下载目录（缺省 java.io.tmpdir）之外的文件不给
		File chinese = new File(file.getParent(), "下载-" + System.nanoTime() + ".txt");
		chinese.deleteOnExit();
		assertTrue(file.renameTo(chinese));
		// The Chinese path is URL-encoded as UTF-8 so it can travel in the query string.
		assertEquals("内容", new String(body(open("/download?filename=" + java.net.URLEncoder.encode(chinese.getPath(), "UTF-8"))), "GBK"));
		// pom.xml lies in the working directory, outside the download directory, so a 403 is
		// expected.
		assertEquals(403, open("/download?filename=" + new File("pom.xml").getAbsolutePath()).getResponseCode());
	}

	@Test
	public void forwardTagAndUserMonitorAndWebDebug() throws Exception {
		// b is %3Cx%3E, that is <x>, which forward.jsp must write HTML-escaped as &lt;x&gt; into a
		// hidden field of the auto-submitting form that posts to debug.jsp.
		String page = new String(body(open("/forward.jsp?a=1&b=%3Cx%3E")), "GBK");
		assertTrue(page, page.contains("<form name=\"f\" method=\"post\" action=\"debug.jsp\" target=\"_self\">\n<input type=\"hidden\" name=\"a\" value=\"1\">\n<input type=\"hidden\" name=\"b\" value=\"&lt;x&gt;\">"));
		assertTrue(page, page.contains("</form>\n<script>\nf.submit();\n</script>"));
		// 浏览器按 forward.jsp 页面的 GBK 提交
		HttpURLConnection post = open("/debug.jsp");
		post.setDoOutput(true);
		// Raw GBK bytes are percent-encoded with no charset on the request; the assertion expects
		// debug.jsp to decode them as GBK.
		post.getOutputStream().write("name=%D5%C5%C8%FD".getBytes("US-ASCII"));
		assertTrue(new String(body(post), "GBK").contains("\tname = 张三\n"));

		HttpURLConnection con = open("/debug.jsp");
		String debug = new String(body(con), "GBK");
		// The session id is the Set-Cookie value up to the first dot or semicolon, so any suffix
		// Jetty appends after a dot is dropped.
		String sessionId = con.getHeaderField("Set-Cookie").replaceAll("JSESSIONID=([^.;]*).*", "$1");
		// UserMonitor is read in-process, and the new session must already be registered by the
		// time the response has arrived.
		assertTrue(UserMonitor.getUserSessions().containsKey(sessionId));
		assertTrue(debug, debug.contains("\tId = " + sessionId + "\n"));
		// (?s) lets .* cross newlines; the server info line must start with jetty/.
		assertTrue(debug, debug.matches("(?s).*\tServerInfo = jetty/\\S*\n\t.*"));
	}

	@Test
	public void uploadWithoutCharset() throws Exception {
		// index.html is read as UTF-8, while its form declares accept-charset GBK, so the upload
		// below sends GBK bytes with no charset in its Content-Type.
		String index = new String(body(open("/index.html")), "UTF-8");
		assertTrue(index, index.contains("<form action=\"upload.jsp\" method=\"post\" enctype=\"multipart/form-data\" accept-charset=\"GBK\">"));
		String name = "upload-" + System.nanoTime() + ".txt";
		HttpURLConnection con = open("/upload.jsp");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		OutputStream os = con.getOutputStream();
		// A hand-built multipart body with boundary XyZ, holding a title field and a text file
		// part, all encoded as GBK.
		os.write(("--XyZ\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n标题\r\n"
			+ "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\nContent-Type: text/plain\r\n\r\n文件\r\n--XyZ--\r\n").getBytes("GBK"));
		os.close();
		String result = new String(body(con), "GBK");
		// upload.jsp is expected to save the file under its submitted name in java.io.tmpdir.
		File saved = new File(System.getProperty("java.io.tmpdir"), name);
		saved.deleteOnExit();
		assertTrue(result, result.startsWith("title=标题\n"));
		assertEquals("文件", new String(StreamHelper.toByteArray(new java.io.FileInputStream(saved)), "GBK"));
	}

	@Test
	public void serviceStatCharts() throws Exception {
		String[] types = { "pie", "pie3d", "bar", "bar3d", "line", "multiline" };
		// Even indexes use stat_type common and odd ones use fast, so pie, bar and line go through
		// common while pie3d, bar3d and multiline go through fast; every image must be 300 px
		// wide.
		for (int i = 0; i < types.length; i++) {
			HttpURLConnection con = open("/stat/chart?stat_desc_url=/stat/user_stat.xml&chart_name=x&ST_USER_AREA=" + AREA
				+ "&chart_type=" + types[i] + "&stat_type=" + (i % 2 == 0 ? "common" : "fast"));
			BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(body(con)));
			assertEquals(types[i], 300, image.getWidth());
			// Only the first chart, the common pie, is checked for colour: with one row of each
			// gender, that slice is expected to cover well over 1000 pixels.
			if (i == 0) assertTrue(pixels(image, 0xffe6ff) > 1000); // 女的一半，颜色表第二色
		}
		// 过大的宽度按上限出图
		assertEquals(2000, ImageIO.read(new java.io.ByteArrayInputStream(body(open("/stat/chart?stat_desc_url=/stat/user_stat.xml&chart_name=x&chart_type=bar&chart_width=100000&ST_USER_AREA=" + AREA)))).getWidth());
	}

	/**
	 * Counts pixels whose RGB with alpha masked off equals rgb; for example, opaque white
	 * 0xffffffff & 0xffffff gives 0xffffff.
	 */
	private static int pixels(BufferedImage image, int rgb) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xffffff) == rgb) n++;
		return n;
	}

	@Test
	public void platformStatPieHasItsColours() throws Exception {
		// No stat_desc_url is passed; a=5 is the only data value, and the chart is drawn at 200 by
		// 150.
		BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(body(open("/platform/stat/chart?chart_type=pie&chart_name=x&a=5&chart_width=200&chart_height=150"))));
		assertTrue(pixels(image, 0xffffcc) > 0); // 颜色表第一色
		assertEquals(2000, ImageIO.read(new java.io.ByteArrayInputStream(body(open("/platform/stat/chart?chart_type=bar&chart_name=x&a=5&chart_width=100000")))).getWidth()); // 过大的宽度按上限出图
	}
}
