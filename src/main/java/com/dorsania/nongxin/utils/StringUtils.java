/*
 * Blank checks on any object through its toString(); isNotEmpty and hasValue are the same
 * negation.
 */
package com.dorsania.nongxin.utils;

/**
 * 字符串判断
 */
public class StringUtils {

	/**
	 * null 或者只有空白时为空
	 */
	public static boolean isEmpty(Object value) {
		// For example, null and "  " are empty, while " a " is not.
		return value == null || value.toString().trim().length() == 0;
	}

	public static boolean isNotEmpty(Object value) {
		return !isEmpty(value);
	}

	public static boolean hasValue(Object value) {
		return isNotEmpty(value);
	}
}
