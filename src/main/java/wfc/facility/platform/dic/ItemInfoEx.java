/*
 * Dictionary entry with an ordered list of child entries, forming the tree DicUtil builds;
 * CategoryInfo extends it as the root.
 */
package wfc.facility.platform.dic;

import java.util.ArrayList;
import java.util.List;

public class ItemInfoEx extends ItemInfo {
	private static final long serialVersionUID = -2600699530289825406L;
	public ItemInfoEx(){
		
	}
	/**
	 * Copies the four attributes one by one; the child list starts empty.
	 */
	public ItemInfoEx(ItemInfo itemInfo){
		code = itemInfo.code;
		content = itemInfo.content;
		desc = itemInfo.desc;
		type = itemInfo.type;
	}
	public List<ItemInfoEx> childItemInfoExList=new ArrayList<ItemInfoEx>();
	/**
	 * Recurses depth first, printing the node, then each descendant on its own line.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer("");
		sb.append("<item code='"+code+"' content='"+content+"' desc='"+desc+"' type='"+type+"'/>");
		for (int i=0; i<childItemInfoExList.size(); i++){
			sb.append("\n"+childItemInfoExList.get(i).toString());
		}
		return new String(sb);
	}
}
