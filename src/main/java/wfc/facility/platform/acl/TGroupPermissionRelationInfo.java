/*
 * Serializable link of a group id, a permission id and an object id.
 */
package wfc.facility.platform.acl;

import java.io.Serializable;

public class TGroupPermissionRelationInfo implements Serializable {

    public String stGroupId;

    public String stPermissionId;

    public String stObjectId;
}
