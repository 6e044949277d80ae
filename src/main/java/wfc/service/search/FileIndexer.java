/*
 * Builds or refreshes a Lucene index over every file under a root directory, optionally limited to
 * a comma-separated list of extensions. index calls createIndex when no index exists at the path
 * and updateIndex otherwise. Both walk the tree through internalIndex, then optimize and close the
 * writer. updateIndex first deletes stale entries through an IndexReader, then reopens the reader,
 * which internalIndex uses to skip paths that are still indexed. main reads the index path, the
 * extension list and the work directory from the command line and calls index.
 */
package wfc.service.search;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.lucene.document.DateField;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;

import wfc.service.app.CommandParser;
import wfc.service.exception.InnerException;
import wfc.service.log.Debug;
import wfc.service.log.Log;
import wfc.service.util.StringHelper;

/**
 * 文件索引器
 */

public class FileIndexer {

  /**
   * 创建/更新索引
   *
   * @param index_path String
   * @param root_path  String
   * @param extension  String
   */

  public static void index(String index_path, String root_path, String extension) {
    // An existing index is updated in place; otherwise a new one is built from scratch.
    if (IndexReader.indexExists(index_path)) {
      updateIndex(index_path, root_path, extension);
    } else {
      createIndex(index_path, root_path, extension);
    }
  }

  /**
   * 创建索引
   */

  public static void createIndex(String index_path, String root_path, String extension) {
    IndexWriter writer = null;
    try {
      Date start = new Date();
      ArrayList alExtension = null;
      if ( extension == null ){
        alExtension = new ArrayList();
      } else {
        alExtension = StringHelper.split(extension, ',');
      }
      // The third argument true creates a new index at index_path and replaces anything already
      // stored there.
      writer = new IndexWriter(index_path, new ChineseAnalyzer(), true);
      // The reader stays null in create mode, because internalIndex reads it only when
      // isCreateIndex is false.
      IndexReader reader = null;
      internalIndex(index_path, reader, writer, new File(root_path), alExtension, true);
      writer.optimize();
      Log.info("共耗时 " + (new Date().getTime() - start.getTime()) + " 毫秒");
    } catch (IOException ex) {
      throw new InnerException(ex);
    } finally {
      try {
        // The writer is closed in finally so that its lock is released even when indexing fails; a
        // close failure is rethrown unchecked.
        if (writer != null)writer.close();
      } catch (IOException ex) {
        throw new InnerException(ex);
      }
    }
  }

  /**
   * 更新索引
   */

  public static void updateIndex(String index_path, String root_path, String extension) {
    IndexReader reader = null;
    IndexWriter writer = null;
    try {
      Date start = new Date();
      ArrayList alExtension = null;
      if ( extension == null ){
        alExtension = new ArrayList();
      } else {
        alExtension = StringHelper.split(extension, ',');
      }
      reader = IndexReader.open(index_path);
      // maxDoc counts every document slot, including deleted ones, which is why the loop checks
      // isDeleted.
      int length = reader.maxDoc();
      // First pass: delete entries whose file is gone or whose modification time changed. Changed
      // files lose their path entry here, so the second pass adds them back with fresh content.
      // Slots deleted earlier and not yet optimized away are skipped.
      for (int i = 0; i < length; i ++) {
        if (reader.isDeleted(i)) continue;
        Document doc = reader.document(i);
        String path = doc.get(FileDocument._path);
        String modified_date = doc.get(FileDocument._modified_date);
        File file = new File(path);
        if (!file.exists()) {
          reader.deleteDocument(i);
          Log.info("索引已删除 " + path);
        } else {
          String now_modified_date = DateField.timeToString(file.lastModified());
          if (!now_modified_date.equals(modified_date)) {
            reader.deleteDocument(i);
            Log.info("索引已删除 " + path);
          }
        }
      }
      // Closing the reader commits its deletions before the writer opens. The reopened reader then
      // sees the index without the deleted entries, so changed files count as missing and are
      // added again.
      reader.close();
      reader = IndexReader.open(index_path);
      // false opens the existing index for appending instead of recreating it.
      writer = new IndexWriter(index_path, new ChineseAnalyzer(), false);
      internalIndex(index_path, reader, writer, new File(root_path), alExtension, false);
      writer.optimize();
      Log.info("共耗时 " + (new Date().getTime() - start.getTime()) + " 毫秒");
    } catch (IOException ex) {
      throw new InnerException(ex);
    } finally {
      try {
        if (reader != null)reader.close();
        if (writer != null)writer.close();
      } catch (IOException ex) {
        throw new InnerException(ex);
      }
    }
  }

  /**
   * 建立索引
   */

  private static void internalIndex(String index_path, IndexReader reader, IndexWriter writer,
                                    File file, ArrayList alExtension, boolean isCreateIndex) {
    String path = file.getAbsolutePath();
    if (file.isDirectory()) {
      File[] files = file.listFiles();
      for (int i=0; i<files.length; i++) {
        try {
          internalIndex(index_path, reader, writer, files[i], alExtension, isCreateIndex);
        } catch (Exception ex) {
          Log.warn(ex);
        }
      }
    } else {
      int pos = path.lastIndexOf(".");
      // The extension is the text after the last dot, without the dot: "/d/a.tar.gz" gives "gz",
      // and a path with no dot gives "".
      String extension = pos < 0 ? "" : path.substring(pos+1, path.length());
      // contains is an exact, case-sensitive match, so with "doc" in the list a file "A.DOC" is
      // skipped.
      if (alExtension.isEmpty() || alExtension.contains(extension)) {
        try {
          if (isCreateIndex) {
            writer.addDocument(FileDocument.getDocument(file));
            Log.info("索引已创建 " + path);
          } else {
            // In update mode a file is added only when no live document has exactly this path.
            // Files that were not changed are left alone.
            Term term = new Term(FileDocument._path, path);
            TermDocs docs = reader.termDocs(term);
            if (!docs.next()) {
              writer.addDocument(FileDocument.getDocument(file));
              Log.info("索引已创建 " + path);
            }
          }
        } catch (IOException ex) {
          // The IOException is wrapped in an unchecked exception so that the parent directory's
          // loop logs it and moves on.
          throw new RuntimeException(Debug.show(ex));
        }
      }
    }
  }

  /**
   * 程序入口
   */

  public static void main(String[] args) {
    System.out.println("USAGE: FileIndexer [-index <index_path>] [-ext <file_extension>] <work_directory>");
    System.out.println();
    CommandParser parser = new CommandParser(args);
    String indexPath = parser.getParameter("index");
    if (indexPath == null){
      // Without -index, the index goes into a folder named "index" relative to the working
      // directory.
      indexPath = "index";
    }
    System.out.println("Index path is: " + (new File(indexPath)).getAbsolutePath());
    System.out.println();
    String extension = parser.getParameter("ext");
    // Only the first positional argument is used as the work directory.
    ArrayList al = parser.getParameter();
    String workPath = null;
    if (al == null || al.isEmpty()) {
      System.out.println("Not found work path");
      // With no work directory the program exits with status 1 before it indexes anything.
      System.exit(1);
    } else {
      workPath = (String) al.get(0);
    }
    System.out.println("Work path is: " + (new File(workPath)).getAbsolutePath());
    System.out.println();
    index(indexPath, workPath, extension);
  }
}
