/*
 * Adds nothing to TOrgDao; both constructors forward to the matching superclass constructors.
 */
package wfc.facility.platform.acl;

import java.sql.Connection;

/** 组织 **/
public class TOrgHelper extends TOrgDao {
    public TOrgHelper() {
        super();
    }

    public TOrgHelper(Connection con) {
        super(con);
    }
}
