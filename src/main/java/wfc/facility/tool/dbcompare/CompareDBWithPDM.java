/*
 * Command-line check that compares every database table's columns with the same table's definition
 * in a PDM model and prints a numbered warning for each difference. main stores the PDM path and
 * ignored table names in static fields and then runs doCompare. doCompare reads all table metadata
 * through DB.getTableInfo. For each table it uses TableXmlFromPdm to obtain that table's pk and
 * field elements, normalizes both sides' type strings into one format and compares them field by
 * field.
 */
package wfc.facility.tool.dbcompare;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import wfc.service.database.DB;
import wfc.service.database.FieldInfo;
import wfc.service.database.TableInfo;
import wfc.service.util.OrderedHashSet;
import wfc.service.xml.XMLHelper;

/**
 * 数据库表结构与PDM模型对比检查工具。
 * 检查表和字段是否存在，以及字段类型是否相同。
 */
public class CompareDBWithPDM {
	/**
	 * Holds the default only until main replaces it with the first command-line argument.
	 */
	public static String _pdmPath = "*.pdm";
	/**
	 * Table names listed here are skipped; they must match the database table name exactly.
	 */
	public static HashSet<String> _ignoreTableSet = new HashSet<String>();
	/**
	 * 查出表结构后执行对比
	 * 依次读取表的各个字段的名称和类型，与pdm中的进行比较
	 */
	public static void doCompare() {
		try {
			Date dtStart = new Date();
			System.out.println("开始检查...");
			System.out.println("开始获取数据库结构...");
			TableInfo[] tis = DB.getTableInfo();
			System.out.println("获取数据库结构完毕！\n");
			int tableCount = 0;
			int errorCount = 0;
			for (int i = 0; i < tis.length; i++) {
				// The maps are rebuilt for each table, so fields are compared only within the same
				// table.
				HashMap<String, String> dbFieldMap = new HashMap<String, String>();
				HashMap<String, String> pdmFieldMap = new HashMap<String, String>();
				// Holds names from both PDM and database so a field present on only one side is
				// still reported.
				OrderedHashSet<String> allFiledSet = new OrderedHashSet<String>();
				String dbTableName = tis[i].name;
				Document doc = null;
				System.out.println("开始检查数据库表\"" + dbTableName + "\"");
				if (!_ignoreTableSet.contains(dbTableName)) {
					Element pdmTableElement;
					String tableNameCN;
					try {
						// getDoc returns null on an I/O error, so the following getDocumentElement
						// throws and lands in the same catch, reported as a table missing from the
						// PDM.
						TableXmlFromPdm xpdm = new TableXmlFromPdm(_pdmPath, dbTableName);
						doc = xpdm.getDoc();
						pdmTableElement = doc.getDocumentElement();
					} catch (Throwable e) {
						e.printStackTrace();
						System.out.println("[警告" + (++errorCount) + "]：表[" + dbTableName + "]在PDM中不存在！");
						// A table missing from the PDM adds one warning and is not counted in
						// tableCount.
						continue;
					}
					tableNameCN = pdmTableElement.getAttribute("desc");
					System.out.println("从PDM中获取表中文名为\"" + tableNameCN + "\"");
					// Primary key columns get only the NUMBER to NUMBER(22) padding; CHAR(1) and
					// the scale removal below apply only to field elements.
					NodeList pdmFieldListPK = XMLHelper.selectNodeList(pdmTableElement, "pk");
					for (int j = 0; j < pdmFieldListPK.getLength(); j++) {
						Element pdmFieldElement = (Element) pdmFieldListPK.item(j);
						String fieldName = pdmFieldElement.getAttribute("name");
						String fieldType = pdmFieldElement.getAttribute("type").toUpperCase();
						if ("NUMBER".equalsIgnoreCase(fieldType))
							fieldType += "(22)";
						pdmFieldMap.put(fieldName, fieldType);
						allFiledSet.add(fieldName);
					}
					NodeList pdmFieldListFields = XMLHelper.selectNodeList(pdmTableElement, "field");
					for (int j = 0; j < pdmFieldListFields.getLength(); j++) {
						Element pdmFieldElement = (Element) pdmFieldListFields.item(j);
						String fieldName = pdmFieldElement.getAttribute("name");
						String fieldType = pdmFieldElement.getAttribute("type").toUpperCase();
						if ("NUMBER".equalsIgnoreCase(fieldType))
							fieldType += "(22)";
						if ("CHAR".equalsIgnoreCase(fieldType))
							fieldType += "(1)";
						// The scale is dropped so only precision is compared: PDM NUMBER(10,2)
						// becomes NUMBER(10), matching a database NUMBER of size 10.
						if (fieldType.startsWith("NUMBER")) {
							int pos1 = fieldType.indexOf(",");
							if (pos1 >= 0)
								fieldType = fieldType.substring(0, pos1) + ")";
						}
						pdmFieldMap.put(fieldName, fieldType);
						allFiledSet.add(fieldName);
					}
					for (int j = 0; j < tis[i].field.length; j++) {
						FieldInfo fieldInfo = tis[i].field[j];
						String fieldName = fieldInfo.name;
						String fieldType = fieldInfo.type_name.toUpperCase();
						// The database type is cut to its bare name, and a size is re-appended
						// only for the listed types. A VARCHAR2 of size 50 gives VARCHAR2(50);
						// other types compare by bare name. PostgreSQL's char(n) is named BPCHAR,
						// and its NUMERIC(p,s) reports p as the size (0 when unconstrained).
						if (fieldType.indexOf("(") >= 0)
							fieldType = fieldType.substring(0, fieldType.indexOf("("));
						if ("BPCHAR".equalsIgnoreCase(fieldType))
							fieldType = "CHAR";
						if ("CHAR".equalsIgnoreCase(fieldType) || "VARCHAR".equalsIgnoreCase(fieldType) || "VARCHAR2".equalsIgnoreCase(fieldType)
								|| "NVARCHAR2".equalsIgnoreCase(fieldType) || "NUMBER".equalsIgnoreCase(fieldType))
							fieldType += "(" + fieldInfo.size + ")";
						if ("NUMERIC".equalsIgnoreCase(fieldType) && fieldInfo.size > 0)
							fieldType += "(" + fieldInfo.size + (fieldInfo.digits > 0 ? "," + fieldInfo.digits : "") + ")";
						dbFieldMap.put(fieldName, fieldType);
						allFiledSet.add(fieldName);
					}
					// Each name is first checked for presence in the PDM, then in the database,
					// and only then are the types compared.
					for (int j = 0; j < allFiledSet.size(); j++) {
						String fieldName = allFiledSet.get(j);
						if (!pdmFieldMap.containsKey(fieldName)) {
							System.out.println("[警告" + (++errorCount) + "]：PDM中该表不存在字段\"" + fieldName + "\"");
						} else if (!dbFieldMap.containsKey(fieldName)) {
							System.out.println("[警告" + (++errorCount) + "]：数据库中该表不存在字段\"" + fieldName + "\"");
						} else {
							String dbFieldType = dbFieldMap.get(fieldName);
							String pdmFieldType = pdmFieldMap.get(fieldName);
							// Types are compared ignoring case, but names are map keys, so names
							// differing only in case are reported as missing on both sides.
							if (!dbFieldType.equalsIgnoreCase(pdmFieldType)) {
								System.out.println("[警告" + (++errorCount) + "]：字段\"" + fieldName + "\"" + "不一致，数据库中该字段类型为\"" + dbFieldType + "\"，" + "PDM中该字段类型为\"" + pdmFieldType + "\"");
							}
						}
					}
					System.out.println("数据库表\"" + dbTableName + "\"检查完毕！\n");
					tableCount++;
				} else {
					System.out.println("该表为额外表，检查被自动忽略！\n");
				}
			}
			Date dtFinish = new Date();
			// The elapsed time is the difference of the two Date values in milliseconds.
			System.out.println("检查结束，共检查数据库表" + "\"" + tableCount + "\"张，出现问题\"" + errorCount + "\"个，耗时\"" + (dtFinish.getTime() - dtStart.getTime()) + "\"毫秒！");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public static void main(String args[]) {
		if (args.length == 0) {
			System.out.println("未指定PDM文件路径");
			return;
		}
		// The first argument is the PDM path; each later argument is a table name to skip.
		_pdmPath = args[0];
		for (int i = 1; i < args.length; i++) {
			_ignoreTableSet.add(args[i]);
		}
		doCompare();
	}
}
