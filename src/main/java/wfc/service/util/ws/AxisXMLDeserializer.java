/*
 * An Axis deserializer: when its element ends, it takes the current message element as a DOM
 * Element and stores it as the value; any failure becomes a SAXException.
 */
package wfc.service.util.ws;

import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.DeserializerImpl;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AxisXMLDeserializer extends DeserializerImpl {
    public void onEndElement(String namespace, String localName, DeserializationContext context) throws SAXException {
        try {
            Element element =
                context.getCurElement().getAsDOM();
            this.value = element;
        }
        catch (Exception ex) {
            throw new SAXException(ex);
        }
    }
}
