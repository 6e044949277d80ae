/*
 * Renders a StatData tree as an HTML cross table: column headers come from every field but the
 * last, and rows are the distinct values of the last field. toHtmlString tidies the data and runs
 * calculateSpan to set each header item's colspan and collect the row names. It then flattens the
 * tree level by level and writes the header rows, one body row per collected name, and a totals
 * footer. The collected name set is instance state, so it must be refilled by calculateSpan before
 * the body is written in the same call.
 */
package wfc.facility.platform.stat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import wfc.service.util.OrderedHashSet;
import wfc.service.util.StringHelper;

public class StatExtractorHtmlCrossTable
{
	private DecimalFormat format = new DecimalFormat("###.##");
	
	//存放最后的字段并有变量的字段
	private OrderedHashSet<String> lastStatFieldFixedValueSet = new OrderedHashSet<String>();
	
	private void calculateSpan(StatData statData)
	{
		lastStatFieldFixedValueSet.clear(); //每次出表只收这棵树的行名
		int size = statData.statDataItemMap.size();
		for(int i=0; i<size; i++)
		{
			StatDataItem statDataItem = statData.statDataItemMap.getValue(i);
			calculateSpan(statDataItem);
		}
	}
	
	/**
	 * Items at layer statFields.length-1 form the last header level: each takes one column, and
	 * its children supply that column's cells. A higher item spans the sum of its children's
	 * columns, so one with two such children gets colspan 2.
	 */
	private void calculateSpan(StatDataItem statDataItem)
	{
		//当是倒数的第二层时
		if( statDataItem.layer == statDataItem.rootStatData.statFields.length - 1 )
		{
			statDataItem.colspan = 1;
			for(int i=0; i<statDataItem.statDataItemMap.size(); i++)
			{
				StatDataItem subStatDataItem = statDataItem.statDataItemMap.getValue(i);
				lastStatFieldFixedValueSet.add(subStatDataItem.name);
			}
			return;
		}
	
		int i;
		
		statDataItem.colspan = 0; //再次出表时重新累计
		int size = statDataItem.statDataItemMap.size();
		for(i=0; i<size; i++)
	    {
			StatDataItem subStatDataItem = statDataItem.statDataItemMap.getValue(i);
			calculateSpan(subStatDataItem);
			statDataItem.colspan += subStatDataItem.colspan;
	    }
	}

	public String toHtmlString(StatData statData)
	{
		statData.tidy();
		calculateSpan(statData);
		// One list per header level; there must be at least two fields so that lists[0] exists.
		List[] lists = new List[statData.statFields.length-1];
		for(int i=0; i<lists.length; i++)
		{
			lists[i] = new ArrayList();
		}
		
		for(int i=0; i<statData.statDataItemMap.size(); i++)
		{
			lists[0].add(statData.statDataItemMap.getValue(i));
		}
		
		// Breadth first: lists[i] holds every item at depth i in tree order, so each header row
		// lines up under the colspans of the row above.
		for(int i=1; i<lists.length; i++)
		{
			for(int j=0; j<lists[i-1].size(); j++)
			{
				StatDataItem statDataItem = (StatDataItem)lists[i-1].get(j);
				for(int k=0; k<statDataItem.statDataItemMap.size(); k++)
				{
					lists[i].add(statDataItem.statDataItemMap.getValue(k));
				}
			}
		}
		
		StringBuffer sb = new StringBuffer("");
		
		for(int i=0; i<statData.statFields.length-1; i++)
		{
			sb.append("\r\n<tr class='statHeaderTr'>");
			// The title cells on the first header row span every header row, leaving the item
			// cells to fill the rows beneath.
			if(i == 0)
			{
				sb.append("\r\n\t<td class='statHeaderNameTitleTd' rowspan='" + (statData.statFields.length - 1) + "'>" + statData.statFields[statData.statFields.length-1].fieldDesc + "</td>");
			}
			
			for(int j=0; j<lists[i].size(); j++)
			{
				StatDataItem statDataItem = (StatDataItem)lists[i].get(j);
				sb.append("\r\n\t<td class='statHeaderNameTd' colspan='" + statDataItem.colspan + "'>" + StringHelper.replaceHTMLSymbol(statDataItem.name) + "</td>");
			}
			
			if(i == 0)
			{
				sb.append("\r\n\t<td class='statHeaderSumTitleTd' rowspan='" + (statData.statFields.length - 1) + "'>\u5408\u8ba1</td>");
			}
			
			sb.append("\r\n</tr>");
		}
		
		for(int i=0; i<lastStatFieldFixedValueSet.size(); i++)
		{
			sb.append("\r\n<tr class='statBodyTr'>");
			sb.append("\r\n\t<td class='statBodyNameTd'>" + StringHelper.replaceHTMLSymbol(lastStatFieldFixedValueSet.get(i)) + "</td>");
			double sum = 0;
			// Each column is an item of the last header level; a column with no child of this
			// row's name shows 0 and adds 0 to the row sum.
			for(int j=0; j<lists[lists.length-1].size(); j++)
			{
				StatDataItem statDataItem = (StatDataItem)lists[lists.length-1].get(j);
				StatDataItem lastStatDataItem = statDataItem.statDataItemMap.get(lastStatFieldFixedValueSet.get(i));
				double result = 0;
				if(lastStatDataItem == null)
				{
					result = 0;
				}else
				{
					result = lastStatDataItem.value;
				}
				sb.append("\r\n\t<td class='statBodyValueTd'>" + format.format(result) + "</td>");
				sum += result;
			}
			sb.append("\r\n\t<td class='statBobySumTd'>" + format.format(sum) + "</td>");
			sb.append("\r\n</tr>");
		}
		
		sb.append("\r\n<tr class='statFootTr'>");
		sb.append("\r\n\t<td class='statFooterTotalTitleTd'>\u603b\u8ba1</td>");
		// The footer shows each column item's own value, then the tree total from statData.value.
		for(int j=0; j<lists[lists.length-1].size(); j++)
		{
			StatDataItem statDataItem = (StatDataItem)lists[lists.length-1].get(j);
			sb.append("\r\n\t<td class='statFooterTotalTd'>" + format.format(statDataItem.value) + "</td>");
		}
		sb.append("\r\n\t<td class='statFooterWholeValueTd'>" + format.format(statData.value) + "</td>");
		sb.append("\r\n</tr>");
		
		return new String(sb);
	}
	
}
