/*
 * Reads an .xls workbook from a stream through POI's POIFS container and HSSF extractor, and
 * returns the text of its sheets as one string.
 */
package wfc.service.util.lucene;

import java.io.InputStream;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import wfc.service.exception.InnerException;

public class ExcelExtractor {

	public String extract(InputStream stream) {
		try {
			// Excel 97-2003 (.xls); any failure to read becomes an InnerException.
			org.apache.poi.hssf.extractor.ExcelExtractor extractor = new org.apache.poi.hssf.extractor.ExcelExtractor(new POIFSFileSystem(stream));
			return extractor.getText();
		} catch (Exception ex) {
			throw new InnerException(ex);
		}
	}
}
