/*
 * Loads, watches and writes the platform.function.xml resource on the classpath, turned into a
 * file path through its URL. isModified compares the file's last-modified time with a static
 * timestamp. When the file is newer, it records the time and flushes both function caches, which
 * FunctionUtil relies on before it reloads the document. saveDoc writes a document back to the
 * same path in GBK, serialized on a shared lock.
 */
package wfc.facility.platform.acl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.w3c.dom.Document;

import wfc.facility.platform.base.tree.XMLTree;
import wfc.service.log.Log;
import wfc.service.util.Cache;
import wfc.service.xml.XMLHelper;

/**
 * 功能树的实现类
 * 
 *
 */
public class FunctionXMLTree implements XMLTree {
  private static Integer lock = new Integer(0);

  /**
   * Zero means nothing has been seen yet, so the first isModified call on an existing file returns
   * true. A missing file reports 0 from lastModified and so never counts as modified.
   */
  private static long updateTime = 0;

  public Document getDoc() {
    try {
      URL url = XMLTree.class.getResource("/platform.function.xml");
      // The resource must be a plain file on disk, since only the URI path is used to open it.
      String path = URI.create(url.toString()).getPath();
      File file = new File(path);
      InputStream is = new FileInputStream(file);
      try {
        Document doc = XMLHelper.getDoc(is);
        return doc;
      } finally {
        is.close();
      }
    } catch (IOException ex) {
      // I/O failures are logged and yield null, which FunctionUtil then keeps as its document.
      Log.error(ex);
      return null;
    }
  }

  /**
   * 检查文件是否被修改，若已修改则清空功能缓存
   */
  public boolean isModified() {
    URL url = XMLTree.class.getResource("/platform.function.xml");
    String path = URI.create(url.toString()).getPath();
    File file = new File(path);
    long lastModifiedTime = file.lastModified();
    if (lastModifiedTime > updateTime) {
      updateTime = lastModifiedTime;
      Cache.flush(ACLConstant.FUNCTION_LIST_CACHE_NAME);
      Cache.flush(ACLConstant.FUNCTION_ITEM_CACHE_NAME);
      return true;
    } else {
      return false;
    }
  }

  public void saveDoc(Document doc) {
    URL url = XMLTree.class.getResource("/platform.function.xml");
    String path = URI.create(url.toString()).getPath();
    // 加锁
    synchronized (lock) {
      XMLHelper.genXML(doc, path, "GBK");
    }
  }
}
