package wfc.service.web.url;

import java.io.UnsupportedEncodingException;

/**
 * <h3>url encoder</h3>
 * <p>URL 编码，空格编为 %20 而不是 "+"(用于下载文件名等)</p>
 */
public class URLEncoder {

	/**
	 * 按 charset 编码，空格为 %20
	 */
	public static String encode(String str, String charset) throws UnsupportedEncodingException {
		return java.net.URLEncoder.encode(str, charset).replace("+", "%20");
	}
}
