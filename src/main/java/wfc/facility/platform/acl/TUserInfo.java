/*
 * Serializable user record: identity and login fields, organization id, description, an active
 * flag held as a string, register and last logon timestamps, and a sort order.
 */
package wfc.facility.platform.acl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

public class TUserInfo implements Serializable {

    public String stUserId;

    public String stUserName;

    public String stUserAccount;

    public String stUserPwd;

    public String stUserCertUid;

    public String stOrgId;

    public String stUserDesc;

    public String stUserActive;

    public Timestamp dtUserRegisterTime;

    public Timestamp dtUserLastLogonTime;

    public BigDecimal nmUserOrder;
}
