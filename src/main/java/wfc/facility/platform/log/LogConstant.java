package wfc.facility.platform.log;

import java.math.BigDecimal;

/**
 * 日志常量类
 */
public class LogConstant {
	//日志优先级--编码
	/**
	 * 信息日志优先级
	 */
	public static final BigDecimal PRIORITY_INFO = new BigDecimal("10");
	/**
	 * 警告日志优先级
	 */
	public static final BigDecimal PRIORITY_WARN = new BigDecimal("20");
	/**
	 * 错误日志优先级
	 */
	public static final BigDecimal PRIORITY_ERROR = new BigDecimal("30");

	//日志结果
	/**
	 * 成功
	 */
	public static final String RESULT_SUCCESS = "成功";
	/**
	 * 失败
	 */
	public static final String RESULT_FAILURE = "失败";
}
