/*
 * Starts a SessionManager's cleanup thread and checks that a session idle exactly 30 minutes is
 * removed while one idle ten seconds less is kept. The cleaner is found by its thread name, the
 * class's simple name, by comparing the threads present before and after init.
 */
package wfc.facility.platform.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * SessionManager 的清理线程移除 30 分钟未访问的会话
 */
public class SessionManagerTest {

	private static SessionObject session(String id, long idle) {
		SessionObject so = new SessionObject();
		so.setSessionId(id);
		so.setLastVisitTime(System.currentTimeMillis() - idle);
		return so;
	}

	private static Set<Thread> cleaners() {
		Set<Thread> set = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (SessionManager.class.getSimpleName().equals(t.getName())) {
				set.add(t);
			}
		}
		return set;
	}

	@Test
	public void cleanerExpiresIdleSessions() throws Exception {
		SessionManager manager = new SessionManager();
		// 1800000 ms is 30 minutes; 1790000 ms is ten seconds short of it.
		manager.addSessionObject(session("idle", 1800000));
		manager.addSessionObject(session("recent", 1790000));
		Set<Thread> before = cleaners();
		manager.init();
		try {
			// 第一轮清理结束后线程进入 5 分钟的休眠
			Set<Thread> started = cleaners();
			started.removeAll(before);
			assertEquals(1, started.size());
			Thread cleaner = started.iterator().next();
			// Polls up to 100 times at 50 ms, about 5 seconds, for the thread to reach
			// TIMED_WAITING, taken as the end of its first pass.
			for (int i = 0; i < 100 && cleaner.getState() != Thread.State.TIMED_WAITING; i++) {
				Thread.sleep(50);
			}
			assertEquals("recent", manager.getSessionObject("recent").getSessionId());
			try {
				manager.getSessionObject("idle");
				fail();
			} catch (LoginException e) {
				assertEquals("用户未登录或登录超时", e.getMessage());
			}
		} finally {
			manager.destroy();
		}
	}
}
