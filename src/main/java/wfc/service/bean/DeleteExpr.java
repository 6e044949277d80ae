/*
 * Builds the two source lines of a generated single-row delete: String sql, deleting where the
 * first column equals one placeholder, and Object[] obj holding just id.
 */
package wfc.service.bean;

import wfc.service.database.TableInfo;

public class DeleteExpr {
	private String sqlExpr;
	private String objExpr;

	public DeleteExpr(TableInfo tableInfo) {
		this.sqlExpr =  new StringBuffer()
											.append("String sql = \"delete from ")
											.append(tableInfo.name)
											.append(" where ")
											.append(tableInfo.field[0].name)
											.append(" = ?\";")
											.toString();

		this.objExpr = "Object[] obj = {id};";
	}

	public String getSqlExpr() {
		return this.sqlExpr;
	}

	public String getObjExpr() {
		return this.objExpr;
	}
}
