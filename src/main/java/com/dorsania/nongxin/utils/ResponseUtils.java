/*
 * Shows a toast for a failed response by forwarding to ToastUtils.showError.
 */
package com.dorsania.nongxin.utils;

import android.content.Context;

/**
 * 同 ToastUtils.showError
 */
public class ResponseUtils {

	public static void showError(Context context, String message, String status) {
		ToastUtils.showError(context, message, status);
	}
}
