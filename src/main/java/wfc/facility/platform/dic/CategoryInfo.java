/*
 * Root node of a dictionary tree: one category's attributes plus its top-level items as ItemInfoEx
 * children, printed as XML-like text.
 */
package wfc.facility.platform.dic;

public class CategoryInfo extends ItemInfoEx {
	private static final long serialVersionUID = 2153670686358219885L;
	public CategoryInfo(){
		
	}
	public CategoryInfo(ItemInfo itemInfo){
		super(itemInfo);
	}
	/**
	 * Prints the category tag, then each child subtree on its own line.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer("");
		sb.append("<category code='"+code+"' content='"+content+"' desc='"+desc+"' type='"+type+"'/>");
		for (int i=0; i<childItemInfoExList.size(); i++){
			sb.append("\n"+childItemInfoExList.get(i).toString());
		}
		return new String(sb);
	}
}
