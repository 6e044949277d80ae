/*
 * Turns a comma-separated list of name=value entries into an ordered map from value to name, and
 * renders that map as HTML option elements after an empty, preselected placeholder.
 */
package wfc.service.stat;

import java.util.ArrayList;

import wfc.service.util.OrderedHashMap;
import wfc.service.util.StringHelper;

public class StatEnumOptions implements StatOptions
{
	private String enumStr;

	public StatEnumOptions(String enumStr)
	{
		this.enumStr = enumStr;
	}

	public OrderedHashMap toOrderedHashMap()
	{
		OrderedHashMap ohm = new OrderedHashMap();

		ArrayList al = StringHelper.split(enumStr, ',');
		for (int i = 0; i < al.size(); i++)
		{
			String temp = (String)al.get(i);
			// Every entry must contain '=', since with none pos is -1 and substring throws; for
			// "A=1" the map gets key "1" with name "A", both sides trimmed.
			int pos = temp.indexOf("=");
			String name = temp.substring(0, pos).trim();
			String value = temp.substring(pos + 1, temp.length()).trim();
			ohm.put(value, name);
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
