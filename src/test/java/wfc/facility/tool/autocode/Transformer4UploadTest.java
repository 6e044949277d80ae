/*
 * Builds a hand-made multipart request, parses it with UploadHelper into Transformer4Upload, and
 * checks the TLog bean and the query Conditions derived from the same form fields. It then stores
 * one row through TLogDao and runs those conditions against T_LOG to prove the generated SQL
 * matches it. The request is a dynamic proxy that answers only the content length, the body stream
 * and the character encoding.
 */
package wfc.facility.tool.autocode;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import wfc.facility.platform.log.TLog;
import wfc.facility.platform.log.TLogDao;
import wfc.service.database.Conditions;
import wfc.service.web.UploadHelper;

/** multipart 表单 → TLog 对象和检索条件，条件在 T_LOG 上查询 */
public class Transformer4UploadTest {
	/**
	 * nameValues alternates field name and value, so an odd-length array throws
	 * ArrayIndexOutOfBoundsException; each pair becomes one part opened by the boundary line
	 * "--B", and "--B--" closes the body.
	 */
	private static HttpServletRequest multipart(String... nameValues) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2)
			sb.append("--B\r\nContent-Disposition: form-data; name=\"").append(nameValues[i]).append("\"\r\n\r\n").append(nameValues[i + 1]).append("\r\n");
		// The body is encoded as UTF-8 so the Chinese value survives, and getContentLength reports
		// this byte count rather than the character count.
		final byte[] body = sb.append("--B--\r\n").toString().getBytes("UTF-8");
		final ByteArrayInputStream in = new ByteArrayInputStream(body);
		final ServletInputStream sis = new ServletInputStream() {
			public int read() { return in.read(); }
			public boolean isFinished() { return in.available() == 0; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener l) { }
		};
		// Any request method other than the three below gets null from the handler, and a method
		// returning a primitive would then throw NullPointerException on unboxing.
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class[] { HttpServletRequest.class }, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (m.getName().equals("getContentLength")) return body.length;
				if (m.getName().equals("getInputStream")) return sis;
				if (m.getName().equals("getCharacterEncoding")) return "UTF-8";
				return null;
			}
		});
	}

	@Test
	public void beanAndConditions() throws Exception {
		Transformer4Upload t = new Transformer4Upload(new UploadHelper(multipart("ST_LOG_ID", "transformer-test", "NM_LOG_LEVEL", "10", "NM_LOG_LEVEL", "30",
				"DT_LOG_TIME", "2020-01-02", "ST_LOG_FUNCTION", "登录", "ST_USER_ID", "u1", "ST_USER_ID_equal", "1")));
		// Of the two NM_LOG_LEVEL values the bean takes 10, and the date-only DT_LOG_TIME becomes
		// midnight of that day.
		TLog log = (TLog) t.toBean(TLog.class);
		assertEquals(new BigDecimal(10), log.getNmLogLevel());
		assertEquals(Timestamp.valueOf("2020-01-02 00:00:00"), log.getDtLogTime());
		// The bean is altered before insertion so the stored row lies at the edges of every
		// condition: "用户登录" contains "登录", level 30 equals the upper bound, and 23:59:59 is still
		// before the next day's midnight.
		log.setStLogFunction("用户登录");
		log.setDtLogTime(Timestamp.valueOf("2020-01-02 23:59:59"));
		log.setNmLogLevel(new BigDecimal(30));

		Conditions conds = t.toConditions(TLog.class);
		// 两个数为范围，日期为当天，字符串为 like，带 _equal 的为等于
		assertEquals("ST_LOG_ID like ? and NM_LOG_LEVEL >= ? and NM_LOG_LEVEL <= ? and ST_LOG_FUNCTION like ?"
				+ " and DT_LOG_TIME >= ? and DT_LOG_TIME < ? and ST_USER_ID = ?", conds.toString());
		// The parameters are ST_LOG_ID, level low, level high, function, day start and day end, so
		// index 5 is the exclusive upper bound: 2020-01-02 plus one day.
		assertEquals(Timestamp.valueOf("2020-01-03 00:00:00"), conds.getObjectList().get(5));
		TLogDao dao = new TLogDao();
		// Deleting first removes a row left by an earlier failed run; the second delete runs
		// before the assertion so a failure leaves no row behind.
		dao.delete("transformer-test");
		dao.add(log);
		List<TLog> found = dao.query(conds, null);
		dao.delete("transformer-test");
		assertEquals(1, found.size());
	}
}
