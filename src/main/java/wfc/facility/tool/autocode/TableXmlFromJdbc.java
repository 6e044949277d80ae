/*
 * Builds a table description XML from JDBC metadata and saves it as <table>.autocode.xml in the
 * configured folder, which is the file InternalDaoGenerator reads. The root table element gets one
 * child per column, named pk for primary-key columns and field otherwise.
 */
package wfc.facility.tool.autocode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import wfc.service.database.DB;
import wfc.service.database.TableInfo;
import wfc.service.xml.XMLHelper;

public class TableXmlFromJdbc {
	private String tableName;
	public TableXmlFromJdbc(String tableName){
		this.tableName = tableName;
	}
	public Document getDoc(){
		TableInfo ti = DB.getTableInfo(tableName);
		Document doc = XMLHelper.newDoc();
		Element tableElement = doc.createElement("table");
		tableElement.setAttribute("name", ti.name);
		doc.appendChild(tableElement);
		for(int i=0;i<ti.field.length;i++){
			Element fieldOrPkElement;
			// A column counts as key only when its exact name is in the table's primary-key name
			// set.
			if(ti.pkFieldNameSet.contains(ti.field[i].name)){
				fieldOrPkElement = doc.createElement("pk");
			}else{
				fieldOrPkElement = doc.createElement("field");
			}
			fieldOrPkElement.setAttribute("name", ti.field[i].name);
			fieldOrPkElement.setAttribute("type", String.valueOf(ti.field[i].type_name));
			fieldOrPkElement.setAttribute("size", String.valueOf(ti.field[i].size));
			// Any nonzero nullable code is written as true, and zero as false.
			boolean nullable = ti.field[i].nullable!=0;
			fieldOrPkElement.setAttribute("nullable", String.valueOf(nullable));
			tableElement.appendChild(fieldOrPkElement);
		}
		return doc;
	}
	public void saveDoc(Document doc){
		String path = AutoCodeConstant.getTableXmlPath();
		XMLHelper.genXML(doc,path+"/"+tableName+".autocode.xml","UTF-8");
	}
	public static void main(String[] args) {
		// Each argument is a table name, and the tables are processed in turn.
		for(int i=0;i<args.length;i++){
			TableXmlFromJdbc tx = new TableXmlFromJdbc(args[i]);
			Document doc = tx.getDoc();
			tx.saveDoc(doc);
		}
	}
}
