/*
 * Forwards to StringUtils.isNotEmpty with the same argument.
 */
package com.dorsania.nongxin.utils;

/**
 * 同 StringUtils.isNotEmpty
 */
public class EmptyUtils {

	public static boolean isNotEmpty(Object value) {
		return StringUtils.isNotEmpty(value);
	}
}
