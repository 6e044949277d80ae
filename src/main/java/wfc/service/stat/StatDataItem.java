/*
 * Represents one node of the statistic tree: a name, a count, table spans and links to its parent
 * and root, with children keyed by name. The constructor builds the node's subtree recursively
 * from nested item elements. StatData's tidy and merge change the public fields directly. The
 * output methods compute shares of the parent and of the root total, and write the node back as
 * XML.
 */
package wfc.service.stat;

import java.text.DecimalFormat;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import wfc.service.util.OrderedHashMap;
import wfc.service.util.StringHelper;
import wfc.service.xml.XMLHelper;

/**
 * 统计数据项
 * 
 */
public class StatDataItem {
	public String name = "";
	public double value = 0.0;
	/**
	 * The number of table rows this item's cells span in StatData.toHtmlString, which is its count
	 * of leaves.
	 */
	public int rowspan = 0;
	/**
	 * The number of columns this item's header cell spans in StatData.toHtmlString2.
	 */
	public int colspan = 0;
	public StatData rootStatData = null;
	/**
	 * Null for top-level items, and getPartPercentString needs it to be non-null.
	 */
	public StatDataItem parentStatDataItem = null;
	public OrderedHashMap statDataItemMap = new OrderedHashMap();

	// 从XML中构造本对象
	public StatDataItem(Element itemElement, StatData rootStatData, StatDataItem parentStatDataItem) {
		this.name = itemElement.getAttribute("name");
		// value, rowspan and colspan must hold numeric text, or parsing throws.
		this.value = Double.parseDouble(itemElement.getAttribute("value"));
		this.rowspan = Integer.parseInt(itemElement.getAttribute("rowspan"));
		this.colspan = Integer.parseInt(itemElement.getAttribute("colspan"));
		this.rootStatData = rootStatData;
		this.parentStatDataItem = parentStatDataItem;
		NodeList subItemNodeList = XMLHelper.selectNodeList(itemElement, "item");
		for (int i = 0; i < subItemNodeList.getLength(); i++) {
			Element subItemElement = (Element) subItemNodeList.item(i);
			// Every node gets the same root, and this node becomes the child's parent.
			StatDataItem subSdi = new StatDataItem(subItemElement, rootStatData, this);
			this.statDataItemMap.put(subSdi.name, subSdi);
		}

	}

	// 空构造
	public StatDataItem() {

	}

	// 转换关联的value成输出字符串
	public String getValueString() {
		DecimalFormat format = new DecimalFormat("###.##");
		return format.format(this.value);
	}

	// 转换同组环内的占比
	public String getPartPercentString() {
		// A zero parent count gives "/" rather than a division by zero. Example: value 3 under a
		// parent of 12 gives "25%".
		if (this.parentStatDataItem.value == 0)
			return "/";
		double percent = (this.value / this.parentStatDataItem.value) * 100;
		DecimalFormat format = new DecimalFormat("###.##");
		return format.format(percent) + "%";
	}

	// 转换在整个树中的所占的比例
	public String getWholePercentString() {
		// A zero grand total gives "/". Example: value 5 of a total of 20 gives "25%".
		if (this.rootStatData.value == 0)
			return "/";
		double percent = (this.value / this.rootStatData.value) * 100;
		DecimalFormat format = new DecimalFormat("###.##");
		return format.format(percent) + "%";
	}

	/**
	 * 输出成Html Table
	 */
	public String toHtmlString() {
		StringBuffer sb = new StringBuffer("");
		sb.append("\n<td rowspan='" + this.rowspan + "' class='stat1col'>" + StringHelper.replaceHTMLSymbol(this.name) + "</td>");
		sb.append("\n<td rowspan='" + this.rowspan + "' class='stat2col'>" + this.getValueString() + "</td>");
		// Top-level items skip the part-percent cell, matching their three-column header group.
		if (this.parentStatDataItem != null) {
			sb.append("\n<td rowspan='" + this.rowspan + "' class='stat3col'>" + this.getPartPercentString() + "</td>");
		}
		sb.append("\n<td rowspan='" + this.rowspan + "' class='stat4col'>" + this.getWholePercentString() + "</td>");
		if (this.statDataItemMap.size() != 0) {
			for (int i = 0; i < this.statDataItemMap.size(); i++) {
				// The first child continues the current row and later children open new rows. A
				// childless item closes its row, so each leaf ends exactly one row.
				if (i > 0) {
					sb.append("\n<tr>");
				}
				StatDataItem statDataItem = (StatDataItem) this.statDataItemMap.get(i);
				sb.append(statDataItem.toHtmlString());
			}
		}
		else {
			sb.append("\n</tr>");
		}

		return new String(sb);
	}

	/**
	 * 转成XML
	 */
	public String toXmlString(int layer) {
		StringBuffer sb = new StringBuffer("");
		for (int j = 0; j < layer + 1; j++) {
			sb.append("\t");
		}
		// layer must be below the header count or the header lookup throws. Indentation is layer
		// plus one tab.
		sb.append("<item header=\"" + StringHelper.replaceHTMLSymbol(this.rootStatData.header[layer]) + "\" name=\"" + StringHelper.replaceHTMLSymbol(this.name) + "\" value=\"" + this.value + "\" " + "rowspan=\"" + this.rowspan + "\" colspan=\"" + this.colspan
				+ "\"");
		if (this.statDataItemMap.size() > 0) {
			// Children are written only while a header exists for their level.
			if (layer + 1 < this.rootStatData.header.length) {
				sb.append(">\n");
				for (int i = 0; i < this.statDataItemMap.size(); i++) {
					StatDataItem statDataItem = (StatDataItem) this.statDataItemMap.get(i);
					sb.append(statDataItem.toXmlString(layer + 1));
				}
			}
			for (int j = 0; j < layer + 1; j++) {
				sb.append("\t");
			}
			sb.append("</item>\n");
		}
		else {
			sb.append(" />\n");
		}
		return new String(sb);
	}

	// 转成Debug String
	public String toString() {
		// The child map's own toString is used, which prints the nested items recursively.
		return "{" + this.name + "," + this.getValueString() + "," + this.statDataItemMap + "}";
	}
}
