/*
 * Maps one row of T_USER_PERMISSION_RELATION, which ties a user id to a permission id and an
 * object id, to a serializable JPA entity. Each of the three setters passes its value through
 * AutoCodeConstant.substringBySize with size 50 before storing it. The *2Html methods return the
 * stored value through StringHelper.replaceHTMLSymbol, and toString prints every instance field by
 * reflection on its own line.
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

@Entity
@Table(name = "T_USER_PERMISSION_RELATION")
public class TUserPermissionRelation implements Serializable
{
	public static final String T_USER_PERMISSION_RELATION = "T_USER_PERMISSION_RELATION";

	public static final String ST_USER_ID = "ST_USER_ID";

	public static final String ST_PERMISSION_ID = "ST_PERMISSION_ID";

	public static final String ST_OBJECT_ID = "ST_OBJECT_ID";

	@Column(name = "ST_USER_ID")
	private String stUserId;

	@Column(name = "ST_PERMISSION_ID")
	private String stPermissionId;

	@Column(name = "ST_OBJECT_ID")
	private String stObjectId;

	public String getStUserId()
	{
		return this.stUserId;
	}

	public String stUserId2Html()
	{
		return StringHelper.replaceHTMLSymbol(this.stUserId);
	}

	public void setStUserId(String stUserId)
	{
		// All three ids use the same size, 50.
		stUserId = AutoCodeConstant.substringBySize(stUserId, 50, false);

		this.stUserId = stUserId;
	}

	public String getStPermissionId()
	{
		return this.stPermissionId;
	}

	public String stPermissionId2Html()
	{
		return StringHelper.replaceHTMLSymbol(this.stPermissionId);
	}

	public void setStPermissionId(String stPermissionId)
	{
		stPermissionId = AutoCodeConstant.substringBySize(stPermissionId, 50, false);

		this.stPermissionId = stPermissionId;
	}

	public String getStObjectId()
	{
		return this.stObjectId;
	}

	public String stObjectId2Html()
	{
		return StringHelper.replaceHTMLSymbol(this.stObjectId);
	}

	public void setStObjectId(String stObjectId)
	{
		stObjectId = AutoCodeConstant.substringBySize(stObjectId, 50, false);

		this.stObjectId = stObjectId;
	}

	public String toString()
	{
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}

}
