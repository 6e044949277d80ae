/*
 * Provides DES encryption built on one shared Cipher and key, both set up once in the static block
 * from the configured hex key, plus hex conversion and digest helpers. genCheckString and verify
 * work as a pair: genCheckString tags a digest of the source with a timestamp, encrypts it and
 * hex-encodes it, and verify decrypts that string, compares the digest and can also check its age.
 * The String[] encode/decode pair packs values, a session flag, an operation flag and a timestamp
 * into one encrypted hex string. On decode it rejects the string when either flag differs or the
 * string is older than LIMIT. Every method that uses the cipher is synchronized because each call
 * re-initializes the shared Cipher before doFinal.
 */
package wfc.service.util;

import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import wfc.service.config.ConfigValue;
import wfc.service.log.Log;

/**
 * 加密及校验工具。
 * DES密钥由ConfigValue.getSecretKey()提供，格式为16进制字符串。
 */
public class Cryptograph {
	private static final int MILLISECOND_PER_SECOND = 1000;
	private static final int SECOND_PER_MINUTE = 60;
	private static final int MINUTE_PER_HOUR = 60;
	private static final int HOUR = 8;
	/**
	 * Eight hours in milliseconds: 1000 × 60 × 60 × 8 = 28,800,000; decode(String, ...) rejects
	 * strings whose embedded timestamp is older than this.
	 */
	private static final long LIMIT =
		MILLISECOND_PER_SECOND
			* SECOND_PER_MINUTE
			* MINUTE_PER_HOUR
			* HOUR;
	/**
	 * 编码器
	 */
	private static Cipher cipher;
	/**
	 * 秘钥
	 */
	private static SecretKey key;
	static {
		try {
			// DES in ECB mode with PKCS5 padding, so encrypted output is a whole number of 8-byte
			// blocks; the key bytes are parsed from the configured hex string.
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			byte[] hex = hexStrToByte(ConfigValue.getSecretKey());
			key = new SecretKeySpec(hex, "DES");
		} catch (javax.crypto.NoSuchPaddingException ex) {
			Log.error(ex);
		} catch (java.security.NoSuchAlgorithmException ex) {
			Log.error(ex);
		}

	}

	/**
	 *把字节转换为16进制字符串
	 *@param source 字节流
	 *@return 经转换后的字符串
	 */
	public static String byteToHexStr(byte[] source) {
		StringBuffer ret = new StringBuffer("");
		for (int i = 0; i < source.length; i++) {
			// Sign extension makes a negative byte print as eight digits, e.g. -1 gives
			// "ffffffff", so only the last two are kept; values below 16 give one digit and get a
			// leading zero, e.g. 10 gives "0a". Output is lowercase.
			int buf = source[i];
			String str = Integer.toHexString(buf);
			if (str.length() < 2) {
				ret.append("0" + str);
			} else {
				ret.append(str.substring(str.length() - 2));
			}

		}

		return new String(ret);
	}

	/**
	 *把16进制字符串转换为字节
	 *@param hexStr 字符串
	 *@return 经转换后的字节
	 */
	public static byte[] hexStrToByte(String hexStr) {
		// Each pair of characters becomes one byte, e.g. "0aff" gives {10, -1}; with an odd length
		// the last character is ignored, and a non-hex pair throws NumberFormatException.
		byte[] ret = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; i++) {
			int buf = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
			ret[i] = (byte) buf;
		}
		return ret;
	}

	/**
	 *摘要计算
	 *@param source 摘要来源，一般是密码
	 *@return 摘要结果
	 */
	public static byte[] digest(byte[] source) {
		try {
			// Returns null only when the "SHA" algorithm cannot be obtained; the exception is
			// logged.
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("SHA");
			return md.digest(source);
		} catch (java.security.NoSuchAlgorithmException ex) {
			Log.error(ex);
			return null;
		}
	}

	/**
	 *对序列化的字符串流进行加密
	 *@param source 要加密的字符串流
	 *@return 加密后的字节流
	 */
	public static synchronized byte[] encode(byte[] source) {
		try {
			// The cipher is re-initialized on every call because the decrypting methods leave it
			// in decrypt mode, and synchronization stops another thread from switching the mode
			// between init and doFinal. Any failure is logged and yields null.
			cipher.init(Cipher.ENCRYPT_MODE, key); //并设置加解密算法
			return cipher.doFinal(source);
		} catch (javax.crypto.BadPaddingException ex) {
			Log.error(ex);
			return null;
		} catch (javax.crypto.IllegalBlockSizeException ex) {
			Log.error(ex);
			return null;
		} catch (IllegalStateException ex) {
			Log.error(ex);
			return null;
		} catch (java.security.InvalidKeyException ex) {
			Log.error(ex);
			return null;
		}
	}

	/**
	 *对序列化的字符串流进行解密
	 *@param dest 被加密的字符串流
	 *@return 解密后的字节流
	 */
	public static synchronized byte[] decode(byte[] dest) {
		try {
			cipher.init(Cipher.DECRYPT_MODE, key); //并设置加解密算法
			return cipher.doFinal(dest);
		} catch (javax.crypto.BadPaddingException ex) {
			Log.error(ex);
			return null;
		} catch (javax.crypto.IllegalBlockSizeException ex) {
			Log.error(ex);
			return null;
		} catch (IllegalStateException ex) {
			Log.error(ex);
			return null;
		} catch (java.security.InvalidKeyException ex) {
			Log.error(ex);
			return null;
		}
	}

	/**
	 *生成校验字符串。
	 *密码字段无法还原，所以采用校验的方式。
	 *@param sourceString 原始对象
	 *@return 校验字符串
	 *@see Cryptograph:verify()
	 */
	public static String genCheckString(String sourceString) {
		if (sourceString == null) {
			return null;
		}

		// Text becomes bytes with the platform default charset, here and in verify, so both sides
		// need the same default charset to produce matching digests.
		byte[] by = digest(sourceString.getBytes());
		String hexStr = Cryptograph.byteToHexStr(by);
		// The plaintext is the lowercase hex digest, "&", then the creation time in milliseconds.
		hexStr = hexStr + "&" + System.currentTimeMillis();
		byte[] enc = encode(hexStr.getBytes());
		return byteToHexStr(enc);
	}

	/**
	 *校验一个校验字符串。
	 *密码字段无法还原，所以采用校验的方式。
	 *@param sourceString 原始对象
	 *@param checkString 校验字符串
	 *@param limitTime 限制时间，单位是秒
	 *@return 通过为true，否则为false。
	 *@see Cryptograph:genCheckString()
	 */
	public static boolean verify(
		String sourceString,
		String checkString,
		long limitTime) {
		// Only hex characters get through, so hexStrToByte cannot fail on a bad digit.
		if (sourceString == null || checkString == null || !checkString.matches("[0-9a-fA-F]*")) {
			return false;
		}

		byte[] by = digest(sourceString.getBytes());
		String hexStr = byteToHexStr(by);
		byte[] plain = decode(hexStrToByte(checkString)); //无法解密时为null
		// A string that cannot be decrypted becomes empty text, which has no "&" and so fails the
		// digest comparison below.
		String plainString = plain == null ? "" : new String(plain);
		int pos = plainString.lastIndexOf("&");
		String str = pos < 0 ? null : plainString.substring(0, pos); //摘要部分

		// A mismatch means the check string was made from a different source or was not made by
		// genCheckString with this key.
		if (!hexStr.equals(str)) {
			Log.info("不合法的校验字符串");
			return false;
		}

		long checkTime =
			Long.parseLong(plainString.substring(plainString.lastIndexOf("&") + 1));
		// The age in whole seconds is checked in both directions: with limitTime 60, a string made
		// 90 s ago gives -90 < -60 and fails, while 60.9 s truncates to -60 and passes. A
		// limitTime of zero or less skips the time check.
		long nowTime = System.currentTimeMillis();
		/**
		 * 时间限制为负无效
		 */
		if (limitTime > 0
			&& (((checkTime - nowTime) / 1000) > limitTime
				|| ((checkTime - nowTime) / 1000) < -limitTime)) {
			Log.info("超过时限校验无效");
			return false;
		} else {
			return true;
		}

	}

	/*
	 *
	 *变长字符串编码
	 * @param source 变长字符串，可以包含null
	 * @param sessionFlag 用户标志，用于鉴别合法用户
	 * @param opFlag 操作标志，用于判别操作环节
	 * @return 经加密的源串
	 * @see wfc.service.util.Cryptograph:decode()
	 *
	 */
	public static synchronized String encode(
		String[] source,
		String sessionFlag,
		String opFlag) {
		try {
			StringBuffer tmp = new StringBuffer(""); //字符串

			// Each element is followed by '\0', and a null element is appended as the text "null";
			// e.g. {"a", null} with flags "u1" and "op" becomes "a\0null\0u1\0op\0" followed by
			// the current milliseconds.
			for (int i = 0; i < source.length; i++) {
				tmp.append(source[i]);
				tmp.append('\0');
			}

			tmp.append(sessionFlag);
			tmp.append('\0');
			tmp.append(opFlag);
			tmp.append('\0');
			tmp.append(System.currentTimeMillis());
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] enc = cipher.doFinal(new String(tmp).getBytes());
			return byteToHexStr(enc);
		} catch (javax.crypto.BadPaddingException ex) {
			Log.error(ex);
			return null;
		} catch (javax.crypto.IllegalBlockSizeException ex) {
			Log.error(ex);
			return null;
		} catch (IllegalStateException ex) {
			Log.error(ex);
			return null;
		} catch (java.security.InvalidKeyException ex) {
			Log.error(ex);
			return null;
		}

	}

	/*
	 *
	 *变长字符串解码
	 *@param result 经加密的源串
	 *@param sessionFlag 用户标志，用于鉴别合法用户
	 *@param opFlag 操作标志，用于判别操作环节
	 *@throws FakeDataException 解密过程中有任何失败都返回该异常，表示数据不可用
	 *@exception 当存在任何非法数据时均抛出本异常
	 *@return 经解密出的源串
	 *@see wfc.service.util.Cryptograph:encode()
	 *
	 */
	public static synchronized String[] decode(
		String result,
		String sessionFlag,
		String opFlag) throws FakeDataException {
		try {
			// An empty string skips decryption and reaches the final return, giving a one-element
			// array holding the empty string.
			if (!"".equals(result)) {
				cipher.init(Cipher.DECRYPT_MODE, key);
				byte[] dec = cipher.doFinal(hexStrToByte(result));
				String tmp = new String(dec);
				List list = StringHelper.split(tmp, '\0'); //解出的字串
				// The last three fields are the session flag, operation flag and timestamp that
				// encode appends, so the fields before them are the original array.
				String sUserID = (String) list.get(list.size() - 3);
				String sFlag = (String) list.get(list.size() - 2);
				long beginTime = Long.parseLong((String) list.get(list.size() - 1));

				// A mismatch in either flag, or an age above LIMIT, is reported as unusable data.
				if ((!sessionFlag.equals(sUserID))
					|| (!opFlag.equals(sFlag))
					|| System.currentTimeMillis() - beginTime > LIMIT) {
					throw new FakeDataException();
				} else {
					/**
					 * 去掉尾部的用户标志，并还原置入的null串
					 */
					String[] source = new String[list.size() - 3]; //变长字符串列表

					for (int i = 0; i < source.length; i++) {
						source[i] = (String) list.get(i);
						// The text "null" is turned back into null, so an element that was
						// literally the string "null" also comes back as null.
						if ("null".equals(source[i])) {
							source[i] = null;
						}
					}

					return source;
				}

			}

		} catch (javax.crypto.BadPaddingException ex) {
			Log.error(ex);
			throw new FakeDataException();
		} catch (javax.crypto.IllegalBlockSizeException ex) {
			Log.error(ex);
			throw new FakeDataException();
		} catch (IllegalStateException ex) {
			Log.error(ex);
			throw new FakeDataException();
		} catch (java.security.InvalidKeyException ex) {
			Log.error(ex);
			throw new FakeDataException();
		} catch (NumberFormatException ex) { //非16进制串或时间不是数字
			Log.error(ex);
			throw new FakeDataException();
		} catch (IndexOutOfBoundsException ex) { //字段不足
			Log.error(ex);
			throw new FakeDataException();
		}

		return new String[] { "" };
	}

	/**
	 *表示数据不可用的异常
	 */
	public static class FakeDataException extends Exception {
	}

}
