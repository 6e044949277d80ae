/*
 * Writes log rows through LogUtil with and without a request and checks the stored fields. Every
 * row uses a log object starting t5, so the @After cleanup removes them. The second test runs its
 * helper calls inside a transaction that it rolls back.
 */
package wfc.facility.platform.log;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import wfc.facility.platform.acl.ACLConstant;
import wfc.facility.platform.acl.Requests;
import wfc.service.database.Condition;
import wfc.service.database.Conditions;
import wfc.service.database.DB;

public class LogUtilTest {
	@After
	public void clean() {
		Conditions c = Conditions.newAndConditions();
		c.add(new Condition(TLog.ST_LOG_OBJECT, Condition.OT_RIGHT_LIKE, "t5"));
		new TLogHelper().delete(c);
	}

	@Test
	public void logWithAndWithoutRequest() {
		TLog log = new TLog();
		log.setStLogOperation("删除");
		log.setStLogObject("t5.a");
		new LogUtil().log(log);
		TLog row = new TLogHelper().get(log.getStLogId());
		// Without a request the description is assembled from the operation and the object; the
		// level, not set here, comes out as PRIORITY_INFO and the time is filled in.
		assertEquals(" 删除 t5.a 成功", row.getStLogDesc());
		assertEquals(LogConstant.PRIORITY_INFO.intValue(), row.getNmLogLevel().intValue());
		assertNotNull(row.getDtLogTime());

		Map<String, Object> session = new HashMap<String, Object>();
		session.put(ACLConstant.SESSION_USER_ID, "u1");
		session.put(ACLConstant.SESSION_USER_ACCOUNT, "acc1");
		session.put(ACLConstant.SESSION_USER_NAME, "张三");
		log = new TLog();
		log.setStLogObject("t5.b");
		// With a request the function name comes from the page mapped to the URI, the user id,
		// account and name from the session attributes, and the IP from the request's remote
		// address.
		new LogUtil().log(Requests.request("/example/index.html", session), log);
		row = new TLogHelper().get(log.getStLogId());
		assertEquals("示例页面", row.getStLogFunction());
		assertEquals("u1 acc1 张三 127.0.0.1", row.getStUserId() + " " + row.getStUserAccount() + " " + row.getStUserName() + " " + row.getStUserIp());
	}

	@Test
	public void updateWithoutConditions() throws Exception {
		TLog log = new TLog();
		log.setStLogObject("t5.c");
		new LogUtil().log(log);
		Connection con = DB.getConnection();
		// Autocommit is off so the update without conditions, which touches every log row, is
		// undone by the rollback in finally.
		con.setAutoCommit(false);
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(TLog.ST_LOG_RESULT, LogConstant.RESULT_FAILURE);
			TLogHelper h = new TLogHelper(con);
			// A null condition updates all rows, so the count is at least the one row just
			// written.
			assertTrue(h.update(map, null) >= 1);
			assertEquals(LogConstant.RESULT_FAILURE, h.get(log.getStLogId()).getStLogResult());
			// A null condition likewise queries all rows.
			assertTrue(h.query(null, null, 1, 1).getTotalItemCount() >= 1);
			// 空的主键数组不删除任何行
			h.delete(new String[0]);
			assertNotNull(h.get(log.getStLogId()));
		} finally {
			con.rollback();
			DB.closeConnection(con);
		}
	}
}
