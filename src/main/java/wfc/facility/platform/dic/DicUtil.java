/*
 * Reads and edits a dictionary held as one DOM document: category elements under the dictionary
 * root, each with nested item elements keyed by a code. Every lookup finds elements through
 * getItemElement's XPath and converts them to ItemInfo, caching results per category and code;
 * edits change the DOM and save it through the XMLTree. Edits leave the caches as they are, so
 * cached results stay until a new DicUtil sees the file changed and flushes them.
 */
package wfc.facility.platform.dic;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import wfc.facility.platform.base.tree.XMLTree;
import wfc.service.util.Cache;
import wfc.service.xml.XMLHelper;

public class DicUtil {
	private XMLTree tree;
	private static Document doc = null;
	
	public DicUtil(){
		tree = new DicXMLTree();
		// isModified runs on every construction and flushes all caches when the file is newer; doc
		// is shared by all instances and replaced only then or when still unset.
		if (tree.isModified()||doc==null){
			doc = tree.getDoc();
		}
	}
	
	// Quotes a value as an XPath string literal, so quotes in codes cannot change the expression.
	private static String toXPathLiteral(String value){
		if (value==null||value.indexOf('\'')<0){
			return "'"+value+"'";
		}
		if (value.indexOf('"')<0){
			return "\""+value+"\"";
		}
		// Example: O'a"b becomes concat('O',"'",'a"b'); a null value becomes 'null'.
		return "concat('"+value.replace("'","',\"'\",'")+"')";
	}
	
	private Element getItemElement(String categoryCode,String itemCode){
		String xpath;
		if (itemCode==null){
			xpath = "/dictionary/category[@code="+toXPathLiteral(categoryCode)+"]";			
		} else {
			// A null item code selects the category itself; // matches items at any depth, so
			// codes must be unique across a category, not only among siblings.
			xpath = "/dictionary/category[@code="+toXPathLiteral(categoryCode)+"]//item[@code="+toXPathLiteral(itemCode)+"]";
		}
		return (Element)XMLHelper.selectSingleNode(doc,xpath);
	}
	
	private ItemInfo convertItemElementToItemInfo(Element itemElement){
		ItemInfo info = new ItemInfo();
		info.code = itemElement.getAttribute("code");
		// Absent attributes read as empty strings, and content falls back to the code: code='南京东路'
		// alone reads back with that as content.
		if (itemElement.hasAttribute("content")){
			info.content = itemElement.getAttribute("content");
		} else {
			info.content = info.code;
		}
		info.desc = itemElement.getAttribute("desc");
		info.type = itemElement.getAttribute("type");
		
		return info;
	}
	
	private void convertItemInfoToItemElement(Element itemElement, ItemInfo itemInfo){
		itemElement.setAttribute("code",itemInfo.code);
		// Empty fields are skipped, not removed, so an update with an empty desc keeps the old
		// one.
		if (itemInfo.content!=null&&!"".equals(itemInfo.content))
			itemElement.setAttribute("content",itemInfo.content);
		if (itemInfo.desc!=null&&!"".equals(itemInfo.desc))
			itemElement.setAttribute("desc",itemInfo.desc);
		if (itemInfo.type!=null&&!"".equals(itemInfo.type))
			itemElement.setAttribute("type",itemInfo.type);
	}

	public ItemInfo getItemInfo(String categoryCode, String itemCode){
		// Keys look like 'street|N'; a null item gives 'street|' and the category's own
		// attributes. Misses return null and are not cached.
		String cacheKey = categoryCode+"|"+(itemCode==null?"":itemCode);
		ItemInfo itemInfo = (ItemInfo)Cache.get(DicConstant.ITEM_CACHE_CATEGORY,cacheKey);
		if (itemInfo==null){
			Element itemElement = getItemElement(categoryCode,itemCode);
			if (itemElement == null){
				return null;
			}
			itemInfo = convertItemElementToItemInfo(itemElement);
			Cache.set(DicConstant.ITEM_CACHE_CATEGORY,cacheKey,itemInfo);
			return itemInfo;
		} else {
			return itemInfo;
		}
	}
		
	/**
	 * Lists direct item children in document order; a missing parent throws DicException, and
	 * callers share the cached list.
	 */
	@SuppressWarnings("unchecked")
	public List<ItemInfo> getSubItemList(String categoryCode, String itemCode)
	{
		String cacheKey = categoryCode+"|"+(itemCode==null?"":itemCode);
		List<ItemInfo> subItemList = (List<ItemInfo>)Cache.get(DicConstant.LIST_CACHE_CATEGORY,cacheKey);
		if (subItemList==null){
			Element itemElement = getItemElement(categoryCode,itemCode);
			if (itemElement == null){
				throw new DicException("不存在字典项 "+cacheKey);
			}
			subItemList = new ArrayList<ItemInfo>();
			NodeList subItemNodeList = XMLHelper.selectNodeList(itemElement,"item");
			for (int i=0; i<subItemNodeList.getLength(); i++){
				Element subItemElement = (Element)subItemNodeList.item(i);
				ItemInfo subItemInfo = convertItemElementToItemInfo(subItemElement);
				subItemList.add(subItemInfo);
			}
			Cache.set(DicConstant.LIST_CACHE_CATEGORY,cacheKey,subItemList);
			return subItemList;
		} else {
			return subItemList;
		}
	}
	
	/**
	 * The xpath runs relative to the category element, unquoted, and every match is cast to
	 * Element.
	 */
	public List<ItemInfo> findItemList(String categoryCode,String xpath)
	{
		Element categoryElement = getItemElement(categoryCode,null);
		List<ItemInfo> itemList = new ArrayList<ItemInfo>();
		NodeList itemNodeList = XMLHelper.selectNodeList(categoryElement,xpath);
		for (int i=0; i<itemNodeList.getLength(); i++){
			Element subItemElement = (Element)itemNodeList.item(i);
			ItemInfo subItemInfo = convertItemElementToItemInfo(subItemElement);
			itemList.add(subItemInfo);
		}
		return itemList;
	}
	
	/**
	 * Depth first; it descends into every child element, not only items.
	 */
	private void assembleItemTree(ItemInfoEx parentItemInfoEx, Element itemElement){
		ItemInfoEx itemInfoEx = new ItemInfoEx(convertItemElementToItemInfo(itemElement));
		parentItemInfoEx.childItemInfoExList.add(itemInfoEx);
		Element[] childElements = XMLHelper.getChildElements(itemElement);
		for (int i=0; i<childElements.length; i++){
			assembleItemTree(itemInfoEx,childElements[i]);
		}
	}
	
	/**
	 * Cached by bare category code; a missing category returns null and is not cached.
	 */
	public CategoryInfo getItemTree(String categoryCode){
		final String cacheKey = categoryCode;
		CategoryInfo categoryInfo = (CategoryInfo)Cache.get(DicConstant.TREE_CACHE_CATEGORY,cacheKey);
		if (categoryInfo==null){
			String xpath="/dictionary/category[@code="+toXPathLiteral(categoryCode)+"]";
			Element categoryElement = (Element)XMLHelper.selectSingleNode(doc,xpath);
			if (categoryElement == null){
				return null;
			}
			categoryInfo = new CategoryInfo(convertItemElementToItemInfo(categoryElement));
			NodeList subItemNodeList = XMLHelper.selectNodeList(categoryElement,"item");
			for (int i=0; i<subItemNodeList.getLength(); i++){
				assembleItemTree(categoryInfo,(Element)subItemNodeList.item(i));
			}
			Cache.set(DicConstant.TREE_CACHE_CATEGORY,cacheKey,categoryInfo);
			return categoryInfo;
		} else {
			return categoryInfo;
		}
	}
	
	/**
	 * Trees come through getItemTree, so each is cached on its own too.
	 */
	@SuppressWarnings("unchecked")
	public List<CategoryInfo> getWholeItemTree(){
		String cacheKey="";
		List<CategoryInfo> categoryList = (List<CategoryInfo>)Cache.get(DicConstant.TREE_CACHE_CATEGORY,cacheKey);
		if (categoryList==null){
			categoryList = new ArrayList<CategoryInfo>();
			String xpath="/dictionary/category";
			NodeList categoryNodeList = XMLHelper.selectNodeList(doc,xpath);
			for (int i=0; i<categoryNodeList.getLength(); i++){
				Element categoryElement = (Element)categoryNodeList.item(i);
				String categoryCode = categoryElement.getAttribute("code");
				CategoryInfo categoryInfo = getItemTree(categoryCode);
				categoryList.add(categoryInfo);
			}
			Cache.set(DicConstant.TREE_CACHE_CATEGORY,cacheKey,categoryList);
			return categoryList;
		} else {
			return categoryList;
		}				
	}

	/**
	 * Appends as last child of the parent, or of the category when parentItemCode is null; a
	 * missing parent is ignored and a code used anywhere in the category throws.
	 */
	public void addItem(String categoryCode, String parentItemCode, ItemInfo itemInfo){
		Element parentItemElement = getItemElement(categoryCode,parentItemCode);
		Element itemElement = null;
		if (parentItemElement!=null){
			itemElement = getItemElement(categoryCode,itemInfo.code);
			if (itemElement!=null){
				throw new DicException("已经存在同名的字典项 "+itemInfo.code);
			}
			itemElement = doc.createElement("item");
			convertItemInfoToItemElement(itemElement,itemInfo);
			parentItemElement.appendChild(itemElement);
			tree.saveDoc(doc);
		}
	}
	
	/**
	 * Removes the whole subtree; an absent code is ignored.
	 */
	public void deleteItem(String categoryCode, String itemCode){
		Element itemElement = getItemElement(categoryCode,itemCode);
		if (itemElement!=null){
			itemElement.getParentNode().removeChild(itemElement);
			tree.saveDoc(doc);
		}
	}
	


	/**
	 * Edits in place, keeping children; a changed code must be free in the category.
	 */
	public void updateItem(String categoryCode, String itemCode, ItemInfo itemInfo){
		Element itemElement = getItemElement(categoryCode,itemCode);
		Element oldItemElement = null;
		if (itemElement!=null){
			if (!itemCode.equals(itemInfo.code)){
				oldItemElement = getItemElement(categoryCode,itemInfo.code);
				if (oldItemElement!=null){
					throw new DicException("已经存在同名的字典项 "+itemInfo.code);
				}
			}
			convertItemInfoToItemElement(itemElement,itemInfo);
			tree.saveDoc(doc);
		}		
	}
	
	public void moveItem(String categoryCode, String itemCode, String newParentItemCode){
		Element itemElement = getItemElement(categoryCode,itemCode);
		Element newParentItemElement = getItemElement(categoryCode,newParentItemCode);
		if (itemElement!=null&&newParentItemElement!=null){
			// appendChild detaches the item with its subtree and adds it last; a null new parent
			// code means the top level.
			newParentItemElement.appendChild(itemElement);
			tree.saveDoc(doc);
		}
	}
	
	/**
	 * Moves each found code to the end in array order, so unlisted children end first: children
	 * [南京东路, 南京西路] with codes [南京东路] become [南京西路, 南京东路].
	 */
	public void sortItem(String categoryCode, String parentItemCode, String[] itemCode){
		Element parentItemElement = getItemElement(categoryCode,parentItemCode);
		if (parentItemElement!=null){
			for (int i=0; i<itemCode.length; i++){
				Element itemElement = XMLHelper.getElementByAttributeValue(parentItemElement,"item","code",itemCode[i]);
				if (itemElement!=null){
					parentItemElement.appendChild(itemElement);
				}
			}
			tree.saveDoc(doc);
		}
	}
	
}
