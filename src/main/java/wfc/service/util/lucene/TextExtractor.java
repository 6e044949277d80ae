/*
 * Reads the whole stream and decodes it with the platform's default charset.
 */
package wfc.service.util.lucene;

import java.io.InputStream;

import wfc.service.util.StreamHelper;

public class TextExtractor {

	public String extract(InputStream stream) {
		byte[] by = StreamHelper.toByteArray(stream);
		return new String(by);
	}
}
