/*
 * Checked exception for LDAP failures; only the message-only constructor wraps its text in error
 * markers.
 */
package wfc.service.util.ldap;

/**
 * LDAP操作的异常, 带消息的构造函数会给消息加上错误标记。
 */
public class LdapException extends Exception {
    public LdapException() {
        super();
    }
    public LdapException(String message) {
        super("## Error: " + message + " ##");
    }
    /**
     * The message passes through unmarked here, so it differs from the single-argument form.
     */
    public LdapException(String message, Throwable cause) {
        super(message, cause);
    }
}
