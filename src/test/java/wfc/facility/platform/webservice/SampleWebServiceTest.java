/*
 * Starts the web application through WebApp, builds a SOAP client for SampleWebService from the
 * published WSDL, and checks session login, call and logoff, a refused login, and that the
 * dispatcher servlet's context is the root context itself. Passwords come from
 * UserGeneratorTest.password, which runs the generator program for an account name.
 */
package wfc.facility.platform.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.FrameworkServlet;

import wfc.service.web.WebApp;

/**
 * 以 Jetty（临时端口）运行 src/main/webapp：根上下文经 JAX-WS 在 localhost 发布 SampleWebService，
 * SOAP 客户端（由发布的 WSDL 生成的动态代理）登录、访问、注销
 */
public class SampleWebServiceTest {
	static SampleWebService port;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		QName name = new QName("http://webservice.platform.facility.wfc/", "SampleWebServiceImplService");
		// The URL is WebApp.services plus the service's local name and ?wsdl; the QName must match
		// the namespace and service name of the published endpoint.
		port = Service.create(new URL(WebApp.services + name.getLocalPart() + "?wsdl"), name).getPort(SampleWebService.class);
	}

	@AfterClass
	public static void stop() throws Exception {
		WebApp.stop();
	}

	@Test
	public void loginTestLogoff() throws Exception {
		String sessionId = port.loginByAccount("admin", UserGeneratorTest.password("admin"));
		port.test(sessionId);
		port.logoff(sessionId);
		try {
			// After logoff the same session id is rejected with the not-logged-in message.
			port.test(sessionId);
			fail();
		} catch (LoginException e) {
			assertEquals("用户未登录或登录超时", e.getMessage());
		}
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		try {
			// The password generated for root does not validate for admin; the message names the
			// account.
			port.loginByAccount("admin", UserGeneratorTest.password("root"));
			fail();
		} catch (LoginException e) {
			assertEquals("登录失败：admin", e.getMessage());
		}
	}

	@Test
	public void dispatcherServesWithTheRootContext() {
		// The dispatcher's context attribute must be the very same object as the root web
		// application context, not a child of it.
		assertSame(WebApplicationContextUtils.getWebApplicationContext(WebApp.context.getServletContext()),
				WebApp.context.getServletContext().getAttribute(FrameworkServlet.SERVLET_CONTEXT_PREFIX + "dispatcher"));
	}
}
