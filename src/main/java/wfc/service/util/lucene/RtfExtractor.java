/*
 * Reads RTF from the stream into an empty Swing styled document and returns all of its plain text.
 * Any failure is rethrown wrapped in InnerException.
 */
package wfc.service.util.lucene;

import java.io.InputStream;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import wfc.service.exception.InnerException;

public class RtfExtractor {
	public String extract(InputStream stream) {
		try {
			DefaultStyledDocument styledDoc = new DefaultStyledDocument();
			new RTFEditorKit().read(stream, styledDoc, 0);
			return styledDoc.getText(0, styledDoc.getLength());
		} catch (Exception ex) {
			throw new InnerException(ex);
		}
	}
}
