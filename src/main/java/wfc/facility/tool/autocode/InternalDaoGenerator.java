/*
 * Generates Java source from table description files. Each <name>.autocode.xml in the configured
 * folder is read and given package, class, property, accessor, type and unicode attributes. The
 * enriched document is serialized as UTF-8 and run through two XSLT stylesheets: one writes
 * <Class>.java and the other writes <Class>Dao.java into the package directory. TableXmlFromJdbc
 * and TableXmlFromPdm save their description files under this same folder and name pattern.
 */
package wfc.facility.tool.autocode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import wfc.service.database.FieldType;
import wfc.service.log.Log;
import wfc.service.util.StringHelper;
import wfc.service.xml.XMLHelper;
import wfc.service.xml.XSLTransformer;

/**
 * InternalDaoGenerator 代码自动生成器
 *
 */
public class InternalDaoGenerator {

	// 取类名
	public static String getClassName(String tableName) {
		// Each underscore-separated part is capitalized and the rest of it lower-cased, so
		// "USER_INFO" gives "UserInfo"; empty parts are skipped.
		String resultStr = "";
		List<String> list = StringHelper.split(tableName, "_");
		for (int i = 0; i < list.size(); i++) {
			String part = list.get(i);
			if (part.length() >= 1) {
				String firstStr = part.substring(0, 1).toUpperCase();
				String followingStr = part.substring(1, part.length()).toLowerCase();
				resultStr += firstStr + followingStr;
			}
		}
		return resultStr;
	}

	// 获取属性名
	public static String getFieldName(String fieldName, boolean method) {
		String resultStr = "";
		List<String> list = StringHelper.split(fieldName, "_");
		for (int i = 0; i < list.size(); i++) {
			String part = list.get(i);
			if (part.length() >= 1) {
				String firstStr;
				// Only the first non-empty part keeps a lower-case initial, and only when method
				// is false: "USER_NAME" gives "userName", or "UserName" with method true.
				if ( ("".equals(resultStr)) && (!method) ) {
					firstStr = part.substring(0, 1).toLowerCase();
				} else {
					firstStr = part.substring(0, 1).toUpperCase();
				}
				String followingStr = part.substring(1, part.length()).toLowerCase();
				resultStr += firstStr + followingStr;
			}
		}
		return resultStr;
	}

	// 装中间字段属性
	public static Document translateTableXml(String xmlPath, String packagePath) {
		try {
			InputStream xmlStream = new FileInputStream(xmlPath);
			Document doc = XMLHelper.getDoc(xmlStream);

			// 获取表名称
			Element tableElement = doc.getDocumentElement();
			String tableName = tableElement.getAttribute("name");

			// 设置包名
			tableElement.setAttribute("package", packagePath);

			// 设置类名
			tableElement.setAttribute("class-name", getClassName(tableName));

			// 取每个字段
			NodeList nl = XMLHelper.selectNodeList(tableElement, "*");
			for (int i = 0; i < nl.getLength(); i++) {
				Element fieldElement = (Element) nl.item(i);
				// 获取字段名
				String fieldName = fieldElement.getAttribute("name");
				fieldElement.setAttribute("field-name", getFieldName(fieldName, false));
				fieldElement.setAttribute("field-method-name", getFieldName(fieldName, true));
				// 获取字段类型
				String type = fieldElement.getAttribute("type");
				fieldElement.setAttribute("type-class", FieldType.getTypeClassName(type));
				// 标记是否为 NVARCHAR 类型
				if (type.toUpperCase().startsWith("NVARCHAR")) {
					fieldElement.setAttribute("unicode", "true");
				} else {
					fieldElement.setAttribute("unicode", "false");
				}
			}

			xmlStream.close();
			return doc;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null when the file cannot be read; the error is only printed.
		return null;
	}

	public static void main(String[] args) {

		// Arguments are the output source root, the package name, the encoding for the generated
		// files, then one or more table names; with fewer than three arguments an
		// ArrayIndexOutOfBoundsException is thrown.
		String classPath = args[0];
		String packagePath = args[1];
		String encoding = args[2];
		// For example, root src with package a.b gives src/a/b.
		String destPath = classPath + "/" + StringHelper.replaceAll(packagePath, ".", "/");

		// 建立包路径
		(new File(destPath)).mkdirs();

		String path = AutoCodeConstant.getTableXmlPath();

		for (int i = 3; i < args.length; i++) {
			String xmlPath = path + "/" + args[i] + ".autocode.xml";
			Document doc = translateTableXml(xmlPath, packagePath);
			String className = doc.getDocumentElement().getAttribute("class-name");
			// The document is serialized once, and each transform reads the bytes through its own
			// new stream, since reading consumes a stream.
			byte[] by = XMLHelper.genXML(doc, "UTF-8");

			// 生成 info.java
			try {
				InputStream xmlStream = new ByteArrayInputStream(by);
				// Both stylesheets are loaded from the internaldao folder next to this class on
				// the classpath.
				InputStream xsltStream = InternalDaoGenerator.class.getResourceAsStream("internaldao/info.xslt");
				XSLTransformer.transform(xmlStream, xsltStream, destPath + "/" + className + ".java", encoding);
				xmlStream.close();
				xsltStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 生成 Dao.java
			try {
				InputStream xmlStream = new ByteArrayInputStream(by);
				InputStream xsltStream = InternalDaoGenerator.class.getResourceAsStream("internaldao/dao.xslt");
				XSLTransformer.transform(xmlStream, xsltStream, destPath + "/" + className + "Dao.java", encoding);
				xmlStream.close();
				xsltStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			Log.info(args[i] + " DAO 类已生成");
		}
	}
}
