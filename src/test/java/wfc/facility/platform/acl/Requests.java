/*
 * Builds minimal servlet request and response objects as dynamic proxies for filter and logging
 * tests. A request answers only the context path (empty), its URI, a fixed loopback address and a
 * session whose getAttribute and setAttribute work on the caller's map; every other method returns
 * null. response() resets the static redirect and out fields, so callers read them after the call
 * under test and before the next response().
 */
package wfc.facility.platform.acl;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** 测试用的最小请求/响应：根上下文、给定URI、以Map为会话；响应记下重定向地址和输出文本 */
public class Requests {
	public static String redirect;
	public static StringWriter out;

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, InvocationHandler h) {
		return (T) Proxy.newProxyInstance(Requests.class.getClassLoader(), new Class[] { type }, h);
	}

	public static HttpServletRequest request(final String uri, final Map<String, Object> session) {
		final HttpSession s = proxy(HttpSession.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				// Writes go straight into the caller's map, so the test sees attributes set by the
				// code under test.
				if (m.getName().equals("getAttribute")) return session.get(a[0]);
				if (m.getName().equals("setAttribute")) session.put((String) a[0], a[1]);
				return null;
			}
		});
		return proxy(HttpServletRequest.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				String n = m.getName();
				if (n.equals("getContextPath")) return "";
				if (n.equals("getRequestURI")) return uri;
				if (n.equals("getRemoteAddr")) return "127.0.0.1";
				if (n.equals("getSession")) return s;
				return null;
			}
		});
	}

	public static HttpServletResponse response() {
		redirect = null;
		out = new StringWriter();
		return proxy(HttpServletResponse.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (m.getName().equals("sendRedirect")) redirect = (String) a[0];
				// Each getWriter call wraps the same buffer, so text from several calls
				// accumulates; autoflush applies to println.
				if (m.getName().equals("getWriter")) return new PrintWriter(out, true);
				return null;
			}
		});
	}
}
