/*
 * Serializable link of a user id, a permission id and an object id.
 */
package wfc.facility.platform.acl;

import java.io.Serializable;

public class TUserPermissionRelationInfo implements Serializable {

    public String stUserId;

    public String stPermissionId;

    public String stObjectId;
}
