/*
 * Builds a layered statistics tree (a StatData of nested StatDataItems) from a SQL query, one
 * layer per StatField in the given order. statNormal reads raw rows and sums them in Java.
 * statFast wraps the query in a GROUP BY so the database sums, then reads one row per distinct
 * combination. Both add each row's value to the root total and to every item on the row's path. On
 * SQLException both log and return null, and in finally they close the result set, statement and
 * connection.
 */
package wfc.facility.platform.stat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import wfc.service.database.DB;
import wfc.service.log.Log;

/**
 * 分层统计
 */
public class StatBuilder {
	
	/**
	 * 执行分层统计
	 * @param sql 包含分层字段的sql语句
	 * @param obj sql中用到的参数，放到一个数组中，如果没有，可以传入null
	 * @param statFields 分层字段的定义
	 * @param calculateFieldName 计算字段名（非负数）。如果传null，则统计项的值为个数
	 * @return 分层统计结果
	 */
	public StatData statNormal(String sql, Object[] obj, StatField[] statFields, String calculateFieldName) {		
		StatData statData = new StatData();
		statData.statFields = statFields;
		
		Connection con = DB.getConnection();
		DB.printSQL(sql, obj);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement(sql);
			DB.setFieldValue(ps, 1, obj);
			rs = ps.executeQuery();
			while (rs.next()) {
				// Holds this row's path through the tree: statDataItem[i] is the layer-(i+1) item,
				// found by name under its parent or created and linked to it.
				StatDataItem[] statDataItem = new StatDataItem[statFields.length];
				for (int i = 0; i < statFields.length; i++) {
					String name = statFields[i].getFieldValue(rs);
					if (i == 0) {
						if (!statData.statDataItemMap.containsKey(name)) {
							statDataItem[0] = new StatDataItem();
							statDataItem[0].name = name;
							statDataItem[0].layer = 1;
							statDataItem[0].rootStatData = statData;
							statDataItem[0].parentStatDataItem = null;
							statData.statDataItemMap.put(name, statDataItem[0]);
						} else {
							statDataItem[0] = statData.statDataItemMap.get(name);
						}
					} else {
						// Names are unique per parent, not per layer, so the same second-layer
						// name under two first-layer items becomes two separate items.
						if (!statDataItem[i-1].statDataItemMap.containsKey(name)) {
							statDataItem[i] = new StatDataItem();
							statDataItem[i].name = name;
							statDataItem[i].layer = i + 1;
							statDataItem[i].rootStatData = statData;
							statDataItem[i].parentStatDataItem = statDataItem[i-1];
							statDataItem[i-1].statDataItemMap.put(name, statDataItem[i]);
						} else {
							statDataItem[i] = statDataItem[i-1].statDataItemMap.get(name);
						}
					}					
				}
				double value;
				if (calculateFieldName == null) {
					value = 1;
				} else {
					String tmp = rs.getString(calculateFieldName);
					value = (tmp == null || "".equals(tmp)) ? 0 : Double.parseDouble(tmp);
				}
				// Rows (A,x,5), (A,y,3) and (B,x,2) with two fields give root 10, A 8 with x 5 and
				// y 3, and B 2 with x 2.
				statData.value += value;
				for (int j = 0; j < statFields.length; j++) {
					statDataItem[j].value += value;
				}
			}
			return statData;
		} catch (SQLException ex) {
			Log.error(ex);
			// A null return means the query failed and the error is already logged.
			return null;
		} finally {
			try {
				if (rs != null) rs.close();
				if (ps != null) ps.close();
			} catch(SQLException ex) {
				Log.error(ex);
			}
			DB.closeConnection(con);
		}
	}

	/**
	 * 执行分层统计<br>
	 * 汇总在数据库中通过group by完成
	 * @param sql 包含分层字段的sql语句
	 * @param obj sql中用到的参数，放到一个数组中，如果没有，可以传入null
	 * @param statFields 分层字段的定义
	 * @param calculateFieldName 计算字段名（非负数）。如果传null，则统计项的值为个数
	 * @return 分层统计结果
	 */
	public StatData statFast(String sql, Object[] obj, StatField[] statFields, String calculateFieldName) {
		StatData statData = new StatData();
		statData.statFields = statFields;
		
		String realSql = "select ";
		if (calculateFieldName == null) {
			realSql += "count(*) as result";
		} else {
			// Fields f1,f2 with calculate field amt produce: select sum(amt) as result, f1, f2
			// from (sql) t group by f1, f2. The names are pasted into the SQL text, so they must
			// be columns of the inner query.
			realSql += "sum(" + calculateFieldName + ") as result";
		}
		String groupBy = "";
		for (int i = 0; i < statFields.length; i++) {
			realSql += ", " + statFields[i].fieldName;
			if (i == 0) {
				groupBy += statFields[i].fieldName;
			} else {
				groupBy += ", " + statFields[i].fieldName;
			}
		}
		realSql += " from (" + sql + ") t group by " + groupBy;
		
		Connection con = DB.getConnection();
		DB.printSQL(realSql, obj);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement(realSql);
			// Parameters bind from index 1 because the outer query adds no placeholders ahead of
			// the inner sql.
			DB.setFieldValue(ps, 1, obj);
			rs = ps.executeQuery();
			while (rs.next()) {
				StatDataItem[] statDataItem = new StatDataItem[statFields.length];
				for (int i = 0; i < statFields.length; i++) {
					String name = statFields[i].getFieldValue(rs);
					if (i == 0) {
						if (!statData.statDataItemMap.containsKey(name)) {
							statDataItem[0] = new StatDataItem();
							statDataItem[0].name = name;
							statDataItem[0].layer = 1;
							statDataItem[0].rootStatData = statData;
							statDataItem[0].parentStatDataItem = null;
							statData.statDataItemMap.put(name, statDataItem[0]);
						} else {
							statDataItem[0] = statData.statDataItemMap.get(name);
						}
					} else {
						if (!statDataItem[i-1].statDataItemMap.containsKey(name)) {
							statDataItem[i] = new StatDataItem();
							statDataItem[i].name = name;
							statDataItem[i].layer = i + 1;
							statDataItem[i].rootStatData = statData;
							statDataItem[i].parentStatDataItem = statDataItem[i-1];
							statDataItem[i-1].statDataItemMap.put(name, statDataItem[i]);
						} else {
							statDataItem[i] = statDataItem[i-1].statDataItemMap.get(name);
						}
					}					
				}
				String tmp = rs.getString("result");
				// A null result, as sum gives when every value in a group is null, counts as 0;
				// unlike statNormal, an empty string is not mapped to 0 here.
				double value = (tmp == null) ? 0 : Double.parseDouble(tmp);
				statData.value += value;
				for (int j = 0; j < statFields.length; j++) {
					statDataItem[j].value += value;
				}
			}
			return statData;
		} catch (SQLException ex) {
			Log.error(ex);
			return null;
		} finally {
			try {
				if (rs != null) rs.close();
				if (ps != null) ps.close();
			} catch(SQLException ex) {
				Log.error(ex);
			}
			DB.closeConnection(con);
		}
	}
}
