/*
 * Contract for loading, saving and change-checking the DOM document behind a tree.
 */
package wfc.facility.platform.base.tree;

import org.w3c.dom.Document;

public interface XMLTreeStorage {

    public Document getDoc();

    public void saveDoc(Document doc);

    public boolean isModified();
}
