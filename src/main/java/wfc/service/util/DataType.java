package wfc.service.util;

/**
 * 数据类型帮助类，在服务开发时，对于类型进行判别是常见功能。
 * 提供一些常见的判别功能。<p>
 *
 */

public class DataType {
	/**
	 *用于检查字符串为浮点型。
	 *@param strDouble 被检查的字符串
	 *@return 能解析为浮点数则返回true，否则false。
	 *@link Double.valueOf(String s)
	 */
	public static boolean isDouble(String strDouble) {
		try {
			new Double(strDouble);
		} catch (NumberFormatException ex) {
			return false;
		}
		return true;
	}

	/**
	 *用于检查字符串为整型。
	 *@param strInteger 被检查的字符串
	 *@return 能解析为整数且与其浮点值相等则返回true，否则false。
	 *@link Integer:parseInt(String);
	 */
	public static boolean isInteger(String strInteger) {
		try {
			Integer i = new Integer(strInteger);
			Double d = new Double(strInteger);
			return (i.doubleValue() == d.doubleValue());
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	/**
	 *用于检查字符串为长整型。
	 *@param strLong 被检查的字符串
	 *@return 能解析为长整数且与其浮点值相等则返回true，否则false。
	 */
	public static boolean isLong(String strLong) {
		try {
			Long l = new Long(strLong);
			Double d = new Double(strLong);
			return (l.doubleValue() == d.doubleValue());
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	/**
	 * 判断数字是否为正数（可包括零）
	 *@param strNumber 被检查的字符串
	 *@param isContainZero 是否包括零
	 *@return 若为空串则返回false
	 *否则
	 *strNumber的格式满足以下条件则返回true，否则false：
	 *（1）isContainZero为true 且 数字≥0 则返回true
	 *（2）isContainZero为false 且 数字大于0 则返回true
	 */
	public static boolean isPositiveNumber(String strNumber, boolean isContainZero) {
		try {
			Double d = new Double(strNumber);
			if (isContainZero) {
				return (d.doubleValue() >= 0);
			} else {
				return (d.doubleValue() > 0);
			}
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	/**
	 *判别某一字符串是否符合给定的模式。
	 *如允许串为：”charcters“
	 *被测串"change"
	 *就不符合条件，因为n和g不在允许范围内。
	 *@param str 被测试的字符串
	 *@param strPattern 允许的字符集合
	 *@return 若str的所有字符都在允许的范围内则返回true
	 *若str或strPattern为null，返回true，
	 *否则为false。
	 */
	public static boolean isDefinitePatternString(String str, String strPattern) {
		if (str == null || strPattern == null) {
			return true;
		} else {
			for (int i = 0; i < str.length(); i++) {
				if (strPattern.indexOf(str.charAt(i)) < 0) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 *校验串中是否出现了禁止的字符
	 *如禁串为：”charcters“
	 *被测串"blimp"
	 *返回true
	 *被测串为"chief"
	 *返回false
	 *@param str 被测试的字符串
	 *@param strPattern 禁止的字符集合
	 *@return 若str中不包含strPattern指定的任何一个字符
	 *则返回true
	 *若str或strPattern为null，返回true，
	 *否则为false。
	 */
	public static boolean isWithoutDefinitePatternString(
		String str,
		String strPattern) {
		if (str == null || strPattern == null) {
			return true;
		} else {
			int i = 0;
			while (true) {
				if (i < strPattern.length()) {
					if (str.indexOf(strPattern.charAt(i)) >= 0) {
						return false;
					}
					i++;
				} else {
					return true;
				}
			}
		}
	}

	/**
	 *校验是否为合法字符串（字母/数字及额外允许的字符），其他字符都不合法
	 *@param str 被校验的字符串
	 *@param strOtherValidate 额外允许的字符
	 *@return 全部是允许的字符返回true
	 *@link isDefinitePatternString(String str, String strPattern)
	 */
	public static boolean isValidString(String str, String strOtherValidate) {
		String strValidate =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		strValidate += strOtherValidate;
		return isDefinitePatternString(str, strValidate);
	}


	/**
	 *校验是否为合法字符串（字母/数字），其他非字母或数字都不合法
	 *@param str 被校验的字符串
	 *@return 全部是字母/数字返回true
	 *@link isDefinitePatternString(String str, String strPattern)
	 */
	public static boolean isValidString(String str) {
		return isValidString(str,"");
	}

}
