/*
 * Loads the PDF with PDFBox and returns the text of all pages, closing the loaded document in
 * every case.
 */
package wfc.service.util.lucene;

import java.io.IOException;
import java.io.InputStream;

import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

import wfc.service.exception.InnerException;

public class PdfExtractor {

	public String extract(InputStream stream) {
		PDDocument document = null;
		try {
			document = PDDocument.load(stream);
			PDFTextStripper stripper = new PDFTextStripper();
			return stripper.getText(document);
		} catch (IOException ex) {
			throw new InnerException(ex);
		} finally {
			// document stays null if loading failed. A close failure is wrapped and replaces any
			// earlier exception.
			if (document != null) {
				try {
					document.close();
				} catch (IOException ex) {
					throw new InnerException(ex);
				}
			}
		}
	}
}
