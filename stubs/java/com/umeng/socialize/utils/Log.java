package com.umeng.socialize.utils;

/**
 * Stand-in for the log helper of the UMeng social SDK: writes through android.util.Log.
 */
public class Log {
	private static final String TAG = "umeng";

	public static void d(String msg) {
		android.util.Log.d(TAG, msg);
	}
}
