/*
 * Base type for factories whose one job is to supply a JDBC Connection.
 */
package wfc.service.database;

import java.sql.Connection;

public abstract class AbstractConnectionFactory
{
	public abstract Connection getConnection();
}
