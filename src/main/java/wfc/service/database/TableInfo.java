/*
 * Describes a table by its name, description, field list and the names of its primary-key fields.
 * toString joins all of these into one string.
 */
package wfc.service.database;

import java.io.Serializable;
import java.util.HashSet;

/**
 * 表的信息（表名、描述、字段及主键）。
 *
 */
public class TableInfo implements Serializable{
    private static final long serialVersionUID = -3279497157517145060L;
    
    public String name = "";
	public String desc = "";	//描述。
	/**
	 * An empty array by default, so toString's loop runs zero times instead of meeting a null.
	 */
	public FieldInfo[] field = new FieldInfo[0];
	public HashSet<String> pkFieldNameSet = new HashSet<String>();	//主键对应的字段名集合。
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("\n");
		sb.append(new StringBuilder("[name = ").append(this.name).append("] ").toString());
		sb.append(new StringBuilder("[desc = ").append(this.desc).append("] ").toString());
		// Printed in the set's own bracketed form, in no fixed order.
		sb.append(this.pkFieldNameSet);
		for (int i = 0; i < field.length; ++i) {
			sb.append(field[i].toString());
		}
		
		return new String(sb);
	}
}
