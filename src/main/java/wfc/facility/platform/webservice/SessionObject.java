/*
 * Serializable holder for one login session: its id, its owning account and its last visit time in
 * epoch milliseconds. AccountManager sets the time at login, SessionManager refreshes it on each
 * lookup, and the cleanup thread compares it against the idle limit.
 */
package wfc.facility.platform.webservice;

import java.io.Serializable;

public class SessionObject implements Serializable{
	private static final long serialVersionUID = 8019352307985452108L;
	private String sessionId;
	private long lastVisitTime;
	private String account;
	
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public long getLastVisitTime() {
		return lastVisitTime;
	}
	public void setLastVisitTime(long lastVisitTime) {
		this.lastVisitTime = lastVisitTime;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
}
