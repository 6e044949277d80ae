// Stand-in for WebLogic 8.1's weblogic.xml.stream.XMLInputStreamFactory (not publicly published): streams over DOM
// nodes only.
package weblogic.xml.stream;

import org.w3c.dom.Node;

public class XMLInputStreamFactory {
    public static XMLInputStreamFactory newInstance() {
        return new XMLInputStreamFactory();
    }

    public XMLInputStream newInputStream(Node node) throws XMLStreamException {
        return new XMLInputStream(node);
    }
}
