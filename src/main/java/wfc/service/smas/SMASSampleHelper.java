package wfc.service.smas;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import wfc.service.database.Sequence;
import wfc.service.log.Log;
import wfc.service.smas.mod.SMASField;
import wfc.service.smas.util.sql.SQLObject;
import wfc.service.util.DateTimeHelper;
import wfc.service.util.StringHelper;
import wfc.service.util.UUID;

/**
 *  SMAS 范例帮助类
 *
 */
public class SMASSampleHelper extends SMASHelper {
  /**
   *  构造函数，初始化 SMAS 帮助类的相关信息
   */
  public SMASSampleHelper(String strTable) throws SMASException {
    super(strTable);
  }
  
  /**
   *  格式化包含在用户自定义属性字段中的自定义属性
   *
   *  @param request    HttpServletRequest 对象
   *  @param strAttr    字段属性的字段名
   *  @param strValue   字段的数值
   *  @return           格式化后的包含在用户自定义属性字段中的自定义属性
   *  @throws SMASException
   */
  public String formatUserDefinedData(HttpServletRequest request, String strAttr, String strValue) throws SMASException {
    if (table.name.equalsIgnoreCase("smas_test_org") && strAttr.equalsIgnoreCase("st_org_id")) {
      long id = Sequence.getNextValue("smas_test");
      return StringHelper.toDefiniteLengthString(id, 10, '0');
    }
    if (table.name.equalsIgnoreCase("smas_test_user")) {
      if (strAttr.equalsIgnoreCase("st_user_id")) {
        return UUID.gen("0002");
      }
      if (strAttr.equalsIgnoreCase("ts_user_reg")) {
        return DateTimeHelper.standardTime(new Date());
      }
    }
    return super.formatUserDefinedData(request, strAttr, strValue);
  }
    
  /**
   *  根据 request, obj, op, result 写入对应的 log 信息
   *  log 信息类似于：
   *  ##### SMAS操作 update - 主键值 - 成功
   *
   *@param  request  HttpServletRequest 对象
   *@param  obj      SQL 语句与数据的对象
   *@param  op       SMAS 所提供的操作（包括：insert、update、delete、report、export）
   *@param  result   操作的结果
   */
  protected void log(HttpServletRequest request, SQLObject obj, String op, boolean result) {
    String strLogInformation = "";  // 写入 log 文件的信息
    // 获取主键
    SMASField[] pkFields = table.getAllField();  // 字段集合
    for (int i = 0; i < pkFields.length; i++) {
      if (pkFields[i].isPK) {
        if (!"insert".equals(op)) {
          strLogInformation = request.getParameter("smas_pk_" + pkFields[i].name);
        }
        break;
      }
    }

    // 输出 log 信息
    Log.debug("##### SMAS操作 " + op + " - " + strLogInformation + " - " + (result ? "成功" : "失败"));
  }
}
