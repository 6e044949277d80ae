/*
 * Builds a table description XML by XSLT from the file named by filename. The bundled pdm.xslt is
 * parsed, its tableName variable is set to the wanted table, and the edited stylesheet is applied
 * to the file. The result is parsed into a Document, which saveDoc writes as <table>.autocode.xml
 * for InternalDaoGenerator.
 */
package wfc.facility.tool.autocode;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import wfc.service.log.Log;
import wfc.service.xml.XMLHelper;
import wfc.service.xml.XSLTransformer;

public class TableXmlFromPdm {
	private String filename;
	private String tableName;
	public TableXmlFromPdm(String filename,String tableName){
		this.filename = filename;
		this.tableName = tableName;
	}
	public Document getDoc(){
		try {
			InputStream xmlStream = new FileInputStream(filename);
			
			InputStream is = TableXmlFromPdm.class.getResourceAsStream("pdm.xslt");
			Document doc = XMLHelper.getDoc(is);
			// The table name lives inside the stylesheet itself, so the stylesheet is edited and
			// re-serialized before the transform can select that table.
			Element varElement = (Element)XMLHelper.selectSingleNode(doc,"/xsl:stylesheet/xsl:variable[@name='tableName']"); 
    		XMLHelper.setOwnText(varElement, this.tableName);
    		is.close();
    		
    		InputStream xsltStream = new ByteArrayInputStream(XMLHelper.genXML(doc, "UTF-8"));
    		byte[] by = XSLTransformer.transform(xmlStream, xsltStream);
    		xmlStream.close();
    		xsltStream.close();
    		is = new ByteArrayInputStream(by);
    		doc = XMLHelper.getDoc(is);
    		is.close();
    		
    		return doc;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null is returned when a file cannot be read; the error is only printed.
		return null;
	}
	public void saveDoc(Document doc){
		String path = AutoCodeConstant.getTableXmlPath();
		XMLHelper.genXML(doc,path+"/"+tableName+".autocode.xml","UTF-8");
	}
	public static void main(String[] args) {
		// The first argument is the input file, and each following argument is a table name.
		String filename = args[0];
		for(int i=1;i<args.length;i++){
			TableXmlFromPdm tx = new TableXmlFromPdm(filename,args[i]);
			Document doc = tx.getDoc();
			tx.saveDoc(doc);
			Log.info(args[i] + " 数据库描述文件已生成");
		}
	}
}
