/*
 * Version-update details: code, name, change text, download address and a force-update flag. Every
 * field is private with only getters, so instances are populated solely through deserialization or
 * reflection and are read-only to callers.
 */
package com.dorsania.nongxin.entry;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdateVO implements Serializable {
	private static final long serialVersionUID = 1L;

	// 版本号
	private int versionCode;
	// 版本名称
	private String versionName;
	// 更新内容
	private String feature;
	// 下载地址
	private String downloadUrl;
	// 是否强制更新
	private int isForceUpdate;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getFeature() {
		return feature;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getIsForceUpdate() {
		return isForceUpdate;
	}
}
