package wfc.service.util;

/**
 * <h3>uuid</h3>
 * <p>生成唯一标识：32 位十六进制字符(不含 "-")，可带前缀</p>
 */
public class UUID {

	/**
	 * 32 位十六进制的唯一标识
	 */
	public static String gen() {
		return java.util.UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 前缀加 32 位十六进制的唯一标识，如 gen("0002")
	 */
	public static String gen(String prefix) {
		return prefix + gen();
	}
}
