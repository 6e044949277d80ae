/*
 * An Axis factory that returns a new AxisXMLDeserializer whatever mechanism type is asked for;
 * listing the supported mechanism types throws UnsupportedOperationException.
 */
package wfc.service.util.ws;

import java.util.Iterator;

import javax.xml.rpc.encoding.Deserializer;

import org.apache.axis.encoding.DeserializerFactory;

public class AxisXMLDeserializerFactory implements DeserializerFactory {
    public Deserializer getDeserializerAs(String mechanismType) {
        return new AxisXMLDeserializer();
    }

    public Iterator getSupportedMechanismTypes() {
        throw new UnsupportedOperationException();
    }
}
