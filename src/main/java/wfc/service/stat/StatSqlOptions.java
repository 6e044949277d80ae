/*
 * Builds a field's options from a query: each row maps its second column to its first, in row
 * order, and toOptions renders the map as option elements after an empty, preselected placeholder.
 */
package wfc.service.stat;

import wfc.service.database.RecordSet;
import wfc.service.database.SQL;
import wfc.service.util.OrderedHashMap;
import wfc.service.util.StringHelper;

public class StatSqlOptions implements StatOptions
{
	private String sql;

	public StatSqlOptions(String sql)
	{
		this.sql = sql;
	}

	public OrderedHashMap toOrderedHashMap()
	{
		OrderedHashMap ohm = new OrderedHashMap();

		RecordSet rs = SQL.execute(sql);
		// A null RecordSet from SQL.execute yields an empty map, not null.
		if (rs != null)
		{
			while (rs.next())
				ohm.put(rs.getString(2), rs.getString(1));
			return ohm;
		}

		return ohm;
	}
	
	public String toOptions()
	{
		OrderedHashMap ohm = toOrderedHashMap();

		StringBuffer sb = new StringBuffer("<option value=\"\" selected>--请选择--</option>");
		
		for (int i = 0; i < ohm.size(); i++)
		{
			String value = (String)ohm.getKey(i);
			String name = (String)ohm.get(value);
			sb.append(new StringBuffer().append("<option value=\"").append(StringHelper.replaceHTMLSymbol(value)).append("\">")
				.append(StringHelper.replaceHTMLSymbol(name)).append("</option>").toString());
		}
		
		return new String(sb);
	}
}
