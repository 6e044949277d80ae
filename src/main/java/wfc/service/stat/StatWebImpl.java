/*
 * Runs a statistics report for a web request. A descriptor file named by the request supplies the
 * base query, the filter fields and the grouping fields. Request parameters become bound
 * where-conditions, and the grouped result comes from StatHelper or FastStatHelper. The built
 * StatField array stays in the field member for callers to read afterwards, and failures are
 * logged and return null.
 */
package wfc.service.stat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;

import wfc.service.database.Condition;
import wfc.service.database.Conditions;
import wfc.service.log.Log;

public class StatWebImpl
{
	public static final int COMMON_TYPE = 0;
	public final static int FAST_TYPE = 1;

	public StatWebImpl()
	{
	}

	/**
	 * Set by stat(int, StatDesc, HttpServletRequest) before the query runs; null until then.
	 */
	public StatField[] field = null;

	public StatData stat(HttpServletRequest request)
	{
		try
		{
			// "fast" selects FAST_TYPE; "common", any other value or a missing parameter selects
			// COMMON_TYPE.
			String sStatType = request.getParameter("stat_type");
			int statType;
			if ("common".equals(sStatType))
			{
				statType = COMMON_TYPE;
			}
			else if ("fast".equals(sStatType))
			{
				statType = FAST_TYPE;
			}
			else
			{
				statType = COMMON_TYPE;
			}

			String statDescPath = request.getParameter("stat_desc_url");
			String path = request.getSession().getServletContext().getRealPath(statDescPath);
			// The resolved file must lie under the web root. Anything outside it, or a path that does
			// not resolve at all, is reported as not found.
			if (path != null)
			{
				String root = request.getSession().getServletContext().getRealPath("/");
				if (root == null || !isUnderBase(new File(root), new File(path)))
				{
					throw new FileNotFoundException(statDescPath);
				}
			}
			else
			{
				throw new FileNotFoundException(statDescPath);
			}
			FileInputStream fis = new FileInputStream(path);
			StatDesc desc = new StatDesc(fis);
			fis.close();

			return stat(statType, desc, request);
		}
		catch (FileNotFoundException ex)
		{
			Log.error(ex);
		}
		catch (IOException ex)
		{
			Log.error(ex);
		}

		return null;
	}

	/**
	 * Canonical paths resolve '.' and '..' before the prefix test. The separator is appended so a
	 * base of /web does not accept /webapp/x, and the base directory itself fails the test.
	 */
	private static boolean isUnderBase(File base, File file) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
		{
			basePath = basePath + File.separator;
		}
		return filePath.startsWith(basePath);
	}

	/**
	 * A ParseException from a datetime bound is logged and null returned; a bad number bound
	 * throws NumberFormatException from BigDecimal, which is not caught here.
	 */
	public StatData stat(int statType, StatDesc desc, HttpServletRequest request)
	{
		try
		{
			Conditions conds = Conditions.newAndConditions();

			//条件语句
			for (int i = 0; i < desc.conditionList.size(); i++)
			{
				StatDesc.FieldDesc fd = (StatDesc.FieldDesc)desc.conditionList.get(i);

				if ("string".equals(fd.type))
				{
					String value = request.getParameter(fd.name);
					if (value != null && !"".equals(value))
					{
						conds.add(new Condition(fd.name, Condition.OT_EQUAL, value));
					}
				}
				else if ("datetime".equals(fd.type))
				{
					// datetime and number filters read two same-named parameters, a lower and an
					// upper bound; with fewer than two values no condition is added, and an empty
					// bound is skipped.
					String[] value = request.getParameterValues(fd.name);
					if (value != null && value.length >= 2)
					{
						if (!"".equals(value[0]))
						{
							// Each bound is a yyyy-MM-dd day completed with a time: 00:00:00 000
							// for the lower bound (>=) and 23:59:59 999 for the upper bound (<=).
							Timestamp ts = new Timestamp(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss SSS").parse(new StringBuffer()
								.append(value[0]).append(" 00:00:00 000").toString()).getTime());
							conds.add(new Condition(fd.name, Condition.OT_GREATER_EQUAL, ts));
						}

						if (!"".equals(value[1]))
						{
							Timestamp ts = new Timestamp(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss SSS").parse(new StringBuffer()
								.append(value[1]).append(" 23:59:59 999").toString()).getTime());
							conds.add(new Condition(fd.name, Condition.OT_LESS_EQUAL, ts));
						}
					}
				}
				else if ("number".equals(fd.type))
				{
					String[] value = request.getParameterValues(fd.name);
					if (value != null && value.length >= 2)
					{
						if (!"".equals(value[0]))
						{
							BigDecimal bd = new BigDecimal(value[0]);
							conds.add(new Condition(fd.name, Condition.OT_GREATER_EQUAL, bd));
						}

						if (!"".equals(value[1]))
						{
							BigDecimal bd = new BigDecimal(value[1]);
							conds.add(new Condition(fd.name, Condition.OT_LESS_EQUAL, bd));
						}
					}
				}
			}

			//查询语句
			String sql = new StringBuffer().append("select * from (").append(desc.sql).append(") t").toString();
			
			//条件子句
			String subsql = conds.toString();
			// The descriptor's query is wrapped as subquery t, so conditions named after its
			// columns filter its output; with no conditions no where clause is added.
			if (!"".equals(subsql))
			{
				sql = new StringBuffer().append(sql).append(" where ").append(subsql).toString();
			}

			Object[] obj = conds.getObjectArray();

			StatField[] field = new StatField[desc.resultList.size()];
			for (int i = 0; i < desc.resultList.size(); i++)
			{
				StatDesc.FieldDesc fd = (StatDesc.FieldDesc)desc.resultList.get(i);

				// An unknown or missing type falls back to string, and an unknown merge falls back
				// to no merging.
				int dataType = StatField.DATA_TYPE_STRING;
				if ("string".equals(fd.type))
				{
					dataType = StatField.DATA_TYPE_STRING;
				}
				else if ("datetime".equals(fd.type))
				{
					dataType = StatField.DATA_TYPE_DATETIME;
				}
				else if ("number".equals(fd.type))
				{
					dataType = StatField.DATA_TYPE_NUMBER;
				}

				int mergeType = StatField.MERGE_TYPE_COMMON;
				if ("common".equals(fd.merge))
				{
					mergeType = StatField.MERGE_TYPE_COMMON;
				}
				else if ("year".equals(fd.merge))
				{
					mergeType = StatField.MERGE_TYPE_YEAR;
				}
				else if ("month".equals(fd.merge))
				{
					mergeType = StatField.MERGE_TYPE_MONTH;
				}
				else if ("weekday".equals(fd.merge))
				{
					mergeType = StatField.MERGE_TYPE_WEEKDAY;
				}
				else if ("day".equals(fd.merge))
				{
					mergeType = StatField.MERGE_TYPE_DAY;
				}
				else if ("hour".equals(fd.merge))
				{
					mergeType = StatField.MERGE_TYPE_HOUR;
				}

				field[i] = new StatField(fd.name, fd.desc, dataType, mergeType);
				
				// Type "sql" runs optionsDesc as a query, and any other non-null type parses it as
				// name=value pairs; setOptions loads them at once, so an sql source runs before
				// the main query.
				if (fd.optionsType != null)
				{
					StatOptions options;
					if ("sql".equals(fd.optionsType))
					{
						options = new StatSqlOptions(fd.optionsDesc);
					}
					else
					{
						options = new StatEnumOptions(fd.optionsDesc);
					}
					field[i].setOptions(options);
				}
			}
			
			//设定field参数
			this.field = field;

			if (statType == COMMON_TYPE)
			{
				StatData data = StatHelper.stat(sql, obj, field, desc.calculateField);
				return data;
			}
			else
			{
				StatData data = FastStatHelper.stat(sql, obj, field, desc.calculateField);
				return data;
			}
		}
		catch (ParseException ex)
		{
			Log.error(ex);
		}
		return null;
	}
}
