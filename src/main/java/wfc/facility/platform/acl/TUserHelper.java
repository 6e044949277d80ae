/*
 * Adds nothing to TUserDao; its constructors only forward the optional Connection.
 */
package wfc.facility.platform.acl;

import java.sql.Connection;

public class TUserHelper extends TUserDao
{
	public TUserHelper()
	{}

	public TUserHelper(Connection con)
	{
		super(con);
	}
}
