/*
 * Checked exception with only a message; callers must catch or declare it.
 */
package wfc.facility.platform.exchange;

/**
 * 数据交换异常
 */
public class ExchangeException extends Exception {
    private static final long serialVersionUID = 1L;

    public ExchangeException(String s) {
        super(s);
    }
}
