// Stand-in for WebLogic 8.1's weblogic.xml.stream.XMLStreamException (not publicly published).
package weblogic.xml.stream;

public class XMLStreamException extends Exception {
    public XMLStreamException(String message, Throwable cause) {
        super(message, cause);
    }
}
