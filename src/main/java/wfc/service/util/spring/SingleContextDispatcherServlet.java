/*
 * Makes the dispatcher servlet return the parent web application context as its own instead of
 * creating a child context, so one bean container serves both.
 */
package wfc.service.util.spring;

import org.springframework.beans.BeansException;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

public class SingleContextDispatcherServlet extends DispatcherServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected WebApplicationContext createWebApplicationContext(
			WebApplicationContext parent) throws BeansException {
		return parent;
	}

}
