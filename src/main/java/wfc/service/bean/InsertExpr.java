/*
 * Builds the two source lines of a generated insert: String sql, listing the table's mapped
 * columns with one ? each, and Object[] obj, listing the matching info fields in the same order.
 */
package wfc.service.bean;

import wfc.service.database.TableInfo;

public class InsertExpr {
	private String sqlExpr;
	private String objExpr;

	public InsertExpr(TableInfo tableInfo) {
		String fieldSql = "";
		String valueSql = "";
		String objExp = "";

		// Columns that get no field in the bean (BeanHelper.getTypeName) are left out. Column
		// names, placeholders and info fields are appended together, so they stay aligned by
		// position.
		for (int i = 0; i < tableInfo.field.length; i++) {
			if (BeanHelper.getTypeName(tableInfo.field[i].data_type) == null) {
				continue;
			}

			// The separator is added only after a column is already present, so no list starts
			// with a comma. For columns ID (VARCHAR), DATA (BLOB) and AGE (INTEGER) the result is
			// insert into T(ID, AGE) values(?, ?) with {info.id, info.age}.
			if (fieldSql.length() > 0) {
				fieldSql = new StringBuffer().append(fieldSql).append(", ").toString();
				valueSql = new StringBuffer().append(valueSql).append(", ").toString();
				objExp = new StringBuffer().append(objExp).append(", ").toString();
			}
			fieldSql = new StringBuffer().append(fieldSql).append(tableInfo.field[i].name).toString();
			valueSql = new StringBuffer().append(valueSql).append("?").toString();
			objExp = new StringBuffer().append(objExp).append("info.").append(BeanHelper.getFieldName(tableInfo.field[i].name)).toString();
		}

		this.sqlExpr =  new StringBuffer()
										.append("String sql = \"insert into ")
										.append(tableInfo.name)
										.append("(")
										.append(fieldSql)
										.append(") values(")
										.append(valueSql)
										.append(")\";")
										.toString();

		this.objExpr =  new StringBuffer()
										.append("Object[] obj = {")
										.append(objExp)
										.append("};")
										.toString();

	}

	public String getSqlExpr() {
		return this.sqlExpr;
	}

	public String getObjExpr() {
		return this.objExpr;
	}
}
