package wfc.service.util;

import java.util.Base64;

/**
 * <h3>base64</h3>
 * <p>标准字母表的 Base64 编解码</p>
 */
public class Base64Code {

	/**
	 * Base64 文本解码为字节
	 */
	public static byte[] decode(char[] code) {
		return Base64.getDecoder().decode(new String(code));
	}

	/**
	 * 字节编码为 Base64 文本
	 */
	public static char[] encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data).toCharArray();
	}
}
