/*
 * Base for SQL builders tied to one table: subclasses collect conditions as lists of
 * SMASNameOPValueTerm through the two helpers and turn them into a SQLObject for a connection.
 */
package wfc.service.smas.util.sql;

import java.sql.Connection;
import java.util.ArrayList;

public abstract class SMASSQL
{
	protected String tableName;

	protected SMASSQL(String tableName)
	{
		this.tableName = tableName;
	}
	
	// 在条件列表末尾追加一项
	protected void setNameOPValueTerm(ArrayList list, String name, String op, Object value)
	{
		list.add(new SMASNameOPValueTerm(name, op, value));
	}
	
	// 在条件列表的 pos 处插入一项
	protected void setNameOPValueTerm(int pos, ArrayList list, String name, String op, Object value)
	{
		// pos must be between 0 and the list size, or ArrayList throws IndexOutOfBoundsException.
		list.add(pos, new SMASNameOPValueTerm(name, op, value));
	}
	
	public abstract SQLObject getSQLObject(Connection con);
}
