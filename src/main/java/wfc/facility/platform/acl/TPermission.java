/*
 * Holds one row of T_PERMISSION as a serializable JPA entity keyed by ST_PERMISSION_ID, and its
 * public constants give the table and column names used in the annotations. Each String setter
 * passes its argument through AutoCodeConstant.substringBySize before storing it, with size 50 for
 * the ID, 200 for the name and 2000 for the description, while the order value is kept unchanged.
 * The 2Html methods return output forms of the fields rather than the raw values.
 */
package wfc.facility.platform.acl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

import wfc.facility.tool.autocode.AutoCodeConstant;
import wfc.service.util.StringHelper;

/**
 * 权限
 * 
 */
@Entity
@Table(name = "T_PERMISSION")
public class TPermission implements Serializable {
    /** 权限 **/
    public final static String T_PERMISSION = "T_PERMISSION";
    /** 权限ID **/
    public final static String ST_PERMISSION_ID = "ST_PERMISSION_ID";
    /** 权限名称 **/
    public final static String ST_PERMISSION_NAME = "ST_PERMISSION_NAME";
    /** 权限描述 **/
    public final static String ST_PERMISSION_DESC = "ST_PERMISSION_DESC";
    /** 权限次序 **/
    public final static String NM_PERMISSION_ORDER = "NM_PERMISSION_ORDER";

    /** 权限ID **/
    @Id
    @Column(name = ST_PERMISSION_ID)
    private String stPermissionId;
    /** 权限名称 **/
    @Column(name = ST_PERMISSION_NAME)
    private String stPermissionName;
    /** 权限描述 **/
    @Column(name = ST_PERMISSION_DESC)
    private String stPermissionDesc;
    /** 权限次序 **/
    @Column(name = NM_PERMISSION_ORDER)
    private BigDecimal nmPermissionOrder;

    /** 权限ID:<String> **/
    public String getStPermissionId() {
        return this.stPermissionId;
    }

    /** 权限ID:<String> **/
    public String stPermissionId2Html() {
        return StringHelper.replaceHTMLSymbol(this.stPermissionId);
    }

    /** 权限ID:<String> **/
    public void setStPermissionId(String stPermissionId) {
        // The @Id holds the value after this call, which need not be the argument passed in.
        stPermissionId = AutoCodeConstant.substringBySize(stPermissionId, 50, false);
        this.stPermissionId = stPermissionId;
    }

    /** 权限名称:<String> **/
    public String getStPermissionName() {
        return this.stPermissionName;
    }

    /** 权限名称:<String> **/
    public String stPermissionName2Html() {
        return StringHelper.replaceHTMLSymbol(this.stPermissionName);
    }

    /** 权限名称:<String> **/
    public void setStPermissionName(String stPermissionName) {
        stPermissionName = AutoCodeConstant.substringBySize(stPermissionName, 200, false);
        this.stPermissionName = stPermissionName;
    }

    /** 权限描述:<String> **/
    public String getStPermissionDesc() {
        return this.stPermissionDesc;
    }

    /** 权限描述:<String> **/
    public String stPermissionDesc2Html() {
        return StringHelper.replaceHTMLSymbol(this.stPermissionDesc);
    }

    /** 权限描述:<String> **/
    public void setStPermissionDesc(String stPermissionDesc) {
        stPermissionDesc = AutoCodeConstant.substringBySize(stPermissionDesc, 2000, false);
        this.stPermissionDesc = stPermissionDesc;
    }

    /** 权限次序:<BigDecimal> **/
    public BigDecimal getNmPermissionOrder() {
        return this.nmPermissionOrder;
    }

    /** 权限次序:<BigDecimal> **/
    public String nmPermissionOrder2Html(int precision) {
        // Null gives an empty string. The pattern grows one "0" per precision digit after a dot:
        // precision 3 builds "0.000", and DecimalFormat shows 1.5 as "1.500"; precision 0 or
        // negative keeps "0".
        if (this.nmPermissionOrder == null) {
            return "";
        }

        String pattern = "0";
        if (precision > 0) {
            pattern += ".";
            for (int i = 0; i < precision; i++) {
                pattern += "0";
            }
        }

        return new DecimalFormat(pattern).format(this.nmPermissionOrder);
    }

    /** 权限次序:<BigDecimal> **/
    public void setNmPermissionOrder(BigDecimal nmPermissionOrder) {
        // Stored without any size call; null is accepted and shows as an empty string in
        // nmPermissionOrder2Html.
        this.nmPermissionOrder = nmPermissionOrder;
    }

    @Override
    public String toString() {
        // Reflection-based dump of the four fields, one per line.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
