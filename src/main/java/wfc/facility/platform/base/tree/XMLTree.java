/*
 * Contract for loading, saving and checking change of an XML-backed document.
 */
package wfc.facility.platform.base.tree;

import org.w3c.dom.Document;

public interface XMLTree {
	public Document getDoc();
	public void saveDoc(Document doc);
	public boolean isModified(); //检查XML文件是否编辑过。
}
