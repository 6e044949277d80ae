/*
 * Holds one node of a statistics tree: a grouped value's name, its numeric value, its depth and
 * its child nodes in insertion order, plus links up to the parent node and the owning StatData.
 * The HTML renderers fill rowspan and colspan and read the formatting helpers, which print at most
 * two decimals, so 5.0 prints "5" and 100/3 prints "33.33".
 */
package wfc.facility.platform.stat;

import java.io.Serializable;
import java.text.DecimalFormat;

import wfc.service.util.OrderedHashMap;

public class StatDataItem
	implements Serializable
{
	private static final long serialVersionUID = -3311606492541029575L;
	public String name = null;
	public double value = 0;
	
	public int layer = 0;
	public int rowspan = 0;
	public int colspan = 0;

	public StatData rootStatData = null;
	public StatDataItem parentStatDataItem = null; //根节点时为null
	
	public OrderedHashMap<String, StatDataItem> statDataItemMap = new OrderedHashMap<String, StatDataItem>();
	
	public String getValueString()
	{
		DecimalFormat format = new DecimalFormat("###.##");
		return format.format(value);
	}
	
	public String getPartPercentString()
	{
		// Share of the parent's value, so 3 of 12 gives "25%"; a parent total of zero prints "/"
		// instead of dividing.
		if( this.parentStatDataItem.value == 0 ) return "/";
		DecimalFormat format = new DecimalFormat("###.##");
		double percent = this.value/this.parentStatDataItem.value*100;
		return format.format(percent) + "%";
	}
	
	public String getWholePercentString()
	{
		// Same calculation, measured against the whole tree's total in rootStatData.
		if( this.rootStatData.value == 0 ) return "/";
		DecimalFormat format = new DecimalFormat("###.##");
		double percent = this.value/this.rootStatData.value*100;
		return format.format(percent) + "%";
	}

	/**
	 * Indents with one tab per layer and nests each child's text inside braces, recursing depth
	 * first.
	 */
	public String toString() 
	{
		String tab = "\n";
		for(int i=0; i<layer; i++)
		{
			tab += "\t";
		}
		
		StringBuffer sb = new StringBuffer(tab + "[" + name + "=" + value + "]");
		if(this.statDataItemMap.size() > 0)
		{
			sb.append("{"); 
			for(int i=0; i<statDataItemMap.size(); i++)
			{
				StatDataItem item = statDataItemMap.getValue(i);
				sb.append(item.toString());
			}
			sb.append(tab + "}");
		}
		return new String(sb);
	}
	
}
