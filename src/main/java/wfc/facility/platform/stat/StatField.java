/*
 * Describes one grouping column of a statistics query: the result-set column name, a display
 * label, how to read the value, and optional value-to-label options. getFieldValue turns the
 * current result-set row into a grouping key. Strings and numbers are read as text, timestamps are
 * formatted to the granularity set by datetimeType, and when options are present the raw value is
 * swapped for its looked-up label.
 */
package wfc.facility.platform.stat;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import wfc.service.util.DateTimeHelper;

//统计字段
public class StatField
	implements Serializable
{
	private static final long serialVersionUID = -4299867300381167511L;
	public static final int DATA_TYPE_STRING = 0;
	public static final int DATA_TYPE_NUMBER = 1;
	public static final int DATA_TYPE_DATETIME = 2;
	
	public static final int DATETIME_COMMON = 0; //常规日期
	public static final int DATETIME_YEAR = 1; //按年
	public static final int DATETIME_MONTH = 2; //按月
	public static final int DATETIME_WEEKDAY = 3; //按星期
	public static final int DATETIME_DAY = 4; //按日
	public static final int DATETIME_HOUR = 5; //按小时
	
	//字段名称
	public String fieldName = null;
	//字段说明
	public String fieldDesc = null;
	//字段数据类型
	public int dataType = DATA_TYPE_STRING;
	/**
	 * Read only when dataType is DATA_TYPE_DATETIME, where it picks the formatting branch in
	 * getFieldValue.
	 */
	public int datetimeType = DATETIME_COMMON;
	//字段值枚举选项
	public StatOptions statOptions = null; 
	
	public StatField(String fieldName, String fieldDesc)
	{
		this.fieldName = fieldName;
		this.fieldDesc = fieldDesc;
	}
	
	public StatField(String fieldName, String fieldDesc, int dataType)
	{
		this.fieldName = fieldName;
		this.fieldDesc = fieldDesc;
		this.dataType = dataType;
	}
	
	public StatField(String fieldName, String fieldDesc, int dataType, int datetimeType)
	{
		this.fieldName = fieldName;
		this.fieldDesc = fieldDesc;
		this.dataType = dataType;
		this.datetimeType = datetimeType;
	}
	
	public void setOptions(StatOptions statOptions)
	{
		this.statOptions = statOptions;
	}
	
	//根据类型获取对应的字段值
	public String getFieldValue(ResultSet rs)
		throws SQLException
	{
		String value = null;
		// An unrecognised dataType or datetimeType throws StatException instead of returning a
		// key.
		switch(dataType)
		{
			case DATA_TYPE_STRING:
			case DATA_TYPE_NUMBER:
				value = rs.getString(this.fieldName);
				break;
			case DATA_TYPE_DATETIME:
				Date datetime = rs.getTimestamp(this.fieldName);
				// SQL NULL gives null, as for string columns
				if(datetime == null) break;
				switch(datetimeType)
				{
					case DATETIME_COMMON:
						// COMMON and DAY use the same year-month-day pattern, so both group values
						// by calendar day.
						value = new SimpleDateFormat("yyyy\u5e74M\u6708d\u65e5").format(datetime);
						break;
					case DATETIME_YEAR:
						value = new SimpleDateFormat("yyyy\u5e74").format(datetime);
						break;
					case DATETIME_MONTH:
						value = new SimpleDateFormat("yyyy\u5e74M\u6708").format(datetime);
						break;
					case DATETIME_WEEKDAY:
						value = DateTimeHelper.getDay(datetime, true);
						break;
					case DATETIME_DAY:
						value = new SimpleDateFormat("yyyy\u5e74M\u6708d\u65e5").format(datetime);
						break;
					case DATETIME_HOUR:
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(datetime);
						// Hour of day 0-23 in the default time zone, so a 14:30 timestamp groups
						// with every other 14 o'clock value whatever its date.
						value = calendar.get(Calendar.HOUR_OF_DAY) + "\u65f6";
						break;
					default:
						throw new StatException("\u65e0\u6cd5\u8bc6\u522b\u7684\u65e5\u671f\u65f6\u95f4\u7c7b\u578b");
				}
				break;
			default:
				throw new StatException("\u65e0\u6cd5\u8bc6\u522b\u7684\u6570\u636e\u7c7b\u578b");
		}
		
		if(statOptions != null)
		{
			// A SQL NULL is looked up as an empty string, so the options can give it a label.
			if(value == null) value = "";
			return statOptions.get(value);
		}
		
		return value;
	}
}
