/*
 * Date formatting and parsing that builds a new SimpleDateFormat for each call, using the default
 * locale and time zone, plus a relative day label for list times. The parse methods return null
 * instead of throwing when the text does not match.
 */
package com.dorsania.nongxin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期：yyyy-MM-dd 和 yyyy-MM-dd HH:mm:ss；
 * 列表里显示时间用的日期工具
 */
public class DateUtils {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	public static String formatDate(Date date) {
		return formatDate(date, "yyyy-MM-dd");
	}

	public static String getTodayDate() {
		return formatDate(new Date());
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss，格式不对时返回 null
	 */
	public static Date parseDateTime(String text) {
		try {
			// A new formatter for each call avoids sharing SimpleDateFormat, which is not
			// thread-safe.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String format(Date date, String pattern) {
		return formatDate(date, pattern);
	}

	/**
	 * 毫秒 -> yyyy-MM-dd HH:mm
	 */
	public static String formatDateMinute(Long millis) {
		// The Long is unboxed, so a null millis throws NullPointerException.
		return formatDate(new Date(millis), "yyyy-MM-dd HH:mm");
	}

	/**
	 * 毫秒 -> yyyy-MM-dd
	 */
	public static String formatDateOnly(long millis) {
		return formatDate(new Date(millis), "yyyy-MM-dd");
	}

	public static String formatDate(long millis) {
		return formatDateOnly(millis);
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm 或 yyyy-MM-dd，都不对时返回 null
	 */
	public static Date parseDate(String text) {
		try {
			// Tried first because the date-only pattern also accepts text that carries a time and
			// silently drops the time.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd").parse(text);
			} catch (ParseException e2) {
				e2.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * today 为今天零点，返回 millis 是"今天"、"昨天"、"前天"，更早的返回 yyyy-MM-dd
	 */
	public static String getRelativeDayName(Date today, long millis) {
		long start = today.getTime();
		// Example: with T as today's midnight, T - 1h is at least T - DAY, so the label is 昨天; T -
		// 49h is below T - 2*DAY, so a date string is returned. Any future time counts as 今天.
		if (millis >= start) {
			return "今天";
		} else if (millis >= start - DAY) {
			return "昨天";
		} else if (millis >= start - 2 * DAY) {
			return "前天";
		}
		return formatDateOnly(millis);
	}

	public static String getRelativeDay(Date today, long millis) {
		return getRelativeDayName(today, millis);
	}
}
