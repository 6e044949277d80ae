/*
 * Keeps named objects in process-wide maps grouped by category, all held in one static
 * synchronized map of synchronized maps. Every read, write, removal and flush first gets the
 * category's map through getMyCache, which creates and stores an empty map on first use. So even
 * looking up an unknown category leaves an empty entry behind. The overloads without a category
 * use the default category name.
 */
package wfc.service.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <h3>cache tool</h3>
 * <p>缓存工具</p>
 */

public class Cache {
	
	private static Map<String, Map<String, Object>> cache=Collections.synchronizedMap(new HashMap<String, Map<String, Object>>());
	private static String DEFAULT_CACHE_NAME="DEFAULT_CACHE";

	private Cache(){}

	public static Map<String, Object> getMyCache(String category){
		Map<String, Object> myCache=cache.get(category);
		if(myCache==null){
			myCache=Collections.synchronizedMap(new HashMap<String, Object>());
			cache.put(category, myCache);
		}
		return myCache;
	}

	public static Object get(String category, String name){
		Map<String, Object> myCache=getMyCache(category);
		return myCache.get(name);
	}

	public static Object get(String name){
		return get(DEFAULT_CACHE_NAME, name);
	}

	public static Object set(String category, String name, Object obj){
		Map<String, Object> myCache=getMyCache(category);
		// Returns the value the name held before, or null if it had none.
		return myCache.put(name, obj);
	}

	public static Object set(String name, Object obj){
		return set(DEFAULT_CACHE_NAME, name, obj);
	}

	public static Object remove(String category, String name){
		Map<String, Object> myCache=getMyCache(category);
		return myCache.remove(name);
	}

	public static Object remove(String name){
		return remove(DEFAULT_CACHE_NAME, name);
	}

	public static void flush(String category){
		Map<String, Object> myCache=getMyCache(category);
		myCache.clear();
	}

	public static void flush(){
		flush(DEFAULT_CACHE_NAME);
	}

	public static void flushAll(){
		// Removes every category at once; a map handed out earlier by getMyCache keeps its entries
		// but is no longer reachable through this class.
		cache.clear();
	}

	public static String show(){
		StringBuffer sb=new StringBuffer("");
		Iterator<Map.Entry<String, Map<String, Object>>> iterator=cache.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, Map<String, Object>> entry=iterator.next();
			String strName=entry.getKey()+"";
			String strValue=entry.getValue()+"";
			// Each category prints as a header followed by its map's toString, for example "-----
			// DEFAULT_CACHE -----{a=1}" and a newline.
			sb.append("----- "+strName+" -----");
			sb.append(strValue);
			sb.append("\n");
		}
		return new String(sb);
	}
}
