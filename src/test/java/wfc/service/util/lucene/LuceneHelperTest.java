/*
 * Fills a folder with one file per document format and indexes it with LuceneHelper, then counts
 * hits for marker words in the content field. Each file carries its own marker, so a count of 1
 * means that file was indexed exactly once. The test then edits, deletes and adds files and
 * indexes again to check that the index follows the folder. A final round corrupts the index with
 * a deleted document before another run.
 */
package wfc.service.util.lucene;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.apache.lucene.index.IndexReader;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

public class LuceneHelperTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;

	/**
	 * getBytes() uses the platform default charset.
	 */
	private File write(String name, String text) throws Exception
	{
		File file = new File(dir, name);
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	private OutputStream open(String name) throws Exception
	{
		return new FileOutputStream(new File(dir, name));
	}

	private int count(String index, String word)
	{
		return LuceneHelper.search(index, "content", word).length();
	}

	@Test
	public void indexesEveryKindAndFollowsChanges() throws Exception
	{
		dir = tmp.newFolder("docs");
		// Text inside script must be left out; scriptword is expected to have no hit.
		write("a.htm", "<html><body>htmword<script>scriptword</script></body></html>");
		write("b.html", "<p>htmlword</p>");
		write("c.mht", "<p>mhtword</p>");
		File txt = write("d.txt", "txtword");
		write("e.rtf", "{\\rtf1\\ansi\\ansicpg936{\\fonttbl{\\f0\\fcharset134 SimSun;}}\\f0 rtfword \\'d6\\'d0\\'ce\\'c4}");
		write("f.xml", "<r>xmlword</r>");
		// The expected word worddoc comes from this classpath resource.
		Files.copy(getClass().getResourceAsStream("/wfc/service/search/sample.doc"), new File(dir, "g.doc").toPath());
		XWPFDocument docx = new XWPFDocument();
		docx.createParagraph().createRun().setText("docxword");
		docx.write(open("h.docx"));
		HSSFWorkbook xls = new HSSFWorkbook();
		xls.createSheet().createRow(0).createCell(0).setCellValue("xlsword");
		xls.write(open("i.xls"));
		XSSFWorkbook xlsx = new XSSFWorkbook();
		xlsx.createSheet().createRow(0).createCell(0).setCellValue("xlsxword");
		xlsx.write(open("j.xlsx"));
		HSLFSlideShow ppt = new HSLFSlideShow();
		ppt.createSlide().createTextBox().setText("pptword");
		ppt.write(open("k.ppt"));
		XMLSlideShow pptx = new XMLSlideShow();
		pptx.createSlide().createTextBox().setText("pptxword");
		pptx.write(open("l.pptx"));
		Document pdf = new Document();
		PdfWriter.getInstance(pdf, open("m.pdf"));
		pdf.open();
		pdf.add(new Paragraph("pdfword"));
		pdf.close();
		// .log files are not indexed: logword is expected to have no hit.
		write("n.log", "logword");

		String index = new File(tmp.getRoot(), "index").getPath();
		LuceneHelper.index(index, dir.getPath());
		String[] words = {"htmword", "htmlword", "mhtword", "txtword", "rtfword", "xmlword", "worddoc",
			"docxword", "xlsword", "xlsxword", "pptword", "pptxword", "pdfword", "中文"};
		for (String word : words)
		{
			assertEquals(word, 1, count(index, word));
		}
		assertEquals(0, count(index, "scriptword") + count(index, "logword"));

		write("d.txt", "txtchanged");
		// Moves the modification time a minute ahead, so the rewrite counts as newer even if both
		// writes fall in the same clock tick.
		txt.setLastModified(txt.lastModified() + 60000);
		new File(dir, "f.xml").delete();
		write("o.txt", "newword");
		LuceneHelper.index(index, dir.getPath());
		// Expected: old text gone, changed text found, deleted xml dropped, new file added, and
		// the untouched pdf still indexed once rather than duplicated.
		assertEquals("0 1 0 1 1", count(index, "txtword") + " " + count(index, "txtchanged") + " "
			+ count(index, "xmlword") + " " + count(index, "newword") + " " + count(index, "pdfword"));

		// 索引中留有未优化掉的已删除文档时，仍删除已不存在文件的索引
		IndexReader reader = IndexReader.open(index);
		// Marks document 0 deleted directly through a reader, which leaves a deleted slot in the
		// index before the next run.
		reader.deleteDocument(0);
		reader.close();
		new File(dir, "o.txt").delete();
		LuceneHelper.index(index, dir.getPath());
		// The removed o.txt must disappear from the index, and pdfword must still appear exactly
		// once.
		assertEquals("0 1", count(index, "newword") + " " + count(index, "pdfword"));
	}
}
