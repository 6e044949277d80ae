/*
 * Reads a .ppt presentation from a stream with POI's HSLF extractor and returns the text of its
 * slides as one string.
 */
package wfc.service.util.lucene;

import java.io.InputStream;

import wfc.service.exception.InnerException;

public class PowerPointExtractor {

	public String extract(InputStream stream) {
		try {
			// PowerPoint 97-2003 (.ppt); any failure to read becomes an InnerException.
			org.apache.poi.hslf.extractor.PowerPointExtractor extractor = new org.apache.poi.hslf.extractor.PowerPointExtractor(stream);
			return extractor.getText();
		} catch (Exception ex) {
			throw new InnerException(ex);
		}
	}
}
