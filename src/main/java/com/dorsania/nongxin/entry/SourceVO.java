/*
 * A read-only pair of image addresses, the original and its thumbnail; with no setters, values
 * arrive only through deserialization or reflection.
 */
package com.dorsania.nongxin.entry;

import java.io.Serializable;

/**
 * 图片（原图和缩略图的地址）
 */
public class SourceVO implements Serializable {
	private static final long serialVersionUID = 1L;

	// 原图地址
	private String url;
	// 缩略图地址
	private String thumb;

	public String getUrl() {
		return url;
	}

	public String getThumb() {
		return thumb;
	}
}
