/*
 * Keeps a static registry of live HTTP sessions keyed by session id: the container calls
 * sessionCreated and sessionDestroyed as sessions start and end, and getUserSessions exposes the
 * map.
 */
package wfc.service.web;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * <p>用户监控器</p>
 */
public class UserMonitor implements HttpSessionListener {
	private static Map<String, HttpSession> sessions = Collections.synchronizedMap(new HashMap<String, HttpSession>());  //注意session不可序列化

	public void sessionCreated(HttpSessionEvent event) {
		HttpSession session = event.getSession();
		String id = session.getId();
		sessions.put(id, event.getSession());
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		HttpSession session = event.getSession();
		String id = session.getId();
		sessions.remove(id);
	}
	
	/**
	 * 获取所有的用户的session
	 * @return Map<String,HttpSession>
	 */
	public static Map<String,HttpSession> getUserSessions(){
		// Returns the live synchronized map itself, not a copy; iterating it still needs a
		// synchronized block on the map.
		return sessions;
	}
}
