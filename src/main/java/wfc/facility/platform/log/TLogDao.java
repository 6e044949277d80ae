/*
 * Reads and writes rows of the T_LOG table, mapping each of its twelve columns to a TLog field.
 * Every operation builds a parameterised statement and runs it through SQL. It uses the connection
 * given at construction when there is one, and the SQL overloads without a connection otherwise.
 * The by-id delete and get methods build Conditions and hand off to the general delete and query.
 * Both query methods copy result rows into TLog objects with the same column mapping.
 */
package wfc.facility.platform.log;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wfc.facility.tool.autocode.PaginationArrayList;
import wfc.service.database.Condition;
import wfc.service.database.Conditions;
import wfc.service.database.RecordSet;
import wfc.service.database.SQL;

/**
 * "T_LOG"的DAO 类
 */
public class TLogDao {

	/**
	 * Null unless the second constructor is used; every method tests it to choose between the SQL
	 * overloads with and without a connection.
	 */
	private Connection con = null;

	public TLogDao() {
	}

	public TLogDao(Connection con) {
		this.con = con;
	}

	/**
	 * 新增
	 * 
	 * @param info
	 *            模型
	 */
	public void add(TLog info) {
		String sql = "insert into T_LOG(ST_LOG_ID, NM_LOG_LEVEL, ST_LOG_FUNCTION, ST_LOG_OPERATION, ST_LOG_OBJECT, ST_LOG_RESULT, ST_LOG_DESC, DT_LOG_TIME, ST_USER_ID, ST_USER_ACCOUNT, ST_USER_NAME, ST_USER_IP) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		// Values follow the same order as the twelve placeholders in the insert; reordering either
		// side stores fields in the wrong columns.
		Object[] obj = new Object[] { info.getStLogId(), info.getNmLogLevel(),
				info.getStLogFunction(), info.getStLogOperation(),
				info.getStLogObject(), info.getStLogResult(),
				info.getStLogDesc(), info.getDtLogTime(), info.getStUserId(),
				info.getStUserAccount(), info.getStUserName(),
				info.getStUserIp() };
		if (con == null)
			SQL.execute(sql, obj);
		else
			SQL.execute(con, sql, obj);
	}

	/**
	 * 修改
	 * 
	 * @param info
	 *            模型
	 */
	public void update(TLog info) {
		String sql = "update T_LOG set NM_LOG_LEVEL = ?, ST_LOG_FUNCTION = ?, ST_LOG_OPERATION = ?, ST_LOG_OBJECT = ?, ST_LOG_RESULT = ?, ST_LOG_DESC = ?, DT_LOG_TIME = ?, ST_USER_ID = ?, ST_USER_ACCOUNT = ?, ST_USER_NAME = ?, ST_USER_IP = ? where ST_LOG_ID = ?";
		// The key comes last because it binds to the where clause placeholder, after the eleven
		// set values.
		Object[] obj = new Object[] { info.getNmLogLevel(),
				info.getStLogFunction(), info.getStLogOperation(),
				info.getStLogObject(), info.getStLogResult(),
				info.getStLogDesc(), info.getDtLogTime(), info.getStUserId(),
				info.getStUserAccount(), info.getStUserName(),
				info.getStUserIp(), info.getStLogId() };
		if (con == null)
			SQL.execute(sql, obj);
		else
			SQL.execute(con, sql, obj);
	}

	/**
	 * 修改
	 * 
	 * @param map
	 *            数据Map
	 * @param conds
	 *            条件集合
	 * @return 影响结果
	 */
	public int update(Map<String, Object> map, Conditions conds) {
		String sql = "update T_LOG set ";
		List<Object> list = new ArrayList<Object>();
		int i = 0;
		// Each map key becomes a column name followed by a placeholder, joined by commas. Its
		// value is added to the parameter list in the same iteration order, so keys ST_LOG_RESULT
		// and ST_LOG_DESC give e.g. "update T_LOG set ST_LOG_RESULT = ?, ST_LOG_DESC = ?".
		for (String field : map.keySet()) {
			if (i++ > 0)
				sql += ", ";
			sql += field + " = ?";
			list.add(map.get(field));
		}
		String subsql = conds != null ? conds.toString() : "";
		// A null or empty condition set adds no where clause, so the update applies to every row
		// of T_LOG; the returned count is the result's TOTAL_RECORD_COUNT.
		if ("".equals(subsql)) {
			if (con == null)
				return SQL.execute(sql, list.toArray()).TOTAL_RECORD_COUNT;
			return SQL.execute(con, sql, list.toArray()).TOTAL_RECORD_COUNT;
		}
		sql += " where " + subsql;
		// Condition values are appended after the set values because their placeholders follow the
		// set clause in the statement.
		list.addAll(conds.getObjectList());
		if (con == null)
			return SQL.execute(sql, list.toArray()).TOTAL_RECORD_COUNT;
		return SQL.execute(con, sql, list.toArray()).TOTAL_RECORD_COUNT;
	}

	/**
	 * 删除
	 * 
	 * @param conds
	 *            条件集合
	 * @return 影响结果
	 */
	public int delete(Conditions conds) {
		String sql = "delete from T_LOG";
		String subsql = conds != null ? conds.toString() : "";
		// As in the map update, missing conditions leave no where clause and every row is deleted.
		if ("".equals(subsql)) {
			if (con == null)
				return SQL.execute(sql).TOTAL_RECORD_COUNT;
			return SQL.execute(con, sql).TOTAL_RECORD_COUNT;
		}
		sql += " where " + subsql;
		if (con == null)
			return SQL.execute(sql, conds.getObjectArray()).TOTAL_RECORD_COUNT;
		return SQL.execute(con, sql, conds.getObjectArray()).TOTAL_RECORD_COUNT;
	}

	/**
	 * 删除
	 * 
	 * @param stLogId
	 *            日志主键数组
	 */
	public void delete(String[] stLogId) {
		// 空数组不删除任何行（否则条件为空，删除整张表）
		if (stLogId.length == 0)
			return;
		// Builds an OR of single-equality groups, so ids "a" and "b" match rows whose ST_LOG_ID
		// equals either one.
		Conditions conds = Conditions.newOrConditions();
		for (int i = 0; i < stLogId.length; i++) {
			Conditions subconds = Conditions.newAndConditions();
			subconds.add(new Condition("ST_LOG_ID", Condition.OT_EQUAL, stLogId[i]));
			conds.add(subconds);
		}
		delete(conds);
	}

	/**
	 * 删除
	 * 
	 * @param stLogId
	 *            日志主键
	 */
	public void delete(String stLogId) {
		Conditions conds = Conditions.newAndConditions();
		conds.add(new Condition("ST_LOG_ID", Condition.OT_EQUAL, stLogId));
		delete(conds);
	}

	/**
	 * 查询 (带分页功能)
	 * 
	 * @param conds
	 *            条件集合
	 * @param suffix
	 *            添加查询SQL后缀
	 * @param pageSize
	 *            页面大小
	 * @param currentPage
	 *            当前页
	 * @return (带分页功能)集合
	 */
	public PaginationArrayList<TLog> query(Conditions conds, String suffix,
			int pageSize, int currentPage) {
		RecordSet rs;
		if (con == null)
			rs = SQL.query("T_LOG", "*", conds, suffix, pageSize, currentPage);
		else
			rs = SQL.query(con, "T_LOG", "*", conds, suffix, pageSize,
					currentPage);
		PaginationArrayList<TLog> pal = new PaginationArrayList<TLog>(
				rs.TOTAL_RECORD_COUNT, rs.COMMON_PAGE_SIZE, rs.CURRENT_PAGE);
		// Each row is copied into a new TLog; the list also carries the total count, page size and
		// current page reported by the record set.
		while (rs.next()) {
			TLog info = new TLog();
			info.setStLogId(rs.getOriginalString("ST_LOG_ID"));
			info.setNmLogLevel(rs.getBigDecimal("NM_LOG_LEVEL"));
			info.setStLogFunction(rs.getOriginalString("ST_LOG_FUNCTION"));
			info.setStLogOperation(rs.getOriginalString("ST_LOG_OPERATION"));
			info.setStLogObject(rs.getOriginalString("ST_LOG_OBJECT"));
			info.setStLogResult(rs.getOriginalString("ST_LOG_RESULT"));
			info.setStLogDesc(rs.getOriginalString("ST_LOG_DESC"));
			info.setDtLogTime(rs.getTimestamp("DT_LOG_TIME"));
			info.setStUserId(rs.getOriginalString("ST_USER_ID"));
			info.setStUserAccount(rs.getOriginalString("ST_USER_ACCOUNT"));
			info.setStUserName(rs.getOriginalString("ST_USER_NAME"));
			info.setStUserIp(rs.getOriginalString("ST_USER_IP"));
			pal.add(info);
		}
		return pal;
	}

	/**
	 * 查询
	 * 
	 * @param conds
	 *            条件集合
	 * @param suffix
	 *            添加查询SQL后缀
	 * @return 集合
	 */
	public List<TLog> query(Conditions conds, String suffix) {
		RecordSet rs;
		// Same mapping as the paginated query but without paging parameters, returning a plain
		// list of all matching rows.
		if (con == null)
			rs = SQL.query("T_LOG", "*", conds, suffix);
		else
			rs = SQL.query(con, "T_LOG", "*", conds, suffix);
		ArrayList<TLog> al = new ArrayList<TLog>();
		while (rs.next()) {
			TLog info = new TLog();
			info.setStLogId(rs.getOriginalString("ST_LOG_ID"));
			info.setNmLogLevel(rs.getBigDecimal("NM_LOG_LEVEL"));
			info.setStLogFunction(rs.getOriginalString("ST_LOG_FUNCTION"));
			info.setStLogOperation(rs.getOriginalString("ST_LOG_OPERATION"));
			info.setStLogObject(rs.getOriginalString("ST_LOG_OBJECT"));
			info.setStLogResult(rs.getOriginalString("ST_LOG_RESULT"));
			info.setStLogDesc(rs.getOriginalString("ST_LOG_DESC"));
			info.setDtLogTime(rs.getTimestamp("DT_LOG_TIME"));
			info.setStUserId(rs.getOriginalString("ST_USER_ID"));
			info.setStUserAccount(rs.getOriginalString("ST_USER_ACCOUNT"));
			info.setStUserName(rs.getOriginalString("ST_USER_NAME"));
			info.setStUserIp(rs.getOriginalString("ST_USER_IP"));
			al.add(info);
		}
		return al;
	}

	/**
	 * 查询
	 * 
	 * @param stLogId
	 *            日志主键
	 * @return 模型
	 */
	public TLog get(String stLogId) {
		Conditions conds = Conditions.newAndConditions();
		conds.add(new Condition("ST_LOG_ID", Condition.OT_EQUAL, stLogId));
		// No suffix is passed; if several rows share the id, only the first returned is used, and
		// no match gives null.
		List<TLog> list = query(conds, null);
		return list.size() > 0 ? list.get(0) : null;
	}

}
