/*
 * Drives WebServiceImpl's session handling with a subclass whose login stores a session in the
 * shared AuthenticationMap under a random UUID, then checks lookup, last-visit update and logoff.
 */
package wfc.facility.platform.wsinterface;

import static org.junit.Assert.*;

import java.util.UUID;

import org.junit.Test;

public class WebServiceImplTest {
	/**
	 * Minimal LastVisitTime implementation that also holds the user id for the lookup check.
	 */
	static class Session implements LastVisitTime {
		String user;
		long time;

		public long getLastVisitTime() {
			return time;
		}

		public void setLastVistiTime(long time) {
			this.time = time;
		}
	}

	static class Service extends WebServiceImpl {
		public String login(String userId, String password) {
			// Only the password pw logs in; otherwise null is returned and nothing is stored.
			return "pw".equals(password) ? login(userId) : null;
		}

		public String login(String userId) {
			Session s = new Session();
			s.user = userId;
			String id = UUID.randomUUID().toString();
			AuthenticationMap.getInstance().put(id, s);
			return id;
		}
	}

	@Test
	public void loginVisitLogoff() {
		Service ws = new Service();
		assertNull(ws.login("u1", "bad"));
		String id = ws.login("u1", "pw");
		Session s = (Session) ws.getAuthenticationInfo(id);
		assertEquals("u1", s.user);
		long before = System.currentTimeMillis();
		// A call with a valid id refreshes the session's last visit time.
		ws.sampleProcess(id, null);
		assertTrue(s.getLastVisitTime() >= before);
		ws.logoff(id);
		assertNull(AuthenticationMap.getInstance().get(id));
		// After logoff the same call is made with the stale id and must not throw.
		ws.sampleProcess(id, null);
	}
}
