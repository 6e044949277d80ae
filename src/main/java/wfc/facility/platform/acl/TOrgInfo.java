/*
 * Serializable organization record: id, name, description and a decimal sort order.
 */
package wfc.facility.platform.acl;

import java.io.Serializable;
import java.math.BigDecimal;

public class TOrgInfo implements Serializable {

    public String stOrgId;

    public String stOrgName;

    public String stOrgDesc;

    public BigDecimal nmOrgOrder;
}
