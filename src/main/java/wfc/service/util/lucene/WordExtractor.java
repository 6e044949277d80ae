package wfc.service.util.lucene;

import java.io.InputStream;

import wfc.service.exception.InnerException;

public class WordExtractor {

	public String extract(InputStream stream) {
		try {
			// Word 97-2003 (.doc); any failure to read becomes an InnerException.
			org.apache.poi.hwpf.extractor.WordExtractor extractor = new org.apache.poi.hwpf.extractor.WordExtractor(stream);
			return extractor.getText();
		} catch (Exception ex) {
			throw new InnerException(ex);
		}
	}
}
