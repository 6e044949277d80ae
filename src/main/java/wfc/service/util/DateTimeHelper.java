/*
 * Formats and parses dates in two fixed patterns, finds the first and last millisecond of a day,
 * and names the weekday in Chinese. Each call builds its own SimpleDateFormat or Calendar, so no
 * formatter is shared between calls.
 */
package wfc.service.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import wfc.service.exception.InnerException;

/**
 * <h3>date time helper</h3>
 * <p>日期时间助手，标准格式 yyyy-MM-dd 与 yyyy-MM-dd HH:mm:ss</p>
 */
public class DateTimeHelper {

	private static final String DATE_PATTERN = "yyyy-MM-dd";
	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static final String[] CHINESE_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private static final String[] SHORT_DAYS = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * 日期转为 yyyy-MM-dd
	 */
	public static String standardDate(Date date) {
		return new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	/**
	 * 解析 yyyy-MM-dd，格式不对抛出 InnerException
	 */
	public static Date standardDate(String str) {
		return parse(str, DATE_PATTERN);
	}

	/**
	 * 日期时间转为 yyyy-MM-dd HH:mm:ss
	 */
	public static String standardTime(Date date) {
		return new SimpleDateFormat(TIME_PATTERN).format(date);
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss，格式不对抛出 InnerException
	 */
	public static Date standardTime(String str) {
		return parse(str, TIME_PATTERN);
	}

	/**
	 * 当天的 00:00:00.000
	 */
	public static Date getMinDate(Date date) {
		// Uses the default time zone, so day boundaries are local.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * 当天的 23:59:59.999
	 */
	public static Date getMaxDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		// With 999 ms, getMinDate to getMaxDate spans the whole day as an inclusive range.
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime();
	}

	/**
	 * 星期名：full 为 true 时如 "星期一"，否则只有 "一"
	 */
	public static String getDay(Date date, boolean full) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 (SUNDAY) to 7, so this gives 0 to 6; Monday is 2, which gives
		// index 1.
		int day = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		return full ? CHINESE_DAYS[day] : SHORT_DAYS[day];
	}

	private static Date parse(String str, String pattern) {
		try {
			// Parsing is lenient and reads only as much text as the pattern needs. An out-of-range
			// day therefore rolls into the next month, and any text after a valid date is ignored.
			return new SimpleDateFormat(pattern).parse(str);
		}
		catch (ParseException ex) {
			throw new InnerException(ex);
		}
	}
}
