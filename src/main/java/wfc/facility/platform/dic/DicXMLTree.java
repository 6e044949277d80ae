/*
 * Ties the dictionary to platform.dictionary.xml at the classpath root, resolved through the class
 * loader into a file path. isModified compares the file time with a static last-seen time and,
 * when newer, records it and flushes all three dictionary caches. getDoc parses the file,
 * returning null after logging an IOException, and saveDoc writes GBK.
 */
package wfc.facility.platform.dic;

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

public class DicXMLTree implements XMLTree {
	private static Integer lock = new Integer(0);
	private static long updateTime = 0;
	public Document getDoc(){
		try{
			URL url = XMLTree.class.getResource("/platform.dictionary.xml");
			String path = URI.create(url.toString()).getPath();
		
			File file = new File(path);
			InputStream is = new FileInputStream(file);
			try {
				Document doc = XMLHelper.getDoc(is);
				return doc;
			} finally {
				is.close();
			}
		} catch (IOException ex){
			Log.error(ex);
		}
		return null;
	}
	
	public boolean isModified(){
		URL url = XMLTree.class.getResource("/platform.dictionary.xml");
		String path = URI.create(url.toString()).getPath();
		
		File file = new File(path);
		long lastModifiedTime = file.lastModified();
		// updateTime starts at 0, so the first check reports any existing file as changed.
		if (lastModifiedTime>updateTime){
			updateTime = lastModifiedTime;
			Cache.flush(DicConstant.TREE_CACHE_CATEGORY);
			Cache.flush(DicConstant.LIST_CACHE_CATEGORY);
			Cache.flush(DicConstant.ITEM_CACHE_CATEGORY);
			return true;
		} else {
			return false;
		}
	}
	
	public void saveDoc(Document doc){
		final String ENCODE="GBK";
		URL url = XMLTree.class.getResource("/platform.dictionary.xml");
		String path = URI.create(url.toString()).getPath();
		// The static lock serializes saves from all instances; reads are not covered.
		synchronized (lock){
			XMLHelper.genXML(doc,path,ENCODE);
		}
	}
}
