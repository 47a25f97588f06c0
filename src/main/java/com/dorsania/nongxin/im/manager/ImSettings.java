/*
 * Opens the private SharedPreferences file that holds IM settings, through the application context
 * so it works outside any Activity.
 */
package com.dorsania.nongxin.im.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天设置，存在 SharedPreferences 里（键见 ImSettingKey）
 */
public class ImSettings {

	private static final String PREFS_NAME = "im_settings";

	public static SharedPreferences getPreferences() {
		// Each call looks the file up again by its name; the keys and defaults come from
		// ImSettingKey.
		return ContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
