/*
 * Builds a tree of statistic counts from an XML document and renders it. The document's root
 * carries a grand total, level headers, a description of the deepest field and nested item
 * elements. The header array sets how many levels the tree has. Each StatDataItem keeps its own
 * count, its table spans and links to its parent and to this root. Both HTML methods first call
 * tidy, which pads short branches with "/" items in place, so rendering changes the tree. merge
 * sums matching items and moves the other tree's unmatched items into this one, and toXmlString
 * writes the tree back in the layout the constructor reads.
 */
package wfc.service.stat;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import wfc.service.exception.InnerException;
import wfc.service.util.OrderedHashMap;
import wfc.service.util.StringHelper;
import wfc.service.xml.XMLHelper;

/**
 * 统计数据
 * 
 */
public class StatData implements Serializable {
	/**
	 * Only the exact attribute text "true" sets this. merge() also sets it, and while it is true
	 * toHtmlString2 leaves out its row-sum column and grand-total cell.
	 */
	public boolean isMerge = false;
	/**
	 * Grand total of the tree. It is the denominator of every item's whole-tree percentage, and
	 * merging adds the other tree's counts to it.
	 */
	public double value = 0;
	/**
	 * One label per tree level. Its length is the depth that tidy pads to, and toXmlString indexes
	 * it by level.
	 */
	public String[] header = null;
	/**
	 * Top-level items keyed by name. The OrderedHashMap is read both by position (get(int)) and by
	 * key.
	 */
	public OrderedHashMap statDataItemMap = new OrderedHashMap();
	/**
	 * Describes the deepest level. Its fixed values give the row order and the lookup names that
	 * toHtmlString2 uses.
	 */
	public StatField lastStatField = null;

	// 从XML中构造本对象
	public StatData(Document doc) {
		Element statDataElement = doc.getDocumentElement();
		String merge = statDataElement.getAttribute("merge");
		this.isMerge = "true".equals(merge) ? true : false;
		// A missing value attribute reads as an empty string, and parseDouble then throws
		// NumberFormatException.
		this.value = Double.parseDouble(statDataElement.getAttribute("value"));

		// 创建标题
		NodeList wholeHeaderList = statDataElement.getElementsByTagName("header");
		// getElementsByTagName matches header elements at any depth in document order, and the
		// count becomes the number of levels.
		this.header = new String[wholeHeaderList.getLength()];
		for (int i = 0; i < wholeHeaderList.getLength(); i++) {
			Element wholeHeaderElement = (Element) wholeHeaderList.item(i);
			this.header[i] = XMLHelper.getOwnText(wholeHeaderElement);
		}

		// 创建最后一级的统计字段定义
		Element lastStatFieldElement = (Element) XMLHelper.selectSingleNode(statDataElement, "last-stat-field");
		this.lastStatField = new StatField(lastStatFieldElement.getAttribute("name"), lastStatFieldElement.getAttribute("desc"));
		// datatype and mergetype must hold integer text, or parseInt throws NumberFormatException.
		this.lastStatField.dataType = Integer.parseInt(lastStatFieldElement.getAttribute("datatype"));
		this.lastStatField.mergeType = Integer.parseInt(lastStatFieldElement.getAttribute("mergetype"));
		NodeList enumList = lastStatFieldElement.getElementsByTagName("enum");
		List fixedFieldValueList = new ArrayList();
		for (int i = 0; i < enumList.getLength(); i++) {
			Element enumElement = (Element) enumList.item(i);
			String key = enumElement.getAttribute("key");
			String value = enumElement.getAttribute("value");
			// ohm is created on the first enum only, so a field with no enum entries keeps ohm
			// null and gets no fixed values.
			if (this.lastStatField.ohm == null) this.lastStatField.ohm = new OrderedHashMap();
			this.lastStatField.ohm.put(key, value);
			// The enum values, not the keys, become the fixed values, in document order.
			// toHtmlString2 looks up the deepest items by these values as names.
			fixedFieldValueList.add(value);
		}
		// 同 StatField.setOptions：枚举项的名称即所有可能取值
		if (this.lastStatField.ohm != null) this.lastStatField.setFixedFieldValue(fixedFieldValueList);

		// 创建具体的统计数据结构
		NodeList itemNodeList = XMLHelper.selectNodeList(statDataElement, "item");
		// Top-level items (direct children only) are keyed by name, in document order, which is
		// the order every output uses.
		for (int i = 0; i < itemNodeList.getLength(); i++) {
			Element itemElement = (Element) itemNodeList.item(i);
			// The item constructor builds its whole subtree recursively. It passes this object as
			// root and null as parent, so top-level items have no parent.
			StatDataItem sdi = new StatDataItem(itemElement, this, null);
			this.statDataItemMap.put(sdi.name, sdi);
		}
	}

	/**
	 * 整理数据，如果数据层次不足的则补齐
	 * 当层次不够的时候在后面平加“/”层
	 */
	public void tidy() {
		// Top-level items are level 0, so padding starts with their children at layer 1.
		for (int i = 0; i < this.statDataItemMap.size(); i++) {
			StatDataItem statDataItem = (StatDataItem) this.statDataItemMap.get(i);
			this.tidy(statDataItem, 1);
		}
	}

	// 递归处理
	private void tidy(StatDataItem statDataItem, int layer) {
		// Stops once the depth reaches the header count. Example with three headers: a childless
		// top-level item gets a "/" child at layer 1, that child gets its own "/" child at layer
		// 2, and layer 3 returns, giving three levels in all.
		if (layer >= this.header.length)
			return;

		if (statDataItem.statDataItemMap.size() == 0) {
			// The placeholder has count 0 and spans of 1, and its parent's spans are not changed.
			// It is only added to a node with no children, so calling tidy again adds nothing.
			StatDataItem childStatDataItem = new StatDataItem();
			childStatDataItem.name = "/";
			childStatDataItem.rowspan = 1;
			childStatDataItem.colspan = 1;
			childStatDataItem.rootStatData = this;
			childStatDataItem.parentStatDataItem = statDataItem;
			statDataItem.statDataItemMap.put("/", childStatDataItem);
		}

		for (int i = 0; i < statDataItem.statDataItemMap.size(); i++) {
			StatDataItem childStatDataItem = (StatDataItem) statDataItem.statDataItemMap.get(i);
			this.tidy(childStatDataItem, layer + 1);
		}
	}

	/**
	 * 汇总
	 */
	public void merge(StatData statData) {
		// Matched items are merged before unmatched ones are moved in. If the moves came first,
		// the moved item would then be found by name on both sides and merged into itself,
		// doubling its counts.
		for (int i = 0; i < this.statDataItemMap.size(); i++) {
			StatDataItem statDataItem1 = (StatDataItem) this.statDataItemMap.get(i);
			if (statData.statDataItemMap.containsKey(statDataItem1.name)) {
				StatDataItem statDataItem2 = (StatDataItem) statData.statDataItemMap.get(statDataItem1.name);
				this.merge(statDataItem1, statDataItem2);
			}
		}
		for (int i = 0; i < statData.statDataItemMap.size(); i++) {
			StatDataItem statDataItem2 = (StatDataItem) statData.statDataItemMap.get(i);
			if (!this.statDataItemMap.containsKey(statDataItem2.name)) {
				// The other tree's item object itself is attached, not a copy, so both trees then
				// hold it. relink re-points its parent and root here.
				this.statDataItemMap.put(statDataItem2.name, statDataItem2);
				this.relink(statDataItem2, null);
				// A null parent means the moved item is top-level, so only its count is added to
				// the grand total.
				this.mergeValue(null, statDataItem2);
			}
		}
		// From here on toHtmlString2 omits the sum column and the grand-total cell.
		this.isMerge = true;
	}

	// 汇总StatDataItem
	private void merge(StatDataItem parentStatDataItem1, StatDataItem parentStatDataItem2) {
		// 两边都有的末级项：数量加到它、它的各上级和总量（移入的项由 mergeValue 计入）
		if (parentStatDataItem2.statDataItemMap.size() == 0) {
			// Example: the other tree's leaf A/B with value 5 meets this tree's A/B. B gains 5, A
			// gains 5, and the grand total gains 5 on the next step.
			for (StatDataItem statDataItem = parentStatDataItem1; statDataItem != null; statDataItem = statDataItem.parentStatDataItem) {
				statDataItem.value += parentStatDataItem2.value;
			}
			this.value += parentStatDataItem2.value;
		}
		// This runs before the move loop for the same reason as in the public merge. Items moved
		// in later would otherwise match themselves and be merged into themselves.
		for (int i = 0; i < parentStatDataItem1.statDataItemMap.size(); i++) {
			StatDataItem statDataItem1 = (StatDataItem) parentStatDataItem1.statDataItemMap.get(i);
			if (parentStatDataItem2.statDataItemMap.containsKey(statDataItem1.name)) {
				StatDataItem statDataItem2 = (StatDataItem) parentStatDataItem2.statDataItemMap.get(statDataItem1.name);
				this.merge(statDataItem1, statDataItem2);
			}
		}
		for (int i = 0; i < parentStatDataItem2.statDataItemMap.size(); i++) {
			StatDataItem statDataItem2 = (StatDataItem) parentStatDataItem2.statDataItemMap.get(i);
			if (!parentStatDataItem1.statDataItemMap.containsKey(statDataItem2.name)) {
				parentStatDataItem1.statDataItemMap.put(statDataItem2.name, statDataItem2);
				this.relink(statDataItem2, parentStatDataItem1);
				// Adds the moved subtree's count and spans to every ancestor. Example: a moved
				// item with rowspan 2 and value 7 under A with rowspan 3 makes A's rowspan 5 and
				// adds 7 to A, to each of A's ancestors and to the grand total.
				this.mergeValue(parentStatDataItem1, statDataItem2);
			}
		}
	}

	// 移入的项及其下各项改挂到本树（上级、根），占比按本树计算
	private void relink(StatDataItem statDataItem, StatDataItem parentStatDataItem) {
		// Recursion resets every descendant. Afterwards part and whole percentages are computed
		// against this tree's parents and this grand total.
		statDataItem.parentStatDataItem = parentStatDataItem;
		statDataItem.rootStatData = this;
		for (int i = 0; i < statDataItem.statDataItemMap.size(); i++) {
			this.relink((StatDataItem) statDataItem.statDataItemMap.get(i), statDataItem);
		}
	}

	// 合并StatDataItem中的数量
	private void mergeValue(StatDataItem parentStatDataItem1, StatDataItem statDataItem2) {
		// A null parent means the climb has passed the top level. Only the count has a root-level
		// counterpart, so the spans stop here.
		if (parentStatDataItem1 == null) {
			this.value += statDataItem2.value;
		}
		else {
			parentStatDataItem1.rowspan += statDataItem2.rowspan;
			parentStatDataItem1.colspan += statDataItem2.colspan;
			parentStatDataItem1.value += statDataItem2.value;
			this.mergeValue(parentStatDataItem1.parentStatDataItem, statDataItem2);
		}
	}

	/**
	 * 转成html
	 */
	public String toHtmlString() {
		// Padding first gives every branch the full depth, so each leaf ends one table row under
		// the item's rowspan.
		this.tidy();

		StringBuffer sb = new StringBuffer("");

		// 输出标题
		sb.append("\n<tr>");
		for (int i = 0; i < this.header.length; i++) {
			// Top-level items have no parent share, so the first level gets three columns (name,
			// total, whole percent). Deeper levels get four.
			if (i > 0) {
				sb.append("\n<td colspan='4' class='stat1title'>");
			}
			else {
				sb.append("\n<td colspan='3' class='stat1title'>");
			}
			sb.append(StringHelper.replaceHTMLSymbol(this.header[i]) + "</b></td>");
		}
		sb.append("\n</tr>");

		sb.append("\n<tr>");
		for (int i = 0; i < this.header.length; i++) {
			sb.append("\n<td class='stat2title'>" + StringHelper.replaceHTMLSymbol(this.header[i]) + "</td>");
			sb.append("\n<td class='stat2title'>总量</td>");
			if (i > 0) {
				sb.append("\n<td class='stat2title'>占比</td>");
			}
			sb.append("\n<td class='stat2title'>总比</td>");
		}
		sb.append("\n</tr>");
		// This row stays open: the first top-level item fills it, each later item opens its own
		// row, and leaves close rows.
		sb.append("\n<tr>");

		// 输出统计结果
		for (int i = 0; i < this.statDataItemMap.size(); i++) {
			if (i > 0) {
				sb.append("\n<tr>");
			}
			StatDataItem statDataItem = (StatDataItem) this.statDataItemMap.get(i);
			sb.append(statDataItem.toHtmlString());
		}
		sb.append("\n");

		return new String(sb);
	}

	// 转成html
	public String toHtmlString2() {
		this.tidy();
		// Keeps up to two decimals and drops trailing zeros, for example 7.5 prints as "7.5" and
		// 3.0 as "3".
		DecimalFormat format = new DecimalFormat("###.##");

		// 输出第一部分，标题
		List[] lists = new List[this.header.length - 1];
		// lists[i] collects every item at level i, breadth-first in tree order. The last header
		// level is not collected because it becomes the rows. This needs at least two headers,
		// since the code below indexes lists[0] and lists[lists.length - 1].
		for (int i = 0; i < lists.length; i++) {
			lists[i] = new ArrayList();
		}
		for (int i = 0; i < this.statDataItemMap.size(); i++) {
			lists[0].add(this.statDataItemMap.get(i));
		}
		for (int i = 1; i < lists.length; i++) {
			for (int j = 0; j < lists[i - 1].size(); j++) {
				StatDataItem statDataItem = (StatDataItem) lists[i - 1].get(j);
				for (int k = 0; k < statDataItem.statDataItemMap.size(); k++) {
					lists[i].add(statDataItem.statDataItemMap.get(k));
				}
			}
		}

		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < this.header.length - 1; i++) {
			sb.append("\n<tr>");
			// The first header row opens a cell that spans every column-header row and is labelled
			// with the last header, naming the row dimension.
			if (i == 0)
				sb.append("\n<td class='stattitle' rowspan='" + (this.header.length - 1) + "'>" + StringHelper.replaceHTMLSymbol(this.header[this.header.length - 1]) + "</td>");
			for (int j = 0; j < lists[i].size(); j++) {
				StatDataItem statDataItem = (StatDataItem) lists[i].get(j);
				// An item's colspan lets it span the columns of its children in the next header
				// row.
				sb.append("<td class='statcoltitle' colspan='" + statDataItem.colspan + "'>" + StringHelper.replaceHTMLSymbol(statDataItem.name) + "</td>");
			}
			if (!this.isMerge && i == 0) {
				sb.append("\n<td class='statsum' rowspan='" + (this.header.length - 1) + "'>合计</td>");
			}
			sb.append("\n</tr>");
		}

		// 输出第二部分，数据
		if (this.lastStatField.fixedFieldValue == null)
			throw new InnerException("统计结果中最后一个字段没有设置固定值");
		// Rows follow the fixed-value order. Without fixed values the InnerException above is
		// thrown.
		for (int i = 0; i < this.lastStatField.fixedFieldValue.length; i++) {
			sb.append("\n<tr>");
			sb.append("\n<td class='statrowtitle'>" + StringHelper.replaceHTMLSymbol(this.lastStatField.fixedFieldValue[i]) + "</td>");
			double sum = 0;
			for (int j = 0; j < lists[lists.length - 1].size(); j++) {
				StatDataItem statDataItem = (StatDataItem) lists[lists.length - 1].get(j);
				// A combination with no deepest item shows 0. The "/" padding items only match if
				// a fixed value is "/".
				StatDataItem lastStatDataItem = (StatDataItem) statDataItem.statDataItemMap.get(this.lastStatField.fixedFieldValue[i]);
				double result = (lastStatDataItem == null) ? 0 : lastStatDataItem.value;
				sb.append("\n<td class='statvalue'>" + format.format(result) + "</td>");
				sum += result;
			}
			if (!this.isMerge) {
				sb.append("\n<td class='statsumvalue'>" + format.format(sum) + "</td>");
			}
			sb.append("\n</tr>");
		}

		// 总计
		sb.append("\n<tr>");
		sb.append("\n<td class='stattotal'>总计</td>");
		for (int j = 0; j < lists[lists.length - 1].size(); j++) {
			StatDataItem statDataItem = (StatDataItem) lists[lists.length - 1].get(j);
			// The column total is the item's own stored count, not a sum of the cells above it, so
			// it also counts children whose names match no fixed value.
			sb.append("\n<td class='stattotalvalue'>" + format.format(statDataItem.value) + "</td>");
		}
		if (!this.isMerge) {
			sb.append("\n<td class='stattotalsumvalue'>" + format.format(this.value) + "</td>");
		}
		sb.append("\n</tr>");

		return new String(sb);
	}

	/**
	 * 输出成XML
	 */
	public String toXmlString() {
		StringBuffer sb = new StringBuffer("");
		// The declaration names GBK, but a String is returned, so whoever writes it out must
		// encode it to match.
		sb.append("<?xml version=\"1.0\" encoding=\"GBK\"?>\n");
		// Doubles print as text such as "12.0" and the flag as true or false, both of which the
		// constructor parses back.
		sb.append("<stat-data value=\"" + this.value + "\" merge=\"" + this.isMerge + "\">\n");
		// These guards cover the empty constructor, which leaves header and lastStatField null.
		if (this.header != null) {
			for (int i = 0; i < this.header.length; i++) {
				sb.append("\t<header>" + StringHelper.replaceHTMLSymbol(this.header[i]) + "</header>\n");
			}
		}
		if (this.lastStatField != null) {
			sb.append("\t<last-stat-field name=\"" + StringHelper.replaceHTMLSymbol(this.lastStatField.fieldName) + "\" desc=\"" + StringHelper.replaceHTMLSymbol(this.lastStatField.fieldDesc) + "\" datatype=\"" + this.lastStatField.dataType
					+ "\" mergetype=\"" + this.lastStatField.mergeType + "\">\n");
			// Enum entries keep their insertion order through getKey(i); a field without options has none.
			for (int i = 0; this.lastStatField.ohm != null && i < this.lastStatField.ohm.size(); i++) {
				String key = (String) this.lastStatField.ohm.getKey(i);
				String value = (String) this.lastStatField.ohm.get(key);
				sb.append("\t\t<enum key=\"" + StringHelper.replaceHTMLSymbol(key) + "\" value=\"" + StringHelper.replaceHTMLSymbol(value) + "\"/>\n");
			}
			sb.append("\t</last-stat-field>\n");
		}
		for (int i = 0; i < this.statDataItemMap.size(); i++) {
			StatDataItem statDataItem = (StatDataItem) this.statDataItemMap.get(i);
			// Items start at layer 0 and each writes its header label by level.
			sb.append(statDataItem.toXmlString(0));
		}
		sb.append("</stat-data>\n");

		return new String(sb);
	}

	// 转成Debug String
	public String toString() {
		// Gives one line per top-level item, with nested children written inline by each item's
		// toString.
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < this.statDataItemMap.size(); i++) {
			StatDataItem statDataItem = (StatDataItem) this.statDataItemMap.get(i);
			sb.append(statDataItem.toString() + "\n");
		}

		return new String(sb);
	}

	/**
	 * Leaves header and lastStatField null. tidy and both HTML methods read header, so only
	 * toXmlString and toString work before these fields are set.
	 */
	public StatData() {

	}

}
