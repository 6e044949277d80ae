/*
 * Opens the stream as an Office Open XML package and returns the spreadsheet's text through POI.
 * Any failure is rethrown wrapped in InnerException.
 */
package wfc.service.util.lucene;

import java.io.InputStream;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xssf.extractor.XSSFExcelExtractor;

import wfc.service.exception.InnerException;

public class XmlExcelExtractor {

	public String extract(InputStream stream) {
		try {
			OPCPackage p = OPCPackage.open(stream);
			XSSFExcelExtractor extractor = new XSSFExcelExtractor(p);
			return extractor.getText();
		} catch (Exception ex) {
			throw new InnerException(ex);
		}
	}
}
