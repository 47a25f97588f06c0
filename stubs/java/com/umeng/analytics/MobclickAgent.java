package com.umeng.analytics;

import android.util.Log;

/**
 * Stand-in for the UMeng analytics SDK: page views are only written to the log.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onPageStart(String page) {
		Log.d(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "page end " + page);
	}
}
