/*
 * Around advice that memoizes method results in the provider under a key built from cacheKey, the
 * declaring class, the method name and the arguments. On a miss it proceeds and stores the result;
 * the value returned is always read back from the cache. A null result counts as a miss, so the
 * method runs again on each call.
 */
package wfc.service.util.spring;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

import wfc.service.log.Log;

public class CacheUseInterceptor implements MethodInterceptor {

	private static final String NULL_SYMBOL = "*";
	private CacheProvider methodResultCache;
	private String cacheKey;

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public void setMethodResultCache(CacheProvider methodResultCache) {
		this.methodResultCache = methodResultCache;
	}

	public Object invoke(MethodInvocation invocation) throws Throwable {

		String cacheKey = getKey(invocation);

		if (methodResultCache.get(cacheKey) == null) {

			Object result = null;
			try {
				result = invocation.proceed();
			} catch (Throwable e) {
				e.printStackTrace();

				// The exception reaches the caller as the advised method threw it.
				throw e;
			}

			methodResultCache.put(cacheKey, result);

		}

		return methodResultCache.get(cacheKey);

	}

	/**
	 * Arguments contribute their toString text, so a primitive array, not being Object[], adds the
	 * default array text. Example: cacheKey m and a.B.find(3, null, {x, null}) give
	 * m.a.B.find.3.*.#x#*.
	 */
	private String getKey(MethodInvocation invocation) {

		// cacheKey.classname.methodname.argument, array arguments as .#element#element, null as *

		String key = cacheKey + "." + invocation.getMethod().getDeclaringClass().getName();

		key += "." + invocation.getMethod().getName();

		Object[] arguments = invocation.getArguments();

		if (arguments != null) {

			for (int i = 0; i < arguments.length; i++) {

				if (arguments[i] == null) {
					key += "." + NULL_SYMBOL;
					continue;
				}
				if (arguments[i] instanceof Object[]) {
					key += ".";
					for (Object element : (Object[]) arguments[i]) {
						key += "#" + (element == null ? NULL_SYMBOL : String.valueOf(element));

					}
				} else {
					key += "." + arguments[i];
				}

			}

		}
		Log.debug(key);
		return key;

	}

}
