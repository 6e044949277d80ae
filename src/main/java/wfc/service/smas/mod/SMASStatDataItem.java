/*
 * Node of a statistics tree. The node's value is compared with its parent and with the root total,
 * and the node renders itself and its children as HTML cells. rowspan lets the node's cells cover
 * the rows its children produce. Only nodes with a parent get a share-of-parent cell.
 */
package wfc.service.smas.mod;

import java.text.DecimalFormat;

import wfc.service.util.OrderedHashMap;

/**
 *  SMAS 统计信息项表示类
 *
 */
public class SMASStatDataItem {
  public String name                              = "";      // 本行显示的名称
  public double value                             = 0;       // 本行所占的数值总和
  public int rowspan                              = 0;       // 共占的多少行
  public SMASStatData rootStatData                = null;    // 根StatData
  public SMASStatDataItem parentStatDataItem      = null;    // 父对象DataItem
  public OrderedHashMap statDataItemMap                = new OrderedHashMap();  // 孩子DataItem
  
  /***
   * 获取本行数据占父对象数据多少百分比
   * @return String 百分比
   */
  public String getPartPercentString() {
    // The parent must be set. A zero parent total gives "/" instead of dividing. For example,
    // value 25 over a parent of 200 gives "12.5%".
    if (parentStatDataItem.value == 0) {
      return "/";
    }
    double percent = value / parentStatDataItem.value * 100;
    return new DecimalFormat("###.##").format(percent) + "%";
  }
  
  /***
   * 获取本行数据占所有数据多少百分比
   * @return String 百分比
   */
  public String getWholePercentString() {
    // rootStatData must be set. A zero grand total yields "/", and otherwise value over total
    // times 100 is formatted with up to two decimals.
    if (rootStatData.value == 0) {
      return "/";
    }
    double percent = value / rootStatData.value * 100;
    return new DecimalFormat("###.##").format(percent) + "%";
  }
  
  /**
   * 获取仅保留2位小数内的数值（非浮点形式）<BR>
   * @return String 仅保留2位小数内的数值（非浮点形式）
   */
  public String getValueString() {
    DecimalFormat df = new DecimalFormat("###.##");
    return df.format(value);
  }
  
  
  public String toHtmlString() {
    StringBuffer sb = new StringBuffer("");
    sb.append("\n<td rowspan='" + rowspan + "' class='stat1col'>" + name + "</td>");
    sb.append("\n<td rowspan='" + rowspan + "' class='stat2col'>" + getValueString() + "</td>");
    // Top-level items have no parent and so emit three cells, matching the 3-column first header
    // group.
    if (parentStatDataItem != null) {
      sb.append("\n<td rowspan='" + rowspan + "' class='stat3col'>" + getPartPercentString() + "</td>");
    }
    sb.append("\n<td rowspan='" + rowspan + "' class='stat4col'>" + getWholePercentString() + "</td>");
    // A leaf closes the current row. For a node with children, the first child continues on the
    // same row and each later child opens a new one.
    if (statDataItemMap.size() == 0) {
      sb.append("\n</tr>");
    }
    else {
      for (int i = 0; i < statDataItemMap.size(); i++) {
        if (i > 0) {
          sb.append("\n<tr>");
        }
        SMASStatDataItem statDataItem = (SMASStatDataItem)statDataItemMap.get(i);
        sb.append(statDataItem.toHtmlString());
      }
    }
    return new String(sb);
  }
  
  public String toString() {
    StringBuffer sb = new StringBuffer("");
    // Children are printed through the map's own toString, which nests their braces inside this
    // one's.
    sb.append("{" + name + "," + getValueString() + "," + statDataItemMap + "}");
    return new String(sb);
  }
}
