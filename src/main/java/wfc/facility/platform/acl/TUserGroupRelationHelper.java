/*
 * Adds nothing to TUserGroupRelationDao; both constructors only forward to it.
 */
package wfc.facility.platform.acl;

import java.sql.Connection;

public class TUserGroupRelationHelper extends TUserGroupRelationDao
{
	public TUserGroupRelationHelper()
	{}

	public TUserGroupRelationHelper(Connection con)
	{
		super(con);
	}
}
