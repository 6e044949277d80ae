/*
 * Holds a table's name and description, both empty strings until they are set.
 */
package wfc.service.database;

import java.io.Serializable;

/**
 * 表的基本信息（表名、描述）。
 *
 *
 */
public class TableBaseInfo implements Serializable {
    private static final long serialVersionUID = 4122221642525505667L;
    
    public String name = "";
	public String desc = "";
}
