/*
 * Opens the stream as an Office Open XML package and returns the presentation's slide text through
 * POI. Any failure is rethrown wrapped in InnerException.
 */
package wfc.service.util.lucene;

import java.io.InputStream;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xslf.extractor.XSLFPowerPointExtractor;

import wfc.service.exception.InnerException;

public class XmlPowerPointExtractor {

	public String extract(InputStream stream) {
		try {
			OPCPackage p = OPCPackage.open(stream);
			XSLFPowerPointExtractor extractor = new XSLFPowerPointExtractor(p);
			return extractor.getText();
		} catch (Exception ex) {
			throw new InnerException(ex);
		}
	}
}
