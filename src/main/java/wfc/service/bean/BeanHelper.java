/*
 * Generates Java source for table access. For each table name it reads column metadata through
 * DB.getTableInfo, turns underscore names into class and field names, and maps each column's JDBC
 * type through getTypeName. genInfoClass writes a bean with one public field per mapped column.
 * genHelperClass writes a helper class whose add, update, delete, query and get methods run
 * through the SQL class, taking their statement and argument lines from InsertExpr, UpdateExpr,
 * DeleteExpr and MultiDeleteExpr. The first column of each table is the key in the generated code,
 * and main runs both generators for each table named on the command line.
 */
package wfc.service.bean;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Types;
import java.util.ArrayList;

import wfc.service.database.DB;
import wfc.service.database.TableInfo;
import wfc.service.log.Log;
import wfc.service.util.StringHelper;

/** 帮助生成DB->JavaBean->Helper
*/
public class BeanHelper {
	/**
	* 由表名获取类名
	* eg getClassName("abc_class") return "AbcClass"
	*/
	public static String getClassName(String tableName) {
		// Each underscore-separated piece gets its first letter upper-cased and the rest
		// lower-cased, and the pieces are joined with no separator, so "USER_INFO" gives
		// "UserInfo". The generators append Info or Helper to this name for both the class and its
		// file name.
		String resultStr = "";

		ArrayList strs = StringHelper.split(tableName, '_');
		for (int i = 0; i < strs.size(); i++) {
			String str = (String)strs.get(i);

			// Empty pieces, if the split yields any, are skipped, which also keeps substring(0, 1)
			// from failing on them.
			if (str.length() < 1)
				continue;

			String firstStr = str.substring(0, 1).toUpperCase();
			String followingStr = str.substring(1, str.length()).toLowerCase();

			resultStr =  new StringBuffer().append(resultStr).append(firstStr).append(followingStr).toString();
		}

		return resultStr;
	}

	/**
	* 由字段名获取属性名
	* eg getFieldName("ABC_CLASS") return "abcClass"
	*/
	public static String getFieldName(String fieldName) {
		// Uses the same piece-by-piece casing as getClassName, except that the first non-empty
		// piece starts lower-case, giving camel case: "USER_ID" gives "userId". The bean fields
		// and every info.x reference the Expr classes emit come from this method, so both sides
		// agree on the name.
		String resultStr = "";

		ArrayList strs = StringHelper.split(fieldName, '_');
		for (int i = 0; i < strs.size(); i++) {
			String str = (String)strs.get(i);

			if (str.length() < 1)
				continue;

			String firstStr = "";
			// An empty result means no piece has been added yet, which marks the first piece even
			// when leading pieces were skipped.
			if (!"".equals(resultStr))
				firstStr = str.substring(0, 1).toUpperCase();
			else
				firstStr = str.substring(0, 1).toLowerCase();

			String followingStr = str.substring(1, str.length()).toLowerCase();

			resultStr = new StringBuffer().append(resultStr).append(firstStr).append(followingStr).toString();
		}

		return resultStr;
	}
	
	/**
	* 字段类型对应的JavaBean属性类型, 无属性的类型返回null
	* Every numeric type becomes BigDecimal and every date or time type becomes Timestamp. Columns
	* of any other type get no field in the bean and are left out by InsertExpr and UpdateExpr;
	* genHelperClass reads each field with the RecordSet getter named after its type.
	*/
	public static String getTypeName(short dataType) {
		String typeName = null;

		if (dataType == Types.CHAR) {
			typeName = "String";
		} else if (dataType == Types.VARCHAR) {
			typeName = "String";
		} else if (dataType == Types.DECIMAL) {
			typeName = "BigDecimal";
		} else if (dataType == Types.BIGINT) {
			typeName = "BigDecimal";
		} else if (dataType == Types.INTEGER) {
			typeName = "BigDecimal";
		} else if (dataType == Types.TINYINT) {
			typeName = "BigDecimal";
		} else if (dataType == Types.SMALLINT) {
			typeName = "BigDecimal";
		} else if (dataType == Types.DOUBLE) {
			typeName = "BigDecimal";
		} else if (dataType == Types.NUMERIC) {
			typeName = "BigDecimal";
		} else if (dataType == Types.FLOAT) {
			typeName = "BigDecimal";
		} else if (dataType == Types.TIMESTAMP) {
			typeName = "Timestamp";
		} else if (dataType == Types.DATE) {
			typeName = "Timestamp";
		} else if (dataType == Types.TIME) {
			typeName = "Timestamp";
		} else if (dataType == Types.OTHER) {
			typeName = "Timestamp";
		}
		return typeName;
	}

	/**
	* 生成JavaBean类
	*	packagePath 包含该包路径
	* tableName 表名
	*/
	public static void genInfoClass(String packagePath, String tableName) throws IOException {
		// The whole source is assembled in memory and written only at the end, so if anything
		// before the write throws, no file is created.
		StringBuffer sb = new StringBuffer("");

		sb.append("// 此类由wfc.service.bean.BeanHelper生成\r\n");
		sb.append("\r\n");
		sb.append(new StringBuffer().append("package ").append(packagePath).append(";\r\n").toString());
		sb.append("\r\n");
		sb.append("import java.io.*;\r\n");
		sb.append("import java.math.*;\r\n");
		sb.append("import java.sql.*;\r\n");
		sb.append("\r\n");
		
		String className = getClassName(tableName);
		sb.append(new StringBuffer().append("public class ").append(className).append("Info implements Serializable {\r\n").toString());
		sb.append("\r\n");

		TableInfo tableInfo = DB.getTableInfo(tableName);
		// Fields appear in the order getTableInfo lists the columns, and columns whose type has no
		// mapping are dropped, the same columns the generated query reads.
		for (int i = 0; i < tableInfo.field.length; i++) {
			String fieldName = getFieldName(tableInfo.field[i].name);
			String typeName = getTypeName(tableInfo.field[i].data_type);
			if (typeName == null)
				continue;

			sb.append(new StringBuffer().append("  public ").append(typeName).append(" ").append(fieldName).append(";\r\n").toString());
		}

		sb.append("\r\n");
		sb.append("}\r\n");

		// The file goes into the current working directory under the class name, not into a folder
		// derived from packagePath, and an existing file of that name is overwritten.
		FileOutputStream fos = new FileOutputStream(new StringBuffer().append(className).append("Info.java").toString());
		// OutputStreamWriter without a charset encodes with the platform default, which decides
		// how the non-ASCII header comment is stored.
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
		try {
			writer.write(new String(sb).toCharArray());
		} finally {
			// Closing the writer flushes the buffered text; the close calls run even if write
			// throws.
			writer.close();
			fos.close();
		}
	}

	/**
	* 生成Helper类
	*	packagePath 包含该包路径
	* tableName 表名
	*/
	public static void genHelperClass(String packagePath, String tableName) throws IOException {
		// Like genInfoClass, it builds the source in memory and then writes ClassNameHelper.java
		// to the working directory. The generated code names SQL, Conditions, Condition, RecordSet
		// and the matching Info class without qualification, so they must resolve through its
		// imports and package.
		StringBuffer sb = new StringBuffer("");

		sb.append("// 此类由wfc.service.bean.BeanHelper生成\r\n");
		sb.append("\r\n");
		sb.append(new StringBuffer().append("package ").append(packagePath).append(";\r\n").toString());
		sb.append("\r\n");
		sb.append("import java.sql.*;\r\n");
		sb.append("import java.util.*;\r\n");
		sb.append("import wfc.service.bean.*;\r\n");
		sb.append("import wfc.service.database.*;\r\n");
		sb.append("\r\n");
		
		String className = getClassName(tableName);
		sb.append(new StringBuffer().append("public class ").append(className).append("Helper {\r\n").toString());
		sb.append("\r\n");
		// In the generated class a null con, as left by the no-argument constructor, makes each
		// database call use the SQL overload without a connection; otherwise the given con is
		// passed through.
		sb.append("  private Connection con = null;\r\n");
		sb.append("\r\n");
		sb.append(new StringBuffer().append("  public ").append(className).append("Helper() {}\r\n").toString());
		sb.append("\r\n");
		sb.append(new StringBuffer().append("  public ").append(className).append("Helper(Connection con) {\r\n").toString());
		sb.append("    this.con = con;\r\n");
		sb.append("  }\r\n");

		// field[0] of this metadata is the key column for the generated update, delete and get
		// methods.
		TableInfo tableInfo = DB.getTableInfo(tableName);

		//add
		sb.append("\r\n");
		InsertExpr insertExpr = new InsertExpr(tableInfo);
		sb.append(new StringBuffer().append("  public boolean add(").append(className).append("Info info) {\r\n").toString());
		// Each Expr supplies whole statements declaring String sql and Object[] obj, and the
		// execute lines written after them depend on those exact names. The parameter must be
		// named info to match the info.x references InsertExpr writes.
		sb.append(new StringBuffer().append("    ").append(insertExpr.getSqlExpr()).append("\r\n").toString());
		sb.append(new StringBuffer().append("    ").append(insertExpr.getObjExpr()).append("\r\n").toString());
		sb.append("    if (this.con == null) {\r\n");
		sb.append("      return SQL.execute(sql, obj) != null;\r\n");
		sb.append("    } else {\r\n");
		sb.append("      return SQL.execute(this.con, sql, obj) != null;\r\n");
		sb.append("    }\r\n");
		sb.append("  }\r\n");

		//update
		sb.append("\r\n");
		UpdateExpr updateExpr = new UpdateExpr(tableInfo);
		sb.append(new StringBuffer().append("  public boolean update(").append(className).append("Info info) {\r\n").toString());
		sb.append(new StringBuffer().append("    ").append(updateExpr.getSqlExpr()).append("\r\n").toString());
		sb.append(new StringBuffer().append("    ").append(updateExpr.getObjExpr()).append("\r\n").toString());
		sb.append("    if (this.con == null) {\r\n");
		sb.append("      return SQL.execute(sql, obj) != null;\r\n");
		sb.append("    } else {\r\n");
		sb.append("      return SQL.execute(this.con, sql, obj) != null;\r\n");
		sb.append("    }\r\n");
		sb.append("  }\r\n");

		//delete
		sb.append("\r\n");
		DeleteExpr deleteExpr = new DeleteExpr(tableInfo);
		// The generated id parameter is a String, and DeleteExpr binds it as the only placeholder
		// value.
		sb.append("  public boolean delete(String id) {\r\n");
		sb.append(new StringBuffer().append("    ").append(deleteExpr.getSqlExpr()).append("\r\n").toString());
		sb.append(new StringBuffer().append("    ").append(deleteExpr.getObjExpr()).append("\r\n").toString());
		sb.append("    if (this.con == null) {\r\n");
		sb.append("      return SQL.execute(sql, obj) != null;\r\n");
		sb.append("    } else {\r\n");
		sb.append("      return SQL.execute(this.con, sql, obj) != null;\r\n");
		sb.append("    }\r\n");
		sb.append("  }\r\n");

		//multi delete
		sb.append("\r\n");
		MultiDeleteExpr multiDeleteExpr = new MultiDeleteExpr(tableInfo);
		sb.append("  public boolean delete(String[] id) {\r\n");
		// conds must be declared before MultiDeleteExpr's lines are appended, because its
		// generated sql and obj statements read that variable. Each id adds an equality condition
		// on the key column joined by OR, so one statement removes every listed row.
		sb.append("    Conditions conds = Conditions.newOrConditions();\r\n");
		sb.append("    for(int i=0;i<id.length;i++) {\r\n");
		sb.append(new StringBuffer().append("      conds.add(new Condition(\"").append(tableInfo.field[0].name).append("\", Condition.OT_EQUAL, id[i]));\r\n").toString());
		sb.append("    }\r\n");
		sb.append(new StringBuffer().append("    ").append(multiDeleteExpr.getSqlExpr()).append("\r\n").toString());
		sb.append(new StringBuffer().append("    ").append(multiDeleteExpr.getObjExpr()).append("\r\n").toString());
		sb.append("    if (this.con == null) {\r\n");
		sb.append("      return SQL.execute(sql, obj) != null;\r\n");
		sb.append("    } else {\r\n");
		sb.append("      return SQL.execute(this.con, sql, obj) != null;\r\n");
		sb.append("    }\r\n");
		sb.append("  }\r\n");

		//query by pagination
		sb.append("\r\n");
		sb.append("  public PaginationArrayList query(Conditions conds, String suffix, int pageSize, int currentPage) {\r\n");
		sb.append("    RecordSet rs;\r\n");
		sb.append("    if (this.con == null) {\r\n");
		// The table name is written into the generated code as a string literal, and all columns
		// are selected with *; rows are then read back by column name.
		sb.append(new StringBuffer().append("      rs = SQL.query(\"").append(tableInfo.name).append("\", \"*\", conds, suffix, pageSize, currentPage);\r\n").toString());
		sb.append("    } else {\r\n");
		sb.append(new StringBuffer().append("      rs = SQL.query(this.con, \"").append(tableInfo.name).append("\", \"*\", conds, suffix, pageSize, currentPage);\r\n").toString());
		sb.append("    }\r\n");
		// The list is sized from the RecordSet's paging totals and then filled with one Info per
		// row in the loop below.
		sb.append("    PaginationArrayList al = new PaginationArrayList(rs.TOTAL_RECORD_COUNT, rs.COMMON_PAGE_SIZE, rs.CURRENT_PAGE);\r\n");
		sb.append("    while(rs.next()) {\r\n");
		sb.append(new StringBuffer().append("      ").append(className).append("Info info = new ").append(className).append("Info();\r\n").toString());

		for (int i = 0; i < tableInfo.field.length; i++) {
			String fieldName = getFieldName(tableInfo.field[i].name);
			String typeName = getTypeName(tableInfo.field[i].data_type);
			if (typeName == null)
				continue;

			// Each column is read by its database name into the bean field derived from it, with the
			// RecordSet getter named after the field's type: getString, getBigDecimal, getTimestamp.
			sb.append(new StringBuffer().append("      info.").append(fieldName).append(" = rs.get").append(typeName).append("(\"").append(tableInfo.field[i].name).append("\");\r\n").toString());
		}

		sb.append("      al.add(info);\r\n");
		sb.append("    }\r\n");
		sb.append("    return al;\r\n");
		sb.append("  }\r\n");

		//query
		sb.append("\r\n");
		sb.append("  public List query(Conditions conds, String suffix) {\r\n");
		// A page size of Integer.MAX_VALUE / 2 (1073741823) on page 1 asks the paged query for all
		// matching rows in a single page.
		sb.append("    return query(conds, suffix, Integer.MAX_VALUE / 2, 1);\r\n");
		sb.append("  }\r\n");

		//get
		sb.append("\r\n");
		sb.append(new StringBuffer().append("  public ").append(className).append("Info get(String id) {\r\n").toString());
		sb.append("    Conditions conds = Conditions.newAndConditions();\r\n");
		sb.append(new StringBuffer().append("    conds.add(new Condition(\"").append(tableInfo.field[0].name).append("\", Condition.OT_EQUAL, id));\r\n").toString());
		// A page size of 1 on page 1 returns at most one row with no suffix; an id that matches
		// nothing yields null.
		sb.append("    List list = query(conds, null, 1, 1);\r\n");
		sb.append(new StringBuffer().append("    return list.size() > 0 ? (").append(className).append("Info) list.get(0) : null;\r\n").toString());
		sb.append("  }\r\n");

		sb.append("\r\n");
		sb.append("}\r\n");

		// This uses the same write pattern as genInfoClass, and the helper file also lands in the
		// working directory.
		FileOutputStream fos = new FileOutputStream(new StringBuffer().append(className).append("Helper.java").toString());
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
		try {
			writer.write(new String(sb).toCharArray());
		} finally {
			writer.close();
			fos.close();
		}
	}
	
	/**
	* for command line
	* args[0] 包含该包路径
	*/
	public static void main(String[] args) {
		// args[0] is the package and each later argument is a table. An IOException is logged and
		// the loop moves to the next table, but since both calls share one try, a failed Info file
		// also skips that table's helper.
		String packagePath = args[0];
		for (int i = 1; i < args.length; i++) {
			String tableName = args[i];

			try {
				genInfoClass(packagePath, tableName);
				genHelperClass(packagePath, tableName);
			} catch(IOException ex) {
				Log.error(ex);
			}
		}
	}
}
