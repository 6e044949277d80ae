/*
 * An Axis factory that returns a new AxisXMLSerializer for any mechanism type; asking for the
 * supported mechanism types throws UnsupportedOperationException.
 */
package wfc.service.util.ws;

import java.util.Iterator;

import javax.xml.rpc.encoding.Serializer;

import org.apache.axis.encoding.SerializerFactory;

public class AxisXMLSerializerFactory implements SerializerFactory {
    public Serializer getSerializerAs(String mechanismType) {
        return new AxisXMLSerializer();
    }

    public Iterator getSupportedMechanismTypes() {
        throw new UnsupportedOperationException();
    }
}
