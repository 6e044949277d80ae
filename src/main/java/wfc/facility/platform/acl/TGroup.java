/*
 * Holds one row of the T_GROUP table as a serializable JPA entity keyed by ST_GROUP_ID, and its
 * public constants supply the names used in the @Table and @Column annotations. Every String
 * setter runs its argument through AutoCodeConstant.substringBySize before storing it, so a value
 * read back can differ from the one passed in, while the order value is stored as given. Each
 * field also has a 2Html accessor that returns an output form of the field instead of the raw
 * value.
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
 * 群组
 * 
 */
@Entity
@Table(name = "T_GROUP")
public class TGroup implements Serializable {
    /** 群组 **/
    public final static String T_GROUP = "T_GROUP";
    /** 群组ID **/
    public final static String ST_GROUP_ID = "ST_GROUP_ID";
    /** 群组名称 **/
    public final static String ST_GROUP_NAME = "ST_GROUP_NAME";
    /** 所属组织 **/
    public final static String ST_ORG_ID = "ST_ORG_ID";
    /** 群组描述 **/
    public final static String ST_GROUP_DESC = "ST_GROUP_DESC";
    /** 群组次序 **/
    public final static String NM_GROUP_ORDER = "NM_GROUP_ORDER";

    /** 群组ID **/
    @Id
    @Column(name = ST_GROUP_ID)
    private String stGroupId;
    /** 群组名称 **/
    @Column(name = ST_GROUP_NAME)
    private String stGroupName;
    /** 所属组织 **/
    @Column(name = ST_ORG_ID)
    private String stOrgId;
    /** 群组描述 **/
    @Column(name = ST_GROUP_DESC)
    private String stGroupDesc;
    /** 群组次序 **/
    @Column(name = NM_GROUP_ORDER)
    private BigDecimal nmGroupOrder;

    /** 群组ID:<String> **/
    public String getStGroupId() {
        return this.stGroupId;
    }

    /** 群组ID:<String> **/
    public String stGroupId2Html() {
        return StringHelper.replaceHTMLSymbol(this.stGroupId);
    }

    /** 群组ID:<String> **/
    public void setStGroupId(String stGroupId) {
        // This field is the @Id, so the row is identified by the result of substringBySize with
        // size 50, which need not be the argument passed in.
        stGroupId = AutoCodeConstant.substringBySize(stGroupId, 50, false);
        this.stGroupId = stGroupId;
    }

    /** 群组名称:<String> **/
    public String getStGroupName() {
        return this.stGroupName;
    }

    /** 群组名称:<String> **/
    public String stGroupName2Html() {
        return StringHelper.replaceHTMLSymbol(this.stGroupName);
    }

    /** 群组名称:<String> **/
    public void setStGroupName(String stGroupName) {
        // Size 200 here, against 50 for the ID columns and 2000 for the description.
        stGroupName = AutoCodeConstant.substringBySize(stGroupName, 200, false);
        this.stGroupName = stGroupName;
    }

    /** 所属组织:<String> **/
    public String getStOrgId() {
        return this.stOrgId;
    }

    /** 所属组织:<String> **/
    public String stOrgId2Html() {
        return StringHelper.replaceHTMLSymbol(this.stOrgId);
    }

    /** 所属组织:<String> **/
    public void setStOrgId(String stOrgId) {
        stOrgId = AutoCodeConstant.substringBySize(stOrgId, 50, false);
        this.stOrgId = stOrgId;
    }

    /** 群组描述:<String> **/
    public String getStGroupDesc() {
        return this.stGroupDesc;
    }

    /** 群组描述:<String> **/
    public String stGroupDesc2Html() {
        return StringHelper.replaceHTMLSymbol(this.stGroupDesc);
    }

    /** 群组描述:<String> **/
    public void setStGroupDesc(String stGroupDesc) {
        stGroupDesc = AutoCodeConstant.substringBySize(stGroupDesc, 2000, false);
        this.stGroupDesc = stGroupDesc;
    }

    /** 群组次序:<BigDecimal> **/
    public BigDecimal getNmGroupOrder() {
        return this.nmGroupOrder;
    }

    /** 群组次序:<BigDecimal> **/
    public String nmGroupOrder2Html(int precision) {
        // A missing order yields an empty string rather than "0", so blank and zero stay distinct
        // in output.
        if (this.nmGroupOrder == null) {
            return "";
        }

        // The pattern is "0" plus a dot and one "0" per precision digit: precision 2 gives "0.00",
        // which DecimalFormat applies to 3.456 as "3.46"; precision 0 or below leaves "0", giving
        // "3".
        String pattern = "0";
        if (precision > 0) {
            pattern += ".";
            for (int i = 0; i < precision; i++) {
                pattern += "0";
            }
        }

        return new DecimalFormat(pattern).format(this.nmGroupOrder);
    }

    /** 群组次序:<BigDecimal> **/
    public void setNmGroupOrder(BigDecimal nmGroupOrder) {
        this.nmGroupOrder = nmGroupOrder;
    }

    @Override
    public String toString() {
        // Builds the text by reflection over the fields, one field per line, so new fields appear
        // without changes here.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
