/*
 * Checks an extra item read from the table description. validate throws on the first rule broken,
 * in the order name, display name, tip, type, length. Each message carries the owning table's desc
 * and name.
 */
package wfc.service.smas.mod;

import wfc.service.smas.SMASException;
import wfc.service.util.DataType;

/**
 *  SMAS 额外辅助项信息表示类
 *
 */
public class SMASExtraItem extends SMASItem {
  public SMASExtraItem() {
  }
  
  /**
   * 额外辅助项内容是否正确
   * 
   * @throws SMASException 额外辅助项内容不正确抛出异常
   */
  public void validate() throws SMASException {
    // The table must be set before validate runs, because both message prefixes read table.desc
    // and table.name first.
    String tableString = "[" + table.desc + "(" + table.name + ")] ";
    String itemString = "[" + table.desc + "(" + table.name + ")." + desc + "(" + name + ")] ";
    if (name == null || name.equals("")) {
      // Without a name only the table prefix is useful, so this message uses tableString.
      throw new SMASException(tableString + "额外辅助项名不能为空(table/extraitem/@name)");
    }
    else 
    if (desc == null || desc.equals("")) {
      throw new SMASException(itemString + "额外辅助项的显示名不能为空(table/extraitem/@desc)");
    }
    else
    if (tip == null) {
      // An empty tip passes; only null is rejected.
      throw new SMASException(itemString + "额外辅助项的提示信息不能为空(table/extraitem/@tip)");
    }
    else
    if (type == null) {
      throw new SMASException(itemString + "数据类型不能为空(table/extraitem/data/@type)");
    }
    else 
    if (type != null && !type.equals("string") && !type.equals("int") && !type.equals("float") && !type.equals("timestamp") && !type.equals("datetime")) {
      // Type names are compared case-sensitively against five values, so "String" or "INT" fails.
      throw new SMASException(itemString + type + "不是合法(string,int,float,timestamp,datetime)的 SMAS 数据类型(table/extraitem/data/@type)");
    }
    // 必须判断 length 不为负数
    else
    if (!DataType.isPositiveNumber(length, true)) {
      throw new SMASException(itemString + "数据长度不能是负数(table/extraitem/data/@length)");
    }
  }
}
