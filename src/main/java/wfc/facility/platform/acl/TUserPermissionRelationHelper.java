/*
 * Adds no behaviour to TUserPermissionRelationDao; both constructors only forward to it.
 */
package wfc.facility.platform.acl;

import java.sql.Connection;

public class TUserPermissionRelationHelper extends TUserPermissionRelationDao
{
	public TUserPermissionRelationHelper()
	{}

	public TUserPermissionRelationHelper(Connection con)
	{
		super(con);
	}
}
