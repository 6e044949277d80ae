/*
 * Adds nothing to TPermissionDao; both constructors forward to the matching superclass
 * constructors.
 */
package wfc.facility.platform.acl;

import java.sql.Connection;

/** 权限 **/
public class TPermissionHelper extends TPermissionDao {
    public TPermissionHelper() {
        super();
    }

    public TPermissionHelper(Connection con) {
        super(con);
    }
}
