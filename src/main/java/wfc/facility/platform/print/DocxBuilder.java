/*
 * Fills a .docx template. The package is unzipped to a temporary folder and word/document.xml is
 * parsed. Text runs (w:t elements) whose entire text equals a placeholder are overwritten, the XML
 * is written back as UTF-8, and the folder is zipped into the output stream. The two build methods
 * share this path: one fills positional values into one marker, the other fills map values by
 * placeholder string. I/O failures are rethrown as the unchecked InnerException.
 */
package wfc.facility.platform.print;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import wfc.service.exception.InnerException;
import wfc.service.util.ZipHelper;
import wfc.service.xml.XMLHelper;

/**
 * 动态生成docx文档
 */
public class DocxBuilder {
	/**
	 * Marker text for positional mode; a run is replaced only when its whole text is exactly this,
	 * not when it merely contains it.
	 */
	private String target;
	
	/**
	 * 默认目标字符为“★”
	 */
	public DocxBuilder() {
		target = "\u2605";
	}
	
	/**
	 * 指定目标字符
	 * @param ch 目标字符
	 */
	public DocxBuilder(char ch) {
		target = String.valueOf(ch);
	}
	
	/**
	 * 动态生成docx文档
	 * @param docxStream 模版文件输入流
	 * @param os docx文档的输出流
	 * @param data 要填充的数据
	 */
	public void build(InputStream docxStream, OutputStream os, String... data) {
		try {
			String tempPath = ZipHelper.genTempPath();
			String filePath = tempPath + "/word/document.xml";
			ZipHelper.unzip(tempPath, docxStream);
			FileInputStream fis = new FileInputStream(filePath);
			Document doc = XMLHelper.getDoc(fis);
			fis.close();
			// XPath returns matches in document order, so data[0] fills the first marker and
			// data[1] the second; data needs at least as many entries as there are markers, or
			// indexing past its end throws.
			NodeList nodeList = XMLHelper.selectNodeList(doc, "//w:t[.='" + target + "']");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element element = (Element) nodeList.item(i);
				XMLHelper.setOwnText(element, data[i]);
			}
			XMLHelper.genXML(doc, filePath, "UTF-8");
			ZipHelper.zip(tempPath, os);
		} catch (FileNotFoundException e) {
			throw ( new InnerException(e) );
		} catch (IOException e) {
			throw ( new InnerException(e) );
		}
	}
	
	/**
	 * 动态生成docx文档<br>
	 * 待替换的字符串和对应的值要放到Map中
	 * @param docxStream 模版文件输入流
	 * @param os docx文档的输出流
	 * @param map 待替换的字符串和对应的值
	 */
	public void build(InputStream docxStream, OutputStream os, Map<String, String> map) {
		try {
			String tempPath = ZipHelper.genTempPath();
			String filePath = tempPath + "/word/document.xml";
			ZipHelper.unzip(tempPath, docxStream);
			FileInputStream fis = new FileInputStream(filePath);
			Document doc = XMLHelper.getDoc(fis);
			fis.close();
			for (String key : map.keySet()) {
				String value = map.get(key);
				// Every run equal to key gets the same value; a key with no matching run changes
				// nothing.
				NodeList nodeList = XMLHelper.selectNodeList(doc, "//w:t[.='" + key + "']");
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element element = (Element) nodeList.item(i);
					XMLHelper.setOwnText(element, value);
				}
			}
			XMLHelper.genXML(doc, filePath, "UTF-8");
			ZipHelper.zip(tempPath, os);
		} catch (FileNotFoundException e) {
			throw ( new InnerException(e) );
		} catch (IOException e) {
			throw ( new InnerException(e) );
		}
	}
}
