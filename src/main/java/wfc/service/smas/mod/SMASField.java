/*
 * Checks a table field the same way extra items are checked. validate throws on the first rule
 * broken, in the order name, display name, tip, type, length. The messages cite table/field paths.
 */
package wfc.service.smas.mod;

import wfc.service.smas.SMASException;
import wfc.service.util.DataType;

/**
 *  SMAS 字段类
 *
 */
public class SMASField extends SMASItem {
  /**
   * true：字段可用；false：字段不可用<BR>
   * 本属性初始为 false<BR>
   */
  public boolean isActive = false;

  /**
   * isActive starts false and is never set by this class.
   */
  public SMASField() {}

  /**
   * 字段内容是否正确
   * 
   * @throws SMASException 字段内容不正确抛出异常
   */
  public void validate() throws SMASException {
    // The owning table must be assigned before validating; both prefixes read its desc and name.
    String tableString = "[" + table.desc + "(" + table.name + ")] ";
    String itemString = "[" + table.desc + "(" + table.name + ")." + desc + "(" + name + ")] ";
    if (name == null || name.equals("")) {
      throw new SMASException(tableString + "字段名不能为空(table/field/@name)");
    }
    else 
    if (desc == null || desc.equals("")) {
      throw new SMASException(itemString + "字段的显示名不能为空(table/field/@desc)");
    }
    else
    if (tip == null) {
      // An empty tip is accepted; only null fails.
      throw new SMASException(itemString + "字段的提示信息不能为空(table/field/@tip)");
    }
    else
    if (type == null) {
      throw new SMASException(itemString + "数据类型不能为空(table/field/data/@type)");
    }
    else 
    if (type != null && !type.equals("string") && !type.equals("int") && !type.equals("float") && !type.equals("timestamp") && !type.equals("datetime")) {
      // The type check is case-sensitive against string, int, float, timestamp and datetime.
      throw new SMASException(itemString + type + "不是合法(string,int,float,timestamp,datetime)的 SMAS 数据类型(table/field/data/@type)");
    }
    // 必须判断 length 不为负数
    else
    if (!DataType.isPositiveNumber(length, true)) {
      throw new SMASException(itemString + "数据长度不能是负数(table/field/data/@length)");
    }
  }
}
