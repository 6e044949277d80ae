/*
 * Holds one T_LOG row as a JPA entity, with String constants naming the table and each column.
 * Every String setter passes its value through AutoCodeConstant.substringBySize with a per-column
 * limit before storing it. Each String field also has a ...2Html accessor returning
 * StringHelper.replaceHTMLSymbol of the stored value, while the getter returns it raw. The numeric
 * level and the log time have formatting accessors that return "" when unset.
 */
package wfc.facility.platform.log;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

import wfc.facility.tool.autocode.AutoCodeConstant;
import wfc.service.util.StringHelper;

/**
 * "T_LOG"的模型类
 */
@Entity
@Table(name = "T_LOG")
public class TLog implements Serializable {

	public static final String T_LOG = "T_LOG";
	/**
	 * 日志主键
	 */
	public static final String ST_LOG_ID = "ST_LOG_ID";
	/**
	 * 日志级别
	 */
	public static final String NM_LOG_LEVEL = "NM_LOG_LEVEL";
	/**
	 * 功能
	 */
	public static final String ST_LOG_FUNCTION = "ST_LOG_FUNCTION";
	/**
	 * 操作
	 */
	public static final String ST_LOG_OPERATION = "ST_LOG_OPERATION";
	/**
	 * 对象
	 */
	public static final String ST_LOG_OBJECT = "ST_LOG_OBJECT";
	/**
	 * 结果
	 */
	public static final String ST_LOG_RESULT = "ST_LOG_RESULT";
	/**
	 * 描述
	 */
	public static final String ST_LOG_DESC = "ST_LOG_DESC";
	/**
	 * 日志时间
	 */
	public static final String DT_LOG_TIME = "DT_LOG_TIME";
	/**
	 * 用户主键
	 */
	public static final String ST_USER_ID = "ST_USER_ID";
	/**
	 * 用户帐号
	 */
	public static final String ST_USER_ACCOUNT = "ST_USER_ACCOUNT";
	/**
	 * 用户姓名
	 */
	public static final String ST_USER_NAME = "ST_USER_NAME";
	/**
	 * 用户IP
	 */
	public static final String ST_USER_IP = "ST_USER_IP";
	/**
	 * 日志主键
	 */
	@Id
	@Column(name = "ST_LOG_ID")
	private String stLogId;

	/**
	 * 日志级别
	 */
	@Column(name = "NM_LOG_LEVEL")
	private BigDecimal nmLogLevel;

	/**
	 * 功能
	 */
	@Column(name = "ST_LOG_FUNCTION")
	private String stLogFunction;

	/**
	 * 操作
	 */
	@Column(name = "ST_LOG_OPERATION")
	private String stLogOperation;

	/**
	 * 对象
	 */
	@Column(name = "ST_LOG_OBJECT")
	private String stLogObject;

	/**
	 * 结果
	 */
	@Column(name = "ST_LOG_RESULT")
	private String stLogResult;

	/**
	 * 描述
	 */
	@Column(name = "ST_LOG_DESC")
	private String stLogDesc;

	/**
	 * 日志时间
	 */
	@Column(name = "DT_LOG_TIME")
	private Timestamp dtLogTime;

	/**
	 * 用户主键
	 */
	@Column(name = "ST_USER_ID")
	private String stUserId;

	/**
	 * 用户帐号
	 */
	@Column(name = "ST_USER_ACCOUNT")
	private String stUserAccount;

	/**
	 * 用户姓名
	 */
	@Column(name = "ST_USER_NAME")
	private String stUserName;

	/**
	 * 用户IP
	 */
	@Column(name = "ST_USER_IP")
	private String stUserIp;

	public String getStLogId() {
		return this.stLogId;
	}

	/**
	 * Escapes on every call; the stored value itself is never altered.
	 */
	public String stLogId2Html() {
		return StringHelper.replaceHTMLSymbol(this.stLogId);
	}

	public void setStLogId(String stLogId) {
		// Limit 50 here; the String setters use 50, 200 or 2000 according to column.
		stLogId = AutoCodeConstant.substringBySize(stLogId, 50, false);
		this.stLogId = stLogId;
	}

	public BigDecimal getNmLogLevel() {
		return this.nmLogLevel;
	}

	/**
	 * Builds the DecimalFormat pattern "0" plus, for positive precision, a dot and that many
	 * zeros. Precision 2 gives "0.00", so a level of 3 prints "3.00"; zero or negative precision
	 * keeps "0" and prints a whole number.
	 */
	public String nmLogLevel2Html(int precision) {
		// An unset level prints as an empty string instead of reaching format.
		if (this.nmLogLevel == null)
			return "";
		String pattern = "0";
		if (precision > 0) {
			pattern += ".";
			for (int i = 0; i < precision; i++)
				pattern += "0";
		}
		return new DecimalFormat(pattern).format(this.nmLogLevel);
	}

	/**
	 * Stored as given, with no length limit, unlike the String setters.
	 */
	public void setNmLogLevel(BigDecimal nmLogLevel) {
		this.nmLogLevel = nmLogLevel;
	}

	public String getStLogFunction() {
		return this.stLogFunction;
	}

	public String stLogFunction2Html() {
		return StringHelper.replaceHTMLSymbol(this.stLogFunction);
	}

	public void setStLogFunction(String stLogFunction) {
		stLogFunction = AutoCodeConstant.substringBySize(stLogFunction, 200, false);
		this.stLogFunction = stLogFunction;
	}

	public String getStLogOperation() {
		return this.stLogOperation;
	}

	public String stLogOperation2Html() {
		return StringHelper.replaceHTMLSymbol(this.stLogOperation);
	}

	public void setStLogOperation(String stLogOperation) {
		stLogOperation = AutoCodeConstant.substringBySize(stLogOperation, 200, false);
		this.stLogOperation = stLogOperation;
	}

	public String getStLogObject() {
		return this.stLogObject;
	}

	public String stLogObject2Html() {
		return StringHelper.replaceHTMLSymbol(this.stLogObject);
	}

	public void setStLogObject(String stLogObject) {
		stLogObject = AutoCodeConstant.substringBySize(stLogObject, 200, false);
		this.stLogObject = stLogObject;
	}

	public String getStLogResult() {
		return this.stLogResult;
	}

	public String stLogResult2Html() {
		return StringHelper.replaceHTMLSymbol(this.stLogResult);
	}

	public void setStLogResult(String stLogResult) {
		stLogResult = AutoCodeConstant.substringBySize(stLogResult, 50, false);
		this.stLogResult = stLogResult;
	}

	public String getStLogDesc() {
		return this.stLogDesc;
	}

	public String stLogDesc2Html() {
		return StringHelper.replaceHTMLSymbol(this.stLogDesc);
	}

	public void setStLogDesc(String stLogDesc) {
		// The description gets the largest limit, 2000.
		stLogDesc = AutoCodeConstant.substringBySize(stLogDesc, 2000, false);
		this.stLogDesc = stLogDesc;
	}

	public Timestamp getDtLogTime() {
		return this.dtLogTime;
	}

	/**
	 * 根据pattern将 Timestamp转换为html格式展示的“年月日时分秒”字符串
	 */
	public String dtLogTime2Html(String pattern) {
		// An unset time prints as an empty string.
		if (this.dtLogTime == null)
			return "";
		// With a null pattern the default shows year, month, day, hour and minute, but no seconds.
		if (pattern == null)
			pattern = "yyyy年MM月dd日 HH时mm分";
		// A new SimpleDateFormat is built on each call, so no formatter state is shared between
		// calls.
		return new SimpleDateFormat(pattern).format(this.dtLogTime);
	}

	/**
	 * Stored as given; no truncation applies to timestamps.
	 */
	public void setDtLogTime(Timestamp dtLogTime) {
		this.dtLogTime = dtLogTime;
	}

	public String getStUserId() {
		return this.stUserId;
	}

	public String stUserId2Html() {
		return StringHelper.replaceHTMLSymbol(this.stUserId);
	}

	public void setStUserId(String stUserId) {
		stUserId = AutoCodeConstant.substringBySize(stUserId, 50, false);
		this.stUserId = stUserId;
	}

	public String getStUserAccount() {
		return this.stUserAccount;
	}

	public String stUserAccount2Html() {
		return StringHelper.replaceHTMLSymbol(this.stUserAccount);
	}

	public void setStUserAccount(String stUserAccount) {
		stUserAccount = AutoCodeConstant.substringBySize(stUserAccount, 50, false);
		this.stUserAccount = stUserAccount;
	}

	public String getStUserName() {
		return this.stUserName;
	}

	public String stUserName2Html() {
		return StringHelper.replaceHTMLSymbol(this.stUserName);
	}

	public void setStUserName(String stUserName) {
		stUserName = AutoCodeConstant.substringBySize(stUserName, 200, false);
		this.stUserName = stUserName;
	}

	public String getStUserIp() {
		return this.stUserIp;
	}

	public String stUserIp2Html() {
		return StringHelper.replaceHTMLSymbol(this.stUserIp);
	}

	public void setStUserIp(String stUserIp) {
		stUserIp = AutoCodeConstant.substringBySize(stUserIp, 50, false);
		this.stUserIp = stUserIp;
	}

	/**
	 * Lists each instance field by reflection on its own line, giving a full dump of the row.
	 */
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}

}
