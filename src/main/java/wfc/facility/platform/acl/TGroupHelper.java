/*
 * Adds nothing to TGroupDao; both constructors forward to the matching superclass constructors.
 */
package wfc.facility.platform.acl;

import java.sql.Connection;

/** 群组 **/
public class TGroupHelper extends TGroupDao {
    public TGroupHelper() {
        super();
    }

    public TGroupHelper(Connection con) {
        super(con);
    }
}
