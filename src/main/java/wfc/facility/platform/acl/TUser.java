/*
 * Maps one row of the T_USER table to a serializable JPA entity keyed by the user id. Each String
 * setter passes its argument through AutoCodeConstant.substringBySize with that column's size
 * before storing it. Each field also has a *2Html companion that returns a display form: String
 * fields go through StringHelper.replaceHTMLSymbol, the two timestamps through a SimpleDateFormat
 * pattern and the order number through a DecimalFormat pattern.
 */
package wfc.facility.platform.acl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

import wfc.facility.tool.autocode.AutoCodeConstant;
import wfc.facility.tool.autocode.TimestampXmlAdapter;
import wfc.service.util.StringHelper;

@Entity
@Table(name = "T_USER")
public class TUser implements Serializable
{
	public static final String T_USER = "T_USER";

	public static final String ST_USER_ID = "ST_USER_ID";

	public static final String ST_USER_NAME = "ST_USER_NAME";

	public static final String ST_USER_ACCOUNT = "ST_USER_ACCOUNT";

	public static final String ST_USER_PWD = "ST_USER_PWD";

	public static final String ST_USER_CERT_UID = "ST_USER_CERT_UID";

	public static final String ST_ORG_ID = "ST_ORG_ID";

	public static final String ST_USER_DESC = "ST_USER_DESC";

	public static final String ST_USER_ACTIVE = "ST_USER_ACTIVE";

	public static final String DT_USER_REGISTER_TIME = "DT_USER_REGISTER_TIME";

	public static final String DT_USER_LAST_LOGON_TIME = "DT_USER_LAST_LOGON_TIME";

	public static final String NM_USER_ORDER = "NM_USER_ORDER";

	/**
	 * The user id is the primary key of the entity.
	 */
	@Id
	@Column(name = "ST_USER_ID")
	private String stUserId;

	@Column(name = "ST_USER_NAME")
	private String stUserName;

	@Column(name = "ST_USER_ACCOUNT")
	private String stUserAccount;

	@Column(name = "ST_USER_PWD")
	private String stUserPwd;

	@Column(name = "ST_USER_CERT_UID")
	private String stUserCertUid;

	@Column(name = "ST_ORG_ID")
	private String stOrgId;

	@Column(name = "ST_USER_DESC")
	private String stUserDesc;

	@Column(name = "ST_USER_ACTIVE")
	private String stUserActive;

	@Column(name = "DT_USER_REGISTER_TIME")
	private Timestamp dtUserRegisterTime;

	@Column(name = "DT_USER_LAST_LOGON_TIME")
	private Timestamp dtUserLastLogonTime;

	@Column(name = "NM_USER_ORDER")
	private BigDecimal nmUserOrder;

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
		// Size 50 here; the sizes differ by column: 200 for the name, 2000 for the description and
		// 1 for the active flag.
		stUserId = AutoCodeConstant.substringBySize(stUserId, 50, false);

		this.stUserId = stUserId;
	}

	public String getStUserName()
	{
		return this.stUserName;
	}

	public String stUserName2Html()
	{
		return StringHelper.replaceHTMLSymbol(this.stUserName);
	}

	public void setStUserName(String stUserName)
	{
		stUserName = AutoCodeConstant.substringBySize(stUserName, 200, false);

		this.stUserName = stUserName;
	}

	public String getStUserAccount()
	{
		return this.stUserAccount;
	}

	public String stUserAccount2Html()
	{
		return StringHelper.replaceHTMLSymbol(this.stUserAccount);
	}

	public void setStUserAccount(String stUserAccount)
	{
		stUserAccount = AutoCodeConstant.substringBySize(stUserAccount, 50, false);

		this.stUserAccount = stUserAccount;
	}

	public String getStUserPwd()
	{
		return this.stUserPwd;
	}

	public String stUserPwd2Html()
	{
		return StringHelper.replaceHTMLSymbol(this.stUserPwd);
	}

	public void setStUserPwd(String stUserPwd)
	{
		stUserPwd = AutoCodeConstant.substringBySize(stUserPwd, 50, false);

		this.stUserPwd = stUserPwd;
	}

	public String getStUserCertUid()
	{
		return this.stUserCertUid;
	}

	public String stUserCertUid2Html()
	{
		return StringHelper.replaceHTMLSymbol(this.stUserCertUid);
	}

	public void setStUserCertUid(String stUserCertUid)
	{
		stUserCertUid = AutoCodeConstant.substringBySize(stUserCertUid, 50, false);

		this.stUserCertUid = stUserCertUid;
	}

	public String getStOrgId()
	{
		return this.stOrgId;
	}

	public String stOrgId2Html()
	{
		return StringHelper.replaceHTMLSymbol(this.stOrgId);
	}

	public void setStOrgId(String stOrgId)
	{
		stOrgId = AutoCodeConstant.substringBySize(stOrgId, 50, false);

		this.stOrgId = stOrgId;
	}

	public String getStUserDesc()
	{
		return this.stUserDesc;
	}

	public String stUserDesc2Html()
	{
		return StringHelper.replaceHTMLSymbol(this.stUserDesc);
	}

	public void setStUserDesc(String stUserDesc)
	{
		stUserDesc = AutoCodeConstant.substringBySize(stUserDesc, 2000, false);

		this.stUserDesc = stUserDesc;
	}

	/**
	 * 是否已激活
	 */
	public String getStUserActive()
	{
		return this.stUserActive;
	}

	/**
	 * 是否已激活
	 */
	public String stUserActive2Html()
	{
		return StringHelper.replaceHTMLSymbol(this.stUserActive);
	}

	/**
	 * 是否已激活
	 * @param stUserActive 是否已激活
	 */

	public void setStUserActive(String stUserActive)
	{
		// Size 1, the smallest size passed by any setter in this class.
		stUserActive = AutoCodeConstant.substringBySize(stUserActive, 1, false);

		this.stUserActive = stUserActive;
	}

	/**
	 * JAXB marshals this getter's value through TimestampXmlAdapter instead of its default
	 * handling of Timestamp.
	 */
	@XmlJavaTypeAdapter(TimestampXmlAdapter.class)
	public Timestamp getDtUserRegisterTime()
	{
		return this.dtUserRegisterTime;
	}

	/**
	 * 根据pattern将 Timestamp转换为html格式展示的“年月日时分秒”字符串， <br/>
	 * pattern格式为 yyyy年MM月dd日 HH时mm分ss秒 组合
	 */
	public String dtUserRegisterTime2Html(String pattern)
	{

		// An unset time returns an empty string, so format is never reached with null.
		if (this.dtUserRegisterTime == null)
			return "";

		// A null pattern falls back to year, month, day, hour and minute, with no seconds: a time
		// of 14:05:30 ends in 14时05分.
		if (pattern == null)
			pattern = "yyyy年MM月dd日 HH时mm分";

		// A new SimpleDateFormat is built on every call, so no formatter instance is shared
		// between threads; an invalid pattern makes its constructor throw
		// IllegalArgumentException.
		return new SimpleDateFormat(pattern).format(this.dtUserRegisterTime);
	}

	public void setDtUserRegisterTime(Timestamp dtUserRegisterTime)
	{
		this.dtUserRegisterTime = dtUserRegisterTime;
	}

	@XmlJavaTypeAdapter(TimestampXmlAdapter.class)
	public Timestamp getDtUserLastLogonTime()
	{
		return this.dtUserLastLogonTime;
	}

	/**
	 * 根据pattern将 Timestamp转换为html格式展示的“年月日时分秒”字符串， <br/>
	 * pattern格式为 yyyy年MM月dd日 HH时mm分ss秒 组合
	 */
	public String dtUserLastLogonTime2Html(String pattern)
	{

		// Same rules as dtUserRegisterTime2Html: an unset time gives an empty string and a null
		// pattern gives the minute-level default.
		if (this.dtUserLastLogonTime == null)
			return "";

		if (pattern == null)
			pattern = "yyyy年MM月dd日 HH时mm分";

		return new SimpleDateFormat(pattern).format(this.dtUserLastLogonTime);
	}

	public void setDtUserLastLogonTime(Timestamp dtUserLastLogonTime)
	{
		this.dtUserLastLogonTime = dtUserLastLogonTime;
	}

	public BigDecimal getNmUserOrder()
	{
		return this.nmUserOrder;
	}

	/**
	 * 根据precision位格式化浮点数值，如precision为2则格式化为“0.00”的形式显示
	 */
	public String nmUserOrder2Html(int precision)
	{

		// An unset order number returns an empty string.
		if (this.nmUserOrder == null)
			return "";

		// Builds a pattern with exactly precision zeros after the point: precision 2 gives "0.00",
		// while 0 or any negative value leaves "0" and prints no fraction.
		String pattern = "0";
		if (precision > 0)
		{
			pattern += ".";
			for (int i = 0; i < precision; i++)
				pattern += "0";
		}
		// DecimalFormat rounds half-even by default, so with precision 2 an order of 3.145 prints
		// "3.14", and 7 prints "7.00"; with precision 0, 12.5 prints "12".
		return new DecimalFormat(pattern).format(this.nmUserOrder);
	}

	public void setNmUserOrder(BigDecimal nmUserOrder)
	{
		this.nmUserOrder = nmUserOrder;
	}

	public String toString()
	{
		// Lists each non-static field by reflection, one per line.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}

}
