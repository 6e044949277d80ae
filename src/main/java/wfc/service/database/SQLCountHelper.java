package wfc.service.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * 单表查询 条数统计的通过 创建视图(create view as) 的实现。
 *
 */
public class SQLCountHelper {
	/**
	 * Six digits for year, month and day, used in the view name. SimpleDateFormat is not
	 * thread-safe, so getViewName is synchronized.
	 */
	private static DateFormat dateFormatter = new SimpleDateFormat("yyMMdd");

	/**
	 * 创建临时的视图来统计
	 *
	 * @param outCon	数据库连接。若为null，则自行获取并关闭连接。
	 * @param sql	要统计的select语句，无`order`部分。
	 * @param objs	参数数组。
	 * @return	总数据条数。
	 */
	public static int getCount(Connection outCon, String sql, Object[] objs) throws SQLException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		// A random name per call keeps concurrent counts apart: "vc_", 32 hex digits, "_" and the
		// date digits.
		String viewName = getViewName();
		String dropSql = getDropViewSql(viewName);
		try {
			if (outCon != null) {
				con = outCon;
			}
			else {
				con = DB.getConnection();
			}

			// The query's placeholders are bound on CREATE VIEW, so the count query takes no
			// parameters.
			String createSql = getCreateViewSql(viewName, sql);
			ps = con.prepareStatement(createSql);
			DB.setFieldValue(ps, 1, objs);
			DB.printSQL(createSql, objs);
			ps.executeUpdate();
			// Closed before ps is reused for the count.
			ps.close();

			String countSql = getCountSql(viewName);
			ps = con.prepareStatement(countSql);
			DB.printSQL(countSql, null);
			rs = ps.executeQuery();
			if (rs.next()) {
				return rs.getBigDecimal(1).intValue();
			}
			else {
				throw new SQLException("Count failed.");
			}
		}
		finally {
			DB.closeResultSet(rs);
			DB.closeStatment(ps);

			// con is null when getting the connection failed; that error then passes on unchanged.
			if (con != null) {
				try {
					ps = con.prepareStatement(dropSql);
					ps.executeUpdate();
					DB.printSQL(dropSql, null);
				}
				finally {
					// Closed even when the drop fails.
					DB.closeStatment(ps);

					// A connection supplied by the caller is left open.
					if (outCon == null) {
						DB.closeConnection(con);
					}
				}
			}
		}
	}

	/**
	 * 创建临时的视图来统计
	 *
	 * @param sql	要统计的select语句，无`order`部分。
	 * @param objs	参数数组。
	 * @return	总数据条数。
	 */
	public static int getCount(String sql, Object[] objs) throws SQLException {
		return getCount(null, sql, objs);
	}

	/**
	 * Type 0 drops, 1 creates and 2 counts; any other type yields an empty string.
	 */
	protected static String generateSql(int type, String viewName, String sql) {
		StringBuilder sb = new StringBuilder();
		switch(type) {
		case 0:
			// IF EXISTS keeps the drop from failing when the view was never created.
			sb.append(" DROP VIEW IF EXISTS {viewName} ");
			break;
		case 1:
			sb.append(" CREATE VIEW {viewName} AS {sql} ");
			break;
		case 2:
			sb.append(" SELECT COUNT(*) FROM {viewName} ");
			break;
		default:
			break;
		}
		// replaceEach makes a single pass, so text inserted for {sql} is not searched again.
		return StringUtils.replaceEach(sb.toString(), new String[]{"{viewName}", "{sql}"}, new String[]{viewName, sql});

	}

	protected static String getCountSql(String viewName) {
		return generateSql(2, viewName, "");
	}

	protected static String getCreateViewSql(String viewName, String sql) {
		return generateSql(1, viewName, sql);
	}

	protected static String getDropViewSql(String viewName) {
		return generateSql(0, viewName, "");
	}

	protected static synchronized String getViewName() {
		String id = StringUtils.replace(UUID.randomUUID().toString(), "-", "");
		String time = dateFormatter.format(new Date());
		String viewName = new StringBuilder("vc_").append(id).append("_").append(time).toString();
		return viewName;
	}
}
