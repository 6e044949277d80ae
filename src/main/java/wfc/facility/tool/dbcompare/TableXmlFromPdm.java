/*
 * Extracts one table's structure from a PDM file as an XML document. It loads the pdm.xslt
 * stylesheet and writes the table name into its tableName variable. The edited stylesheet is then
 * applied to the PDM file and the result is parsed. saveDoc writes such a document under the
 * configured table XML path.
 */
package wfc.facility.tool.dbcompare;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import wfc.facility.tool.autocode.AutoCodeConstant;
import wfc.service.xml.XMLHelper;
import wfc.service.xml.XSLTransformer;

/**
 * 把PDM中指定表的结构提取为XML
 * 数据来源：
 * 		一个pdm文件
 */
public class TableXmlFromPdm {
	private String filename;
	private String tableName;
	/**
	 * This constructor leaves filename and tableName null, and getDoc needs both.
	 */
	public TableXmlFromPdm() {
	}
	public TableXmlFromPdm(String filename, String tableName) {
		this.filename = filename;
		this.tableName = tableName;
	}
	/**
	 * 根据PDM文件的路径生成自动生成工具的XML表结构描述文档
	 * @return	XML文档描述的结构，读写出错时为null
	 */
	public Document getDoc() {
		try {
			InputStream xmlStream = new FileInputStream(filename);
			// 转换模板取自autocode包下的pdm.xslt
			InputStream is = wfc.facility.tool.autocode.TableXmlFromPdm.class.getResourceAsStream("pdm.xslt");
			Document doc = XMLHelper.getDoc(is);
			// The stylesheet's tableName variable picks which table the transform outputs, so it
			// is set before the stylesheet is serialized again.
			Element varElement = (Element)XMLHelper.selectSingleNode(doc, "/xsl:stylesheet/xsl:variable[@name='tableName']");
			XMLHelper.setOwnText(varElement, tableName);
			is.close();
			// The edited stylesheet is serialized back to UTF-8 bytes because the transformer
			// reads it as a stream.
			InputStream xsltStream = new ByteArrayInputStream(XMLHelper.genXML(doc, "UTF-8"));
			byte[] bytes = XSLTransformer.transform(xmlStream, xsltStream);
			xmlStream.close();
			xsltStream.close();
			is = new ByteArrayInputStream(bytes);
			doc = XMLHelper.getDoc(is);
			is.close();
			return doc;
		} catch ( IOException e ) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 保存生成的表XML结构描述文档到缺省配置的路径
	 * @param doc	表XML结构描述文档
	 */
	public void saveDoc(Document doc) {
		String path = AutoCodeConstant.getTableXmlPath();
		// The file is named after the table, for example USER_INFO.autocode.xml.
		XMLHelper.genXML(doc, path + "/" + tableName + ".autocode.xml", "UTF-8");
	}
}
