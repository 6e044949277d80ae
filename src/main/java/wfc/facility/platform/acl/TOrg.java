/*
 * Holds one row of T_ORG as a serializable JPA entity keyed by ST_ORG_ID, and its public constants
 * serve as the table and column names that TOrgDao uses in SQL and when reading rows. String
 * setters run their argument through AutoCodeConstant.substringBySize first, with size 50 for the
 * ID, 200 for the name and 2000 for the description, while the order value is stored as given.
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
 * 组织
 * 
 */
@Entity
@Table(name = "T_ORG")
public class TOrg implements Serializable {
    /** 组织 **/
    public final static String T_ORG = "T_ORG";
    /** 组织ID **/
    public final static String ST_ORG_ID = "ST_ORG_ID";
    /** 组织名称 **/
    public final static String ST_ORG_NAME = "ST_ORG_NAME";
    /** 组织描述 **/
    public final static String ST_ORG_DESC = "ST_ORG_DESC";
    /** 组织次序 **/
    public final static String NM_ORG_ORDER = "NM_ORG_ORDER";

    /** 组织ID **/
    @Id
    @Column(name = ST_ORG_ID)
    private String stOrgId;
    /** 组织名称 **/
    @Column(name = ST_ORG_NAME)
    private String stOrgName;
    /** 组织描述 **/
    @Column(name = ST_ORG_DESC)
    private String stOrgDesc;
    /** 组织次序 **/
    @Column(name = NM_ORG_ORDER)
    private BigDecimal nmOrgOrder;

    /** 组织ID:<String> **/
    public String getStOrgId() {
        return this.stOrgId;
    }

    /** 组织ID:<String> **/
    public String stOrgId2Html() {
        return StringHelper.replaceHTMLSymbol(this.stOrgId);
    }

    /** 组织ID:<String> **/
    public void setStOrgId(String stOrgId) {
        // This is the key that TOrgDao's update, delete and get match on, so the value stored
        // after substringBySize is the one those calls must use.
        stOrgId = AutoCodeConstant.substringBySize(stOrgId, 50, false);
        this.stOrgId = stOrgId;
    }

    /** 组织名称:<String> **/
    public String getStOrgName() {
        return this.stOrgName;
    }

    /** 组织名称:<String> **/
    public String stOrgName2Html() {
        return StringHelper.replaceHTMLSymbol(this.stOrgName);
    }

    /** 组织名称:<String> **/
    public void setStOrgName(String stOrgName) {
        stOrgName = AutoCodeConstant.substringBySize(stOrgName, 200, false);
        this.stOrgName = stOrgName;
    }

    /** 组织描述:<String> **/
    public String getStOrgDesc() {
        return this.stOrgDesc;
    }

    /** 组织描述:<String> **/
    public String stOrgDesc2Html() {
        return StringHelper.replaceHTMLSymbol(this.stOrgDesc);
    }

    /** 组织描述:<String> **/
    public void setStOrgDesc(String stOrgDesc) {
        stOrgDesc = AutoCodeConstant.substringBySize(stOrgDesc, 2000, false);
        this.stOrgDesc = stOrgDesc;
    }

    /** 组织次序:<BigDecimal> **/
    public BigDecimal getNmOrgOrder() {
        return this.nmOrgOrder;
    }

    /** 组织次序:<BigDecimal> **/
    public String nmOrgOrder2Html(int precision) {
        // Null gives an empty string; otherwise precision sets the number of decimals, so
        // precision 1 turns 12 into "12.0" and precision 0 or below turns 2.75 into "3".
        if (this.nmOrgOrder == null) {
            return "";
        }

        String pattern = "0";
        if (precision > 0) {
            pattern += ".";
            for (int i = 0; i < precision; i++) {
                pattern += "0";
            }
        }

        return new DecimalFormat(pattern).format(this.nmOrgOrder);
    }

    /** 组织次序:<BigDecimal> **/
    public void setNmOrgOrder(BigDecimal nmOrgOrder) {
        // No size call here, unlike the String setters; null is accepted and is later shown as an
        // empty string by nmOrgOrder2Html.
        this.nmOrgOrder = nmOrgOrder;
    }

    @Override
    public String toString() {
        // Reflection-based, one field per line, so it follows any field added to the class.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
