/*
 * Returns the application-wide Context by delegating to MyApplication, for code that has no
 * Activity at hand.
 */
package com.dorsania.nongxin.im.manager;

import android.content.Context;

import com.dorsania.nongxin.utils.MyApplication;

/**
 * 应用的 Context（同 MyApplication.getInstance().getAppContext()）
 */
public class ContextHolder {

	public static Context getContext() {
		return MyApplication.getInstance().getAppContext();
	}
}
