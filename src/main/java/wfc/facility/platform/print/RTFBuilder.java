/*
 * Fills an RTF template by scanning its text for a marker and splicing in values in order. Each
 * value is escaped the same way as the marker, so non-Latin text becomes GBK hex escapes.
 */
package wfc.facility.platform.print;

import java.io.InputStream;
import java.nio.charset.Charset;

import wfc.service.util.StreamHelper;

/**
 * 动态生成RTF文档
 */
public class RTFBuilder {
	private String target;

	/**
	 * 默认目标字符为“★”
	 */
	public RTFBuilder() {
		// The marker is stored escaped because build searches the raw template text, where a
		// non-Latin character appears in this escaped form.
		target = convert2RTFString("\u2605");
	}

	/**
	 * 指定目标字符
	 * @param ch 目标字符
	 */
	public RTFBuilder(char ch) {
		target = convert2RTFString(String.valueOf(ch));
	}
	
	/**
	 * 动态生成RTF文档
	 * @param rtfStream 模版文件输入流
	 * @param data 要填充的数据
	 * @return 转换后的RTF文档，类型为byte[]
	 */
	public byte[] build(InputStream rtfStream, String... data) {		
		byte[] by = StreamHelper.toByteArray(rtfStream);
		String strSource = new String(by);
		int i = 0;
		StringBuffer sb = new StringBuffer("");
		int begin = 0;
		int end = strSource.indexOf(target);
		// Each pass copies text up to the next marker, then the escaped data[i]; e.g. markers at
		// 10 and 30, each of length 4, yield text 0–10, data[0], text 14–30, data[1], then the
		// tail from 34.
		while (end >= 0) {
			sb.append(strSource.substring(begin, end));
			sb.append(convert2RTFString( data[i] ));
			begin = end + target.length();
			end = strSource.indexOf(target, begin);
			i++;
		}
		sb.append(strSource.substring(begin, strSource.length()));
		return new String(sb).getBytes();
	}
	
	private String convert2RTFString(String s) {
		if (s == null) return "";
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
			if ( ub != Character.UnicodeBlock.BASIC_LATIN ) {
				// RTF模板为中文代码页936（\ansicpg936），按GBK转义，而非平台缺省字符集
				byte[] by = String.valueOf(ch).getBytes(Charset.forName("GBK"));
				for (int j = 0; j < by.length; j++) {					
					// Bytes are signed, so byte 0xA1 (-95) gives ffffffa1, and its last two digits
					// make the escape \'a1.
					String hexstr = Integer.toHexString(by[j]);
					String code = "\\'" + hexstr.substring(hexstr.length() - 2);
					sb.append(code);
				}
			} else {
				sb.append(ch);
			}
		}
		return new String(sb);
	}
}
