/*
 * Round-trips a DOM element through WebLogicXMLCodec, using the WebLogic XML stream factories over
 * DOM documents. serialize writes the element into an empty document under an accessor named by an
 * XMLName, and deserialize reads that accessor back into an element. The second test expects an
 * accessor with no child element to be rejected with DeserializationException.
 */
package wfc.service.util.ws;

import static org.junit.Assert.*;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import weblogic.xml.schema.binding.DeserializationException;
import weblogic.xml.stream.XMLInputStreamFactory;
import weblogic.xml.stream.XMLName;
import weblogic.xml.stream.XMLOutputStreamFactory;
import wfc.service.xml.XMLHelper;

// Plays WebLogic's part: the runtime names the accessor element, the codec writes it around the
// element and the runtime hands it back to deserialize.
public class WebLogicXMLCodecTest {
	WebLogicXMLCodec codec = new WebLogicXMLCodec();

	@Test
	public void serializeAndDeserializeBack() throws Exception {
		Document src = XMLHelper.newDoc();
		Element user = src.createElementNS("http://test.com", "user");
		src.appendChild(user).appendChild(src.createElementNS("http://test.com", "name")).setTextContent("张三");

		// The accessor has local name return and no namespace; the same XMLName is passed to
		// serialize and to deserialize.
		XMLName name = new XMLName() {
			public String getNamespaceUri() { return null; }
			public String getLocalName() { return "return"; }
		};
		Document wire = XMLHelper.newDoc();
		codec.serialize(user, name, XMLOutputStreamFactory.newInstance().newOutputStream(wire), null);
		Element part = wire.getDocumentElement();

		Element back = (Element) codec.deserialize(name, XMLInputStreamFactory.newInstance().newInputStream(part), null);
		// deserialize must build a new node rather than hand back the original, yet the rendered
		// XML of the two must match.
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
