/*
 * Builds the two source lines of a generated update that sets every mapped column except the first
 * and selects the row by the first column.
 */
package wfc.service.bean;

import wfc.service.database.TableInfo;

public class UpdateExpr {
	private String sqlExpr;
	private String objExpr;

	public UpdateExpr(TableInfo tableInfo) {
		String fieldValueSql = "";
		String objExp = "";
		
		// Starting at 1 leaves the key column out of the set list.
		for (int i = 1; i < tableInfo.field.length; i++) {
			if (BeanHelper.getTypeName(tableInfo.field[i].data_type) == null) {
				continue;
			}

			if (fieldValueSql.length() > 0) {
				fieldValueSql = new StringBuffer().append(fieldValueSql).append(", ").toString();
				objExp = new StringBuffer().append(objExp).append(", ").toString();
			}
			fieldValueSql = new StringBuffer().append(fieldValueSql).append(tableInfo.field[i].name).append(" = ?").toString();
			objExp = new StringBuffer().append(objExp).append("info.").append(BeanHelper.getFieldName(tableInfo.field[i].name)).toString();
		}
		// The key's field goes last so it binds to the where placeholder: for ID, NAME, AGE this
		// gives update T set NAME = ?, AGE = ? where ID = ? with {info.name, info.age, info.id}.
		objExp = new StringBuffer().append(objExp).append(", info.").append(BeanHelper.getFieldName(tableInfo.field[0].name)).toString();

		this.sqlExpr =  new StringBuffer()
										.append("String sql = \"update ")
										.append(tableInfo.name)
										.append(" set ")
										.append(fieldValueSql)
										.append(" where ")
										.append(tableInfo.field[0].name)
										.append(" = ?\";")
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
