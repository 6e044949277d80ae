/*
 * Root of a statistics tree that is shown as an HTML table. The top-level SMASStatDataItem objects
 * sit in statDataItemMap. value is the grand total that items read through rootStatData for
 * whole-percentage cells. header supplies the column-group titles.
 */
package wfc.service.smas.mod;

import java.text.DecimalFormat;

import wfc.service.util.OrderedHashMap;

/**
 *  SMAS 统计信息表示类
 *
 */
public class SMASStatData {
  /**
   * yTitle also heads the value column of each group in toHtmlString.
   */
  public String title       = "";  // 图形标题
  public String xTitle      = "";  // X轴显示名
  public String yTitle      = "";  // Y轴显示名
  public double value       = 0;   // 数值总和
  public String[] header    = null;  // 表头
  
  public OrderedHashMap statDataItemMap = new OrderedHashMap();
  
  public String getValueString() {
    // "###.##" keeps at most two decimals and drops trailing zeros, for example 3.14159 gives
    // "3.14" and 5.0 gives "5".
    DecimalFormat df = new DecimalFormat("###.##");
    return df.format(value);
  }
  
  public String[] getNames() {
    // Names and values both come from indexed get, so names[i] and values[i] describe the same
    // item.
    String[] name = new String[statDataItemMap.size()];
    for (int i = 0; i < statDataItemMap.size(); i++) {
      SMASStatDataItem statDataItem = (SMASStatDataItem)statDataItemMap.get(i);
      name[i] = statDataItem.name;
    }
    return name;
  }
  
  public double[] getValues() {
    double[] value = new double[statDataItemMap.size()];
    for (int i = 0; i < statDataItemMap.size(); i++) {
      SMASStatDataItem statDataItem = (SMASStatDataItem)statDataItemMap.get(i);
      value[i] = statDataItem.value;
    }
    return value;
  }
  
  public String toHtmlString() {
    StringBuffer sb = new StringBuffer("");
    sb.append("\n<tr>");
    // header must be set before calling. The first group spans 3 columns and later groups span 4,
    // because top-level rows have no parent-percentage cell.
    for (int i = 0; i < header.length; i++) {
      if (i > 0) {
        sb.append("\n<td colspan='4' class='stat1title'>");
      }
      else {
        sb.append("\n<td colspan='3' class='stat1title'>");
      }
      sb.append(header[i] + "</b></td>");
    }
    sb.append("\n</tr>\n<tr>");
    for (int i = 0; i < header.length; i++) {
      // Every group has a name, value and whole-percentage column; only groups after the first add
      // the share-of-parent column.
      sb.append("\n<td class='stat2title'>" + header[i] + "</td>");
      sb.append("\n<td class='stat2title'>" + yTitle + "</td>");
      if (i > 0) {
        sb.append("\n<td class='stat2title'>占比</td>");
      }
      sb.append("\n<td class='stat2title'>总比</td>");
    }
    // The first data row is opened here, and every later top-level item opens its own row. Each
    // item closes its rows itself.
    sb.append("\n</tr>\n<tr>");
    for (int i = 0; i < statDataItemMap.size(); i++) {
      if (i > 0) {
        sb.append("\n<tr>");
      }
      SMASStatDataItem statDataItem = (SMASStatDataItem)statDataItemMap.get(i);
      sb.append(statDataItem.toHtmlString());
    }
    sb.append("\n");
    return new String(sb);
  }
  
  public String toString() {
    StringBuffer sb = new StringBuffer("");
    sb.append("\n" + title + "\n");
    for (int i = 0; i < statDataItemMap.size(); i++) {
      SMASStatDataItem statDataItem = (SMASStatDataItem)statDataItemMap.get(i);
      sb.append(statDataItem.toString() + "\n");
    }
    return new String(sb);
  }
}
