/*
 * Ordered map from stored values to display labels, used to relabel grouping values and to build
 * HTML select options.
 */
package wfc.facility.platform.stat;

import java.util.ArrayList;
import java.util.List;

import wfc.service.util.OrderedHashMap;
import wfc.service.util.StringHelper;

public class StatOptions
	extends OrderedHashMap<String, String>
{
	private static final long serialVersionUID = -8020180502221121801L;
	
	public List<String> getValueList()
	{
		List<String> list = new ArrayList<String>();
		for(int i=0; i<this.size(); i++)
		{
			String value = this.get(i);
			list.add(value);
		}
		return list;
	}
	
	/**
	 * Starts with a preselected placeholder whose value is blank, then adds one escaped option per
	 * entry in insertion order, with the key as the submitted value and the label as the text.
	 */
	public String toOptions()
	{
		StringBuffer sb = new StringBuffer("<option value=\"\" selected>--\u8bf7\u9009\u62e9--</option>");
		
		for(int i=0; i<this.size(); i++)
		{
			String key = this.getKey(i);
			String value = this.get(key);
			sb.append("<option value=\"" + StringHelper.replaceHTMLSymbol(key) + "\">" + StringHelper.replaceHTMLSymbol(value) + "</option>");
		}
		return new String(sb);
	}
}
