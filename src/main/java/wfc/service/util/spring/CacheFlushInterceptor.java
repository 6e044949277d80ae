/*
 * After an advised method returns normally, removes the cached entries tied to it. flushModel maps
 * a regular expression on method names to a comma-separated list of cache-key patterns. Each
 * pattern gets cacheKey and a dot prepended and is matched as a whole-string regular expression
 * against every key the provider reports. For example, the entry update.* = find.* with cacheKey c
 * drops every key matching c.find.* once updateUser returns.
 */
package wfc.service.util.spring;

import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Set;

import org.springframework.aop.AfterReturningAdvice;

import wfc.service.log.Log;

public class CacheFlushInterceptor implements AfterReturningAdvice {

	private CacheProvider methodResultCache;

	private String cacheKey;

	private Properties flushModel;

	public void setMethodResultCache(CacheProvider methodResultCache) {

		this.methodResultCache = methodResultCache;
	}

	public void setFlushModel(Properties flushModel) {

		this.flushModel = flushModel;
	}

	public void setCacheKey(String cacheKey) {

		this.cacheKey = cacheKey;
	}

	public void afterReturning(Object returnValueObject, Method method, Object[] args, Object target) throws Throwable {

		// step 1: get all properties configed and all cached keys

		String[] propertiesKeys = getPropertiesKeys();

		// Keys are read once, so entries removed below are still tested against later patterns.
		String[] cacheKeys = methodResultCache.getAllKeys();

		// step 2: check whether it matches and then flush

		for (int i = 0; i < propertiesKeys.length; i++) {

			if (!method.getName().matches(propertiesKeys[i])) {
				continue;
			}
			String[] activeMethods = getActiveMethods(propertiesKeys[i]);

			for (int cacheKeyIndex = 0; cacheKeyIndex < cacheKeys.length; cacheKeyIndex++) {

				for (int activeMethodIndex = 0; activeMethodIndex < activeMethods.length; activeMethodIndex++) {
					if (cacheKeys[cacheKeyIndex].matches(activeMethods[activeMethodIndex])) {

						methodResultCache.remove(cacheKeys[cacheKeyIndex]);

					}

				}
			}

		}

	}

	public String[] getPropertiesKeys() {

		Set keys = flushModel.keySet();

		return (String[]) keys.toArray(new String[keys.size()]);

	}

	public String[] getActiveMethods(String propertiesKey) {

		String value = flushModel.getProperty(propertiesKey);

		// Items are not trimmed, so spaces after commas become part of the pattern.
		String[] methods = value.split(",");

		for (int i = 0; i < methods.length; i++) {

			methods[i] = cacheKey + "." + methods[i];

			Log.debug(methods[i]);

		}

		return methods;

	}

}
