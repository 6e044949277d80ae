/*
 * Unchecked exception with only a message; callers need no throws clause.
 */
package wfc.facility.platform.acl;

/**
 * ACL模块异常（非受检：登录失败、功能描述中找不到功能等）
 */
public class ACLException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ACLException(String s) {
		super(s);
	}
}
