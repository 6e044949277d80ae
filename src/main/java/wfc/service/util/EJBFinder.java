/*
 * Looks up an EJB home object through JNDI and narrows it to the requested home interface,
 * returning null when a naming error occurs. The two-argument overload passes null factory and
 * URL, so it uses the default InitialContext environment.
 */
package wfc.service.util;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import wfc.service.log.Log;

/**
 *通过JNDI查找EJB的HOME(或EJBGROUP)对象
 */
public class EJBFinder {
	/**
	 *查找HOME对象，失败时返回null
	 */
	static public Object findHome(
		String initialContextFactoryClassName,
		String providerURL,
		String jndi,
		Class homeClass) {
		try {
			/**
			* 一个定义了服务连接属性的环境
			*/
			Context ctx;
			// A custom environment is built only when both values are given; if either is null,
			// both are ignored.
			if (initialContextFactoryClassName != null && providerURL != null) {
				Properties p = new Properties();
				p.put(
					Context.INITIAL_CONTEXT_FACTORY,
					initialContextFactoryClassName);
				p.put(Context.PROVIDER_URL, providerURL);
				ctx = new InitialContext(p);
			} else {
				ctx = new InitialContext();
			}
			/**
			 * 在JNDI命名服务中返回一个引用
			 */
			Object objref = ctx.lookup(jndi);
			/**
			 * 将引用转换为远程的句柄对象
			 */
			return PortableRemoteObject.narrow(objref, homeClass);
		} catch (javax.naming.NamingException ex) {
			// Only naming failures are caught and turned into null.
			Log.error(ex);
			return null;
		}
	}
	/**
	 *使用默认上下文查找HOME对象
	 * @param jndi JNDI名称
	 * @param homeClass HOME接口类型
	 */
	static public Object findHome(String jndi, Class homeClass) {
		return findHome(null, null, jndi, homeClass);
	}
}
