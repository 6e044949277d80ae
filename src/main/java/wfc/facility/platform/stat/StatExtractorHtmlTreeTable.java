/*
 * Renders a StatData tree as an HTML table in which each field takes a group of columns and a
 * parent's cells span the rows of all its descendants. toHtmlString tidies the data, sets every
 * item's rowspan by counting leaves and writes one header row. The private recursive toHtmlString
 * then emits each item's cells followed by its children's, so the whole body comes from a single
 * depth-first walk.
 */
package wfc.facility.platform.stat;

import wfc.service.util.StringHelper;

public class StatExtractorHtmlTreeTable
{
	private void calculateSpan(StatData statData)
	{
		int size = statData.statDataItemMap.size();
		for(int i=0; i<size; i++)
		{
			StatDataItem statDataItem = statData.statDataItemMap.getValue(i);
			calculateSpan(statDataItem);
		}
	}
	
	/**
	 * rowspan equals the number of leaves below the item: children spanning 2 and 1 rows give 3.
	 */
	private void calculateSpan(StatDataItem statDataItem)
	{
		if( statDataItem.statDataItemMap.size() == 0 ) {statDataItem.rowspan = 1; return;}
		
		int i;
		
		statDataItem.rowspan = 0; //再次出表时重新累计
		int size = statDataItem.statDataItemMap.size();
		for(i=0; i<size; i++)
	    {
			StatDataItem subStatDataItem = statDataItem.statDataItemMap.getValue(i);
			calculateSpan(subStatDataItem);
			statDataItem.rowspan += subStatDataItem.rowspan;
	    }
	}

	public String toHtmlString(StatData statData)
	{
		statData.tidy();
		calculateSpan(statData);
		
		StringBuffer sb = new StringBuffer("");
		
		sb.append("\r\n<tr class='statHeaderTr'>");
		for(int i=0; i<statData.statFields.length; i++)
		{
			sb.append("\r\n\t<td class='statHeaderNameTitleTd'>" + statData.statFields[i].fieldDesc + "</td>");
			sb.append("\r\n\t<td class='statHeaderValueTitleTd'>\u603b\u91cf</td>");
			// The first field gets no share-of-parent column, matching the top-level items that
			// skip that cell in the body.
			if(i>0)
			{
				sb.append("\r\n\t<td class='statHeaderPartPercentTitleTd'>\u5360\u6bd4</td>");
			}
			sb.append("\r\n\t<td class='statHeaderWholePercentTitleTd'>\u603b\u6bd4</td>");
		}
		sb.append("\r\n</tr>");
		
		for(int i=0; i<statData.statDataItemMap.size(); i++)
		{
			sb.append("\r\n<tr class='statBodyTr'>");
			
			StatDataItem statDataItem = statData.statDataItemMap.getValue(i);
			sb.append(toHtmlString(statDataItem));
		}
		sb.append("\r\n");
		
		return new String(sb);
	}
	
	private String toHtmlString(StatDataItem statDataItem)
	{
		StringBuffer sb = new StringBuffer("");
		
		sb.append("\r\n\t<td rowspan='" + statDataItem.rowspan + "' class='statBodyNameTd'>" + StringHelper.replaceHTMLSymbol(statDataItem.name) + "</td>");
		sb.append("\r\n\t<td rowspan='" + statDataItem.rowspan + "' class='statBodyValueTd'>" + statDataItem.getValueString() + "</td>");
		// Items without a parent, the top-level ones, omit the share-of-parent cell so the body
		// lines up with the header.
		if(statDataItem.parentStatDataItem != null)
		{
			sb.append("\r\n\t<td rowspan='" + statDataItem.rowspan + "' class='statBodyPartPercentTd'>" + statDataItem.getPartPercentString() + "</td>");
		}
		sb.append("\r\n\t<td rowspan='" + statDataItem.rowspan + "' class='statBodyWholePercentTd'>" + statDataItem.getWholePercentString() + "</td>");
		
		if( statDataItem.statDataItemMap.size() != 0 )
		{
			for(int i=0; i<statDataItem.statDataItemMap.size(); i++)
			{
				// The first child continues the row its parent opened, later children open new
				// rows, and each leaf closes one, so a subtree emits exactly rowspan rows.
				if(i>0)
				{
					sb.append("\r\n<tr class='statBodyTr'>");
				}
				StatDataItem subStatDataItem = statDataItem.statDataItemMap.getValue(i);
				sb.append(toHtmlString(subStatDataItem));
			}
		}else
		{
			sb.append("\r\n</tr>");
		}
		
		return new String(sb);
	}

}
