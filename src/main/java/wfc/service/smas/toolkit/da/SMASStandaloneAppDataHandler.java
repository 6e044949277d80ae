/*
 * Implements the description back end using database metadata from DB and a folder of per-table
 * "<table>.xml" files whose location comes from ConfigValue. getTable starts from the saved
 * description if its file exists, otherwise from an empty table, then adds a field for each
 * database column that is not yet described, mapping JDBC types to "int", "float", "datetime" or
 * "timestamp". saveTableXML writes a table to the same file name that getTable and hasTableXML
 * look for. getConfig gathers the connection and SMAS settings into a map keyed by their property
 * names.
 */
package wfc.service.smas.toolkit.da;

import java.io.File;
import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.HashMap;

import org.w3c.dom.Document;

import wfc.service.config.ConfigValue;
import wfc.service.database.DB;
import wfc.service.database.TableInfo;
import wfc.service.log.Log;
import wfc.service.smas.SMASException;
import wfc.service.smas.mod.SMASField;
import wfc.service.smas.mod.SMASTable;
import wfc.service.xml.XMLHelper;

public class SMASStandaloneAppDataHandler extends SMASDataHandler {
	

	public String[] getTablesName() {
		TableInfo[] info = DB.getTableInfo();
		// With no metadata available, an empty array is returned instead of null.
		if (info == null) {
			return new String[0];
		}
		
		String[] name = new String[info.length];
		for (int i=0; i<name.length; i++) {
			name[i] = info[i].name;
		}
		return name;
	}
	
	
	public SMASTable getTable(String tableName) {
		String path = new StringBuffer(100)
			.append(ConfigValue.getSmasDescriptionXmlPath())
			.append(File.separator)
			.append(tableName)
			.append(".xml")
			.toString();
		File file = new File(path);
		
		TableInfo info = DB.getTableInfo(tableName);
		
		SMASTable table = null;
		
		if (file.exists()) {
			try {
				// The description is loaded by table name; if that load fails, the error is logged
				// and null is returned without merging any columns.
				table = SMASTable.getTable(tableName);
			}
			catch (SMASException ex) {
				Log.error(ex);
				return null;
			}
		}
		else {
			// With no description file, the table name is taken from the database metadata.
			table = new SMASTable();
			table.name = info.name;
		}
		
		for (int i=0; i<info.field.length; i++) {
			SMASField field = new SMASField();
			// Fields are looked up by the upper-cased column name; columns already described keep
			// their saved settings and are not added again.
			if (table.getField(info.field[i].name.toUpperCase()) == null) {
				field.name = info.field[i].name;
				// Only columnNullable counts as nullable; columnNoNulls and columnNullableUnknown
				// both give false.
				field.isNull = info.field[i].nullable == DatabaseMetaData.columnNullable;
				field.length = String.valueOf(info.field[i].size);
				short fieldType = info.field[i].data_type;
				// Types not listed here, such as character columns, leave type at whatever a new
				// SMASField holds, while length keeps the column size.
				switch (fieldType) {
					case Types.TINYINT:
					case Types.BIGINT:
					case Types.SMALLINT:
					case Types.INTEGER:
						field.type = "int";
						break;
					case Types.NUMERIC:
					case Types.DECIMAL:
					case Types.FLOAT:
					case Types.REAL:
					case Types.DOUBLE:
						field.type = "float";
						break;
					case Types.DATE:
					case Types.TIME:
						// Date and time columns get the fixed length "10" in place of the reported
						// column size; numeric columns keep it, so a column reported with size 10
						// as DECIMAL becomes type "float" with length "10".
						field.type = "datetime";
						field.length = "10";
						break;
					case Types.TIMESTAMP:
						field.type = "timestamp";
						field.length = "10";
						break;
				}
				table.addItem(field);
			}
		}

		return table;
	}
	
	
	public boolean saveTableXML(SMASTable table) throws SMASException {
		String path = ConfigValue.getSmasDescriptionXmlPath();
		// Creates the description folder if needed before writing; the result is ignored, so an
		// existing folder is fine.
		new File(path).mkdirs();
		path = new StringBuffer(100)
			.append(path)
			.append(File.separator)
			.append(table.name)
			.append(".xml")
			.toString();
		Document doc = table.toXML();
		// Nothing is written when the table yields no XML document.
		if (doc == null) {
			return false;
		}
		// The file is written as UTF-8 at the same path that getTable and hasTableXML read from.
		return XMLHelper.genXML(doc, path, "UTF-8");
	}
	
	
	public boolean hasTableXML(String tableName) {
		String path = new StringBuffer(100)
			.append(ConfigValue.getSmasDescriptionXmlPath())
			.append(File.separator)
			.append(tableName)
			.append(".xml")
			.toString();
		File file = new File(path);
		return file.exists();
	}	
	/**
	 * Each key is the property name, and each value is the setting that ConfigValue currently
	 * holds.
	 */
	public HashMap getConfig() {
		HashMap hm = new HashMap();
		hm.put("wfc.service.connection.mode", ConfigValue.getConnectionMode());
		hm.put("wfc.service.jdbc.driver", ConfigValue.getJdbcDriver());
		hm.put("wfc.service.connection.string", ConfigValue.getConnectionString());
		hm.put("wfc.service.connection.user", ConfigValue.getConnectionUser());
		hm.put("wfc.service.connection.password", ConfigValue.getConnectionPassword());
		hm.put("wfc.service.database.catalog", ConfigValue.getDatabaseCatalog());
		hm.put("wfc.service.database.schema", ConfigValue.getDatabaseSchema());
		hm.put("wfc.service.smas.helper.instance", ConfigValue.getSmasHelperInstance());
		hm.put("wfc.service.smas.description.xml.path", ConfigValue.getSmasDescriptionXmlPath());
		hm.put("wfc.service.smas.template.xslt.path", ConfigValue.getSmasTemplateXsltPath());
		hm.put("wfc.service.smas.destination.jsp.path", ConfigValue.getSmasDestinationJspPath());
		hm.put("wfc.service.smas.common.page.size", ConfigValue.getSmasCommonPageSize());
		hm.put("wfc.service.smas.template.names", ConfigValue.getSmasTemplateNames());
		return hm;
	}

}
