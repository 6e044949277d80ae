/*
 * Looks up an object by JNDI name, either in the default initial context or, when both a factory
 * class name and a provider URL are given, in a context built from just those two settings. Naming
 * failures come back as InnerException.
 */
package wfc.service.util;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import wfc.service.exception.InnerException;

/**
 * <h3>JNDI finder</h3>
 * <p>JNDI资源查找者</p>
 */

public class JNDIFinder {

	public static Object lookup(String initialContextFactoryClassName, String providerURL, String jndi){
		try{
			Context ctx=null;
			// If only one of the two is supplied, both are ignored and the default context is
			// used.
			if(initialContextFactoryClassName!=null&&providerURL!=null){
				Properties p=new Properties();
				p.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactoryClassName);
				p.put(Context.PROVIDER_URL, providerURL);
				ctx=new InitialContext(p);
			}
			else ctx=new InitialContext();
			return ctx.lookup(jndi);
		}
		catch(NamingException ex){throw new InnerException(ex);}
	}

	/**
	 * Uses the environment InitialContext reads by default, such as system properties and
	 * jndi.properties resources.
	 */
	public static Object lookup(String jndi){
		return lookup(null, null, jndi);
	}
}
