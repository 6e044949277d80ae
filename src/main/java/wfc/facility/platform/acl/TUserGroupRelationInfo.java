/*
 * Serializable pair linking one user id to one group id.
 */
package wfc.facility.platform.acl;

import java.io.Serializable;

public class TUserGroupRelationInfo implements Serializable {

    public String stUserId;

    public String stGroupId;
}
