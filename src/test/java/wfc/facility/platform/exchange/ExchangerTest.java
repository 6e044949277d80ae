/*
 * Checks the order inside Exchanger4DB2DB.start through a subclass whose connections both come
 * from DB.getConnection and whose exchange records whether each connection is open at that moment.
 */
package wfc.facility.platform.exchange;

import static org.junit.Assert.*;

import java.sql.Connection;

import org.junit.Test;

import wfc.service.database.DB;

public class ExchangerTest {
	static class Copier extends Exchanger4DB2DB {
		boolean remote = true;
		String steps = "";

		protected Connection getRemoteConnection() {
			return remote ? DB.getConnection() : null;
		}

		protected Connection getLocalConnection() {
			return DB.getConnection();
		}

		protected void exchange() throws Exception {
			// Appends the closed flags of both connections; an empty steps string means exchange
			// never ran.
			steps += remoteCon.isClosed() + "," + localCon.isClosed();
		}
	}

	@Test
	public void startRunsInitExchangeClose() throws Exception {
		Copier c = new Copier();
		c.start();
		assertEquals("false,false", c.steps);
		assertTrue(c.remoteCon.isClosed() && c.localCon.isClosed());

		// With no remote connection start throws before exchange, yet the local connection ends up
		// closed.
		c = new Copier();
		c.remote = false;
		try {
			c.start();
			fail();
		} catch (ExchangeException e) {
			assertEquals("远端数据库不能正常访问", e.getMessage());
			assertEquals("", c.steps);
			assertTrue(c.localCon.isClosed());
		}
	}
}
