/*
 * Builds a small PDF form in memory with iText, fills and flattens it through PdfExporter, and
 * reads the result back. form() supplies the input bytes. The check uses a text extraction
 * strategy that also counts rendered images, so one pass over page 1 verifies the field text, the
 * check box glyph and the added image.
 */
package wfc.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.RadioCheckField;
import com.itextpdf.text.pdf.TextField;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.SimpleTextExtractionStrategy;

public class PdfExporterTest {
    /** 含文本域name与复选框agree的表单 */
    static byte[] form() throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Document doc = new Document();
        PdfWriter writer = PdfWriter.getInstance(doc, baos);
        doc.open();
        doc.add(new com.itextpdf.text.Paragraph("form"));
        writer.addAnnotation(new TextField(writer, new Rectangle(100, 700, 300, 730), "name").getTextField());
        // The check box's export value is "Yes", which is the value setFieldValue passes to tick
        // it.
        writer.addAnnotation(new RadioCheckField(writer, new Rectangle(100, 650, 120, 670), "agree", "Yes").getCheckField());
        doc.close();
        return baos.toByteArray();
    }

    @Test
    public void fillAndFlatten() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfExporter pe = new PdfExporter(new ByteArrayInputStream(form()), out);
        assertEquals("name", pe.getFieldNames().get(0));
        // setFieldValue returns the exporter, so the calls chain. The name mixes Chinese and Latin
        // text.
        pe.setFieldValue("name", "张三 Zhang").setFieldValue("agree", "Yes");
        pe.addImage(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), PdfExporter.ImageAlign.RIGHT_TOP);
        // close writes the finished PDF into out; the reader is built only after that.
        pe.close();

        PdfReader reader = new PdfReader(out.toByteArray());
        // No AcroForm fields remain, which shows the form was flattened into page content.
        assertTrue(reader.getAcroFields().getFields().isEmpty());
        final int[] images = { 0 };
        // The anonymous strategy increments the counter for each image rendered on page 1 while
        // collecting text. Exactly one is expected, the image added at RIGHT_TOP.
        String text = PdfTextExtractor.getTextFromPage(reader, 1, new SimpleTextExtractionStrategy() {
            public void renderImage(ImageRenderInfo info) { images[0]++; }
        });
        assertTrue(text, text.contains("张三 Zhang"));
        assertTrue("checked", text.contains("\u2718"));
        assertEquals(1, images[0]);
    }
}
