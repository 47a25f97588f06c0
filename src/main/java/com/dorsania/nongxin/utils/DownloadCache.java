/*
 * Recursive delete that removes children before their directory, since File.delete fails on a
 * non-empty directory.
 */
package com.dorsania.nongxin.utils;

import java.io.File;

/**
 * 缓存目录的清理
 */
public class DownloadCache {

	/**
	 * 删除目录和它下面的所有文件
	 */
	public static void clearDirectory(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing path or a plain file, which is then deleted directly.
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					clearDirectory(file);
				} else {
					file.delete();
				}
			}
		}
		dir.delete();
	}
}
