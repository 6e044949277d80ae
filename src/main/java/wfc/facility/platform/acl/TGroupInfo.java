/*
 * Serializable record of a user group: id, name, owning organization id, description and sort
 * order.
 */
package wfc.facility.platform.acl;

import java.io.Serializable;
import java.math.BigDecimal;

public class TGroupInfo implements Serializable {

    public String stGroupId;

    public String stGroupName;

    public String stOrgId;

    public String stGroupDesc;

    public BigDecimal nmGroupOrder;
}
