/*
 * Carries one column's metadata as DB.getTableInfo fills it, with defaults for any value left
 * unset: a VARCHAR of size 200, no digits and unknown nullability. It is Serializable, and
 * toString prints each field except digits in brackets, after a leading newline, for logging.
 */
package wfc.service.database;

import java.io.Serializable;
import java.sql.DatabaseMetaData;
import java.sql.Types;

public class FieldInfo implements Serializable {
	
	private static final long serialVersionUID = 5199756056541832019L;
	
	public String name = "";
    public String desc = "";      // 字段描述;
    /**
     * A java.sql.Types code, VARCHAR until set.
     */
    public short data_type = Types.VARCHAR;
    public String type_name = "";
    public int size = 200;
    public int digits = 0;
    public int nullable = DatabaseMetaData.columnNullableUnknown;  // 0-不能为空 1-可以为空 2-未知
    public String default_value = null; // 字段默认值(类型总是String, 应转换为field对应的类型)

    public String toString(){
    	StringBuffer sb = new StringBuffer("\n");
    	sb.append(new StringBuilder("[name = ").append(this.name).append("] ").toString())
    	.append(new StringBuilder("[desc = ").append(this.desc).append("] ").toString())
    	.append(new StringBuilder("[data_type = ").append(this.data_type).append("] ").toString())
    	.append(new StringBuilder("[type_name = ").append(this.type_name).append("] ").toString())
    	.append(new StringBuilder("[size = ").append(this.size).append("] ").toString())
    	.append(new StringBuilder("[nullable = ").append(this.nullable).append("] ").toString())
    	.append(new StringBuilder("[default_value = ").append(this.default_value).append("]").toString());
    	return new String(sb);
    }
}
