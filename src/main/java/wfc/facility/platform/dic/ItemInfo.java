/*
 * Flat, serializable record of one dictionary entry's four attributes; toString renders it as an
 * item tag, with null fields shown as null.
 */
package wfc.facility.platform.dic;

import java.io.Serializable;

public class ItemInfo implements Serializable {
	private static final long serialVersionUID = 8704782215998943359L;
	public String code=null;
	public String content=null;
	public String desc=null;
	public String type=null;
	public String toString(){
		return "<item code='"+code+"' content='"+content+"' desc='"+desc+"' type='"+type+"'/>";
	}
}
