/*
 * Shows short toasts and writes logcat lines. Every toast overload ends in show(context, message,
 * status). debug and log both write at debug level under the tag nongxin.
 */
package com.dorsania.nongxin.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 提示和日志
 */
public class ToastUtils {

	private static final String TAG = "nongxin";

	/**
	 * 显示 message，message 为空时显示状态码
	 */
	public static void show(Context context, String message, String status) {
		// Example: a null or blank message with status 500 shows 请求失败[500]; any non-blank message
		// is shown unchanged and the status is ignored.
		String text = StringUtils.isNotEmpty(message) ? message : "请求失败[" + status + "]";
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(String message) {
		// Uses the application context, so MyApplication.onCreate must have run. The empty status
		// makes a blank message show 请求失败[].
		show(MyApplication.getInstance().getAppContext(), message, "");
	}

	public static void showToast(String message) {
		show(message);
	}

	public static void showToast(Context context, String message, String status) {
		show(context, message, status);
	}

	public static void showError(Context context, String message, String status) {
		show(context, message, status);
	}

	public static void showMessage(Context context, String message, String status) {
		show(context, message, status);
	}

	public static void showResultMessage(Context context, String message, String status) {
		show(context, message, status);
	}

	public static void showStatusMessage(Context context, String message, String status) {
		show(context, message, status);
	}

	/**
	 * The caller supplies the tag here; debug and log below use TAG instead.
	 */
	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void debug(String msg) {
		logDebug(TAG, msg);
	}

	public static void log(String msg) {
		logDebug(TAG, msg);
	}
}
