/*
 * Message-only RuntimeException with a fixed serialVersionUID to keep its serialized form stable.
 */
package wfc.facility.platform.stat;

/**
 * 统计异常（非受检，StatField.getFieldValue 只声明了 SQLException）
 */
public class StatException extends RuntimeException {
	private static final long serialVersionUID = 6127445094833320862L;

	public StatException(String s) {
		super(s);
	}
}
