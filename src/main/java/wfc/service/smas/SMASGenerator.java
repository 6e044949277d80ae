package wfc.service.smas;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.w3c.dom.Document;

import wfc.service.config.ConfigValue;
import wfc.service.log.Log;
import wfc.service.smas.mod.SMASTable;
import wfc.service.util.StringHelper;
import wfc.service.xml.XMLHelper;
import wfc.service.xml.XSLTransformer;

/**
 *  本类是 SMAS 模块 JSP 页面生成器
 *
 */
public class SMASGenerator {

  /**
   *  入口函数
   *
   *@param  args  表名列表，可规定接收多个表名用来生成对应的多个 JSP 页面
   */
  public static void main(String[] args) {
    generate(args);
  }

  /**
   *  生成对应表集合的 JSP 页面
   *
   *@param  tables  表名集合，最少含有一个表名
   *@return         true 如果页面全部生成成功，否则返回 false
   */
  public static boolean generate(String tables[]) {
    for (int z = 0; z < tables.length; z++) {
      String strTable = tables[z].toUpperCase();  // 表名（描述文件以大写表名保存）
      try {
        // 获取模板文件名集合（以 "," 进行分隔）
        String strTemplate = ConfigValue.getSmasTemplateNames();  // 模板文件名集合
        List templateNameList = StringHelper.split(strTemplate, ',');  // 模板文件名集合（以 String 组装，以 List 数据结构存储）
        for (int i = 0; i < templateNameList.size(); i++) {
          String templateName = (String)templateNameList.get(i);  // 模板文件名
          // 生成对应的页面
          generate(strTable, templateName);
        }
        Log.info(strTable + " 页面创建成功");
      }
      catch (Exception ex) {
        Log.error(ex);
        Log.error(strTable + " 页面创建失败");
        return false;
      }
    }
    return true;
  }
  
 /**
  *  根据模板文件及表名进行对应的页面生成
  *  @param String strTable        得入的表名
  *  @param String strTemplateName 得入的模板文件名
  *  @return void
  */
  private static void generate(String strTable, String strTemplateName)
    throws IOException, SMASException {

    // 获取表 strTable，包括所有的字段及操作规定
    SMASTable table = SMASTable.getTable(strTable);
    // 将表 strTable 导出为 XML
    Document doc = table.toXML();
    // 以输入流（字节流）的方式表示生成的 XML 文件表示表 strTable
    InputStream xmlIS = new ByteArrayInputStream(XMLHelper.genXML(doc, "UTF-8"));

    // 以输入流（字节流）的方式，打开 XSL 模板
    InputStream xsltIS;
    if (ConfigValue.getSmasTemplateXsltPath() == null) {
      xsltIS = SMASGenerator.class.getResourceAsStream("xslt/" + strTemplateName + ".xslt");
    }
    else {
      xsltIS = new FileInputStream(ConfigValue.getSmasTemplateXsltPath() + File.separator + strTemplateName + ".xslt");
    }
    
    // 将 XML 的输入流（字节流）及 XSL 模板的输入流（字节流）进行 Transformer，生成输出流（字节流）
    // 并将该输出流（字节流）转换为 String 的结果保存在 strJSPContent
    byte[] jspBytes = XSLTransformer.transform(xmlIS, xsltIS);
    if (jspBytes == null) {
      throw new SMASException("xslt 样式文件丢失或格式不正确");
    }
    String strJSPContent = new String(jspBytes, "UTF-8");
    strJSPContent = StringHelper.replaceAll(strJSPContent, "&lt;", "<");
    strJSPContent = StringHelper.replaceAll(strJSPContent, "&gt;", ">");
    strJSPContent = StringHelper.replaceAll(strJSPContent, "&quot;", "\"");
    strJSPContent = StringHelper.replaceAll(strJSPContent, "&amp;", "&");
    strJSPContent = StringHelper.replaceAll(strJSPContent, "&nbsp;", " ");
    
    // 生成 JSP 文件，文件名格式为 表名 + "_" + 模板文件名 + ".jsp"
    String strSmasDstJsp = ConfigValue.getSmasDestinationJspPath();  // Generator JSP 文件路径
    new File(strSmasDstJsp).mkdirs();
    FileOutputStream fos = new FileOutputStream(strSmasDstJsp + File.separator + table.name + "_" + strTemplateName + ".jsp");  // JSP 文件输出流
    
    fos.flush();
    fos.write(strJSPContent.getBytes());
    fos.close();
  }

}
