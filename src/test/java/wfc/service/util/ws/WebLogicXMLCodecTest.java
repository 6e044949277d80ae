package wfc.service.util.ws;

import static org.junit.Assert.*;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import weblogic.xml.schema.binding.DeserializationException;
import weblogic.xml.stream.XMLInputStreamFactory;
import weblogic.xml.stream.XMLOutputStreamFactory;
import wfc.service.xml.XMLHelper;

// Plays WebLogic's part: the codec writes the element as it is, the runtime hands it back inside
// the accessor element.
public class WebLogicXMLCodecTest {
	WebLogicXMLCodec codec = new WebLogicXMLCodec();

	@Test
	public void serializeAndDeserializeBack() throws Exception {
		Document src = XMLHelper.newDoc();
		Element user = src.createElementNS("http://test.com", "user");
		src.appendChild(user).appendChild(src.createElementNS("http://test.com", "name")).setTextContent("张三");

		Document wire = XMLHelper.newDoc();
		codec.serialize(user, null, XMLOutputStreamFactory.newInstance().newOutputStream(wire), null);
		Element written = wire.getDocumentElement();
		Element part = wire.createElement("return");
		wire.replaceChild(part, written);
		part.appendChild(written);

		Element back = (Element) codec.deserialize(null, XMLInputStreamFactory.newInstance().newInputStream(part), null);
		assertNotSame(user, back);
		assertEquals(XMLHelper.show(user), XMLHelper.show(back));
	}

	@Test(expected = DeserializationException.class)
	public void emptyAccessorRejected() throws Exception {
		Document wire = XMLHelper.newDoc();
		Element part = (Element) wire.appendChild(wire.createElement("return"));
		codec.deserialize(null, XMLInputStreamFactory.newInstance().newInputStream(part), null);
	}
}
