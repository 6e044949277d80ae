package wfc.service.database;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import wfc.service.exception.InnerException;
import wfc.service.log.Log;
import wfc.service.util.StringHelper;

/**
 * SQL语句操作类。
 *
 */
public class SQL {
	/**
	 * Number of rows the driver is asked to fetch per round trip. It applies to every query
	 * statement.
	 */
	private static int FETCH_SIZE = 15;
	/**
	 * 1024*1024*1024-1 = 1073741823. This is passed as the page size, with page 1, when a query
	 * runs without pagination.
	 */
	private static int MAX_RECORD_COUNT = 1024 * 1024 * 1024 - 1; 	//设置查询全部时的记录上限。

	/**
	 *
	 * 基本的SQL语句执行函数，被其它函数调用。
	 *
	 *
	 * @param con			[IN]数据库连接。
	 * @param strSQL		[IN]预执行的SQL语句。
	 * @param nCommonPageSize
	 * 						[IN]每页可容纳的记录数。
	 * @param nCurrentPage	[IN]当前页。若为1，则表示第一页；以此类推。
	 * @param nTotalRecordCount
	 * 						[IN]总记录数。若其值为-1，则表示未计算，自动计算。
	 * @param obj			[IN]SQL语句中的占位符所对应的参数值。允许为null。
	 * @param pagination	[IN]是否分页。
	 * @return				执行的结果集。
	 *
	 *
	 */
	private static RecordSet baseExecute(Connection con, String strSQL, int nCommonPageSize, int nCurrentPage, int nTotalRecordCount, Object[] obj, boolean pagination) {
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			DatabaseMetaData dmd = con.getMetaData();

			String databaseName = dmd.getDatabaseProductName();
			int databaseVersion;
			// Drivers built before this method existed throw an Error such as AbstractMethodError
			// rather than SQLException, so it is caught separately. With -1 the SQL Server branch
			// below is never taken.
			try {
				databaseVersion = dmd.getDatabaseMajorVersion();
			}
			catch (Error e) {	//忽略不支持的函数抛出的错误信息。
				databaseVersion = -1;
			}

			RecordSet set = new RecordSet();

			// A statement counts as a query only when its first word, ended by a space, tab or line
			// break, is SELECT. A leading WITH goes to executeUpdate instead.
			strSQL = strSQL.trim();
			String[] words = strSQL.split("\\s", 2);
			if (words.length > 1 && words[0].equalsIgnoreCase("SELECT")) {
				boolean scrollableQuery = true;	//是否允许结果集前滚、后滚、定位。
				if (pagination) {	//分页。
					//寻找不在引号内的"ORDER BY"，以此拆分主查询与排序子句。
					String mainSubSQL = null;
					String orderBySubSQL = null;
					// The search runs on an upper-case copy so "order by" in any case matches,
					// while the cuts are made in the original text.
					String uStr = strSQL.toUpperCase();
					int oPos = uStr.indexOf("ORDER BY");
					while (oPos >= 0) {
						String oStr = uStr.substring(oPos);
						// An ORDER BY counts as outside quotes when an even number of single
						// quotes follow it, i.e. the split gives an odd number of pieces. In
						// "where a='x order by' order by b" the first match is skipped and the
						// second is used.
						List<String> oList = StringHelper.split(oStr, "'");
						if (oList.size() % 2 == 1) {
							mainSubSQL = strSQL.substring(0, oPos);
							orderBySubSQL = strSQL.substring(oPos);
							break;
						}
						else {
							oPos = uStr.indexOf("ORDER BY", oPos + 1); //寻找下一位置。
							continue;
						}
					}
					if (mainSubSQL == null) {
						mainSubSQL = strSQL;
					}

					//计算记录总数。
					if (nTotalRecordCount == -1) {	//需要计算。
						if ("MySQL".equals(databaseName)) {
							// For MySQL the count goes through a temporary view.
							nTotalRecordCount = SQLCountHelper.getCount(con, mainSubSQL, obj);
						}
						else {
							String countSQL = new StringBuilder("select count(*) from (").append(mainSubSQL).append(") t").toString();

							DB.printSQL(countSQL, obj);
							PreparedStatement statement = null;
							ResultSet resultset = null;
							try {
								statement = con.prepareStatement(countSQL);
								DB.setFieldValue(statement, 1, obj);	//设置占位符。

								resultset = statement.executeQuery();
								if (resultset.next()) {
									// The count is read as BigDecimal because drivers return
									// different numeric types for it, and intValue truncates
									// counts above the int range. If no row comes back the total
									// stays -1 and no paging SQL is built.
									nTotalRecordCount = resultset.getBigDecimal(1).intValue();
								}
							}
							finally {
								if (resultset != null) {
									resultset.close();
								}
								if (statement != null) {
									statement.close();
								}
							}
						}
					}

					//构造分页的 SQL 语句。
					if (nTotalRecordCount != -1) {
						setPaginationInfo(set, nCommonPageSize, nCurrentPage, nTotalRecordCount);
						// These use the clamped values from setPaginationInfo. Size 10, page 3 and
						// 25 records give from 20 and to 25, i.e. rows 21 to 25.
						int from = set.COMMON_PAGE_SIZE * (set.CURRENT_PAGE - 1);	//起始记录号。
						int to = from + set.CURRENT_PAGE_SIZE;						//终止记录号。
						
						// rownum is filtered in two levels because it is assigned as rows are
						// returned, so "rownum > from" cannot be applied directly. The result
						// carries an extra ROWNUM_ column.
						if ("Oracle".equals(databaseName) || "KingbaseES".equals(databaseName)) {
							scrollableQuery = false;
							StringBuffer pagingSelect = new StringBuffer("");
							pagingSelect.append("select * from ( select row_.*, rownum rownum_ from ( ");
							pagingSelect.append(strSQL);
							pagingSelect.append(new StringBuilder(" ) row_ where rownum <= ").append(to).append(") where rownum_ > ").append(from).toString());
							strSQL = pagingSelect.toString();
						}
						else if ("Microsoft SQL Server".equals(databaseName) && databaseVersion >= 9 || databaseName.startsWith("DB2")) {
							scrollableQuery = false;
							
							// row_number() needs an ORDER BY inside over(), and "(select 1)"
							// supplies one that imposes no order.
							if (orderBySubSQL == null) {
								String orderBy = "order by (select 1)";
								StringBuffer pagingSelect = new StringBuffer("");
								pagingSelect.append("select * from ( select tmp1_.*, row_number() over (").append(orderBy).append(") rownum_ from ( ").append(mainSubSQL).append(new StringBuilder(" ) tmp1_) tmp2_ where rownum_ > ").append(from).append(" and rownum_ <= ").append(to).toString());
								strSQL = pagingSelect.toString();
							}
							else {
								StringBuffer pagingSelect = new StringBuffer("");
								// substring(6) drops the leading "SELECT", which the check above
								// guarantees, so the select list follows "rownum_,". The ORDER BY
								// moves into over().
								pagingSelect.append("select * from ( select row_number() over (").append(orderBySubSQL).append(") rownum_,").append(mainSubSQL.substring(6)).append(new StringBuilder(") tmp2_ where rownum_ > ").append(from).append(" and rownum_ <= ").append(to).toString());
								strSQL = pagingSelect.toString();
							}
							
						}
						else if ("PostgreSQL".equals(databaseName) || "MySQL".equals(databaseName)) {
							scrollableQuery = false;
							// LIMIT uses the full page size; on the last page the database returns
							// only the remainder. The clause comes after any ORDER BY.
							strSQL = new StringBuffer("").append(strSQL).append(new StringBuilder(" limit ").append(set.COMMON_PAGE_SIZE).append(" offset ").append(from).toString()).toString();
						}
					}
				}
				else {
					// Without pagination every row is read forward only.
					scrollableQuery = false;
				}
				DB.printSQL(strSQL, obj);

				// Databases not rewritten above keep a scrollable cursor so the page can be
				// reached with absolute().
				if (scrollableQuery) {
					ps = con.prepareStatement(strSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				}
				else {
					ps = con.prepareStatement(strSQL);
				}
				ps.setFetchSize(FETCH_SIZE);
				// Parameters bind from index 1. None of the rewrites add placeholders, so the same
				// array fits.
				DB.setFieldValue(ps, 1, obj);

				rs = ps.executeQuery();

				ResultSetMetaData rsmd = rs.getMetaData();
				set.FIELD_COUNT = rsmd.getColumnCount();
				set.FIELD_NAME = new String[set.FIELD_COUNT];
				for (int i = 0; i < set.FIELD_NAME.length; ++i) {
					// Labels keep aliases and their original case here, while record keys below
					// are upper-cased.
					set.FIELD_NAME[i] = rsmd.getColumnLabel(i + 1);
				}

				if (scrollableQuery) {
					// Row numbers are 1-based and come from the caller's values, not the clamped
					// ones, so size 10 and page 3 go to row 21. A page past the end returns an
					// empty set.
					if (!(rs.absolute(nCommonPageSize * (nCurrentPage - 1) + 1))) {	//若未找到分页的起始记录(即已经到了ResultSet尾部)。
						return set;	//退出时将关闭结果集与语句。
					}
					// Step back to row 20 so that the first next() lands on row 21.
					rs.previous();	//回退一条，使循环中的next()定位到起始记录。
				}

				int count = 0;
				while (rs.next()) {
					++count;
					// The loop stops at the first row of the next page, row 31 in the example.
					if (scrollableQuery && rs.getRow() > nCommonPageSize * nCurrentPage) { //若已经到达了本页的末尾。
						break;
					}
					Record record = new Record();
					for (int i = 0; i < set.FIELD_COUNT; ++i) {
						String strField = rsmd.getColumnLabel(i + 1).toUpperCase();	//列名统一转为大写。
						// getTimestamp keeps the value a java.sql.Timestamp whatever getObject
						// would return for this driver.
						if (rsmd.getColumnType(i + 1) == Types.TIMESTAMP) {
							record.putField(strField, rs.getTimestamp(i + 1));
						}
						else if (rsmd.getColumnType(i + 1) == Types.BLOB) {
							record.putField(strField, "[BLOB]");
						}
						else if (rsmd.getColumnType(i + 1) == Types.CLOB) {
							record.putField(strField, "[CLOB]");
						}
						else {
							record.putField(strField, rs.getObject(i + 1));	//其它类型，使用默认的getObject()。
						}
					}
					set.addRecord(record);
				}

				if (!pagination) {
					set.TOTAL_RECORD_COUNT = count;
				}
			}
			else {
				DB.printSQL(strSQL, obj);
				ps = con.prepareStatement(strSQL);
				DB.setFieldValue(ps, 1, obj);	//设置占位符。

				// For non-queries TOTAL_RECORD_COUNT holds the update count. Sequence relies on 0
				// meaning that no row matched.
				set.TOTAL_RECORD_COUNT = ps.executeUpdate();
			}

			return set;
		}
		catch(SQLException ex) {
			// A checked SQLException becomes an unchecked InnerException; other exceptions pass
			// unchanged.
			throw new InnerException(ex);
		}
		finally {
			// Close failures are only logged, so they neither replace the result nor hide an
			// exception already thrown.
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
			}
			catch (SQLException ex) {
				Log.error(ex);
			}
		}
	}

	/**
	 * 设置分页信息。
	 *
	 * @param set			[IN][OUT]查询结果的记录集。
	 * @param nCommonPageSize
	 * 						[IN]每页应显示的记录数。
	 * @param nCurrentPage	[IN]当前页。若为1，则表示第一页；以此类推。
	 * @param nTotalRecordCount
	 * 						[IN]总记录数。
	 */
	private static void setPaginationInfo(RecordSet set, int nCommonPageSize, int nCurrentPage, int nTotalRecordCount) {
		// With 25 records and 10 per page there are 3 pages, and page 3 holds 5 records.
		set.TOTAL_RECORD_COUNT = nTotalRecordCount;
		// A page size below 1 is treated as 1.
		set.COMMON_PAGE_SIZE = Math.max(1, nCommonPageSize);				//每页容纳的记录数。
		// Ceiling division: (25 + 9) / 10 = 3.
		set.TOTAL_PAGE = (set.TOTAL_RECORD_COUNT + set.COMMON_PAGE_SIZE - 1) / set.COMMON_PAGE_SIZE;	//总页数。
		// With 0 records TOTAL_PAGE is 0, but the current page is still 1.
		set.CURRENT_PAGE = Math.max(1, Math.min(set.TOTAL_PAGE, nCurrentPage));		//将nCurrentPage转移至[1, set.TOTAL_PAGE]区间内。
		// Only a partial last page is shorter: 25 % 10 = 5. With 30 records, or with 0, the full
		// page size is kept.
		if (set.CURRENT_PAGE == set.TOTAL_PAGE && set.TOTAL_RECORD_COUNT % set.COMMON_PAGE_SIZE != 0) {
			set.CURRENT_PAGE_SIZE = set.TOTAL_RECORD_COUNT % set.COMMON_PAGE_SIZE;
		}
		else {
			set.CURRENT_PAGE_SIZE = set.COMMON_PAGE_SIZE;
		}
	}

	/**
	 * 执行SQL语句，可分页，且有占位符。
	 *
	 * @param con			[IN]数据库连接。
	 * @param strSQL		[IN]预执行的SQL语句。
	 * @param nCommonPageSize
	 * 						[IN]每页可容纳的记录数。
	 * @param nCurrentPage	[IN]当前页。若为1，则表示第一页；以此类推。
	 * @param nTotalRecordCount
	 * 						[IN]总记录数。若其值为-1，则表示未计算，自动计算。
	 * @param obj			[IN]SQL语句中的占位符所对应的参数值。
	 * @return				执行的结果集。
	 */
	public static RecordSet execute(Connection con, String strSQL, int nCommonPageSize, int nCurrentPage, int nTotalRecordCount, Object[] obj) {
		// Paginated; a total of -1 makes the count run first.
		return baseExecute(con, strSQL, nCommonPageSize, nCurrentPage, nTotalRecordCount, obj, true);
	}

	/**
	 * 执行SQL语句，可分页，且有占位符。
	 *
	 * <p>
	 * 该函数将调用execute(Connection，String,int,int,int,Object)。
	 *
	 * @param con			[IN]数据库连接。
	 * @param strSQL		[IN]预执行的SQL语句。
	 * @param nCommonPageSize
	 * 						[IN]每页可容纳的记录数。
	 * @param nCurrentPage	[IN]当前页。若为1，则表示第一页；以此类推。
	 * @param obj			[IN]SQL语句中的占位符所对应的参数值。允许为null。
	 * @return				执行的结果集。
	 */
	public static RecordSet execute(Connection con, String strSQL, int nCommonPageSize, int nCurrentPage, Object[] obj) {
		return execute(con, strSQL, nCommonPageSize, nCurrentPage, -1, obj);
	}

	/**
	 * 执行SQL语句，可分页，且无占位符。
	 *
	 * <p>
	 * 该函数将调用execute(Connection，String,int,int,int,Object)。
	 *
	 * @param con			[IN]数据库连接。
	 * @param strSQL		[IN]预执行的SQL语句。
	 * @param nCommonPageSize
	 * 						[IN]每页可容纳的记录数。
	 * @param nCurrentPage	[IN]当前页。若为1，则表示第一页；以此类推。
	 * @param nTotalRecordCount
	 * 						[IN]总记录数。若其值为-1，则表示未计算，自动计算。
	 * @return				执行的结果集。
	 */
	public static RecordSet execute(Connection con, String strSQL, int nCommonPageSize, int nCurrentPage, int nTotalRecordCount) {
		return execute(con, strSQL, nCommonPageSize, nCurrentPage, nTotalRecordCount, null);
	}

	/**
	 * 执行SQL语句，可分页，且无占位符。
	 *
	 * <p>
	 * 该函数将调用execute(Connection，String,int,int,int,Object)。
	 *
	 * @param con			[IN]数据库连接。
	 * @param strSQL		[IN]预执行的SQL语句。
	 * @param nCommonPageSize
	 * 						[IN]每页可容纳的记录数。
	 * @param nCurrentPage	[IN]当前页。若为1，则表示第一页；以此类推。
	 * @return				执行的结果集。
	 */
	public static RecordSet execute(Connection con, String strSQL, int nCommonPageSize, int nCurrentPage) {
		return execute(con, strSQL, nCommonPageSize, nCurrentPage, -1, null);
	}

	/**
	 * 执行SQL语句，有占位符。
	 *
	 * <p>
	 * 该函数将调用baseExecute()，不分页。
	 *
	 * @param con			[IN]数据库连接。
	 * @param strSQL		[IN]预执行的SQL语句。
	 * @param obj			[IN]SQL语句中的占位符所对应的参数值。允许为null。
	 * @return				执行的结果集。
	 */
	public static RecordSet execute(Connection con, String strSQL, Object[] obj) {
		// No pagination and no count query.
		return baseExecute(con, strSQL, MAX_RECORD_COUNT, 1, -1, obj, false);
	}

	/**
	 * 执行SQL语句，无占位符。
	 *
	 * <p>
	 * 该函数将调用execute(Connection, String, Object[])。
	 *
	 * @param con			[IN]数据库连接。
	 * @param strSQL		[IN]预执行的SQL语句。
	 * @return				执行的结果集。
	 */
	public static RecordSet execute(Connection con, String strSQL) {
		return execute(con, strSQL, (Object[])null);
	}

	/**
	 * 执行SQL语句，可分页，且有占位符。
	 *
	 * <p>
	 * 该函数将调用execute(Connection，String,int,int,int,Object)。
	 *
	 * @param strSQL		[IN]预执行的SQL语句。
	 * @param nCommonPageSize
	 * 						[IN]每页可容纳的记录数。
	 * @param nCurrentPage	[IN]当前页。若为1，则表示第一页；以此类推。
	 * @param nTotalRecordCount
	 * 						[IN]总记录数。若其值为-1，则表示未计算，自动计算。
	 * @param obj			[IN]SQL语句中的占位符所对应的参数值。允许为null。
	 * @return				执行的结果集。
	 */
	public static RecordSet execute(String strSQL, int nCommonPageSize, int nCurrentPage, int nTotalRecordCount, Object[] obj) {
		Connection con = null;
		try {
			// Rows are copied into Record objects, so the result stays usable after the connection
			// is closed here.
			con = DB.getConnection();
			return execute(con, strSQL, nCommonPageSize, nCurrentPage, nTotalRecordCount, obj);
		}
		finally {
			DB.closeConnection(con);
		}
	}

	/**
	 * 执行SQL语句，可分页，且有占位符。
	 *
	 * <p>
	 * 该函数将调用execute(String,int,int,int,Object)。
	 *
	 * @param strSQL		[IN]预执行的SQL语句。
	 * @param nCommonPageSize
	 * 						[IN]每页可容纳的记录数。
	 * @param nCurrentPage	[IN]当前页。若为1，则表示第一页；以此类推。
	 * @param obj			[IN]SQL语句中的占位符所对应的参数值。允许为null。
	 * @return				执行的结果集。
	 */
	public static RecordSet execute(String strSQL, int nCommonPageSize, int nCurrentPage, Object[] obj) {
		return execute(strSQL, nCommonPageSize, nCurrentPage, -1, obj);
	}

	/**
	 * 执行SQL语句，可分页，且无占位符。
	 *
	 * <p>
	 * 该函数将调用execute(String,int,int,int,Object)。
	 *
	 * @param strSQL		[IN]预执行的SQL语句。
	 * @param nCommonPageSize
	 * 						[IN]每页可容纳的记录数。
	 * @param nCurrentPage	[IN]当前页。若为1，则表示第一页；以此类推。
	 * @param nTotalRecordCount
	 * 						[IN]总记录数。若其值为-1，则表示未计算，自动计算。
	 * @return				执行的结果集。
	 */
	public static RecordSet execute(String strSQL, int nCommonPageSize, int nCurrentPage, int nTotalRecordCount) {
		return execute(strSQL, nCommonPageSize, nCurrentPage, nTotalRecordCount, null);
	}

	/**
	 * 执行SQL语句，可分页，且无占位符。
	 *
	 * <p>
	 * 该函数将调用execute(String,int,int,int,Object)。
	 *
	 * @param strSQL		[IN]预执行的SQL语句。
	 * @param nCommonPageSize
	 * 						[IN]每页可容纳的记录数。
	 * @param nCurrentPage	[IN]当前页。若为1，则表示第一页；以此类推。
	 * @return				执行的结果集。
	 */
	public static RecordSet execute(String strSQL, int nCommonPageSize, int nCurrentPage) {
		return execute(strSQL, nCommonPageSize, nCurrentPage, -1, null);
	}

	/**
	 * 执行SQL语句，有占位符。
	 *
	 * <p>
	 * 该函数将调用execute(Connection, String, Object[])。
	 *
	 * @param strSQL		[IN]预执行的SQL语句。
	 * @param obj			[IN]SQL语句中的占位符所对应的参数值。允许为null。
	 * @return				执行的结果集。
	 */
	public static RecordSet execute(String strSQL, Object[] obj) {
		Connection con = null;
		try {
			con = DB.getConnection();
			return execute(con, strSQL, obj);
		}
		finally {
			DB.closeConnection(con);
		}
	}

	/**
	 * 执行SQL语句，无占位符。
	 *
	 * <p>
	 * 该函数将调用execute(String, Object[])。
	 *
	 * @param strSQL		[IN]预执行的SQL语句。
	 * @return				执行的结果集。
	 */
	public static RecordSet execute(String strSQL) {
		return execute(strSQL, (Object[])null);
	}

	/**
	 * 设置指定表的指定字段。
	 *
	 * <p>
	 * 该函数将调用execute(Connection，String,Object[])。
	 *
	 * @param con			[IN]数据库连接。
	 * @param strTable		[IN]表名。
	 * @param strField		[IN]字段名。
	 * @param strCondition	[IN]条件表达式，比如"st_id=100"。
	 * @param obj			[IN]字段值。
	 */
	public static void setField(Connection con, String strTable, String strField, String strCondition, Object obj) {
		// Only the value is bound; table, field and condition go into the SQL text as given.
		String strSQL = new StringBuilder("UPDATE ").append(strTable).append(" SET ").append(strField).append("=? WHERE ").append(strCondition).toString();
		// The update count is discarded, so matching no row is not an error.
		execute(con, strSQL, new Object[] { obj });
	}

	/**
	 * 设置指定表的指定字段。
	 *
	 * @param strTable		[IN]表名。
	 * @param strField		[IN]字段名。
	 * @param strCondition	[IN]条件表达式，比如"st_id=100"。
	 * @param obj			[IN]字段值。
	 */
	public static void setField(String strTable, String strField, String strCondition, Object obj) {
		String strSQL = new StringBuilder("UPDATE ").append(strTable).append(" SET ").append(strField).append("=? WHERE ").append(strCondition).toString();
		execute(strSQL, new Object[] { obj });
	}

	/**
	 * 获取指定表的字段值。
	 *
	 * @param con			[IN]数据库连接。
	 * @param strTable		[IN]表名。
	 * @param strField		[IN]字段名。
	 * @param strCondition	[IN]条件表达式，比如"st_id=100"。
	 * @return				字段值。
	 *
	 * @throws InnerException
	 * 						若未找到对应的字段。
	 */
	public static Object getField(Connection con, String strTable, String strField, String strCondition) {
		String strSQL = new StringBuilder("SELECT ").append(strField).append(" FROM ").append(strTable).append(" WHERE ").append(strCondition).toString();
		RecordSet rs = execute(con, strSQL);
		// Only the first row is read; any further rows are ignored.
		if (rs.next()) {
			return rs.getObject(strField);
		}
		else {
			throw new InnerException(new SQLException("未选定记录"));
		}
	}

	/**
	 * 获取指定表的字段值。
	 *
	 * @param strTable		[IN]表名。
	 * @param strField		[IN]字段名。
	 * @param strCondition	[IN]条件表达式，比如"st_id=100"。
	 * @return				字段值。
	 *
	 * @throws InnerException
	 * 						若未找到对应的字段。
	 */
	public static Object getField(String strTable, String strField, String strCondition) {
		String strSQL = new StringBuilder("SELECT ").append(strField).append(" FROM ").append(strTable).append(" WHERE ").append(strCondition).toString();
		RecordSet rs = execute(strSQL);
		if (rs.next()) {
			return rs.getObject(strField);
		}
		else {
			throw new InnerException(new SQLException("未选定记录"));
		}
	}

	/**
	 * 简化的普通查询。
	 *
	 * @param con			[IN]数据库连接。
	 * @param tableName		[IN]表名。
	 * @param fieldNames	[IN]字段名，比如"st_id, st_name"。若为null，则取所有字段。
	 * @param conds			[IN]条件集合，比如"WHERE st_id=100"中除"WHERE"以外的部分，即"st_id=100"。若为null，则取所有记录。
	 * @param suffix		[IN]查询的后缀语句，比如"ORDER BY st_id"。
	 * @param pageSize		[IN]每页显示的记录条数。
	 * @param currentPage	[IN]当前页。若为1，则表示第一页；以此类推。
	 * @return				数据集。
	 */
	public static RecordSet query(Connection con, String tableName, String fieldNames, Conditions conds, String suffix, int pageSize, int currentPage) {
		String sFieldNames = (fieldNames != null) ? fieldNames : "*";
		// A Conditions with empty text means no WHERE clause and no parameters.
		String sConds = (conds != null) ? conds.toString() : "";
		if (suffix == null) {
			suffix = "";
		}

		if ("".equals(sConds)) {
			String sql = new StringBuilder("select ").append(sFieldNames).append(" from ").append(tableName).append(" ").append(suffix).toString();
			return execute(con, sql, pageSize, currentPage);
		}
		else {
			// The suffix follows the WHERE clause, and an ORDER BY in it is where paging splits
			// the statement.
			String sql = new StringBuilder("select ").append(sFieldNames).append(" from ").append(tableName).append(" where ").append(sConds).append(" ").append(suffix).toString();
			return execute(con, sql, pageSize, currentPage, conds.getObjectArray());
		}
	}

	/**
	 * 简化的普通查询，无分页。
	 *
	 * @param con			[IN]数据库连接。
	 * @param tableName		[IN]表名。
	 * @param fieldNames	[IN]字段名，比如"st_id, st_name"。若为null，则取所有字段。
	 * @param conds			[IN]条件集合，比如"WHERE st_id=100"中除"WHERE"以外的部分，即"st_id=100"。若为null，则取所有记录。
	 * @param suffix		[IN]查询的后缀语句，比如"ORDER BY st_id"。
	 * @return				数据集。
	 */
	public static RecordSet query(Connection con, String tableName, String fieldNames, Conditions conds, String suffix) {
		String sFieldNames = (fieldNames != null) ? fieldNames : "*";
		String sConds = (conds != null) ? conds.toString() : "";
		if (suffix == null) {
			suffix = "";
		}

		if ("".equals(sConds)) {
			String sql = new StringBuilder("select ").append(sFieldNames).append(" from ").append(tableName).append(" ").append(suffix).toString();
			return execute(con, sql);
		}
		else {
			String sql = new StringBuilder("select ").append(sFieldNames).append(" from ").append(tableName).append(" where ").append(sConds).append(" ").append(suffix).toString();
			return execute(con, sql, conds.getObjectArray());
		}
	}

	/**
	 * 简化的普通查询。
	 *
	 * @param tableName		[IN]表名。
	 * @param fieldNames	[IN]字段名，比如"st_id, st_name"。若为null，则取所有字段。
	 * @param conds			[IN]条件集合，比如"WHERE st_id=100"中除"WHERE"以外的部分，即"st_id=100"。若为null，则取所有记录。
	 * @param suffix		[IN]查询的后缀语句，比如"ORDER BY st_id"。
	 * @param pageSize		[IN]每页显示的记录条数。
	 * @param currentPage	[IN]当前页。若为1，则表示第一页；以此类推。
	 * @return				数据集。
	 */
	public static RecordSet query(String tableName, String fieldNames, Conditions conds, String suffix, int pageSize, int currentPage) {
		Connection con = null;
		try {
			con = DB.getConnection();
			return query(con, tableName, fieldNames, conds, suffix, pageSize, currentPage);
		}
		finally {
			DB.closeConnection(con);
		}
	}

	/**
	 * 简化的普通查询，无分页。
	 *
	 * @param tableName		[IN]表名。
	 * @param fieldNames	[IN]字段名，比如"st_id, st_name"。若为null，则取所有字段。
	 * @param conds			[IN]条件集合，比如"WHERE st_id=100"中除"WHERE"以外的部分，即"st_id=100"。若为null，则取所有记录。
	 * @param suffix		[IN]查询的后缀语句，比如"ORDER BY st_id"。
	 * @return				数据集。
	 */
	public static RecordSet query(String tableName, String fieldNames, Conditions conds, String suffix) {
		Connection con = null;
		try {
			con = DB.getConnection();
			return query(con, tableName, fieldNames, conds, suffix);
		}
		finally {
			DB.closeConnection(con);
		}
	}
}
