// Stand-in for WebLogic 8.1's weblogic.xml.stream.XMLInputStream (not publicly published): the XML of one DOM
// node (made by XMLInputStreamFactory), read by XMLOutputStream.add.
package weblogic.xml.stream;

import org.w3c.dom.Node;

public class XMLInputStream {
    final Node node;

    XMLInputStream(Node node) {
        this.node = node;
    }
}
