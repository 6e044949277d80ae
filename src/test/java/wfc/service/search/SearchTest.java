/*
 * Tests the search tools on a temporary folder: FileIndexer builds and updates a file index, and
 * the index is queried by feeding ChineseSearcher.main lines on System.in and reading counts from
 * its output. Other tests cover the tokenizer, parsers given binary content as ISO-8859-1 strings,
 * the two analyzer mains, DBIndexer with paging and cleaning, and NativePdfParser. reset restores
 * System.out and System.in after each test.
 */
package wfc.service.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Hits;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import wfc.service.database.DB;
import wfc.service.util.StreamHelper;

public class SearchTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final PrintStream out = System.out;
	private final InputStream in = System.in;

	@After
	public void reset()
	{
		System.setOut(out);
		System.setIn(in);
	}

	/**
	 * input reaches stdin as bytes in the platform charset; stdout is restored here, stdin only in
	 * reset.
	 */
	private String capture(String input, Runnable r)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		System.setOut(new PrintStream(bytes, true));
		r.run();
		System.setOut(out);
		return bytes.toString();
	}

	private static File write(File dir, String name, String text) throws Exception
	{
		File file = new File(dir, name);
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	/** Runs ChineseSearcher's main on the queries, returns the printed counts. */
	private String counts(final String index, String... queries)
	{
		// The queries go one per line with an empty line after the last; each "N total matching"
		// number found is joined by spaces, in query order.
		String s = capture(String.join("\n", queries) + "\n\n", () -> ChineseSearcher.main(new String[] {"-index", index}));
		StringBuffer sb = new StringBuffer();
		Matcher m = Pattern.compile("(\\d+) total matching").matcher(s);
		while (m.find())
		{
			sb.append(sb.length() == 0 ? "" : " ").append(m.group(1));
		}
		return sb.toString();
	}

	@Test
	public void fileIndexerBuildsAndUpdates() throws Exception
	{
		File work = tmp.newFolder("work");
		File a = write(work, "a.txt", "hello world, this is a text file");
		// "secret" sits only inside the script, and the later count of 0 shows script text is not
		// indexed.
		write(work, "b.htm", "<html><script>var secret;</script><body>网页 page</body></html>");
		HSSFWorkbook wb = new HSSFWorkbook();
		wb.createSheet().createRow(0).createCell(0).setCellValue("表格 sheetword");
		wb.write(new FileOutputStream(new File(work, "c.xls")));
		Files.copy(getClass().getResourceAsStream("sample.doc"), new File(work, "d.doc").toPath());
		write(work, "e.xml", "<r><t>xmldata</t></r>");
		write(work, "f.log", "file");
		String index = new File(tmp.getRoot(), "index").getPath();
		String[] args = {"-index", index, "-ext", "txt,htm,xls,doc,xml", work.getPath()};
		FileIndexer.main(args);
		// "file" ends a.txt: the tokenizer must give out the last Latin word; f.log is not indexed.
		assertEquals("1 1 0 1 1 1", counts(index, "file", "网页", "secret", "sheetword", "文档", "xmldata"));

		write(work, "a.txt", "changed words");
		// Moving the time forward a minute makes the rewrite detectable even if it lands within
		// the file system's timestamp resolution.
		a.setLastModified(a.lastModified() + 60000);
		new File(work, "e.xml").delete();
		write(work, "g.txt", "new file");
		FileIndexer.main(args);
		// "file" still counts 1, now from g.txt; hello and xmldata drop to 0 because a.txt changed
		// and e.xml is gone, while the unchanged c.xls keeps sheetword at 1.
		assertEquals("1 1 0 0 1", counts(index, "file", "changed", "hello", "xmldata", "sheetword"));

		// 索引中留有未优化掉的已删除文档时，更新仍要删除已不存在文件的索引
		IndexReader reader = IndexReader.open(index);
		// Document 0 is marked deleted without optimizing, so the index keeps a deleted slot.
		reader.deleteDocument(0);
		reader.close();
		new File(work, "b.htm").delete();
		FileIndexer.main(args);
		// 网页 drops to 0 once b.htm is gone, while file and sheetword stay at 1.
		assertEquals("1 0 1", counts(index, "file", "网页", "sheetword"));
	}

	@Test
	public void tokenizerSkipsSeparators() throws Exception
	{
		ChineseTokenizer tokenizer = new ChineseTokenizer(new StringReader("，中文  java。"));
		StringBuffer sb = new StringBuffer();
		for (Token token = tokenizer.next(); token != null; token = tokenizer.next())
		{
			sb.append(token.termText()).append('|');
		}
		// The Chinese run 中文 gives each character plus the pair; the Latin run is one token, and
		// the full-width punctuation and spaces give none.
		assertEquals("中|中文|文|java|", sb.toString());
	}

	@Test
	public void parsersReadBinaryContent() throws Exception
	{
		// 二进制内容按 ISO-8859-1 逐字节放入字符串
		byte[] doc = StreamHelper.toByteArray(getClass().getResourceAsStream("sample.doc"));
		// ISO-8859-1 maps each byte to one char, so the parser can recover the original bytes from
		// the string.
		assertTrue(new WordParser().parseFromContent(new String(doc, "ISO-8859-1")).contains("文档"));
		HSSFWorkbook wb = new HSSFWorkbook();
		wb.createSheet().createRow(0).createCell(0).setCellValue("表格");
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		wb.write(xls);
		assertTrue(new ExcelParser().parseFromContent(xls.toString("ISO-8859-1")).contains("表格"));
	}

	@Test
	public void analyzerMainsPrintTokens()
	{
		String s = capture("", () -> ChineseAnalyzer.main(new String[0]));
		// With no arguments the first main prints one token per line for its built-in text.
		assertTrue(s, s.startsWith("1\n11\njava\n和\n和因\n因\n因特\n") && s.endsWith("领\n领域\n域\n"));
		s = capture("", () -> wfc.service.util.lucene.ChineseAnalyzer.main(new String[0]));
		// The second main prefixes each token with its number and a dot.
		assertTrue(s, s.startsWith("1.1\n2.11\n3.java\n4.和\n5.和因\n"));
	}

	@Test
	public void dbIndexerIndexesPagesAndCleans() throws Exception
	{
		Connection con = DB.getConnection();
		Statement st = con.createStatement();
		st.execute("drop table if exists SEARCH_TEST");
		st.execute("create table SEARCH_TEST (id int, lang varchar(8), body varchar(200), doc bytea)");
		try
		{
			PreparedStatement ps = con.prepareStatement("insert into SEARCH_TEST values (?, 'zh', ?, ?)");
			for (int i = 1; i <= 3; i++)
			{
				ps.setInt(1, i);
				ps.setString(2, "第" + i + "行 rowtext");
				ps.setBytes(3, ("<d>附件 blob" + i + "</d>").getBytes());
				ps.executeUpdate();
			}
			String index = new File(tmp.getRoot(), "db").getPath();
			String[] pk = {"id", "lang"};
			DBIndexer.index(index, "SEARCH_TEST", pk, "body", null, false, null);
			// Only rows with id < 3 are indexed from the XML in the bytea column, so 附件 matches 2
			// documents; the body column indexed above matches all 3 rows.
			DBIndexer.index(index, "SEARCH_TEST", pk, "doc", "id < 3", true, new XmlParser());
			assertEquals(2, ChineseSearcher.search(index, "附件").length());

			Hits hits = ChineseSearcher.search(index, "rowtext");
			// Three hits at two per page give 2 pages, and page 2 holds the single last hit.
			HitsPage page = new HitsPage(hits, 2, 2);
			assertEquals(3, page.getTotalItemCount());
			assertEquals(2, page.getTotalPageCount());
			assertEquals(1, page.getCurrentPageSize());
			DBDocument doc = new DBDocument((Document) page.next());
			// The flag value is the table name followed by the id and lang key values, separated
			// by pipes.
			assertTrue(doc.getFlagValue(), doc.getFlagValue().matches("SEARCH_TEST\\|[123]\\|zh"));
			assertEquals("body", doc.getFieldName());

			// Removing row id = 1 drops its entries from both indexed columns: rowtext goes from 3
			// to 2 and 附件 from 2 to 1.
			DBIndexer.cleanIndex(index, "SEARCH_TEST", pk, "id = 1");
			assertEquals(2, ChineseSearcher.search(index, "rowtext").length());
			assertEquals(1, ChineseSearcher.search(index, "附件").length());
		}
		finally
		{
			// The table is dropped and the connection closed even if an assertion fails.
			st.execute("drop table SEARCH_TEST");
			DB.closeConnection(con);
		}
	}

	@Test
	public void nativePdfParserRunsPdftotext() throws Exception
	{
		File pdf = new File(tmp.getRoot(), "a.pdf");
		com.itextpdf.text.Document doc = new com.itextpdf.text.Document();
		PdfWriter.getInstance(doc, new FileOutputStream(pdf));
		doc.open();
		doc.add(new Paragraph("portable pdfword"));
		// Closing the document finishes writing the PDF before it is parsed.
		doc.close();
		assertTrue(new NativePdfParser().parseFromFile(pdf.getPath()).contains("portable pdfword"));
		String content = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
		// The same bytes are parsed a second time as an ISO-8859-1 string, and that must yield the
		// same text.
		assertTrue(new NativePdfParser().parseFromContent(content).contains("portable pdfword"));
	}
}
