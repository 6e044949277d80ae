/*
 * Reads and writes the function tree in the classpath file platform.function.xml, and reports when
 * that file changed on disk. isModified compares the file's timestamp with a static mark and
 * flushes the three function caches when the file is newer.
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
import wfc.facility.platform.base.tree.XMLTreeStorage;
import wfc.service.log.Log;
import wfc.service.util.Cache;
import wfc.service.xml.XMLHelper;

public class FunctionXMLTreeStorage implements XMLTreeStorage {

    private static Integer lock = new Integer(0);
    /**
     * Starts at 0, so the first isModified call on an existing file returns true and flushes.
     */
    private static long updateTime = 0;

    public Document getDoc() {
        try {
            URL url = XMLTree.class.getResource("/platform.function.xml");
            // getPath decodes escapes, so my%20dir in the URL becomes the folder name my dir.
            String path = URI.create(url.toString()).getPath();
            // 打开文档资源
            File file = new File(path);
            InputStream is = new FileInputStream(file);
            try {
                // 生成XML文档
                Document doc = XMLHelper.getDoc(is);
                return doc;
            } finally {
                // 关闭文档资源
                is.close();
            }
        } catch (IOException ex) {
            Log.error(ex);
            // Read or parse failures are logged and reach the caller as null.
            return null;
        }
    }

    public boolean isModified() {
        URL url = XMLTree.class.getResource("/platform.function.xml");
        String path = URI.create(url.toString()).getPath();
        File file = new File(path);
        // A missing file gives 0, which never exceeds the mark, so it reads as unchanged.
        long lastModifiedTime = file.lastModified();
        if (lastModifiedTime > updateTime) {
            updateTime = lastModifiedTime;
            Cache.flush("function.tree");
            Cache.flush(ACLConstant.FUNCTION_LIST_CACHE_NAME);
            Cache.flush(ACLConstant.FUNCTION_ITEM_CACHE_NAME);
            return true;
        } else {
            return false;
        }
    }

    public void saveDoc(Document doc) {
        // 取得文档资源
        URL url = XMLTree.class.getResource("/platform.function.xml");
        String path = URI.create(url.toString()).getPath();
        synchronized (lock) {
            XMLHelper.genXML(doc, path, "GBK");
        }
    }
}
