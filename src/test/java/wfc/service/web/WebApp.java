/*
 * Starts an embedded Jetty server on src/main/webapp for tests and keeps its addresses in static
 * fields, so start must run before base, services or context are read. AnnotationConfiguration is
 * inserted ahead of JettyWebXmlConfiguration, and the container jar pattern limits scanning to the
 * apache-jsp jars that provide JSP. stop shuts the server down and clears the address property.
 */
package wfc.service.web;

import java.net.ServerSocket;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

import wfc.service.config.Config;

/**
 * 以 Jetty 9.4（临时端口，含 JSP）运行 src/main/webapp；Spring 上下文发布的示例 web service 也改用空闲端口
 */
public class WebApp {
	static final String ADDRESS = "wfc.webservice.base.address";
	static Server server;
	/** 应用的地址，如 http://localhost:PORT */
	public static String base;
	/** web service 的发布地址 */
	public static String services;
	public static WebAppContext context;

	public static void start() throws Exception {
		// Binding port 0 and closing the socket at once yields a port number that was free, which
		// becomes the web service address; it goes into a system property before the server
		// starts.
		ServerSocket socket = new ServerSocket(0);
		services = "http://localhost:" + socket.getLocalPort() + "/services/";
		socket.close();
		System.setProperty(ADDRESS, services);
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		// The connector has no port set, so it binds an ephemeral one; the actual port is only
		// read after server.start.
		connector.setHost("localhost");
		server.addConnector(connector);
		context = new WebAppContext("src/main/webapp", "/");
		// Parent-first loading makes the webapp use the test classpath's classes, so static state
		// such as Config and UserMonitor is shared with the test code.
		context.setParentLoaderPriority(true);
		// A webapp that fails to start then makes server.start throw, rather than leaving the
		// server running with an unavailable context.
		context.setThrowUnavailableOnStartupException(true);
		Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration", AnnotationConfiguration.class.getName());
		context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/[^/]*apache-jsp[^/]*\\.jar$");
		server.setHandler(context);
		server.start();
		base = "http://localhost:" + connector.getLocalPort();
	}

	public static void stop() throws Exception {
		server.stop();
		System.clearProperty(ADDRESS);
		Config.switchFilename(null);
	}
}
