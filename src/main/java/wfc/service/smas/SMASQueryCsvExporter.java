/*
 * Servlet that streams one SMAS table's rows to the client as a GBK-encoded CSV download. It
 * builds a SMASHelper for the table named in the request. If the session holds a dynamic SQL
 * statement, that statement takes the place of the table name. It then writes a header row of item
 * display names and gets the query and its bound values from smasHelper.export. Each row is
 * written with its option-backed codes turned into display names. The connection stays open from
 * export until the final finally block, which closes it on every path past export.
 */
package wfc.service.smas;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import wfc.service.database.DB;
import wfc.service.log.Log;
import wfc.service.smas.mod.SMASField;
import wfc.service.smas.mod.SMASItem;
import wfc.service.smas.util.options.SMASDefinedOptions;
import wfc.service.smas.util.options.SMASEnumOptions;
import wfc.service.smas.util.options.SMASSqlOptions;
import wfc.service.smas.util.options.SMASUrlOptions;
import wfc.service.smas.util.sql.SQLObject;
import wfc.service.util.DateTimeHelper;
import wfc.service.util.StringHelper;
import wfc.service.web.url.URLEncoder;

/**
 *  本类是 SMAS 查询 CSV 导出器
 *
 */
public class SMASQueryCsvExporter extends HttpServlet {
  /**
   * Every byte written below, header and data alike, is GBK-encoded to match this charset.
   */
  private static final String CONTENT_TYPE = "application/msexcel; charset=GBK";

  public void service(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
    // 获取输出流（字节流）
    OutputStream os = response.getOutputStream();
    
    // 获取要导出数据的表名
    String strTable = request.getParameter("smas_table_name");  // 导出数据的表名
    // 创建 SMAS 帮助类
    SMASHelper smasHelper = null;
    try {
      // A table unknown to SMASHelper ends the request here as a ServletException, before any
      // header is set.
      smasHelper = SMASHelper.newInstance(strTable);
      // 动态 SQL 由服务端页面存于会话，不取自请求参数
      HttpSession session = request.getSession(false);
      // getSession(false) does not create a session, so a request without one simply exports the
      // plain table.
      String strDynamicSQL = session == null ? null : (String)session.getAttribute("smas_dynamic_sql");
      if (strDynamicSQL != null) {
        // Wrapping the statement in parentheses lets it stand where the helper uses table.name as
        // a table.
        smasHelper.table.name = "(" + strDynamicSQL + ")";
      }
    }
    catch (SMASException ex) {
      throw new ServletException(ex);
    }

    // 设置 ContentType 为 application/msexcel
    response.setContentType(CONTENT_TYPE);
    // 设置文件名为表的显示名
    String strCsvFile = URLEncoder.encode(smasHelper.table.desc + ".csv", "UTF-8");  // 导出的 CSV 文件文件名
    response.setHeader("Content-disposition", "attachment; filename=\"" + strCsvFile + "\"");

    // 将所需要导出的字段放入 List 中
    List itemList = new ArrayList();  // SMASItem 集合
    // 获取需要显示的 item，如果缺省值则表示显示可显示的项为全部项
    String[] listItem = request.getParameterValues("smas_list_item");  // 显示的 item 的集合 
    // A missing smas_list_item parameter is treated like an empty one, which means export every
    // listable field.
    if (listItem == null) {
      listItem = new String[0];
    }
    if (listItem.length == 0) {
      // 显示所有字段，将表格标题行输出到输出流
      for (int j = 0; j < smasHelper.table.itemNameList.size(); j++) {
        // Walking itemNameList keeps the configured item order, and every item added also writes
        // its header cell, so header column i always matches data column i.
        String strItemName = (String)smasHelper.table.itemNameList.get(j);
        SMASItem smasItem = (SMASItem)smasHelper.table.itemMap.get(strItemName);
        // 将所有允许 isList=true 的字段添加至 itemList 并输出至文件
        if ((smasItem instanceof SMASField) && (smasItem.isList)) {
          itemList.add(smasItem);
          // 将表格标题行输出到输出流
          os.write((smasItem.desc + "," ).getBytes("GBK"));
        }
      }
    }
    else {
      // 仅显示 listItem 中规定的字段
      for (int j = 0; j < listItem.length; j++) {
        // Requested items are used in request order and are not filtered by isList or by item
        // kind.
        SMASItem smasItem = (SMASItem)smasHelper.table.itemMap.get(listItem[j]);
        itemList.add(smasItem);
        // 将表格标题行输出到输出流
        os.write((smasItem.desc + "," ).getBytes("GBK"));
      }
    }
    // Each header cell, including the last, is followed by a comma; data rows follow the same
    // pattern.
    os.write(("\n").getBytes("GBK"));
    
    // 获取数据库连接
    Connection con = DB.getConnection();
    if (con == null) {
      throw new ServletException("未正确得到数据库连接");
    }

    SQLObject so = null;
    try {
      // 获取导出数据
      so = smasHelper.export(request, con);
    }
    catch (SMASException ex) {
      throw new ServletException(ex);
    }
    finally {
      // The connection is closed here only when export produced nothing; otherwise it stays open
      // for the query and is closed at the end.
      if (so == null) DB.closeConnection(con);  // 未得到导出数据时关闭连接
    }
    DB.printSQL(so.strSQL, so.obj);

    PreparedStatement pstmtExport = null;
    try {
      // 生成执行对象
      pstmtExport = con.prepareStatement(so.strSQL);
      // Binding starts at parameter index 1 with all values carried in so.obj.
      DB.setFieldValue(pstmtExport, 1, so.obj);
      
      // 执行查询
      ResultSet rsExport = pstmtExport.executeQuery();
      // 输出每条记录
      while (rsExport.next()) {
        for (int j = 0; j < itemList.size(); j++) {
          SMASItem smasItem = (SMASItem)itemList.get(j);
          String strOutputItemValue;  // 要输出的 item 字段值
          // Columns are read by item name, so every exported item name must appear in the result
          // set.
          Object obj = rsExport.getObject(smasItem.name);
          if (obj instanceof Timestamp) {
            Timestamp ts = (Timestamp)obj;
            // A timestamp equal to DateTimeHelper.getMinDate of itself is written with
            // standardDate; any other timestamp is written with standardTime.
            if (DateTimeHelper.getMinDate(ts).equals(ts)) {
              strOutputItemValue = DateTimeHelper.standardDate(ts);
            }
            else {
              strOutputItemValue = DateTimeHelper.standardTime(ts);
            }
          }
          else {
            strOutputItemValue = rsExport.getString(smasItem.name);
            // Only the first non-empty option source is used, in the order sql, enum, defined,
            // url; its getName turns the stored value into the shown name.
            if (smasItem.sqlOption != null && !"".equals(smasItem.sqlOption)) {
              SMASSqlOptions dataSetOptions = new SMASSqlOptions(smasItem.sqlOption, request);
              strOutputItemValue = dataSetOptions.getName(strOutputItemValue);
            }
            else if (smasItem.enumOption != null && !"".equals(smasItem.enumOption)) {
              SMASEnumOptions dataSetOptions = new SMASEnumOptions(smasItem.enumOption, request);
              strOutputItemValue = dataSetOptions.getName(strOutputItemValue);
            }
            else if (smasItem.definedOption != null && !"".equals(smasItem.definedOption)) {
              SMASDefinedOptions dataSetOptions = new SMASDefinedOptions(smasItem.definedOption, request);
              strOutputItemValue = dataSetOptions.getName(strOutputItemValue);
            }
            else if (smasItem.urlOption != null && !"".equals(smasItem.urlOption)) {
              SMASUrlOptions dataSetOptions = new SMASUrlOptions(smasItem.urlOption, request);
              strOutputItemValue = dataSetOptions.getName(strOutputItemValue);
            }
          }
          // ASCII commas become full-width commas so that a value such as "a,b" stays in one CSV
          // cell.
          strOutputItemValue = StringHelper.replaceAll(StringHelper.filterNull(strOutputItemValue), ",", "，");  // 空值输出为空
          os.write((strOutputItemValue + ",").getBytes("GBK"));
        }
        os.write( ("\n").getBytes("GBK"));
      }
      rsExport.close();
      
      // 输出 log 信息  
      smasHelper.log(request, so, "export", true);
    }
    catch (SQLException ex) {
      Log.error(ex);
      // The failure is logged with the same SQLObject before the error is rethrown to the
      // container.
      smasHelper.log(request, so, "export", false);
      throw new ServletException(ex);
    }
    finally {
      try {
        // A failure while closing the statement is only logged, so the connection below is still
        // closed. An IOException from a write is not caught above, but this block still runs for
        // it.
        if (pstmtExport != null) pstmtExport.close();
      }
      catch (SQLException ex) {
        Log.error(ex);
      }
      DB.closeConnection(con);
    }
    return;
  }
}
