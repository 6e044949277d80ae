/*
 * Adds nothing to TGroupPermissionRelationDao; a connection given here is what inherited methods
 * use.
 */
package wfc.facility.platform.acl;

import java.sql.Connection;

/** 群组与权限对应关系 **/
public class TGroupPermissionRelationHelper extends TGroupPermissionRelationDao {
    public TGroupPermissionRelationHelper() {
        super();
    }

    public TGroupPermissionRelationHelper(Connection con) {
        super(con);
    }
}
