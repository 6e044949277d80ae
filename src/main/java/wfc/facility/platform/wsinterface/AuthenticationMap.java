/*
 * Process-wide map from session id to authentication data, with get, put, putAll and remove locked
 * on one static object.
 */
package wfc.facility.platform.wsinterface;

import java.util.HashMap;
import java.util.Map;

public class AuthenticationMap extends HashMap{
	
	private static String flag = "";
	
	private AuthenticationMap(){}
	
	private static AuthenticationMap authenticationMap = null;
	
	/**
	 * Lazily builds the single instance; the method lock stops two threads from creating two maps.
	 */
	public static synchronized AuthenticationMap getInstance(){
		if(authenticationMap == null){
			authenticationMap = new AuthenticationMap();
		}
		return authenticationMap;
	}
	
	/**
	 * Other inherited methods such as containsKey or size take no lock.
	 */
	public Object get(Object key){
		synchronized (flag) {
			return super.get(key);
		}
	}
	
	public Object put(Object key,Object value){
		// Writes and reads through get lock on one shared static object.
		synchronized (flag) {
			return super.put(key, value);
		}
	}
	
	public void putAll(Map map){
		synchronized (flag) {
			super.putAll(map);
		}
	}
	
	public Object remove(Object key){
		synchronized (flag) {
			return super.remove(key);
		}
	}
}
