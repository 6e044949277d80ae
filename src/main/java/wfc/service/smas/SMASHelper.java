/*
 * Maps HTTP request parameters onto SQL statements for one configured table, whose configuration
 * the constructor loads into the shared table field. process reads smas_op, opens a connection
 * with auto-commit off, dispatches to the built-in insert, update, query, select or delete, or to
 * the overridable other, and then commits. Each builder walks the table's fields and turns
 * submitted strings into typed values through formatData. prepareQuery turns field-named,
 * n_-prefixed and smas_list_order parameters into a paged query, and query, export and both stat
 * methods build on it. newInstance picks the concrete subclass from configuration; subclasses may
 * override other, formatUserDefinedData and log.
 */
package wfc.service.smas;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;

import wfc.service.config.ConfigValue;
import wfc.service.database.DB;
import wfc.service.database.RecordSet;
import wfc.service.exception.InnerException;
import wfc.service.log.Log;
import wfc.service.smas.mod.SMASField;
import wfc.service.smas.mod.SMASItem;
import wfc.service.smas.mod.SMASStatData;
import wfc.service.smas.mod.SMASStatDataItem;
import wfc.service.smas.mod.SMASTable;
import wfc.service.smas.util.options.SMASDefinedOptions;
import wfc.service.smas.util.options.SMASEnumOptions;
import wfc.service.smas.util.options.SMASSqlOptions;
import wfc.service.smas.util.options.SMASUrlOptions;
import wfc.service.smas.util.sql.SMASDeleteSQL;
import wfc.service.smas.util.sql.SMASInsertSQL;
import wfc.service.smas.util.sql.SMASNameOPValueTerm;
import wfc.service.smas.util.sql.SMASQuerySQL;
import wfc.service.smas.util.sql.SMASSelectSQL;
import wfc.service.smas.util.sql.SMASUpdateSQL;
import wfc.service.smas.util.sql.SQLObject;
import wfc.service.stat.FastStatHelper;
import wfc.service.stat.StatData;
import wfc.service.stat.StatField;
import wfc.service.stat.StatHelper;
import wfc.service.stat.StatOptions;
import wfc.service.util.DateTimeHelper;

/**
 * SMAS 查询辅助类
 */
public abstract class SMASHelper {

	/**
	 * 静态配置信息
	 */
	public SMASTable table;

	/**
	 * 构造函数, 根据名称取得 SMASTable 实例
	 */
	protected SMASHelper(String tableName) throws SMASException {
		// Each helper is bound to one table's configuration, loaded once here and read by every
		// builder below; a failed lookup surfaces from the constructor as SMASException.
		table = SMASTable.getTable(tableName);
	}

	/**
	 * 根据查询条件, prepare SQLObject, 默认参数排序指定
	 */
	private SQLObject prepareQuery(HttpServletRequest request, Connection con,
			int commonPageSize, int currentPage) throws SMASException {
		// 排序设置, 只接受字段名、空白、逗号和点组成的排序串
		String listOrder = request.getParameter("smas_list_order");
		// A missing order string, or one holding any other character such as a quote or
		// parenthesis, falls back to the configured order field and method joined by a space; an
		// empty string matches the pattern and is kept as is.
		if (listOrder == null || !listOrder.matches("[\\w\\s,.]*")) {
			listOrder = new StringBuffer().append(table.orderFieldName).append(
					" ").append(table.orderMethod).toString();
		}
		SMASQuerySQL sql = new SMASQuerySQL(table.name, currentPage,
				commonPageSize, listOrder);
		SMASField[] field = table.getAllField();
		// 主查询条件
		for (int i = 0; i < field.length; i++) {
			// Every field is registered as a main term whether or not the request filters on it.
			sql.setMainTerm(field[i].name);
			String[] values = request.getParameterValues(field[i].name);
			if (values != null) {
				// A range field submitted with only one value is not skipped: it falls through to
				// the fuzzy or equality branch below.
				if (field[i].isRangeQuery && values.length >= 2) {
					if (!"".equals(values[0])) {
						Object obj = formatData(request, field[i], values[0],
								false);
						sql.setConditionTerm(field[i].name,
								SMASNameOPValueTerm._op_more_equal, obj);
					}
					if (!"".equals(values[1])) {
						Object obj = formatData(request, field[i], values[1],
								false);
						if (obj instanceof Timestamp) {
							Timestamp ts = (Timestamp) obj;
							// A ten-character upper bound is a date with no time part, which
							// formatData parsed to midnight; adding 86399999 ms moves it to the
							// last millisecond of that day, so rows from the whole day pass the
							// less-or-equal test.
							if (values[1].length() == 10) {
								obj = new Timestamp(ts.getTime() + 86399999L); // 86400000-1
							}
						}
						if (obj instanceof java.sql.Date) {
							java.sql.Date date = (java.sql.Date) obj;
							// Same end-of-day widening for fields of type datetime, which
							// formatData turns into java.sql.Date.
							if (values[1].length() == 10) {
								obj = new java.sql.Date(date.getTime() + 86399999L);
							}
						}
						sql.setConditionTerm(field[i].name,
								SMASNameOPValueTerm._op_less_equal, obj);
					}
				} else if (field[i].isFuzzyQuery && values.length == 1) {
					if (!"".equals(values[0])) {
						// Fuzzy matching wraps the raw text, not formatData output, so a submitted
						// abc becomes the LIKE pattern %abc%.
						sql.setConditionTerm(field[i].name,
								SMASNameOPValueTerm._op_like,
								new StringBuffer().append("%").append(values[0])
										.append("%").toString());
					}
				} else if (values != null) {
					// All other fields match by equality against every non-empty value; empty
					// strings are dropped before formatData, and no term is added when none
					// remain, e.g. values "" and "3" give one term for 3.
					ArrayList al = new ArrayList();
					for (int j = 0; j < values.length; j++) {
						Object obj = "".equals(values[j]) ? null : formatData(
								request, field[i], values[j], false);
						if (obj != null) {
							al.add(obj);
						}
					}
					if (!al.isEmpty()) {
						sql.setConditionTerm(field[i].name,
								SMASNameOPValueTerm._op_equal, al.toArray());
					}
				}
			}
		}
		// 排除条件, 以 n_ 前缀参数指定
		for (int i = 0; i < field.length; i++) {
			// Exclusions use the raw strings without formatData, and each submitted n_ value adds
			// its own not-equal term.
			String[] values = request.getParameterValues(new StringBuffer()
					.append("n_").append(field[i].name).toString());
			if (values != null) {
				for (int j = 0; j < values.length; j++) {
					sql.setConditionTerm(field[i].name,
							SMASNameOPValueTerm._op_not_equal, values[j]);
				}
			}
		}
		return sql.getSQLObject(con);
	}

	/**
	 * 根据查询条件, prepare SQLObject
	 */
	public SQLObject export(HttpServletRequest request, Connection con)
			throws SMASException {
		// SMAS 操作解释
		String op = request.getParameter("smas_op");
		// Only the query operation can be exported; a missing or different smas_op stops before
		// any SQL is built.
		if (op == null) {
			throw new SMASException("未正确传递 SMAS 参数 smas_op, 值为空");
		} else if (!op.equals("query")) {
			throw new SMASException(new StringBuffer().append(op).append(
					" 不是合法的 SMAS 操作类型").toString());
		}
		// Page 1 with the same page size the stat methods pass; the caller's connection is used
		// and left open.
		return prepareQuery(request, con, 1073741823, 1);
	}

	/**
	 * 统计数据
	 */
	public StatData stat(HttpServletRequest request, boolean fast)
			throws SMASException {
		// SMAS 操作解释
		String op = request.getParameter("smas_op");
		if (op == null) {
			throw new SMASException("未正确传递 SMAS 参数 smas_op, 值为空");
		} else if (!op.equals("query")) {
			throw new SMASException(new StringBuffer().append(op).append(
					" 不是合法的 SMAS 操作类型").toString());
		}
		// 参数解释
		String[] listItem = request.getParameterValues("smas_list_item");
		// At least one smas_list_item is required, and their order fixes the order of the
		// statistic fields.
		if (listItem == null) {
			throw new SMASException("未设置统计项");
		}
		// 准备 StatField
		StatField[] statField = new StatField[listItem.length];
		for (int i = 0; i < listItem.length; i++) {
			SMASItem item = (SMASItem) table.itemMap.get(listItem[i]); // 按顺序从 URL
																		// 取值
			int dataType = StatField.DATA_TYPE_STRING;
			int mergeType = StatField.MERGE_TYPE_COMMON;
			// Item types map as string to string, int and float to number, timestamp and datetime
			// to date-time; any other type keeps the string default.
			if ("string".equals(item.type)) {
				dataType = StatField.DATA_TYPE_STRING;
			} else if ("int".equals(item.type) || "float".equals(item.type)) {
				dataType = StatField.DATA_TYPE_NUMBER;
			} else if ("timestamp".equals(item.type)
					|| "datetime".equals(item.type)) {
				dataType = StatField.DATA_TYPE_DATETIME;
				// When smas_stat_date is missing or unrecognised, mergeType stays MERGE_TYPE_COMMON.
				String statDate = request.getParameter("smas_stat_date");
				if ("year".equals(statDate)) {
					mergeType = StatField.MERGE_TYPE_YEAR;
				} else if ("month".equals(statDate)) {
					mergeType = StatField.MERGE_TYPE_MONTH;
				} else if ("weekday".equals(statDate)) {
					mergeType = StatField.MERGE_TYPE_WEEKDAY;
				} else if ("day".equals(statDate)) {
					mergeType = StatField.MERGE_TYPE_DAY;
				} else if ("hour".equals(statDate)) {
					mergeType = StatField.MERGE_TYPE_HOUR;
				}
			}
			statField[i] = new StatField(item.name, item.desc, dataType,
					mergeType);
			// 为 statField 设置选项
			StatOptions so = null;
			// Option sources take precedence sql, then enum, then defined; urlOption is not
			// consulted here, unlike in the tree-building stat.
			if (item.sqlOption != null && !"".equals(item.sqlOption)) {
				so = new SMASSqlOptions(item.sqlOption, request);
			} else if (item.enumOption != null && !"".equals(item.enumOption)) {
				so = new SMASEnumOptions(item.enumOption, request);
			} else if (item.definedOption != null
					&& !"".equals(item.definedOption)) {
				so = new SMASDefinedOptions(item.definedOption, request);
			}
			if (so != null) {
				statField[i].setOptions(so);
			}
		}
		String statValue = request.getParameter("smas_stat_value");
		// An empty smas_stat_value is treated the same as an absent one.
		if ("".equals(statValue)) {
			statValue = null;
		}
		// 准备数据库连接
		Connection con = DB.getConnection();
		if (con == null) {
			throw new SMASException("未正确得到数据库连接");
		}
		SQLObject so;
		try {
			so = prepareQuery(request, con, 1073741823, 1);
		} finally {
			DB.closeConnection(con); // 开始计算统计结果, 提前关闭数据库连接
		}
		if (fast) {
			// fast only chooses between FastStatHelper and StatHelper; both receive identical
			// arguments.
			FastStatHelper fastStatHelper = new FastStatHelper();
			// fast
			return fastStatHelper.stat(so.strSQL, so.obj, statField, statValue);
		} else {
			StatHelper statHelper = new StatHelper();
			// slow
			return statHelper.stat(so.strSQL, so.obj, statField, statValue);
		}
	}

	/**
	 * 统计数据, 使用 SMASStatData 数据结构存储
	 */
	public SMASStatData stat(HttpServletRequest request) throws SMASException {
		// SMAS 操作解释
		String op = request.getParameter("smas_op");
		if (op == null) {
			throw new SMASException("未正确传递 SMAS 参数 smas_op, 值为空");
		} else if (!op.equals("query")) {
			throw new SMASException(new StringBuffer().append(op).append(
					" 不是合法的 SMAS 操作类型").toString());
		}
		// 参数解释
		String[] listItem = request.getParameterValues("smas_list_item");
		if (listItem == null) {
			throw new SMASException("未设置统计项");
		}
		// 准备数据库连接
		Connection con = DB.getConnection();
		if (con == null) {
			throw new SMASException("未正确得到数据库连接");
		}
		SQLObject so = null;
		// 准备统计信息
		PreparedStatement ps = null;
		try {
			// Unlike the other stat overload, this one runs the query itself and folds each row
			// into a tree of SMASStatDataItem nodes, one level per list item.
			so = prepareQuery(request, con, 1073741823, 1);
			DB.printSQL(so.strSQL, so.obj);
			ps = con.prepareStatement(so.strSQL);
			// Bound parameters start at JDBC index 1.
			DB.setFieldValue(ps, 1, so.obj);
			ResultSet rs = ps.executeQuery();
			SMASStatData statData = new SMASStatData();
			SMASItem item;
			String statValue = request.getParameter("smas_stat_value");
			// When smas_stat_value names no known item, the measure is described as the table desc
			// followed by 数量.
			SMASItem statItem = (SMASItem) table.itemMap.get(statValue);
			String statDesc = statItem == null ? new StringBuffer().append(
					table.desc).append("数量").toString() : statItem.desc;
			// The first list item supplies both the title's grouping name and the x-axis title.
			item = (SMASItem) table.itemMap.get(listItem[0]);
			statData.title = new StringBuffer().append("按").append(item.desc)
					.append("分类的").append(statDesc).append("统计").toString();
			statData.xTitle = item.desc;
			statData.yTitle = "总量";
			statData.header = new String[listItem.length];
			for (int i = 0; i < listItem.length; i++) {
				item = (SMASItem) table.itemMap.get(listItem[i]);
				statData.header[i] = item.desc;
			}

			while (rs.next()) {
				SMASStatDataItem[] statDataItem = new SMASStatDataItem[listItem.length];
				for (int i = 0; i < listItem.length; i++) {
					item = (SMASItem) table.itemMap.get(listItem[i]);
					String name = null;
					// Date-time labels follow smas_stat_date: a 14:05 timestamp under hour becomes
					// 14时, a SQL NULL becomes an empty string, and an unrecognised or missing
					// choice leaves the label null.
					if ("timestamp".equals(item.type)
							|| "datetime".equals(item.type)) {
						java.util.Date datetime = rs
								.getTimestamp(listItem[i]);
						String statDate = request.getParameter("smas_stat_date");
						if (datetime == null) {
							name = "";
						} else if ("year".equals(statDate)) { // 年
							name = new SimpleDateFormat("yyyy年")
									.format(datetime);
						} else if ("month".equals(statDate)) { // 月
							name = new SimpleDateFormat("yyyy年M月")
									.format(datetime);
						} else if ("weekday".equals(statDate)) { // 星期
							name = DateTimeHelper.getDay(datetime, true);
						} else if ("day".equals(statDate)) { // 日
							name = new SimpleDateFormat("yyyy年M月d日")
									.format(datetime);
						} else if ("hour".equals(statDate)) { // 小时
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(datetime);
							name = new StringBuffer().append(
									calendar.get(Calendar.HOUR_OF_DAY)).append(
									"时").toString();
						}
					} else {
						name = rs.getString(listItem[i]);
						// Non-date values are translated to display names through the first
						// configured option source, with urlOption checked last.
						if (item.sqlOption != null && !"".equals(item.sqlOption)) {
							name = new SMASSqlOptions(item.sqlOption, request)
									.getName(name);
						} else if (item.enumOption != null
								&& !"".equals(item.enumOption)) {
							name = new SMASEnumOptions(item.enumOption, request)
									.getName(name);
						} else if (item.definedOption != null
								&& !"".equals(item.definedOption)) {
							name = new SMASDefinedOptions(item.definedOption,
									request).getName(name);
						} else if (item.urlOption != null
								&& !"".equals(item.urlOption)) {
							name = new SMASUrlOptions(item.urlOption, request)
									.getName(name);
						}
					}
					// Null and empty labels, including null dates, all fall into one 未知 bucket.
					if (name == null || "".equals(name)) {
						name = "未知";
					}
					double value;
					// A named stat column is summed, with SQL NULL counting as 0; without one each
					// row counts as 1.
					if (statValue != null && !"".equals(statValue)) {
						BigDecimal tmp = rs.getBigDecimal(statValue);
						value = (tmp == null ? 0 : tmp.doubleValue());
					} else {
						value = 1;
					}
					// Level-one nodes live in the root map keyed by label, so rows with equal
					// labels merge into one node.
					if (i == 0) { // 第一维
						if (!statData.statDataItemMap.containsKey(name)) {
							statDataItem[0] = new SMASStatDataItem();
							statDataItem[0].rootStatData = statData;
							statDataItem[0].name = name;
							statDataItem[0].rowspan = 1;
							statData.statDataItemMap.put(name, statDataItem[0]);
						} else {
							statDataItem[0] = (SMASStatDataItem) statData.statDataItemMap
									.get(name);
						}
					} else if (!statDataItem[(i - 1)].statDataItemMap
							.containsKey(name)) {
						statDataItem[i] = new SMASStatDataItem();
						statDataItem[i].rootStatData = statData;
						statDataItem[i].parentStatDataItem = statDataItem[(i - 1)];
						statDataItem[i].name = name;
						statDataItem[i].rowspan = 1;
						// Adding a second or later child widens every ancestor on the row's path:
						// rows (A,x) then (A,y) leave A with rowspan 2 and x and y with 1.
						if (statDataItem[(i - 1)].statDataItemMap.size() > 0) {
							for (int j = 0; j < i; j++) {
								statDataItem[j].rowspan += 1;
							}
						}
						statDataItem[(i - 1)].statDataItemMap.put(name,
								statDataItem[i]);
					} else {
						statDataItem[i] = (SMASStatDataItem) statDataItem[(i - 1)].statDataItemMap
								.get(name);
					}
					// The row's value is added once, at the last level, to the grand total and to
					// each node on the path, e.g. rows (A,x,5) and (A,y,3) give A 8, x 5, y 3 and
					// total 8.
					if (i == listItem.length - 1) { // 最后一维
						statData.value += value;
						for (int j = 0; j < listItem.length; j++) {
							statDataItem[j].value += value;
						}
					}
				}
			}
			rs.close();
			// Success is reported to log only after every row has been folded in.
			log(request, so, "stat", true);
			return statData;
		} catch (SQLException ex) {
			Log.error(ex);
			log(request, so, "stat", false);
			throw new SMASException(
					"SQL 语句执行异常, 可能是由于违返了数据唯一性的限制或其它类似问题");
		} finally {
			// A failure closing the statement is only logged, so the connection below still gets
			// closed.
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException ex) {
				Log.error(ex);
			}
			DB.closeConnection(con);
		}
	}

	/**
	 * 内置查询方法, 分页查询
	 */
	protected RecordSet query(HttpServletRequest request, Connection con)
			throws SMASException {
		// 当前页指定
		String currentPageString = request.getParameter("smas_current_page");
		// The page defaults to 1; a non-numeric value throws NumberFormatException, which process
		// does not catch.
		int currentPage = currentPageString == null ? 1 : Integer
				.parseInt(currentPageString);
		// 每页尺寸指定
		String commonPageSizeString = request.getParameter("smas_page_size");
		String defaultPageSizeString = ConfigValue.getSmasCommonPageSize();
		// A smas_page_size parameter overrides the configured default page size.
		int commonPageSize = commonPageSizeString == null ? Integer
				.parseInt(defaultPageSizeString) : Integer
				.parseInt(commonPageSizeString);
		SQLObject so = prepareQuery(request, con, commonPageSize, currentPage);
		RecordSet rs = so.executeQuery(con);
		// A null RecordSet is the failure signal: log sees the failed outcome before the exception
		// is thrown.
		if (rs == null) {
			log(request, so, "query", false);
			throw new SMASException(
					"SQL 语句执行异常, 可能是由于违返了数据唯一性的限制或其它类似问题");
		}
		log(request, so, "query", true);
		return rs;
	}

	/**
	 * 内置插入方法
	 */
	protected RecordSet insert(HttpServletRequest request, Connection con)
			throws SMASException {
		SMASInsertSQL sql = new SMASInsertSQL(table.name);
		SMASField[] field = table.getAllField();
		// 主变更
		for (int i = 0; i < field.length; i++) {
			// Only fields flagged for common or hidden insert are written; a missing parameter
			// becomes null unless the field is user-defined, in which case formatUserDefinedData
			// decides.
			if (field[i].isCommonInsert || field[i].isHiddenInsert) {
				String value = request.getParameter(field[i].name);
				Object obj = formatData(request, field[i], value, true);
				sql.setMainTerm(field[i].name, obj);
			}
		}
		SQLObject so = sql.getSQLObject(con);
		RecordSet rs = so.executeUpdate(con);
		if (rs == null) {
			log(request, so, "insert", false);
			throw new SMASException(
					"SQL 语句执行异常, 可能是由于违返了数据唯一性的限制或其它类似问题");
		}
		log(request, so, "insert", true);
		return rs;
	}

	/**
	 * 内置加载方法
	 */
	protected RecordSet select(HttpServletRequest request, Connection con)
			throws SMASException {
		SMASSelectSQL sql = new SMASSelectSQL(table.name);
		SMASField[] field = table.getAllField();
		// 主变更
		for (int i = 0; i < field.length; i++) {
			sql.setMainTerm(field[i].name);
			// Key values come from smas_pk_<name>, keeping the row being addressed separate from
			// any edited value under the bare name.
			if (field[i].isPK) {
				String value = request.getParameter(new StringBuffer().append(
						"smas_pk_").append(field[i].name).toString());
				Object obj = formatData(request, field[i], value, false);
				sql.setPKConditionTerm(field[i].name, obj);
			}
		}
		SQLObject so = sql.getSQLObject(con);
		RecordSet rs = so.executeQuery(con);
		if (rs == null) {
			log(request, so, "select", false);
			throw new SMASException(
					"SQL 语句执行异常, 可能是由于违返了数据唯一性的限制或其它类似问题");
		}
		log(request, so, "select", true);
		return rs;
	}

	/**
	 * 内置修改方法
	 */
	protected RecordSet update(HttpServletRequest request, Connection con)
			throws SMASException {
		SMASUpdateSQL sql = new SMASUpdateSQL(table.name);
		SMASField[] field = table.getAllField();
		// 主变更
		for (int i = 0; i < field.length; i++) {
			if (field[i].isCommonUpdate || field[i].isHiddenUpdate) {
				String value = request.getParameter(field[i].name);
				Object obj = formatData(request, field[i], value, true);
				sql.setMainTerm(field[i].name, obj);
			}
			// A key field may also be updatable: its new value comes from the bare name and the
			// row is still found by the old value in smas_pk_<name>.
			if (field[i].isPK) {
				String value = request.getParameter(new StringBuffer().append(
						"smas_pk_").append(field[i].name).toString());
				Object obj = formatData(request, field[i], value, false);
				sql.setPKConditionTerm(field[i].name, obj);
			}
		}
		SQLObject so = sql.getSQLObject(con);
		RecordSet rs = so.executeUpdate(con);
		if (rs == null) {
			log(request, so, "update", false);
			throw new SMASException(
					"SQL 语句执行异常, 可能是由于违返了数据唯一性的限制或其它类似问题");
		}
		log(request, so, "update", true);
		return rs;
	}

	/**
	 * 内置删除方法
	 */
	protected RecordSet delete(HttpServletRequest request, Connection con)
			throws SMASException {
		// Delete reads every value submitted for each key field, so one request can name several
		// rows; every key field's values group into one row's condition.
		SMASField[] field = table.getAllField();
		// Keys are counted first because SMASDeleteSQL needs the count at construction; pkCount
		// then restarts as the running key position.
		int pkCount = 0;
		for (int i = 0; i < field.length; i++) {
			if (field[i].isPK) pkCount++;
		}
		SMASDeleteSQL sql = new SMASDeleteSQL(table.name, pkCount);
		pkCount = 0;
		for (int i = 0; i < field.length; i++) {
			if (field[i].isPK) {
				pkCount++;
				String[] values = request.getParameterValues(new StringBuffer()
						.append("smas_pk_").append(field[i].name).toString());
				// Any key field with no submitted values aborts before SQL is built.
				if (values == null) {
					throw new SMASException("未选择要删除的记录");
				}
				for (int j = 0; j < values.length; j++) {
					Object obj = formatData(request, field[i], values[j],
							false);
					// With a single key field pkCount is 1, so values go to condition slots 0, 1,
					// 2 and so on, one per row to delete.
					sql.setPKConditionTerm((j + 1) * pkCount - 1,
							field[i].name, obj);
				}
			}
		}
		SQLObject so = sql.getSQLObject(con);
		RecordSet rs = so.executeUpdate(con);
		if (rs == null) {
			log(request, so, "delete", false);
			throw new SMASException(
					"SQL 语句执行异常, 可能是由于违返了数据唯一性的限制或其它类似问题");
		}
		log(request, so, "delete", true);
		return rs;
	}

	/**
	 * 自定义操作原型, 默认抛出异常, 由子类覆盖实现
	 */
	protected RecordSet other(HttpServletRequest request, Connection con)
			throws SMASException {
		// Subclasses that support smas_op=other must override this.
		throw new SMASException("请实现自定义操作");
	}

	/**
	 * 处理本对象对应的 SMAS 请求
	 */
	public RecordSet process(HttpServletRequest request) throws SMASException {
		Connection con = null;
		try {
			// SMAS 操作解释
			String op = request.getParameter("smas_op");
			if (op == null) {
				throw new SMASException("未正确传递 SMAS 参数 smas_op, 值为空");
			} else if (!op.equals("insert") && !op.equals("update")
					&& !op.equals("query") && !op.equals("select")
					&& !op.equals("delete") && !op.equals("other")) {
				throw new SMASException(new StringBuffer().append(op).append(
						" 不是合法的 SMAS 操作类型").toString());
			}
			// 准备数据库连接
			con = DB.getConnection();
			if (con == null) {
				throw new SMASException("未正确得到数据库连接");
			}
			// With auto-commit off, every statement an operation runs belongs to the one commit
			// below.
			con.setAutoCommit(false); // 开启事务
			RecordSet rs = null;
			if (op.equals("insert")) {
				rs = insert(request, con);
			} else if (op.equals("update")) {
				rs = update(request, con);
			} else if (op.equals("query")) {
				rs = query(request, con);
			} else if (op.equals("select")) {
				rs = select(request, con);
			} else if (op.equals("delete")) {
				rs = delete(request, con);
			} else if (op.equals("other")) {
				rs = other(request, con);
			}
			con.commit();
			return rs;
		} catch (SQLException | InnerException e) {
			// A SQLException, or the InnerException in which SQL.execute wraps one, triggers a
			// rollback. An SMASException from an operation skips both commit and rollback, and the
			// connection is only closed in finally.
			DB.rollbackConnection(con);
			throw new SMASException("数据库内部错误导致数据库操作失败");
		} finally {
			DB.closeConnection(con);
		}
	}

	/**
	 * 内置数据格式化方法
	 */
	protected Object formatData(HttpServletRequest request, SMASField field,
			String fieldValue, boolean userDefinedFlag) throws SMASException {
		// Only callers passing true (insert and update) route user-defined fields through
		// formatUserDefinedData; query, select and delete convert them like any other field.
		if (userDefinedFlag && field.isUserDefined) {
			fieldValue = formatUserDefinedData(request, field.name, fieldValue);
		} else if (fieldValue == null || "".equals(fieldValue)) {
			// When the user-defined branch is not taken, a missing value or an empty string becomes
			// null before any type conversion.
			return null; // 空串或未提交视为 null
		}
		// Conversion follows the configured type: strings pass through, int and float become
		// BigDecimal so "12.5" is exact, and a non-number raises SMASException naming the field
		// desc.
		if (field.type.equals("string")) {
			return fieldValue;
		} else if (field.type.equals("int") || field.type.equals("float")) {
			try {
				return new BigDecimal(fieldValue);
			} catch (NumberFormatException e) {
				throw new SMASException(new StringBuffer().append(field.desc).append(
						" 不是数字").toString());
			}
		} else if (field.type.equals("timestamp")) {
			// A ten-character value is parsed as a date only, giving midnight; longer values are
			// parsed with a time part.
			if (fieldValue.length() == 10) {
				return new java.sql.Timestamp(DateTimeHelper.standardDate(
						fieldValue).getTime());
			}
			return new java.sql.Timestamp(DateTimeHelper
					.standardTime(fieldValue).getTime());
		} else if (field.type.equals("datetime")) {
			if (fieldValue.length() == 10) {
				return new java.sql.Date(DateTimeHelper.standardDate(
						fieldValue).getTime());
			}
			return new java.sql.Date(DateTimeHelper.standardTime(fieldValue)
					.getTime());
		}
		// An unrecognised field type yields null, so its values are dropped from equality filters
		// and written as null.
		return null;
	}

	/**
	 * 用户自定义数据格式化方法, 默认抛出异常, 由子类覆盖实现
	 */
	protected String formatUserDefinedData(HttpServletRequest request,
			String fieldName, String fieldValue) throws SMASException {
		// The default refuses every user-defined field, naming it in the message.
		throw new SMASException(new StringBuffer().append("没有为 ").append(
				fieldName).append(" 提供特定的处理方式").toString());
	}

	/**
	 * 记录 SMAS 应用日志
	 */
	protected void log(HttpServletRequest request, SQLObject obj, String op,
			boolean success) {
		// 默认不记录, 可在子类中 override
	}

	/**
	 * 利用反射构造配置中指定的实现类实例
	 */
	public static SMASHelper newInstance(String tableName) throws SMASException {
		try {
			Class[] paramClass = { String.class };
			Object[] paramObject = { tableName };
			// The configured class must extend SMASHelper and have a public constructor taking the
			// table name.
			Class clazz = Class.forName(ConfigValue.getSmasHelperInstance());
			return (SMASHelper) clazz.getConstructor(paramClass).newInstance(
					paramObject);
		} catch (Exception e) {
			// Any failure, whether a missing class, a missing constructor or a throwing
			// constructor, is logged and rethrown as one configuration error.
			Log.error(e);
			throw new SMASException(
					"检查配置, 查看是否正确设置了 SMASHelper 实现类名, 该类是否存在");
		}
	}

}
