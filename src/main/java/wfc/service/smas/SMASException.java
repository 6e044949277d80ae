/*
 * Checked exception for SMAS errors, with or without a message.
 */
package wfc.service.smas;

public class SMASException extends Exception {
	public SMASException() {
		super();
	}
	
	public SMASException(String message) {
		super(message);
	}
}
