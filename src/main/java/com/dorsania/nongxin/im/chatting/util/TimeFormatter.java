/*
 * Formats a message time for the chat list, getting less exact as the time gets older. Today shows
 * only the clock, yesterday gets a prefix, earlier times this year add month and day, and older
 * ones add the full year.
 */
package com.dorsania.nongxin.im.chatting.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天列表里的时间
 */
public class TimeFormatter {

	// 日期加时间：今天只显示时间，昨天显示"昨天"，今年的显示月日，更早的显示年月日
	public static final int STYLE_DATE_TIME = 3;

	/**
	 * @param style 只有 STYLE_DATE_TIME（聊天用的就是它）
	 */
	public static String formatTime(long time, int style) {
		// style is not read, so every call follows the same rules.
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
		if (isSameDay(now, then)) {
			return clock;
		}
		Calendar yesterday = Calendar.getInstance();
		// Subtracting a day through Calendar rolls across year boundaries, so on the first day of
		// a year a time from the last day of the previous year still counts as yesterday.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (isSameDay(yesterday, then)) {
			return "昨天 " + clock;
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("M月d日 ", Locale.CHINA).format(new Date(time)) + clock;
		}
		return new SimpleDateFormat("yyyy年M月d日 ", Locale.CHINA).format(new Date(time)) + clock;
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		// Year and day of year must both match, so the same calendar date in a different year is
		// not the same day.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
