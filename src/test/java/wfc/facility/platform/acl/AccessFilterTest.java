/*
 * Checks the function tree that maps request URIs to page names and permissions, and
 * AccessFilter's decision for a request: call the chain, redirect to the configured login page, or
 * write a refusal. The filter helper records whether the chain was reached, and Requests supplies
 * proxy requests backed by a map session and records the redirect and written text, which the
 * assertions read after each call.
 */
package wfc.facility.platform.acl;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.junit.Test;

public class AccessFilterTest {
	/**
	 * Set by the chain stub; reset at the start of each filter call so a true from an earlier call
	 * cannot carry over.
	 */
	boolean passed;

	/**
	 * Runs one request through f and returns true only if the filter passed it on to the chain.
	 */
	boolean filter(AccessFilter f, String uri, Map<String, Object> session) throws Exception {
		passed = false;
		f.doFilter(Requests.request(uri, session), Requests.response(), new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse res) {
				passed = true;
			}
		});
		return passed;
	}

	@Test
	public void functionTree() {
		FunctionUtil fu = new FunctionUtil();
		// The example page is registered with a name, the login page maps to no function, the
		// top-level entry lists the page, and the page entry carries its permission id; asking for
		// the permission of the top-level entry throws ACLException.
		assertEquals("示例页面", fu.getPermissionFunctionList(Requests.request("/example/index.html", null)).get(0).name);
		assertEquals(0, fu.getPermissionFunctionList(Requests.request("/example/login.jsp", null)).size());
		assertEquals("示例", fu.getSubFunctionList(null).get(0).name);
		FunctionInfo fi = fu.getSubFunctionList("示例").get(0);
		assertEquals("/example/index.html", fi.href);
		assertEquals("example.page", fu.getPermissionFunctionInfo("示例页面").permission);
		try {
			fu.getPermissionFunctionInfo("示例");
			fail();
		} catch (ACLException e) {
		}
	}

	@Test
	public void filterByLoginAndGrant() throws Exception {
		// Builds its own users instead of using ACLTest's seed: t5_f holds the browse permission
		// on example.page, the permission id of the example page, and t5_n holds nothing.
		ACLTest.clean();
		ACLTest.user("t5_f", "pw", "Y");
		ACLTest.user("t5_n", "pw", "Y");
		TUserPermissionRelation up = new TUserPermissionRelation();
		up.setStUserId("t5_f");
		up.setStPermissionId(ACLConstant.PERMISSION_BROWSE);
		up.setStObjectId("example.page");
		new TUserPermissionRelationHelper().add(up);
		try {
			AccessFilter f = new AccessFilter();
			// The proxied config answers every call with the login path, whatever parameter the
			// filter asks for.
			f.init(Requests.proxy(FilterConfig.class, new InvocationHandler() {
				public Object invoke(Object p, Method m, Object[] a) {
					return "/example/login.jsp";
				}
			}));
			Map<String, Object> session = new HashMap<String, Object>();
			// With no user in the session the login page itself passes, while the protected page
			// is refused and redirected to the login path.
			assertTrue(filter(f, "/example/login.jsp", session));
			assertFalse(filter(f, "/example/index.html", session));
			assertEquals("/example/login.jsp", Requests.redirect);

			ACLUtil au = new ACLUtil();
			// A logged-in user without the grant is refused; t5_f passes both before and after the
			// session carries its object set under SESSION_PERMISSION.
			session.put(ACLConstant.SESSION_USER_ID, au.loginByPassword("t5_n", "pw"));
			assertFalse(filter(f, "/example/index.html", session));
			session.put(ACLConstant.SESSION_USER_ID, au.loginByPassword("t5_f", "pw"));
			assertTrue(filter(f, "/example/index.html", session));
			session.put(ACLConstant.SESSION_PERMISSION, au.getObjectSetByUserPermissionWholly("t5_f", ACLConstant.PERMISSION_BROWSE));
			assertTrue(filter(f, "/example/index.html", session));

			// With a config answering null there is no login path, so the refused request is
			// answered with text written to the response instead of a redirect.
			f.init(Requests.proxy(FilterConfig.class, new InvocationHandler() {
				public Object invoke(Object p, Method m, Object[] a) {
					return null;
				}
			}));
			session.put(ACLConstant.SESSION_USER_ID, "t5_n");
			session.put(ACLConstant.SESSION_PERMISSION, au.getObjectSetByUserPermissionWholly("t5_n", ACLConstant.PERMISSION_BROWSE));
			assertFalse(filter(f, "/example/index.html", session));
			assertEquals("You have no right to visit this page!", Requests.out.toString().trim());
		} finally {
			// clean matches permission relations by permission id, so the browse grant is removed
			// here by user id.
			ACLTest.clean();
			new TUserPermissionRelationHelper().delete(ACLTest.like("ST_USER_ID", "t5_"));
		}
	}
}
