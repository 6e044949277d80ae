/*
 * Keeps a Lucene index in step with a directory tree of documents, and searches it. index first
 * deletes entries whose files are gone, then walks the tree. New files with a listed extension are
 * added, and changed ones are re-indexed when their stored modification time differs. getDocument
 * picks an extractor by file suffix and stores the text with the path, the modification time and
 * the day. Indexing and search both use ChineseAnalyzer, so query text is split like indexed
 * content.
 */
package wfc.service.util.lucene;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.TermQuery;

import wfc.service.exception.InnerException;
import wfc.service.log.Log;

public class LuceneHelper {
	/**
	 * Formats the modification day as eight digits, year then month then day, for the date field.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Upper-case extensions that internalIndex indexes; a name with no dot, or with any other
	 * suffix, is skipped.
	 */
	private static HashSet<String> extSet = new HashSet<String>();

	static {
		// 可处理文件类型
		extSet.add("HTM");
		extSet.add("HTML");
		extSet.add("MHT");
		extSet.add("DOC");
		extSet.add("DOCX");
		extSet.add("XLS");
		extSet.add("XLSX");
		extSet.add("PPT");
		extSet.add("PPTX");
		extSet.add("TXT");
		extSet.add("PDF");
		extSet.add("RTF");
		extSet.add("XML");
	}

	/**
	 * 索引<br>
	 * 
	 * @param indexPath
	 *            索引路径
	 * @param rootPath
	 *            待索引文件的根目录
	 */
	public static void index(String indexPath, String rootPath) {
		long start = System.currentTimeMillis();
		IndexWriter writer = null;
		try {
			if (IndexReader.indexExists(indexPath)) {
				// 删除已不存在的文件的索引
				IndexReader reader = IndexReader.open(indexPath);
				// maxDoc counts deleted slots too, so i covers every document number.
				int total = reader.maxDoc();
				for (int i = 0; i < total; i++) {
					// 跳过尚未优化掉的已删除文档
					if (reader.isDeleted(i)) {
						continue;
					}
					Document doc = reader.document(i);
					String path = doc.get("path");
					File file = new File(path);
					// The stored path is absolute. A moved or renamed file therefore loses its old
					// entry here and is added again under its new path by the walk.
					if (!file.exists()) {
						reader.deleteDocument(i);
						Log.info("索引已删除 " + path);
					}
				}
				// The reader is closed before the writer opens, because its deletions hold the
				// index write lock.
				reader.close();
				// false appends to the existing index; the true below creates a new one.
				writer = new IndexWriter(indexPath, new ChineseAnalyzer(), false);
			} else {
				writer = new IndexWriter(indexPath, new ChineseAnalyzer(), true);
			}
			internalIndex(indexPath, writer, new File(rootPath));
			// Merges segments and drops the documents deleted above.
			writer.optimize();
		} catch (Exception ex) {
			throw new InnerException(ex);
		} finally {
			// A failure on close is wrapped as well, and it replaces any exception already leaving
			// the try block.
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception ex) {
				throw new InnerException(ex);
			}
		}
		long end = System.currentTimeMillis();
		Log.info("共耗时 " + (end - start) + " 毫秒");
	}

	/**
	 * Recurses through directories. An error on one file is logged and the walk goes on with the
	 * next file.
	 */
	private static void internalIndex(String indexPath, IndexWriter writer, File file) {
		long modifiedTime = file.lastModified();
		String path = file.getAbsolutePath();
		String upperCasePath = path.toUpperCase();
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				internalIndex(indexPath, writer, files[i]);
			}
			return;
		}
		try {
			// For "REPORT.DOCX" ext is "DOCX". For "C:\A.B\README" it is "B\README", which is not
			// listed, so that file is skipped.
			int pos = upperCasePath.lastIndexOf(".");
			String ext = pos >= 0 ? upperCasePath.substring(pos + 1) : "";
			if (extSet.contains(ext)) {// 支持的扩展名,才分析
				Term term = new Term("path", path);
				TermQuery query = new TermQuery(term);
				// Looks up the file's earlier entry by its exact, untokenized path.
				Searcher searcher = new IndexSearcher(indexPath);
				try {
					Hits hits = searcher.search(query);

					if (hits.length() > 0) {
						// 文件修改时间变化时才更新索引
						Document lastDoc = hits.doc(0);
						String lastModifiedTime = lastDoc.get("modifiedTime");
						// modifiedTime is stored as the millisecond value in text form, so any
						// change to lastModified leads to an update.
						if (!lastModifiedTime.equals(String.valueOf(modifiedTime))) {
							// Deletes every document with this path term, then adds the new one.
							writer.updateDocument(term, getDocument(file));
							Log.info("索引已更新 " + path);
						}
					} else {
						writer.addDocument(getDocument(file));
						Log.info("索引已增加 " + path);
					}
				} finally {
					searcher.close();
				}
			}
		} catch (Exception ex) {
			Log.warn(ex);
		}
	}

	/**
	 * Extracts text by suffix, closes the stream, then stores four fields. The suffix is tested
	 * without its dot, and every extension in extSet has a branch. So null comes back only for
	 * names internalIndex has already skipped.
	 */
	private static Document getDocument(File file) throws IOException {
		long modifiedTime = file.lastModified();
		String date = sdf.format(new Date(modifiedTime));
		String path = file.getAbsolutePath();
		String upperCasePath = path.toUpperCase();
		InputStream is = new FileInputStream(file);
		String content;
		try {
			if (upperCasePath.endsWith("HTM") || upperCasePath.endsWith("HTML") || upperCasePath.endsWith("MHT")) {
				HtmlExtractor extractor = new HtmlExtractor();
				content = extractor.extract(is);
			} else if (upperCasePath.endsWith("DOC")) {
				WordExtractor extractor = new WordExtractor();
				content = extractor.extract(is);
			} else if (upperCasePath.endsWith("DOCX")) {
				XmlWordExtractor extractor = new XmlWordExtractor();
				content = extractor.extract(is);
			} else if (upperCasePath.endsWith("XLS")) {
				ExcelExtractor extractor = new ExcelExtractor();
				content = extractor.extract(is);
			} else if (upperCasePath.endsWith("XLSX")) {
				XmlExcelExtractor extractor = new XmlExcelExtractor();
				content = extractor.extract(is);
			} else if (upperCasePath.endsWith("PPT")) {
				PowerPointExtractor extractor = new PowerPointExtractor();
				content = extractor.extract(is);
			} else if (upperCasePath.endsWith("PPTX")) {
				XmlPowerPointExtractor extractor = new XmlPowerPointExtractor();
				content = extractor.extract(is);
			} else if (upperCasePath.endsWith("TXT")) {
				TextExtractor extractor = new TextExtractor();
				content = extractor.extract(is);
			} else if (upperCasePath.endsWith("PDF")) {
				PdfExtractor extractor = new PdfExtractor();
				content = extractor.extract(is);
			} else if (upperCasePath.endsWith("RTF")) {
				RtfExtractor extractor = new RtfExtractor();
				content = extractor.extract(is);
			} else if (upperCasePath.endsWith("XML")) {
				XmlExtractor extractor = new XmlExtractor();
				content = extractor.extract(is);
			} else {
				return null;
			}
		} finally {
			// The file is closed whether extraction returns or throws.
			is.close();
		}

		Document doc = new Document();
		// modifiedTime, date and path are each indexed as one term. path has to be, because
		// internalIndex finds and replaces entries with an exact TermQuery on it.
		doc.add(new Field("modifiedTime", String.valueOf(modifiedTime), Field.Store.YES, Field.Index.UN_TOKENIZED));
		doc.add(new Field("date", date, Field.Store.YES, Field.Index.UN_TOKENIZED));
		doc.add(new Field("path", path, Field.Store.YES, Field.Index.UN_TOKENIZED));
		// Content is split by the analyzer and is also stored with term positions and offsets.
		doc.add(new Field("content", content, Field.Store.YES, Field.Index.TOKENIZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
		return doc;
	}

	/**
	 * 查询<br>
	 * 
	 * @param indexPath
	 *            索引路径
	 */
	public static Hits search(String indexPath, String field, String input) {
		// field is the default field for the parsed query, such as "content". The searcher stays
		// open because the returned Hits loads documents from it as they are requested.
		try {
			// 创建一个解析器
			QueryParser queryParser = new QueryParser(field, new ChineseAnalyzer());
			// 把要搜索的文本解析为Query
			Query query = queryParser.parse(input);
			// 创建搜索对象
			Searcher searcher = new IndexSearcher(indexPath);
			// 搜索相应的内容
			return searcher.search(query);
		} catch (Exception ex) {
			// Query syntax errors are wrapped here too.
			throw new InnerException(ex);
		}
	}
}
