/*
 * Formats and parses dates in four fixed patterns, using the default locale and time zone. Every
 * call makes a new SimpleDateFormat, so no formatter state is shared between threads, and parse
 * failures return null. The day-difference and weekday helpers build on getShotDateFromStr, so
 * their input must be valid yyyy-MM-dd.
 */
package com.weldania.aaafreeoa.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。格式：日期 yyyy-MM-dd，分钟 yyyy-MM-dd HH:mm，时间 yyyy-MM-dd HH:mm:ss，月 yyyy-MM。
 */
public class AADate {

	private static final String DATE = "yyyy-MM-dd";
	private static final String MIN_TIME = "yyyy-MM-dd HH:mm";
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String MON = "yyyy-MM";

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 按格式解析，失败返回null */
	private static Date parse(String pattern, String str) {
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (Exception e) {
			return null;
		}
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getTime() {
		return format(TIME, new Date());
	}

	/** 今天 yyyy-MM-dd */
	public static String getDate() {
		return format(DATE, new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm */
	public static String getMinTime() {
		return format(MIN_TIME, new Date());
	}

	/** 本月 yyyy-MM */
	public static String getShotStrMon() {
		return format(MON, new Date());
	}

	/** 今天往后day天的日期 yyyy-MM-dd，0为今天，1为明天 */
	public static String getDateForward(int day) {
		Calendar cal = Calendar.getInstance();
		// Negative values go back in time. Calendar rolls the month and year over, e.g. 1 from the
		// last day of a month gives the 1st of the next.
		cal.add(Calendar.DAY_OF_MONTH, day);
		return format(DATE, cal.getTime());
	}

	/** yyyy-MM-dd HH:mm:ss 转日期，格式不对返回null */
	public static Date getDateFromStr(String str) {
		return parse(TIME, str);
	}

	/** yyyy-MM-dd 转日期 */
	public static Date getShotDateFromStr(String str) {
		return parse(DATE, str);
	}

	/** yyyy-MM-dd HH:mm 转日期 */
	public static Date getMinShotTimeFromStr(String str) {
		return parse(MIN_TIME, str);
	}

	/** yyyy-MM 转日期（该月1日） */
	public static Date getShotMonFromStr(String str) {
		return parse(MON, str);
	}

	/** 两个日期(yyyy-MM-dd)相差的天数：date2 - date1 */
	public static int getDateBetw(String date1, String date2) {
		Calendar c1 = Calendar.getInstance();
		// An unparseable date yields null here, and setTime then throws NullPointerException.
		c1.setTime(getShotDateFromStr(date1));
		Calendar c2 = Calendar.getInstance();
		c2.setTime(getShotDateFromStr(date2));
		// 按日历天计算，中午12点相减避免夏令时误差
		c1.set(Calendar.HOUR_OF_DAY, 12);
		c2.set(Calendar.HOUR_OF_DAY, 12);
		// Dividing by the milliseconds in a day and rounding lets a 23- or 25-hour day still count
		// as one. For example, the 1st to the 5th of a month gives 4, and the reverse order gives
		// -4.
		return (int) Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / 86400000.0);
	}

	/** 两个日期(yyyy-MM-dd)是否同年同月 */
	public static boolean isCommonMon(String date1, String date2) {
		// Compares the first seven characters, the yyyy-MM part, so both strings need at least
		// that length.
		return date1.substring(0, 7).equals(date2.substring(0, 7));
	}

	/** 星期几：星期一为"1"……星期日为"7" */
	public static String getWeekNum(String date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(getShotDateFromStr(date));
		// Calendar numbers Sunday 1 through Saturday 7, so Monday's 2 becomes 1 and Sunday's 1
		// becomes 0, then 7.
		int week = cal.get(Calendar.DAY_OF_WEEK) - 1;	//星期日为0
		if (week == 0) {
			week = 7;
		}
		return String.valueOf(week);
	}

	/** yyyy-MM-dd HH:mm:ss 转成"yyyy年MM月dd日 星期X" */
	public static String getWeekTime(String time) {
		Date date = getDateFromStr(time);
		String[] weeks = { "一", "二", "三", "四", "五", "六", "日" };
		String weekNum = getWeekNum(format(DATE, date));
		// weekNum 1 to 7 indexes weeks 0 to 6, e.g. "3" gives 三.
		return format("yyyy年MM月dd日", date) + " 星期" + weeks[Integer.parseInt(weekNum) - 1];
	}
}
