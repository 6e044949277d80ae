/*
 * Unchecked exception DicUtil throws for a missing parent or a duplicate item code in a category.
 */
package wfc.facility.platform.dic;

public class DicException extends RuntimeException {
	private static final long serialVersionUID = -775269039698583547L;

	public DicException() {

	}

	public DicException(String s) {
		super(s);
	}

	public DicException(String s, Throwable t) {
		super(s, t);
	}
	
	public DicException(Throwable t) {
		super(t);
	}
}
