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
			String tmp = styledDoc.getText(0, styledDoc.getLength());
			// The text is turned back into ISO-8859-1 bytes and decoded again with the platform
			// default charset.
			return new String(tmp.getBytes("ISO-8859-1"));
		} catch (Exception ex) {
			throw new InnerException(ex);
		}
	}
}
