/*
 * Wraps a counting Finder in a Spring AOP proxy whose two interceptors share one map-backed
 * CacheProvider. CacheUseInterceptor, advised only on methods named find, returns stored results.
 * CacheFlushInterceptor, advised on every method, removes stored find results once save returns.
 * The target's calls counter shows how often the real method ran. Each test builds a fresh proxy
 * and map.
 */
package wfc.service.util.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.aop.support.NameMatchMethodPointcutAdvisor;

/**
 * CacheUseInterceptor 缓存 find 的结果，CacheFlushInterceptor 在 save 返回后清除 find 的缓存
 */
public class CacheInterceptorTest {

	public interface Finder {
		String find(String name) throws IOException;

		void save();
	}

	/**
	 * Throws IOException for an empty name and NullPointerException for null. Otherwise it
	 * increments calls before appending the count, so each real call returns a different string.
	 */
	static class CountingFinder implements Finder {
		int calls;

		public String find(String name) throws IOException {
			if (name.isEmpty()) {
				throw new IOException("名称为空");
			}
			calls++;
			return name + calls;
		}

		public void save() {
		}
	}

	private final CountingFinder target = new CountingFinder();

	private Finder proxy() {
		final Map<String, Object> map = new HashMap<String, Object>();
		CacheProvider cache = new CacheProvider() {
			public void put(String key, Object value) {
				map.put(key, value);
			}

			public Object get(String key) {
				return map.get(key);
			}

			public String[] getAllKeys() {
				return map.keySet().toArray(new String[map.size()]);
			}

			public void remove(String key) {
				map.remove(key);
			}
		};
		CacheUseInterceptor use = new CacheUseInterceptor();
		// Both interceptors use cache key "c" and the same provider, so the flush reaches the
		// entries stored by the use interceptor.
		use.setCacheKey("c");
		use.setMethodResultCache(cache);
		NameMatchMethodPointcutAdvisor finds = new NameMatchMethodPointcutAdvisor(use);
		finds.setMappedName("find");
		CacheFlushInterceptor flush = new CacheFlushInterceptor();
		flush.setCacheKey("c");
		flush.setMethodResultCache(cache);
		Properties model = new Properties();
		// Methods matching save.* flush entries for Finder.find.*. The nested interface's binary
		// name has its $ replaced by a dot.
		model.setProperty("save.*", Finder.class.getName().replace('$', '.') + ".find.*");
		flush.setFlushModel(model);
		ProxyFactory factory = new ProxyFactory(target);
		factory.addAdvisor(finds);
		// Added without a pointcut, the flush interceptor advises every method of the proxy.
		factory.addAdvice(flush);
		return (Finder) factory.getProxy();
	}

	@Test
	public void repeatedCallIsCached() throws Exception {
		Finder finder = proxy();
		assertEquals("Aa1", finder.find("Aa"));
		assertEquals("Aa1", finder.find("Aa"));
		// "Aa" 与 "BB" 的 hashCode 相同，结果不可混用
		assertEquals("BB2", finder.find("BB"));
		// Only two real calls: the repeated find("Aa") was served from the cache, and "BB" was
		// computed separately despite its equal hashCode.
		assertEquals(2, target.calls);
	}

	@Test
	public void saveFlushesFindResults() throws Exception {
		Finder finder = proxy();
		assertEquals("x1", finder.find("x"));
		assertEquals("x1", finder.find("x"));
		finder.save();
		// save flushed the stored result, so the real method runs again and calls reaches 2.
		assertEquals("x2", finder.find("x"));
	}

	@Test
	public void exceptionsReachTheCaller() {
		Finder finder = proxy();
		// 调用方按声明的异常捕获；null 名称的 NullPointerException 也原样抛出
		assertEquals("名称为空", assertThrows(IOException.class, () -> finder.find("")).getMessage());
		assertThrows(NullPointerException.class, () -> finder.find(null));
	}
}
