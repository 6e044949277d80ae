/*
 * Holds the in-memory description of one table: default ordering, a helper class name, and an
 * ordered set of items that are either fields or extra items, keyed by name. Loading reads an XML
 * description from the configured directory, or from the classpath resource under /desc-xml/ when
 * no such file exists. It maps the table attributes and each field or extraitem child onto item
 * objects, adds them in document order, and then validates the table. toXML validates again and
 * writes the same structure back, and toString renders that document. itemMap and itemNameList
 * must stay in step: addItem updates both, while the move methods reorder only the name list.
 */
package wfc.service.smas.mod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import wfc.service.config.ConfigValue;
import wfc.service.log.Log;
import wfc.service.smas.SMASException;
import wfc.service.xml.XMLHelper;

/**
 * <p>
 *
 * 表示一个表描述文件的实体类.
 * </p>
 *
 */
public class SMASTable implements Serializable
{
	/**
	 * 表的名字.
	 */
	public String name = "";

	/**
	 * 表的说明，用于显示.
	 */
	public String desc = "";

	/**
	 * 默认的排序字段.
	 */
	public String orderFieldName = "";

	/**
	 * 默认的排序方式.
	 */
	public String orderMethod = "asc";// 默认为升序排列

	/**
	 * 与该表对应的控制器类名，缺省为
	 * ConfigValue.getSmasHelperInstance()
	 */
	public String helperClassName;

	/**
	 * 表项，是表的子节点，包括字段和冗余字段.
	 */
	public HashMap itemMap = new HashMap(); // 表项集合，使用名字作为key

	/**
	 * 具有一定排列顺序的表项名称列表.
	 */
	public ArrayList itemNameList = new ArrayList();

	/**
	 * The helper class name starts from the configured default; the XML loader replaces it only
	 * when the helperclassname attribute is non-empty.
	 */
	public SMASTable()
	{
		this.helperClassName = ConfigValue.getSmasHelperInstance();
	}

	/**
	 * 添加项目.
	 */
	public boolean addItem(SMASItem item)
	{
		// Duplicate names are detected through the name list, so a second item with an existing
		// name is rejected and the first is kept. The loader ignores the return value, so a
		// repeated name in a file is silently dropped.
		if (!itemNameList.contains(item.name)) { // 若还没有此条目
			// The back-reference to this table is set only when the item is accepted.
			item.table = this;
			itemMap.put(item.name, item);
			itemNameList.add(item.name);
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * 依据名称查找字段对象.
	 */
	public SMASField getField(String fieldName)
	{
		Object item = itemMap.get(fieldName);
		// Returns null both when the name is unknown and when it belongs to an extra item. The
		// lookup is exact-case, and loaded field names are upper-cased, so callers must pass the
		// upper-case name.
		if (item instanceof SMASField) {
			return (SMASField)item;
		}
		else {
			return null;
		}
	}

	/**
	 * 依据名称查找额外字段对象.
	 */
	public SMASExtraItem getExtraItem(String extraItemName)
	{
		Object item = itemMap.get(extraItemName);
		if (item instanceof SMASExtraItem) {
			return (SMASExtraItem)item;
		}
		else {
			return null;
		}
	}

	/**
	 * 获得所有项目.
	 */
	public SMASItem[] getAllItem()
	{
		// The array follows itemNameList order, so it reflects any moveItemUp or moveItemDown
		// calls.
		SMASItem[] item = new SMASItem[itemNameList.size()];
		for (int i = 0; i < item.length; i++) {
			String itemName = (String)itemNameList.get(i);
			item[i] = (SMASItem)itemMap.get(itemName);
		}
		return item;
	}

	/**
	 * 获得所有字段.
	 */
	public SMASField[] getAllField()
	{
		// Keeps fields in list order and skips extra items. For example, names [ID, X(extra),
		// NAME] give [ID, NAME]. Inactive fields are included.
		ArrayList al = new ArrayList();
		for (int i = 0; i < itemNameList.size(); i++) {
			String itemName = (String)itemNameList.get(i);
			Object item = itemMap.get(itemName);
			if (item instanceof SMASField) {
				al.add(item);
			}
		}
		SMASField[] field = new SMASField[al.size()];
		for (int i = 0; i < field.length; i++) {
			field[i] = (SMASField)al.get(i);
		}
		return field;
	}

	/**
	 * 获得所有额外字段.
	 */
	public SMASExtraItem[] getAllExtraItem()
	{
		ArrayList al = new ArrayList();
		for (int i = 0; i < itemNameList.size(); i++) {
			String itemName = (String)itemNameList.get(i);
			Object item = itemMap.get(itemName);
			if (item instanceof SMASExtraItem) {
				al.add(item);
			}
		}
		SMASExtraItem[] extraItem = new SMASExtraItem[al.size()];
		for (int i = 0; i < extraItem.length; i++) {
			extraItem[i] = (SMASExtraItem)al.get(i);
		}
		return extraItem;
	}

	/**
	 * Moves the name one slot earlier; only itemNameList changes. For example, [A, B, C] with pos
	 * 2 becomes [A, C, B]. Position 0 is valid and returns true without moving anything, and an
	 * out-of-range pos returns false.
	 */
	public boolean moveItemUp(int pos)
	{
		if (pos >= 0 && pos < itemNameList.size()) {
			if (pos > 0) { // not the first
				Object tmp = itemNameList.get(pos);
				itemNameList.remove(pos);
				itemNameList.add(pos - 1, tmp);
			}
		}
		else {
			return false;
		}

		System.out.println(itemNameList);
		return true;
	}

	/**
	 * Moves the name one slot later. For example, [A, B, C] with pos 0 becomes [B, A, C]. The last
	 * position returns true unchanged, and an out-of-range pos returns false.
	 */
	public boolean moveItemDown(int pos)
	{
		if (pos >= 0 && pos < itemNameList.size()) {
			if (pos < itemNameList.size() - 1) { // not the last
				Object tmp = itemNameList.get(pos);
				itemNameList.remove(pos);
				itemNameList.add(pos + 1, tmp);
			}
		}
		else {
			return false;
		}

		return true;
	}

	/**
	 * 验证程序.
	 *
	 * @return boolean
	 */
	public boolean validate() throws SMASException
	{
		// Prefix for error messages. For example, desc "用户" and name "USER" give "[用户(USER)] ".
		String tableString = "[" + desc + "(" + name + ")" + "] ";

		// 验证表属性
		if (name == null || name.equals("")) {
			throw new SMASException("表名不能为空(table/@name)");
		}
		if (desc == null) {
			throw new SMASException("表的显示名不能为空(table/@desc)");
		}
		if (orderFieldName == null) {
			throw new SMASException(tableString +
								   "默认排序字段不能为空(table/@orderfieldname)");
		}
		if (orderMethod == null) {
			throw new SMASException(tableString +
								   "默认排序方式不能为空(table/@ordermethod)");
		}
		// The order method must be exactly lower-case asc or desc. Loaded tables are normalised so
		// they pass, but a value such as "ASC" assigned directly fails here.
		if (!orderMethod.equals("asc") && !orderMethod.equals("desc")) {
			throw new SMASException(tableString +
								   "不是合法(空字符串,desc)的 SMAS 默认排序方式类型(table/@ordermethod)");
		}

		// Only active fields can satisfy the order-field and primary-key checks. The order-field
		// match ignores case, so "id" matches field ID.
		boolean isContainField = false; // 该 table 是否包含默认排序字段
		boolean hasPK = false; // 是否有主键存在

		SMASField[] field = getAllField();
		// The emptiness check counts all fields, active or not, but only active fields are
		// validated one by one below.
		if (field.length < 1) {
			throw new SMASException(tableString +
								   "至少要有一个字段(table/field)");
		}
		else {
			for (int i = 0; i < field.length; i++) {
				if (field[i].isActive) {
					if (orderFieldName.equalsIgnoreCase(field[i].name)) {
						isContainField = true;
					}
					if (field[i].isPK) {
						hasPK = true;
					}

					field[i].validate();
				}
			}

			if (!isContainField) {
				throw new SMASException(tableString +
									   "默认排序字段应该是一个该表的字段名(table/@orderfieldname)");
			}

			if (!hasPK) {
				throw new SMASException(tableString +
									   "至少要有一个作为主键的字段(table/@pk)");
			}
		}
		// Extra items are validated after the field checks, every one of them, since they carry no
		// active flag.
		SMASExtraItem[] item = this.getAllExtraItem();
		for(int j = 0; j < item.length; j++) {
			item[j].validate();
		}

		return true;
	}

	public Document toXML()
		throws SMASException
	{
		// validate throws on any failure, so an invalid table reaches the caller as that
		// SMASException and no document is built.
		if (validate()) { // 先验证数据的正确性
			Document doc = XMLHelper.newDoc();

			Element tableElement = doc.createElement("table");
			tableElement.setAttribute("name", name);
			tableElement.setAttribute("desc", desc);
			tableElement.setAttribute("orderfieldname", orderFieldName);
			tableElement.setAttribute("ordermethod", orderMethod);
			// The helper class name is always written, even when it equals the configured default.
			// On reload, a non-empty value overrides the default.
			tableElement.setAttribute("helperclassname", helperClassName);
			doc.appendChild(tableElement);

			// Iterating the name list rather than the map keeps the order set by the move methods
			// in the output.
			for (int i = 0; i < itemNameList.size(); i++) {
				String itemName = (String)itemNameList.get(i);
				SMASItem item = (SMASItem)itemMap.get(itemName);

				Element itemElement;
				if (item instanceof SMASField) {
					itemElement = doc.createElement("field");
					// Inactive fields are left out of the output, so reloading this document drops
					// them.
					if (!((SMASField)item).isActive) {
						continue;
					}
				}
				else {
					itemElement = doc.createElement("extraitem");
				}

				itemElement.setAttribute("name", item.name);
				itemElement.setAttribute("desc", item.desc);
				// Optional attributes are written only when non-empty, matching the loader, where
				// a missing attribute reads as the empty string.
				if (!item.tip.equals("")) {
					itemElement.setAttribute("tip", item.tip);
				}

				Element dataElement = doc.createElement("data");
				dataElement.setAttribute("type", item.type);
				// Boolean flags are written as empty-valued attributes. The loader tests only
				// whether the attribute exists, so an empty value reads back as true.
				if (item.isUserDefined) {
					dataElement.setAttribute("userdefined", "");
				}
				if (item.isNull) {
					dataElement.setAttribute("null", "");
				}
				if (item.isPK) {
					dataElement.setAttribute("pk", "");
				}
				if (item.isPassword) {
					dataElement.setAttribute("password", "");
				}
				if (!item.length.equals("")) {
					dataElement.setAttribute("length", item.length);
				}
				if (!item.sqlOption.equals("")) {
					// Option text goes into CDATA so characters such as < in SQL need no escaping;
					// the loader reads it back with getOwnText.
					Element sqloptionElement = doc.createElement("sqloption");
					sqloptionElement.appendChild(doc.createCDATASection(item.sqlOption));
					dataElement.appendChild(sqloptionElement);
				}
				if (!item.enumOption.equals("")) {
					Element enumoptionElement = doc.createElement("enumoption");
					enumoptionElement.appendChild(doc.createCDATASection(item.enumOption));
					dataElement.appendChild(enumoptionElement);
				}
				if (!item.definedOption.equals("")) {
					Element definedoptionElement = doc.createElement("definedoption");
					definedoptionElement.appendChild(doc.
						createCDATASection(item.definedOption));
					dataElement.appendChild(definedoptionElement);
				}
				if (!item.urlOption.equals("")) {
					Element urloptionElement = doc.createElement("urloption");
					urloptionElement.appendChild(doc.createCDATASection(item.
						urlOption));
					dataElement.appendChild(urloptionElement);
				}
				if (!item.validation.equals("")) {
					Element validationElement = doc.createElement("validation");
					validationElement.appendChild(doc.
						createCDATASection(item.validation));
					dataElement.appendChild(validationElement);
				}
				itemElement.appendChild(dataElement);

				Element operationElement = doc.createElement("operation");
				// For extra items, the loader reads only list, listcontent, commoninsert and
				// commonupdate from this element.
				if (item.isAccurateQuery) {
					operationElement.setAttribute("accuratequery", "");
				}
				if (item.isRangeQuery) {
					operationElement.setAttribute("rangequery", "");
				}
				if (item.isFuzzyQuery) {
					operationElement.setAttribute("fuzzyquery", "");
				}
				if (item.isList) {
					operationElement.setAttribute("list", "");
				}
				if (!item.listContent.equals("")) {
					Element listcontentElement = doc.createElement("listcontent");
					listcontentElement.appendChild(doc.createCDATASection(item.
						listContent));
					operationElement.appendChild(listcontentElement);
				}
				if (item.isCommonInsert) {
					operationElement.setAttribute("commoninsert", "");
				}
				if (item.isHiddenInsert) {
					operationElement.setAttribute("hiddeninsert", "");
				}
				if (item.isCommonUpdate) {
					operationElement.setAttribute("commonupdate", "");
				}
				if (item.isHiddenUpdate) {
					operationElement.setAttribute("hiddenupdate", "");
				}
				itemElement.appendChild(operationElement);

				tableElement.appendChild(itemElement);
			}

			return doc;
		}
		else {
			throw new SMASException("系统内部错误");
		}
	}

	/**
	 * An invalid table yields null after the exception is logged, not an exception.
	 */
	public String toString()
	{
		Document doc = null;
		try {
			doc = toXML();
		}
		catch (SMASException ex) {
			Log.error(ex);
			return null;
		}

		return XMLHelper.show(doc.getDocumentElement());
	}

	/**
	 * An external file wins over the bundled resource. For example, tableName "user" looks for
	 * <configured dir>/user.xml, then the classpath resource /desc-xml/user.xml, using the name's
	 * case as given.
	 */
	public static SMASTable getTable(String tableName)
		throws SMASException
	{
		// 首选读取外部的描述文件
		String path = ConfigValue.getSmasDescriptionXmlPath() + File.separator +
			tableName + ".xml";
		File file = new File(path);
		if (file.exists()) {
			return getTable(file);
		}
		else {
			String url = "/desc-xml/" + tableName + ".xml";
			// The stream is closed after parsing; a failure to close is only logged and the parsed
			// table is still returned.
			InputStream is = SMASTable.class.getResourceAsStream(url);
			SMASTable table = getTable(is);
			try {
				is.close();
			}
			catch (IOException ex1) {
				Log.error(ex1);
			}
			return table;
		}
	}

	/**
	 * @param file File 代表一个table/config文件
	 *
	 * @return SMASTable
	 *
	 * @exception SMASException 路径不正确抛出
	 */
	private static SMASTable getTable(File file)
		throws
		SMASException
	{
		// A missing file becomes an SMASException carrying the absolute path. Parse and validation
		// errors from the stream loader pass through unchanged.
		try {
			InputStream is = new FileInputStream(file);
			SMASTable table = getTable(is);
			try {
				is.close();
			}
			catch (IOException ex1) {
				Log.error(ex1);
			}
			return table;
		}
		catch (FileNotFoundException ex) {
			Log.error(ex);
			throw new SMASException("描述文件路径不正确 " +
								   file.getAbsolutePath());
		}
	}

	/**
	 * @param is InputStream 该流的内容应该代表一个table/config文件
	 *
	 * @return SMASTable
	 *
	 * @exception SMASException 配置文件读取失败抛出
	 */
	private static SMASTable getTable(InputStream is)
		throws SMASException
	{
		// Starting from a new instance applies the constructor defaults, including the configured
		// helper class name.
		SMASTable table = new SMASTable();
		Document doc = XMLHelper.getDoc(is);
		Element tableElement = doc.getDocumentElement(); // table
		table.name = tableElement.getAttribute("name");
		// Table names are upper-cased, so name="user" is stored as USER.
		if (table.name != null) {
			table.name = table.name.toUpperCase();
		}
		table.desc = tableElement.getAttribute("desc");
		table.orderFieldName = tableElement.getAttribute("orderfieldname");
		table.orderMethod = tableElement.getAttribute("ordermethod");
		if (!"".equals(tableElement.getAttribute("helperclassname"))) {
			table.helperClassName = tableElement.getAttribute("helperclassname");
		}

		// Any value other than desc, ignoring case, becomes asc. For example, "DESC" becomes
		// "desc", while a missing attribute or "ascending" becomes "asc". The later order-method
		// check therefore never fails for a loaded table.
		if ("desc".equalsIgnoreCase(table.orderMethod)) {
			table.orderMethod = "desc";
		}
		else {
			table.orderMethod = "asc";
		}

		// field || extraitem
		Element[] itemElement = XMLHelper.getChildElements(tableElement);
		// Children other than field and extraitem are ignored, and document order becomes item
		// order.
		for (int i = 0; i < itemElement.length; i++) {
			// field
			String name = itemElement[i].getNodeName();
			if (name.equals("field")) {
				SMASField field = new SMASField();

				// Every field read from a file starts active; only fields made inactive afterwards
				// are skipped by validation checks and toXML.
				field.isActive = true;

				field.name = itemElement[i].getAttribute("name");
				if (field.name != null) {
					// Field names are upper-cased; extraitem names (read below) keep the case
					// written in the file.
					field.name = field.name.toUpperCase();
				}
				field.desc = itemElement[i].getAttribute("desc");
				field.tip = itemElement[i].getAttribute("tip");

				// data
				Element dataElement = XMLHelper.getChildElementByTagName(
					itemElement[i],
					"data");
				field.type = dataElement.getAttribute("type");
				field.
					isUserDefined = dataElement.getAttributeNode("userdefined") !=
					null;
				// Flags depend on whether the attribute is present, not on its value, so pk="" and
				// pk="false" both set isPK.
				field.isPK = dataElement.getAttributeNode("pk") != null;
				field.isNull = dataElement.getAttributeNode("null") != null;
				field.isPassword = dataElement.getAttributeNode("password") !=
					null;
				field.length = dataElement.getAttribute("length");
				Element sqloptionElement = XMLHelper.getChildElementByTagName(
					dataElement,
					"sqloption");
				if (sqloptionElement != null) {
					// Each option is assigned only when its element exists; otherwise the item
					// keeps whatever default it already holds.
					field.sqlOption = XMLHelper.getOwnText(sqloptionElement);
				}
				Element enumoptionElement = XMLHelper.getChildElementByTagName(
					dataElement,
					"enumoption");
				if (enumoptionElement != null) {
					field.enumOption = XMLHelper.getOwnText(enumoptionElement);
				}
				Element definedoptionElement = XMLHelper.getChildElementByTagName(
					dataElement,
					"definedoption");
				if (definedoptionElement != null) {
					field.definedOption = XMLHelper.getOwnText(
						definedoptionElement);
				}
				Element urloptionElement = XMLHelper.getChildElementByTagName(
					dataElement,
					"urloption");
				if (urloptionElement != null) {
					field.urlOption = XMLHelper.getOwnText(urloptionElement);
				}
				Element validationElement = XMLHelper.getChildElementByTagName(
					dataElement,
					"validation");
				if (validationElement != null) {
					field.validation = XMLHelper.getOwnText(validationElement);
				}

				// operation
				Element operationElement = XMLHelper.getChildElementByTagName(
					itemElement[i],
					"operation");
				// The query flags are read only for fields; the extraitem branch below does not
				// read them.
				field.
					isAccurateQuery = operationElement.getAttributeNode(
						"accuratequery") != null;
				field.
					isRangeQuery = operationElement.getAttributeNode("rangequery") !=
					null;
				field.
					isFuzzyQuery = operationElement.getAttributeNode("fuzzyquery") !=
					null;
				field.
					isList = operationElement.getAttributeNode("list") != null;
				Element listcontentElement = XMLHelper.getChildElementByTagName(
					operationElement,
					"listcontent");
				if (listcontentElement != null) {
					field.listContent = XMLHelper.getOwnText(listcontentElement);
				}
				field.
					isCommonInsert = operationElement.getAttributeNode("commoninsert") !=
					null;
				field.
					isHiddenInsert = operationElement.getAttributeNode("hiddeninsert") !=
					null;
				field.
					isCommonUpdate = operationElement.getAttributeNode("commonupdate") !=
					null;
				field.
					isHiddenUpdate = operationElement.getAttributeNode("hiddenupdate") !=
					null;

				table.addItem(field);
			}
			// extraitem
			else if (name.equals("extraitem")) {
				// Extra item names keep their case from the file, and userdefined and pk are not
				// read for them.
				SMASExtraItem extraItem = new SMASExtraItem();

				extraItem.name = itemElement[i].getAttribute("name");
				extraItem.desc = itemElement[i].getAttribute("desc");
				extraItem.tip = itemElement[i].getAttribute("tip");

				// data
				Element dataElement = XMLHelper.getChildElementByTagName(
					itemElement[i],
					"data"); // data
				extraItem.type = dataElement.getAttribute("type");
				extraItem.isNull = dataElement.getAttributeNode("null") != null;
				extraItem.
					isPassword = dataElement.getAttributeNode("password") !=
					null;
				extraItem.length = dataElement.getAttribute("length");
				Element sqloptionElement = XMLHelper.getChildElementByTagName(
					dataElement,
					"sqloption"); // sqloption
				if (sqloptionElement != null) {
					extraItem.sqlOption = XMLHelper.getOwnText(sqloptionElement); // sqloption 文本
				}
				Element enumoptionElement = XMLHelper.getChildElementByTagName(
					dataElement,
					"enumoption"); // enumoption
				if (enumoptionElement != null) {
					extraItem.enumOption = XMLHelper.getOwnText(
						enumoptionElement); // enumoption 文本
				}
				Element definedoptionElement = XMLHelper.getChildElementByTagName(
					dataElement,
					"definedoption"); // definedoption
				if (definedoptionElement != null) {
					extraItem.definedOption = XMLHelper.getOwnText(
						definedoptionElement); // definedoption 文本
				}
				Element urloptionElement = XMLHelper.getChildElementByTagName(
					dataElement,
					"urloption"); // urloption
				if (urloptionElement != null) {
					extraItem.urlOption = XMLHelper.getOwnText(urloptionElement); // urloption 文本
				}
				Element validationElement = XMLHelper.getChildElementByTagName(
					dataElement,
					"validation"); // validation
				if (validationElement != null) {
					extraItem.validation = XMLHelper.getOwnText(
						validationElement); // validation 文本
				}

				// operation
				Element operationElement = XMLHelper.getChildElementByTagName(
					itemElement[i],
					"operation"); // operation
				// From operation, extra items read only list, listcontent, commoninsert and
				// commonupdate.
				extraItem.
					isList = operationElement.getAttributeNode("list") != null;
				Element listcontentElement = XMLHelper.getChildElementByTagName(
					operationElement,
					"listcontent");
				if (listcontentElement != null) {
					extraItem.listContent = XMLHelper.getOwnText(
						listcontentElement);
				}
				extraItem.
					isCommonInsert = operationElement.getAttributeNode(
						"commoninsert") != null;
				extraItem.
					isCommonUpdate = operationElement.getAttributeNode(
						"commonupdate") != null;

				table.addItem(extraItem);
			}
		}

		// Validation runs before the table is returned, so an invalid description surfaces as
		// SMASException rather than as a partly built table.
		table.validate();

		return table;
	}

	/**
	 * Scans only the configured directory, not the classpath resources. Any regular file whose
	 * path ends with .xml is loaded, and one invalid description aborts the whole call.
	 */
	public static SMASTable[] getAllTable()
		throws SMASException
	{
		File path = new File(ConfigValue.getSmasDescriptionXmlPath());
		File[] file = path.listFiles();
		ArrayList al = new ArrayList();
		// The array order follows File.listFiles, which does not guarantee any particular order.
		for (int i = 0; i < file.length; i++) {
			if (file[i].isFile() &&
				file[i].getAbsolutePath().endsWith(".xml")) {
				al.add(getTable(file[i]));
			}
		}
		SMASTable[] table = new SMASTable[al.size()];
		for (int i = 0; i < table.length; i++) {
			table[i] = (SMASTable)al.get(i);
		}
		return table;
	}
}
