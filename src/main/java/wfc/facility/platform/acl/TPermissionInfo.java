/*
 * Serializable permission record with id, name, description and a decimal sort order, all public
 * fields.
 */
package wfc.facility.platform.acl;

import java.io.Serializable;
import java.math.BigDecimal;

public class TPermissionInfo implements Serializable {

    public String stPermissionId;

    public String stPermissionName;

    public String stPermissionDesc;

    public BigDecimal nmPermissionOrder;
}
