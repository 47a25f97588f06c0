/*
 * Delegates to CommonUtils, so the dialog shown here is the same shared instance that CommonUtils
 * and BaseActivity dismiss.
 */
package com.dorsania.nongxin.utils;

import android.content.Context;

/**
 * 同 CommonUtils 的进度框
 */
public class DialogUtils {

	public static void showProgressDialog(Context context, String msg) {
		CommonUtils.showProgressDialog(context, msg);
	}

	public static void dismissProgressDialog() {
		CommonUtils.dismissProgressDialog();
	}
}
