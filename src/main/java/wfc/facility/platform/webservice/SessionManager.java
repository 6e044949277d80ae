/*
 * Keeps logged-in sessions in a synchronized map keyed by session id. Each lookup refreshes a
 * session's last visit time, and a background thread started by init periodically evicts idle
 * sessions. destroy only clears the loop flag, so the thread stops once its current sleep ends.
 */
package wfc.facility.platform.webservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wfc.service.log.Log;

public class SessionManager {
	
	private boolean run = true;
	private Map<String, SessionObject> sessionMap = Collections.synchronizedMap(new HashMap<String, SessionObject>());

	public void addSessionObject(SessionObject sessionObject) {
		sessionMap.put(sessionObject.getSessionId(), sessionObject);
	}
	
	public void removeSessionObject(String sessionId) {
		sessionMap.remove(sessionId);
	}
	
	/**
	 * A null or unknown id raises LoginException, including an id already evicted by the cleanup
	 * thread; a hit stamps the current time, so that session's idle timer restarts.
	 */
	public SessionObject getSessionObject(String sessionId) throws LoginException {
		SessionObject sessionObject = sessionMap.get(sessionId);
		if (sessionObject == null) {
			throw new LoginException("用户未登录或登录超时");
		}
		sessionObject.setLastVisitTime(System.currentTimeMillis());
		return sessionObject;
	}

	/**
	 * 启动Session清理线程
	 */
	public void init() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (run) {
					// Ids are gathered first and removed after the scan, because removing from the
					// map while iterating its values would throw ConcurrentModificationException.
					List<String> removeList = new ArrayList<String>();
					long time = System.currentTimeMillis();
					// 遍历同步Map须持有其锁，否则并发的登录、注销使遍历抛出异常
					synchronized (sessionMap) {
						for (SessionObject sessionObject : sessionMap.values()) {
							long period = time - sessionObject.getLastVisitTime();
							// 30 分钟未访问即过期
							if (period >= 1800000) {
								removeList.add(sessionObject.getSessionId());
							}
						}
					}
					for (String sessionId : removeList) {
						sessionMap.remove(sessionId);
					}
					try {
						// 每 5 分钟清理一次
						Thread.sleep(300000);
					} catch (InterruptedException e) {
						// An interrupt is only logged; the loop goes on while run stays true.
						Log.error(e);
					}
				}
			}
		}, SessionManager.class.getSimpleName()).start();
	}

	public void destroy() {
		run = false;
	}
}
