/*
 * Binds two PostgreSQL DataSources in an in-memory simple-jndi context and checks that connection
 * modes 3 to 6 each connect as user wfc. Modes 4 and 6 run while the system property names the
 * factory; modes 3 and 5 run after it is cleared and must take the factory and provider URL from
 * Config.
 */
package wfc.service.database;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.After;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

import wfc.service.config.Config;

/**
 * 连接方式3-6：DataSource绑定在simple-jndi的内存上下文中
 */
public class DBJndiTest
{
	static final String FACTORY = "org.osjava.sj.MemoryContextFactory";

	@After
	public void reset()
	{
		System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		Config.switchFilename(null);
	}

	/**
	 * Sets the mode and JNDI name, opens a connection and returns the database user, closing the
	 * connection in finally.
	 */
	private String user(String mode, String jndi) throws Exception
	{
		Config.set("wfc.service.connection.mode", mode);
		Config.set("wfc.service.database.pool.jndi", jndi);
		Connection con = DB.getConnection();
		try { return con.getMetaData().getUserName(); } finally { DB.closeConnection(con); }
	}

	@Test
	public void jndiModes() throws Exception
	{
		// Shared mode makes every new InitialContext see the same bindings, so the names bound
		// here can be looked up by DB later.
		System.setProperty("org.osjava.sj.jndi.shared", "true");
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, FACTORY);
		PGSimpleDataSource ds = new PGSimpleDataSource();
		// This first source gets only the URL; the modes that use it supply user and password
		// themselves.
		ds.setUrl(Config.get("wfc.service.connection.string"));
		// 方式5、6自带用户名口令，数据源本身不含
		new InitialContext().rebind("jdbc/wfcNoUser", ds);
		ds = new PGSimpleDataSource();
		ds.setUrl(Config.get("wfc.service.connection.string"));
		ds.setUser("wfc");
		ds.setPassword("wfc");
		new InitialContext().rebind("jdbc/wfc", ds);

		assertEquals("wfc", user("4", "jdbc/wfc"));
		assertEquals("wfc", user("6", "jdbc/wfcNoUser"));
		// From here the context factory can come only from Config.
		System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		Config.set("wfc.service.server.initial.context.factory", FACTORY);
		Config.set("wfc.service.server.provider.url", "memory");
		assertEquals("wfc", user("3", "jdbc/wfc"));
		assertEquals("wfc", user("5", "jdbc/wfcNoUser"));
	}
}
