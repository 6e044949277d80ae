/*
 * JUnit 3 tests that rebuild the dictionary file before every test and check DicUtil's reads and
 * edits against it. setUp writes a root with gender and street categories to
 * platform.dictionary.xml at the classpath root. It then uses a fresh DicUtil to add male and
 * female under gender, and the letter index N, holding 南京东路 and 南京西路, under street. Each test then
 * checks one operation against that fixture.
 */
package wfc.facility.platform.dic;

import java.net.URI;
import java.net.URL;
import java.util.List;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import wfc.facility.platform.base.tree.XMLTree;
import wfc.service.xml.XMLHelper;

public class DicTester extends TestCase {
	DicUtil dicUtil;
	public DicTester(String name){
		super(name);
	}
	protected void setUp() throws Exception{
		Document doc = XMLHelper.newDoc();
		Element rootElement = doc.createElement("dictionary");
		doc.appendChild(rootElement);
		Element categoryElement = doc.createElement("category");
		categoryElement.setAttribute("code","gender");
		categoryElement.setAttribute("content","性别");
		rootElement.appendChild(categoryElement);
		categoryElement = doc.createElement("category");
		categoryElement.setAttribute("code","street");
		categoryElement.setAttribute("content","路名");
		rootElement.appendChild(categoryElement);
		
		// Writing at the classpath root puts the file where DicXMLTree looks for
		// /platform.dictionary.xml.
		URL url = XMLTree.class.getResource("/");
		String path = URI.create(url.toString()).getPath()+"platform.dictionary.xml";
		XMLHelper.genXML(doc,path,"GBK");
	
		
		// Constructed after the file is written, so its isModified check can see the new
		// timestamp, reload the shared document and flush the caches.
		dicUtil = new DicUtil();
		ItemInfo ii = null;
		
		ii = new ItemInfo();
		ii.code = "male";
		ii.content = "男";
		dicUtil.addItem("gender",null,ii);

		ii = new ItemInfo();		
		ii.code = "female";
		ii.content = "女";
		dicUtil.addItem("gender",null,ii);
				
		ii = new ItemInfo();
		ii.code = "N";
		ii.content = "N";
		ii.desc = "字母索引";
		dicUtil.addItem("street",null,ii);
		
		// No content is given, so reads return the code as content.
		ii = new ItemInfo();
		ii.code = "南京东路";
		dicUtil.addItem("street","N",ii);

		ii = new ItemInfo();
		ii.code = "南京西路";
		dicUtil.addItem("street","N",ii);
	}
	
	public void testAddItem(){
		ItemInfo ii = null;
		ii = new ItemInfo();
		ii.code = "B";
		ii.content = "B";
		ii.desc = "字母索引";
		dicUtil.addItem("street",null,ii);
		
		ii = dicUtil.getItemInfo("street","N");
		TestCase.assertNotNull(ii);

		ii = new ItemInfo();
		ii.code = "北京东路";
		// The lookup by code alone finds 北京东路 under B because item search covers any depth in the
		// category.
		dicUtil.addItem("street","B",ii);

		ii = dicUtil.getItemInfo("street","北京东路");
		TestCase.assertEquals("北京东路",ii.code);
	}
	
    public void testUpdateItem(){
		ItemInfo ii = null;
		ii = new ItemInfo();
		ii.code = "N";
		ii.content = "N字母";
		dicUtil.updateItem("street","N",ii);
		ii = dicUtil.getItemInfo("street","N");
		TestCase.assertEquals("N字母",ii.content);
		
		// Renames 南京东路 to njdr in place, so the lookup must use the new code.
		ii = new ItemInfo();
		ii.code = "njdr";
		ii.content = "南京东路";
		ii.type = "用户字典";
		dicUtil.updateItem("street","南京东路",ii);
		ii = dicUtil.getItemInfo("street","njdr");
		TestCase.assertEquals("njdr",ii.code);
    }
    
    public void testDeleteItem(){
    	dicUtil.deleteItem("gender","male");
    	ItemInfo ii = dicUtil.getItemInfo("gender","male");
    	TestCase.assertNull(ii);
    	
    	// Deleting N removes its subtree, so its child 南京东路 is gone too.
    	dicUtil.deleteItem("street","N");
    	ii = dicUtil.getItemInfo("street","南京东路");
    	TestCase.assertNull(ii);    	
    }
    
    public void testMoveItem(){
    	// A null new parent moves 南京东路 to the street top level, leaving N with one child; then N,
    	// still holding 南京西路, moves under 南京东路.
    	dicUtil.moveItem("street","南京东路",null);
		List<ItemInfo> subItemList = dicUtil.getSubItemList("street","N");
		TestCase.assertEquals(1,subItemList.size());
		
		dicUtil.moveItem("street","N","南京东路");
		subItemList = dicUtil.getSubItemList("street","南京东路");
		TestCase.assertEquals(1,subItemList.size());
    }
    
    public void testSortItem(){
    	String[] code = new String[]{"南京西路","南京东路"};
    	// Re-appending 南京西路 then 南京东路 reverses the setUp order [南京东路, 南京西路].
    	dicUtil.sortItem("street","N",code);
    	
    	List<ItemInfo> subItemList = dicUtil.getSubItemList("street","N");
    	ItemInfo ii = subItemList.get(0);
    	TestCase.assertEquals("南京西路",ii.code);
    }
    
    public void testGetItemInfo(){
    	ItemInfo ii = null;
    	ii = dicUtil.getItemInfo("gender","female");
    	TestCase.assertNotNull(ii);

    	ii = dicUtil.getItemInfo("street","南京东路");
    	TestCase.assertNotNull(ii);

    	// 北京东路 is not part of the fixture, so the lookup returns null.
    	ii = dicUtil.getItemInfo("street","北京东路");
    	TestCase.assertNull(ii);

    	
    }
    
    public void testGetSubItemList(){
		// A null item code lists the category's direct items.
		List<ItemInfo> subItemList = dicUtil.getSubItemList("gender",null);
		TestCase.assertEquals(2,subItemList.size());
		subItemList = dicUtil.getSubItemList("street","N");
    	TestCase.assertEquals(2,subItemList.size());
    }
    
    public void testGetItemTree(){
    	CategoryInfo ci = dicUtil.getItemTree("street");
    	List<ItemInfoEx> subItemList = ci.childItemInfoExList;
    	// street has one top-level item, N, whose subtree holds the two streets.
    	TestCase.assertEquals(1,subItemList.size());
    	ItemInfoEx iie = subItemList.get(0);
    	TestCase.assertEquals(2,iie.childItemInfoExList.size());
    	
    }
    
    public void testGetWholeItemTree(){
    	List<CategoryInfo> list = dicUtil.getWholeItemTree();
    	TestCase.assertEquals(2,list.size());
    }
    
    
	
	
	
}
