/*
 * Collects the text of every character-data event from a StAX reader, each followed by a space,
 * which gives the document's text without markup.
 */
package wfc.service.util.lucene;

import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import wfc.service.exception.InnerException;

public class XmlExtractor {

	public String extract(InputStream stream) {
		try {
			StringBuffer sb = new StringBuffer("");
			XMLInputFactory xmlif = XMLInputFactory.newInstance();
			// 不解析外部实体
			xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader xmlr = xmlif.createXMLStreamReader(stream);

			// Each event is handled before next() is called, so the first event is examined and
			// the final END_DOCUMENT, which has no text, is not.
			while (xmlr.hasNext()) {
				switch (xmlr.getEventType()) {
				case XMLStreamConstants.CHARACTERS: {
					String text = xmlr.getText();
					sb.append(text + " ");
				}
					break;
				default:
					break;
				}
				xmlr.next();
			}
			return new String(sb);
		} catch (Exception ex) {
			throw new InnerException(ex);
		}
	}
}
