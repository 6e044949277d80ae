// Stand-in for WebLogic 8.1's weblogic.xml.schema.binding.SerializationException (not publicly published).
package weblogic.xml.schema.binding;

public class SerializationException extends Exception {
    public SerializationException(Throwable cause) {
        super(cause);
    }
}
