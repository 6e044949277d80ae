/*
 * Opens the stream as an Office Open XML package and returns the word-processing document's text
 * through POI. Failures come back wrapped in InnerException.
 */
package wfc.service.util.lucene;

import java.io.InputStream;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;

import wfc.service.exception.InnerException;

public class XmlWordExtractor {

	public String extract(InputStream stream) {
		try {
			OPCPackage p = OPCPackage.open(stream);
			XWPFWordExtractor extractor = new XWPFWordExtractor(p);
			return extractor.getText();
		} catch (Exception ex) {
			throw new InnerException(ex);
		}
	}
}
