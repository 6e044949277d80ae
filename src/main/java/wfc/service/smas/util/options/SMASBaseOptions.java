/*
 * Base class for option lists: a subclass supplies init to turn optionString into a value-to-name
 * map, and this class caches that map and renders it as names or HTML option tags. The cache lives
 * per thread and is keyed by the session's last accessed time, so repeat construction within one
 * request reuses the map.
 */
package wfc.service.smas.util.options;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import wfc.service.stat.StatOptions;
import wfc.service.util.OrderedHashMap;
import wfc.service.util.StringHelper;

//数据源选择项基础类
public abstract class SMASBaseOptions implements SMASOptions,StatOptions {
	
	/**
	 * Last session access time seen by this thread; a change marks the per-thread cache as stale.
	 */
	private static final ThreadLocal threadAccessedTime = new ThreadLocal(); 
 	private static final ThreadLocal threadHashMap = new ThreadLocal() {
 		protected synchronized Object initialValue() {
 			return new HashMap();
 		}
 	};

 	public OrderedHashMap ohm = null;

 	public SMASBaseOptions() {

 	}

 	/**
 	 * Example: the first call with time T1 finds no stored time, so it records T1, empties the map
 	 * and calls init; a second call in the same request with the same optionString finds T1
 	 * matching and reuses the cached map without calling init.
 	 */
 	public SMASBaseOptions(String optionString, HttpServletRequest request) {

 		Long time = new Long(request.getSession().getLastAccessedTime());
 		Long tmpTime = (Long) threadAccessedTime.get();
 		HashMap hm = (HashMap) threadHashMap.get();
 		OrderedHashMap tmpOhm = (OrderedHashMap) hm.get(optionString);
 		
 		if (time.equals(tmpTime)) {
 			if (tmpOhm == null) {
 				ohm = init(optionString, request);
 				hm.put(optionString, ohm);
 			} else {
 				ohm = tmpOhm;
 			}
 		} else {
 			threadAccessedTime.set(time);
 			hm.clear();
 			ohm = init(optionString, request);
 			hm.put(optionString, ohm);
 		}
 	}

 	public abstract OrderedHashMap init(String optionString,	HttpServletRequest request);

 	/**
 	 * Returns "" for a null value or an unknown key, otherwise the name with HTML symbols escaped.
 	 */
 	public String getName(String value) {
 		if (value == null) return "";
 		String name = (String) ohm.get(value);
 		return name == null ? "" : StringHelper.replaceHTMLSymbol(name);
 	}

 	public String toOptions() {
 		// Begins with an empty-valued, preselected placeholder, then adds each entry in key order,
 		// escaping both value and name.
 		StringBuffer sb = new StringBuffer("<option value=\"\" selected>--请选择--</option>");
 		for (int i = 0; i < ohm.size(); i++) {
 			String value = (String) ohm.getKey(i);
 			String name = (String) ohm.get(value);
 			sb.append("<option value=\"" + StringHelper.replaceHTMLSymbol(value)
 					+ "\">" + StringHelper.replaceHTMLSymbol(name)	+ "</option>");
 		}
 		return new String(sb);
 	}

 	public OrderedHashMap toOrderedHashMap() {
 		return ohm;
 	}

}
