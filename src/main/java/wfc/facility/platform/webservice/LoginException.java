/*
 * Checked exception built either from a message or from a wrapped underlying cause.
 */
package wfc.facility.platform.webservice;

/**
 * 登录异常（受检：Web服务接口声明它，JAX-WS将其映射为SOAP Fault）
 */
public class LoginException extends Exception {
	private static final long serialVersionUID = 1L;

	public LoginException(String s) {
		super(s);
	}

	public LoginException(Throwable t) {
		super(t);
	}
}
