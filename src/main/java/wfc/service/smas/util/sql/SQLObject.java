/*
 * Holds SQL text and its bound values, and runs it through SQL.execute either as a paged query or
 * as a plain statement. Unless the five-argument constructor sets them, the paging fields default
 * to the configured page size, the first page and a large record count.
 */
package wfc.service.smas.util.sql;

import java.sql.Connection;

import wfc.service.config.ConfigValue;
import wfc.service.database.RecordSet;
import wfc.service.database.SQL;

public class SQLObject
{
	public String strSQL = null;
	public Object[] obj = null;
	/**
	 * This is parsed each time an object is built; a config value that is not a number throws
	 * NumberFormatException.
	 */
	public int pageSize = Integer.parseInt(ConfigValue.getSmasCommonPageSize());
	public int currentPage = 1;
	public int totalRecordCount = Integer.MAX_VALUE >> 1;
	
	public SQLObject(String strSQL, Object[] obj)
	{
		this.strSQL = strSQL;
		this.obj = obj;
	}
	
	public SQLObject(String strSQL, Object[] obj, int pageSize, int currentPage, int totalRecordCount)
	{
		this.strSQL = strSQL;
		this.obj = obj;
		this.pageSize = pageSize;
		this.currentPage = currentPage;
		this.totalRecordCount = totalRecordCount;
	}
	
	public RecordSet executeQuery(Connection con)
	{
		return SQL.execute(con, strSQL, pageSize, currentPage, totalRecordCount, obj);
	}
	
	public RecordSet executeUpdate(Connection con)
	{
		return SQL.execute(con, strSQL, obj);
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer(strSQL);
		sb.append(" ");
		if(obj != null)
			for(int i=0 ; i<obj.length ; i++)
			{
				sb.append("["+obj[i]+"]"+" ");
			}
		return new String(sb);
	}
}
