/*
 * Filename helpers that pass extension and name lookups on to FileNameUtil, plus an MD5 digest of
 * a string written as lowercase hex for use as a file name.
 */
package com.dorsania.nongxin.im.manager;

import com.dorsania.nongxin.utils.FileNameUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件名相关：扩展名、文件名（同 FileNameUtil）和 MD5 摘要
 */
public class HashUtils {

	/**
	 * 地址的扩展名（不带点）
	 */
	public static String getExtension(String url) {
		return FileNameUtil.getFileExt(url);
	}

	/**
	 * 路径的扩展名（不带点）
	 */
	public static String getFileExtension(String path) {
		return FileNameUtil.getFileExt(path);
	}

	public static String getFileName(String path) {
		return FileNameUtil.getFileName(path);
	}

	/**
	 * 字符串的 MD5（32 位小写十六进制），用作文件名
	 */
	public static String hash(String value) {
		try {
			// Encodes as UTF-8 so that the same text gives the same hash everywhere; a null value
			// throws NullPointerException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// OR-ing with 0x100 forces three hex digits, and substring drops the first one,
				// which keeps the leading zero: byte 0x0A becomes "10a" then "0a", and byte -1
				// becomes "1ff" then "ff".
				sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are wrapped in IllegalStateException; standard Java
			// platforms must support MD5 and UTF-8.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String hashString(String value) {
		return hash(value);
	}
}
