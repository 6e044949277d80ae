/*
 * Wraps a Lucene Document that holds three fields: a file's path, its modification time and its
 * text content. The static getDocument builds such a Document from a file on disk, choosing a
 * parser by extension and otherwise reading the raw bytes. The getters read the stored fields back
 * from a document that a search returned. FileIndexer uses the same field names to look up paths
 * and compare modification times.
 */
package wfc.service.search;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.apache.lucene.document.DateField;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

import wfc.service.exception.InnerException;
import wfc.service.util.DateTimeHelper;
import wfc.service.util.StreamHelper;

/**
 * 文件文档
 */

public class FileDocument {

  private Document doc = null;

  /**
   * The field names are package-visible so that FileIndexer can read stored values and build path
   * terms with the same names.
   */
  static String _path = "path";
  static String _modified_date = "modified_date";
  /**
   * The content field name is taken from ChineseSearcher, so indexing and searching use the same
   * field.
   */
  static String _content = ChineseSearcher._content;

  public FileDocument(Document doc) {
    this.doc = doc;
  }

  /**
   * 路径
   */

  public String getPath() {
    return doc.get(_path);
  }

  /**
   * 修改时间
   */

  public String getModifiedDate() {
    String str = doc.get(_modified_date);
    // The stored value is a DateField string, so it is first turned back into a Date and then
    // formatted by DateTimeHelper.
    return DateTimeHelper.standardDate(DateField.stringToDate(str));
  }

  /**
   * 内容
   */

  public String getContent() {
    return doc.get(_content);
  }

  /**
   * 获取Document
   */

  static Document getDocument(File file) {
    Document doc = new Document();
    String path = file.getAbsolutePath();
    // The path is not tokenized, so the whole absolute path is one term; FileIndexer's exact-path
    // lookup depends on this.
    doc.add(new Field(_path, path, Field.Store.YES, Field.Index.UN_TOKENIZED));
    // This is stored as a DateField string because updateIndex compares it with a fresh
    // timeToString value using string equality.
    doc.add(new Field(_modified_date, DateField.timeToString(file.lastModified()), Field.Store.YES, Field.Index.UN_TOKENIZED));
    String content = null;
    // Upper-casing makes the extension check case-insensitive, so "a.Html" and "B.XLS" both match.
    String upperPath = path.toUpperCase();
    if (upperPath.endsWith(".HTM") || upperPath.endsWith(".HTML")) {
      content = new HtmlParser().parseFromFile(path);
    }
    if (upperPath.endsWith(".DOC")) {
      content = new WordParser().parseFromFile(path);
    }
    if (upperPath.endsWith(".XLS")) {
      content = new ExcelParser().parseFromFile(path);
    }
    if (upperPath.endsWith(".XML")) {
      content = new XmlParser().parseFromFile(path);
    }
    // Any other extension, or a parser that returned null, falls back to the file's raw bytes
    // decoded with the platform default charset.
    if (content == null) {
      FileInputStream is = null;
      try {
        is = new FileInputStream(file);
      } catch (FileNotFoundException ex) {
        throw new InnerException(ex);
      }
      content = new String(StreamHelper.toByteArray(is));
    }
    // Content is tokenized by the analyzer for full-text search and is also stored, so getContent
    // can return it.
    doc.add(new Field(_content, content, Field.Store.YES, Field.Index.TOKENIZED));
    return doc;
  }
}
