/*
 * String-keyed result store that one interceptor fills and the other prunes.
 */
package wfc.service.util.spring;

public interface CacheProvider {

	public  void put(String cacheKey, Object cacheValue);

	public  Object get(String cacheKey);

	public  String[] getAllKeys();

	public  void remove(String cacheKey);

}
