/*
 * An Axis serializer for DOM values: it opens an element named by qName with the given attributes,
 * writes the DOM Element inside it and closes it, so the Element becomes the child of that
 * wrapper.
 */
package wfc.service.util.ws;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.wsdl.fromJava.Types;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class AxisXMLSerializer implements Serializer {
    public String getMechanismType() {
        return "Axis SAX Mechanism";
    }

    public void serialize(QName qName, Attributes attributes, Object object, SerializationContext serializationContext) throws IOException {
        // object must be a DOM Element; any other value fails here with ClassCastException before
        // anything is written.
        Element element = (Element)object;
        serializationContext.startElement(qName,attributes);
        serializationContext.writeDOMElement(element);
        serializationContext.endElement();
    }

    public Element writeSchema(Class javaClass,Types types) throws Exception {
        return null;
    }
}
