// Stand-in for WebLogic 8.1's weblogic.webservice.encoding.AbstractCodec (not publicly published): only the
// members WebLogicXMLCodec implements.
package weblogic.webservice.encoding;

import weblogic.xml.schema.binding.DeserializationContext;
import weblogic.xml.schema.binding.DeserializationException;
import weblogic.xml.schema.binding.SerializationContext;
import weblogic.xml.schema.binding.SerializationException;
import weblogic.xml.stream.Attribute;
import weblogic.xml.stream.XMLInputStream;
import weblogic.xml.stream.XMLName;
import weblogic.xml.stream.XMLOutputStream;

public abstract class AbstractCodec {
    public abstract Object deserialize(XMLName name, XMLInputStream in, DeserializationContext context) throws DeserializationException;

    public abstract Object deserialize(XMLName name, Attribute attribute, DeserializationContext context) throws DeserializationException;

    public abstract void serialize(Object object, XMLName name, XMLOutputStream out, SerializationContext context) throws SerializationException;
}
