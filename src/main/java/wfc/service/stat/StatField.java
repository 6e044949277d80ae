package wfc.service.stat;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import wfc.service.util.DateTimeHelper;
import wfc.service.util.OrderedHashMap;

/**
 * One grouping column of a statistic. dataType and mergeType decide how a row's value becomes a
 * group label.
 */
public class StatField
{
	public static final int DATA_TYPE_STRING = 0; //字段属性：字符串
	public static final int DATA_TYPE_NUMBER = 1; //字段属性：数值
	public static final int DATA_TYPE_DATETIME = 2; //字段属性：日期时间

	public static final int MERGE_TYPE_COMMON = 0; //合并类型：不合并
	public static final int MERGE_TYPE_YEAR = 1; //合并类型：按年合并
	public static final int MERGE_TYPE_MONTH = 2; //合并类型：按月合并
	public static final int MERGE_TYPE_WEEKDAY = 3; //合并类型：按星期合并
	public static final int MERGE_TYPE_DAY = 4; //合并类型：按日合并
	public static final int MERGE_TYPE_HOUR = 5; //合并类型：按小时合并

	public String fieldName = "不明字段名"; //字段名
	public String fieldDesc = "不明字段描述"; //字段描述
	public int dataType = DATA_TYPE_STRING; //字段属性
	public int mergeType = MERGE_TYPE_COMMON; //合并类型
	public String[] fixedFieldValue = null; //字段的所有可能取值
	public OrderedHashMap ohm = null; //映射

	/**
	* 初始化统计字段类的实例
	* @param fieldName String 字段名
	* @param fieldDesc String 字段描述
	*/
	public StatField(String fieldName, String fieldDesc)
	{
		this.fieldName = fieldName;
		this.fieldDesc = fieldDesc;
	}

	/**
	* 初始化统计字段类的实例
	* @param fieldName String 字段名
	* @param fieldDesc String 字段描述
	* @param dataType int 字段属性
	*/
	public StatField(String fieldName, String fieldDesc, int dataType)
	{
		this.fieldName = fieldName;
		this.fieldDesc = fieldDesc;
		this.dataType = dataType;
	}

	/**
	* 初始化统计字段类的实例
	* @param fieldName String 字段名
	* @param fieldDesc String 字段描述
	* @param dataType int 字段属性
	* @param mergeType int 合并类型
	*/
	public StatField(String fieldName, String fieldDesc, int dataType, int mergeType)
	{
		this.fieldName = fieldName;
		this.fieldDesc = fieldDesc;
		this.dataType = dataType;
		this.mergeType = mergeType;
	}

	/**
	* 设置字段的所有可能取值
	* @param fixedFieldValue String[] 字段的所有可能取值
	*/
	public void setFixedFieldValue(String[] fixedFieldValue)
	{
		this.fixedFieldValue = fixedFieldValue;
	}

	/**
	* 设置选项
	* @param options StatOptions
	*/
	public void setOptions(StatOptions options)
	{
		// After this, getFieldValue returns option names, and fixedFieldValue holds those same
		// names in option order. The preset groups therefore match the labels that rows produce.
		ohm = options.toOrderedHashMap();

		String[] fixedFieldValue = new String[ohm.size()];

		for (int i = 0; i < ohm.size(); i++)
		{
			String value = (String)ohm.getKey(i);
			String name = (String)ohm.get(value);
			fixedFieldValue[i] = name;
		}

		setFixedFieldValue(fixedFieldValue);
	}

	/**
	* 设置字段的所有可能取值
	* @param fixedFieldValueList List 字段的所有可能取值
	*/
	public void setFixedFieldValue(List fixedFieldValueList)
	{
		// Copies the list in order. Every element must be a String or the cast throws.
		fixedFieldValue = new String[fixedFieldValueList.size()];
		for (int i = 0; i < fixedFieldValueList.size(); i++)
		{
			fixedFieldValue[i] = (String)fixedFieldValueList.get(i);
		}
	}

	/**
	* 根据字段名和字段属性取结果集对应的值
	* @param rs ResultSet 结果集类的实例
	* @throws SQLException
	* @return String 结果集对应的值（字符串）
	*/
	public String getFieldValue(ResultSet rs) throws SQLException
	{
		String value = null;

		switch (dataType)
		{
			case DATA_TYPE_STRING:
			case DATA_TYPE_NUMBER:
				value = rs.getString(fieldName);
				// SQL NULL becomes "-" so it forms its own group instead of a null key.
				value = (value == null) ? "-" : value;
				break;
			case DATA_TYPE_DATETIME:
				Date datetime = rs.getTimestamp(fieldName);
				// SQL NULL 同字符串，归入“-”组
				if (datetime == null) { value = "-"; break; }

				// The format sets the grouping granularity: every timestamp on the same day, month
				// or year yields the same label. MERGE_TYPE_COMMON and MERGE_TYPE_DAY both group
				// by calendar day.
				switch (mergeType)
				{
					case MERGE_TYPE_COMMON:
						value = new SimpleDateFormat("yyyy年M月d日").format(datetime);
						break;
					case MERGE_TYPE_YEAR:
						value = new SimpleDateFormat("yyyy年").format(datetime);
						break;
					case MERGE_TYPE_MONTH:
						value = new SimpleDateFormat("yyyy年M月").format(datetime);
						break;
					case MERGE_TYPE_WEEKDAY:
						// Only the weekday is kept, so rows from different weeks fall into one
						// group.
						value = DateTimeHelper.getDay(datetime, true);
						break;
					case MERGE_TYPE_DAY:
						value = new SimpleDateFormat("yyyy年M月d日").format(datetime);
						break;
					case MERGE_TYPE_HOUR:
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(datetime);
						// HOUR_OF_DAY is 0 to 23 with the date dropped, so 14:05 on any day gives
						// "14时".
						value = new StringBuffer().append(calendar.get(Calendar.HOUR_OF_DAY)).append("时").toString();
						break;
					default:
						value = "-";
						break;
				}
				break;
			default:
				value = "-";
		}

		// With options set, the raw value is translated to its option name. The name, not the
		// stored value, becomes the group key.
		if (ohm != null)
		{
			return (String)ohm.get(value);
		}

		return value;
	}
}
