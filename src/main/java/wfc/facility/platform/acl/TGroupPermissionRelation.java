/*
 * Holds one row of T_GROUP_PERMISSION_RELATION, linking a group ID, a permission ID and an object
 * ID, as a serializable JPA entity. Each of the three fields is a String that its setter runs
 * through AutoCodeConstant.substringBySize with size 50 before storing, and each has a 2Html
 * accessor that returns an output form of the value. The column-name constants are what
 * TGroupPermissionRelationDao uses both to name the table in its queries and to read columns back
 * from each row.
 */
package wfc.facility.platform.acl;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

import wfc.facility.tool.autocode.AutoCodeConstant;
import wfc.service.util.StringHelper;

/**
 * 群组与权限对应关系
 * 
 */
@Entity
@Table(name = "T_GROUP_PERMISSION_RELATION")
public class TGroupPermissionRelation implements Serializable {
    /** 群组与权限对应关系 **/
    public final static String T_GROUP_PERMISSION_RELATION = "T_GROUP_PERMISSION_RELATION";
    /** 群组ID **/
    public final static String ST_GROUP_ID = "ST_GROUP_ID";
    /** 权限ID **/
    public final static String ST_PERMISSION_ID = "ST_PERMISSION_ID";
    /** 权限对象 **/
    public final static String ST_OBJECT_ID = "ST_OBJECT_ID";

    /** 群组ID **/
    @Column(name = ST_GROUP_ID)
    private String stGroupId;
    /** 权限ID **/
    @Column(name = ST_PERMISSION_ID)
    private String stPermissionId;
    /** 权限对象 **/
    @Column(name = ST_OBJECT_ID)
    private String stObjectId;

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
        // Rows loaded by TGroupPermissionRelationDao also pass through this setter, so values read
        // from the database go through the same size-50 call.
        stGroupId = AutoCodeConstant.substringBySize(stGroupId, 50, false);
        this.stGroupId = stGroupId;
    }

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
        // Same size of 50 as the group ID and the object ID.
        stPermissionId = AutoCodeConstant.substringBySize(stPermissionId, 50, false);
        this.stPermissionId = stPermissionId;
    }

    /** 权限对象:<String> **/
    public String getStObjectId() {
        return this.stObjectId;
    }

    /** 权限对象:<String> **/
    public String stObjectId2Html() {
        return StringHelper.replaceHTMLSymbol(this.stObjectId);
    }

    /** 权限对象:<String> **/
    public void setStObjectId(String stObjectId) {
        stObjectId = AutoCodeConstant.substringBySize(stObjectId, 50, false);
        this.stObjectId = stObjectId;
    }

    @Override
    public String toString() {
        // Lists the three fields by reflection, one per line.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
