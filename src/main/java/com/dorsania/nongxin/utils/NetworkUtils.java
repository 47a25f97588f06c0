/*
 * Answers whether the device has a connected network and hides the soft keyboard;
 * isNetworkAvailable is the same check as isConnected.
 */
package com.dorsania.nongxin.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 网络状态
 */
public class NetworkUtils {

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo returns null, which counts as not connected.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return isConnected(context);
	}

	/**
	 * 关闭软键盘
	 */
	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// The window token comes from the focused view, so with nothing focused nothing is hidden.
		// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
