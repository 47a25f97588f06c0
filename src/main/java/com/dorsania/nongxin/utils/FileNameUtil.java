/*
 * Chat storage directories under ROOT_DIR, with string helpers for file names and extensions.
 */
package com.dorsania.nongxin.utils;

import com.dorsania.nongxin.common.AppConstants;

import java.io.File;

/**
 * 聊天文件的目录和文件名
 */
public class FileNameUtil {

	/**
	 * Computed once when the class loads; init must run before files are written into these
	 * directories.
	 */
	public static String IMAGE_DIR = AppConstants.ROOT_DIR + "chat/image/";
	public static String VOICE_DIR = AppConstants.ROOT_DIR + "chat/voice/";
	public static String FILE_DIR = AppConstants.ROOT_DIR + "chat/file/";

	/**
	 * 创建聊天用的目录
	 */
	public static void init() {
		new File(IMAGE_DIR).mkdirs();
		new File(VOICE_DIR).mkdirs();
		new File(FILE_DIR).mkdirs();
	}

	public static String getImageDir() {
		return IMAGE_DIR;
	}

	public static String getVoiceDir() {
		return VOICE_DIR;
	}

	public static String getFileDir() {
		return FILE_DIR;
	}

	/**
	 * 路径或地址最后一个 "/" 后面的部分
	 */
	public static String getFileName(String path) {
		// Without any '/', lastIndexOf gives -1, so the whole string is returned.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 文件扩展名（不带点），没有时为 ""
	 */
	public static String getFileExt(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		// Example: "a.b/c.tar.gz" gives "gz"; a dot in a directory name is ignored because only
		// the file name is searched.
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
