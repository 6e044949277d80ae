/*
 * Maps one row of T_USER_GROUP_RELATION, a user id paired with a group id, to a serializable JPA
 * entity. Both setters pass their value through AutoCodeConstant.substringBySize with size 50. The
 * *2Html methods return the value through StringHelper.replaceHTMLSymbol, and toString lists the
 * fields by reflection.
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
@Table(name = "T_USER_GROUP_RELATION")
public class TUserGroupRelation implements Serializable
{
	/**
	 * Names matching the annotations; the column constants can serve as keys in
	 * TUserGroupRelationDao.update maps, whose keys are written into the SQL as column names.
	 */
	public static final String T_USER_GROUP_RELATION = "T_USER_GROUP_RELATION";

	public static final String ST_USER_ID = "ST_USER_ID";

	public static final String ST_GROUP_ID = "ST_GROUP_ID";

	@Column(name = "ST_USER_ID")
	private String stUserId;

	@Column(name = "ST_GROUP_ID")
	private String stGroupId;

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
		stUserId = AutoCodeConstant.substringBySize(stUserId, 50, false);

		this.stUserId = stUserId;
	}

	public String getStGroupId()
	{
		return this.stGroupId;
	}

	public String stGroupId2Html()
	{
		return StringHelper.replaceHTMLSymbol(this.stGroupId);
	}

	public void setStGroupId(String stGroupId)
	{
		stGroupId = AutoCodeConstant.substringBySize(stGroupId, 50, false);

		this.stGroupId = stGroupId;
	}

	public String toString()
	{
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}

}
