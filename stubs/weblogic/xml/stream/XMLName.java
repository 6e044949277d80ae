// Stand-in for WebLogic 8.1's weblogic.xml.stream.XMLName (not publicly published): the parts of
// the name WebLogicXMLCodec writes.
package weblogic.xml.stream;

public interface XMLName {
    String getNamespaceUri();

    String getLocalName();
}
