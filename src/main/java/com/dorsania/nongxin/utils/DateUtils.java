package com.dorsania.nongxin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期：yyyy-MM-dd 和 yyyy-MM-dd HH:mm:ss
 */
public class DateUtils {

	public static String formatDate(Date date) {
		return DateUtils2.formatDate(date, "yyyy-MM-dd");
	}

	public static String getTodayDate() {
		return formatDate(new Date());
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss，格式不对时返回 null
	 */
	public static Date parseDateTime(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
