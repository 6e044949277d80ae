// Stand-in for WebLogic 8.1's weblogic.xml.stream.XMLOutputStreamFactory (not publicly published): streams into DOM
// documents only.
package weblogic.xml.stream;

import org.w3c.dom.Document;

public class XMLOutputStreamFactory {
    public static XMLOutputStreamFactory newInstance() {
        return new XMLOutputStreamFactory();
    }

    public XMLOutputStream newOutputStream(Document doc) throws XMLStreamException {
        return new XMLOutputStream(doc);
    }
}
