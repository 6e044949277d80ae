// Stand-in for WebLogic 8.1's weblogic.xml.schema.binding.DeserializationException (not publicly published).
package weblogic.xml.schema.binding;

public class DeserializationException extends Exception {
    public DeserializationException(String message) {
        super(message);
    }

    public DeserializationException(Throwable cause) {
        super(cause);
    }
}
