/*
 * Cache category names that DicUtil fills and DicXMLTree flushes.
 */
package wfc.facility.platform.dic;

public class DicConstant {
	public final static String TREE_CACHE_CATEGORY="dic.tree";
	public final static String LIST_CACHE_CATEGORY="dic.list";
	public final static String ITEM_CACHE_CATEGORY="dic.item";
}
