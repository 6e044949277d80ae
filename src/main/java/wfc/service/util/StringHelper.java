/*
 * Null-tolerant helpers for splitting, literal replacement, HTML escaping, removal of XML control
 * characters, padding, whitespace merging and byte-size display.
 */
package wfc.service.util;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * <h3>string helper</h3>
 * <p>字符串助手</p>
 */
public class StringHelper {

	/**
	 * 按字符分割字符串，分隔符按字面处理，空串(包括末尾的)都保留：n 个分隔符得到 n+1 段
	 */
	public static ArrayList<String> split(String str, char separator) {
		return split(str, String.valueOf(separator));
	}

	/**
	 * 按字符串分割字符串，分隔符按字面处理，空串(包括末尾的)都保留：n 个分隔符得到 n+1 段
	 */
	public static ArrayList<String> split(String str, String separator) {
		ArrayList<String> list = new ArrayList<String>();
		int begin = 0;
		// The separator must be non-empty; split("a,,b", ',') gives ["a", "", "b"], and split("",
		// ',') gives [""].
		int end = str.indexOf(separator);
		while (end >= 0) {
			list.add(str.substring(begin, end));
			begin = end + separator.length();
			end = str.indexOf(separator, begin);
		}
		list.add(str.substring(begin));
		return list;
	}

	/**
	 * 转义 HTML 敏感字符 &amp; &lt; &gt; &quot;，null 返回 ""
	 */
	public static String replaceHTMLSymbol(String str) {
		if (str == null)
			return "";
		StringBuffer sb = new StringBuffer(str.length() + 16);
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			switch (ch) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(ch);
			}
		}
		return new String(sb);
	}

	/**
	 * 按字面替换全部子串(不是正则)，null 原样返回
	 */
	public static String replaceAll(String src, String from, String to) {
		if (src == null || from == null || from.length() == 0)
			return src;
		StringBuffer sb = new StringBuffer(src.length());
		int begin = 0;
		int end = src.indexOf(from);
		while (end >= 0) {
			sb.append(src.substring(begin, end)).append(to);
			begin = end + from.length();
			end = src.indexOf(from, begin);
		}
		sb.append(src.substring(begin));
		return new String(sb);
	}

	/**
	 * null 转为 ""
	 */
	public static String filterNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 字节数转为易读形式，如 512B、1.5K、10M、2G
	 */
	public static String toByteStyle(long size) {
		String[] units = { "B", "K", "M", "G", "T" };
		double value = size;
		int i = 0;
		// Divides by 1024 until the value is below 1024 or the unit is T, so 1536 gives "1.5K" and
		// 1048576 gives "1M"; Math.abs lets negative sizes scale too.
		while (Math.abs(value) >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		// Keeps up to two decimals, rounded half-even, with trailing zeros dropped; the decimal
		// mark follows the default locale.
		return new DecimalFormat("#.##").format(value) + units[i];
	}

	/**
	 * 按平台默认字符集计算的字节长度，null 为 0
	 */
	public static int realLength(String str) {
		if (str == null)
			return 0;
		// Non-ASCII characters count by encoding, so one Chinese character is 3 bytes in UTF-8 and
		// 2 in GBK.
		return str.getBytes().length;
	}

	/**
	 * 去掉 XML 不允许的控制字符(保留 \t \n \r)
	 */
	public static String chopWhitespace(String str) {
		if (str == null)
			return null;
		StringBuffer sb = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (ch < 0x20 && ch != '\t' && ch != '\n' && ch != '\r')
				continue;
			// U+FFFE and U+FFFF are not XML characters either; surrogate pairs are kept.
			if (ch == 0xFFFE || ch == 0xFFFF)
				continue;
			sb.append(ch);
		}
		return new String(sb);
	}

	/**
	 * 数字左补 pad 到 len 位，如 (12, 5, '0') 得到 "00012"；超长时原样返回
	 */
	public static String toDefiniteLengthString(long n, int len, char pad) {
		String str = String.valueOf(n);
		StringBuffer sb = new StringBuffer(len);
		// Padding counts from the digit count, and a minus sign counts too, so (-5, 3, '0') gives
		// "0-5".
		for (int i = str.length(); i < len; i++) {
			sb.append(pad);
		}
		return sb.append(str).toString();
	}

	/**
	 * 连续的空白字符合并为一个空格
	 */
	public static String mergeSpace(String str) {
		if (str == null)
			return null;
		// \s matches only ASCII whitespace here, so full-width spaces stay.
		return str.replaceAll("\\s+", " ");
	}
}
