/*
 * A WebLogic codec that moves a DOM Element in and out of a SOAP message. serialize wraps a deep
 * copy of the Element in an accessor element named by xmlName and streams it out. deserialize
 * rebuilds the incoming stream as a new DOM document and returns the first child element of its
 * root, the accessor, as the value. Attribute-form deserialization is not supported.
 */
package wfc.service.util.ws;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import weblogic.webservice.encoding.AbstractCodec;
import weblogic.xml.schema.binding.DeserializationContext;
import weblogic.xml.schema.binding.DeserializationException;
import weblogic.xml.schema.binding.SerializationContext;
import weblogic.xml.schema.binding.SerializationException;
import weblogic.xml.stream.Attribute;
import weblogic.xml.stream.XMLInputStream;
import weblogic.xml.stream.XMLInputStreamFactory;
import weblogic.xml.stream.XMLName;
import weblogic.xml.stream.XMLOutputStream;
import weblogic.xml.stream.XMLOutputStreamFactory;
import weblogic.xml.stream.XMLStreamException;

import wfc.service.xml.XMLHelper;

public class WebLogicXMLCodec extends AbstractCodec {
    public Object deserialize(XMLName xmlName, XMLInputStream xmlInputStream, DeserializationContext deserializationContext) throws DeserializationException {
        try {
            Document doc = XMLHelper.newDoc();
            // The whole incoming stream, accessor element included, is copied into the new
            // document, so the document root is the accessor and the payload is its child.
            XMLOutputStream docOutputStream = XMLOutputStreamFactory.newInstance().newOutputStream(doc);
            docOutputStream.add(xmlInputStream);
            docOutputStream.close();
            Element element = doc.getDocumentElement();
            Element[] childElement = XMLHelper.getChildElements(element);
            // Only the first child element is returned, so any further siblings are dropped; an
            // accessor with no child element throws DeserializationException.
            if (childElement.length > 0) {
                return childElement[0];
            }
            else {
                throw new DeserializationException("输入值不能为 null");
            }
        }
        catch (XMLStreamException ex) {
            throw new DeserializationException(ex);
        }
    }

    public Object deserialize(XMLName xmlName, Attribute attribute, DeserializationContext deserializationContext) throws DeserializationException {
        // Values carried in an attribute cannot hold an Element, so this form always throws.
        throw new UnsupportedOperationException();
    }

    public void serialize(Object object, XMLName xmlName, XMLOutputStream xmlOutputStream, SerializationContext serializationContext) throws SerializationException {
        try {
            // object must be an Element. It is streamed inside the accessor element xmlName, the
            // wrapper that deserialize takes off again.
            Element element = (Element)object;
            Element accessor = element.getOwnerDocument().createElementNS(xmlName.getNamespaceUri(), xmlName.getLocalName());
            // A deep clone is appended, because appending the caller's Element itself would detach
            // it from its current parent.
            accessor.appendChild(element.cloneNode(true));
            XMLInputStream accessorInputStream = XMLInputStreamFactory.newInstance().newInputStream(accessor);
            xmlOutputStream.add(accessorInputStream);
        }
        catch (XMLStreamException ex) {
            throw new SerializationException(ex);
        }
    }
}
