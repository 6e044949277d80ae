// Stand-in for WebLogic 8.1's weblogic.xml.stream.XMLOutputStream (not publicly published): writes into a DOM
// node; add copies the node of an XMLInputStream (a document: its root element) under it.
package weblogic.xml.stream;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XMLOutputStream {
    private Node target;

    XMLOutputStream(Node target) {
        this.target = target;
    }

    public void add(XMLInputStream in) throws XMLStreamException {
        if (target == null) {
            throw new XMLStreamException("stream closed", null);
        }
        Node node = in.node instanceof Document ? ((Document)in.node).getDocumentElement() : in.node;
        Document doc = target instanceof Document ? (Document)target : target.getOwnerDocument();
        try {
            target.appendChild(doc.importNode(node, true));
        } catch (RuntimeException ex) {
            throw new XMLStreamException(ex.getMessage(), ex);
        }
    }

    public void close() throws XMLStreamException {
        target = null;
    }
}
