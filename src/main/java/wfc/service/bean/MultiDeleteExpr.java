/*
 * Builds source lines for a generated multi-row delete whose where clause and arguments come at
 * run time from a Conditions variable named conds, which the generated code must declare first.
 */
package wfc.service.bean;

import wfc.service.database.TableInfo;

public class MultiDeleteExpr {
	private String sqlExpr;
	private String objExpr;

	public MultiDeleteExpr(TableInfo tableInfo) {
		this.sqlExpr =  new StringBuffer()
											.append("String sql = \"delete from ")
											.append(tableInfo.name)
											.append(" where \" + conds.toString();")
											.toString();

		this.objExpr = "Object[] obj = conds.getObjectArray();";
	}

	public String getSqlExpr() {
		return this.sqlExpr;
	}

	public String getObjExpr() {
		return this.objExpr;
	}
}
