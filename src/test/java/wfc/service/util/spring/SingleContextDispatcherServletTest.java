/*
 * Starts an embedded Jetty server in which a ContextLoaderListener publishes a
 * StaticWebApplicationContext as the root context, and maps SingleContextDispatcherServlet to
 * *.do. The test checks that the servlet adopts that root context as its own, and that GET
 * /hello.do reaches the Hello bean registered under that name. The listener runs at context start,
 * before the servlet initialises, so the root context exists when the dispatcher looks for it.
 */
package wfc.service.util.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;
import org.springframework.web.HttpRequestHandler;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.StaticWebApplicationContext;

/**
 * 分发器不建自己的上下文，用根上下文中的处理器分发
 */
public class SingleContextDispatcherServletTest {

	public static class Hello implements HttpRequestHandler {
		public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
			response.getWriter().print("hello " + request.getParameter("name"));
		}
	}

	@Test
	public void dispatchesWithRootHandlers() throws Exception {
		StaticWebApplicationContext root = new StaticWebApplicationContext();
		// The bean name starts with a slash, so a bean-name URL mapping can match it against the
		// request path.
		root.registerSingleton("/hello.do", Hello.class);
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		// No port is set, so the connector binds a free one; getLocalPort reads it after start.
		connector.setHost("localhost");
		server.addConnector(connector);
		ServletContextHandler handler = new ServletContextHandler();
		handler.addEventListener(new ContextLoaderListener(root));
		SingleContextDispatcherServlet dispatcher = new SingleContextDispatcherServlet();
		ServletHolder holder = new ServletHolder(dispatcher);
		// A positive init order makes Jetty initialise the servlet at startup, so its context is
		// set before the assertSame.
		holder.setInitOrder(1);
		handler.addServlet(holder, "*.do");
		server.setHandler(handler);
		server.start();
		try {
			assertSame(root, dispatcher.getWebApplicationContext());
			URL url = new URL("http://localhost:" + connector.getLocalPort() + "/hello.do?name=wfc");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			assertEquals(200, con.getResponseCode());
			// The \A delimiter makes Scanner return the whole body as one token.
			assertEquals("hello wfc", new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		} finally {
			// The server is stopped in finally, so it shuts down even when an assertion fails.
			server.stop();
		}
	}
}
