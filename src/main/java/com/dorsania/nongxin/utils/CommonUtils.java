/*
 * Static helpers built around one shared ProgressDialog, plus a random UUID, a display-width count
 * and a dp conversion forwarded to DisplayUtils.
 */
package com.dorsania.nongxin.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.dorsania.nongxin.im.manager.DisplayUtils;

import java.util.UUID;

/**
 * 通用工具：进度框（全局只有一个）、uuid、字符宽度
 */
public class CommonUtils {

	/**
	 * A single dialog for the whole app; any dismiss call closes whichever screen showed it.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * 显示进度框，已有的先关掉
	 */
	public static void showProgressDialog(Context context, String msg) {
		dismissProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Nulled even when it is not showing, so the dialog and its context are no longer
			// referenced.
			progressDialog = null;
		}
	}

	public static String generateUuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 字符宽度：中文等非 ASCII 字符算 2，其他算 1
	 */
	public static int getStringWidth(String str) {
		int width = 0;
		for (int i = 0; i < str.length(); i++) {
			// Example: "ab中" gives 1 + 1 + 2 = 4; each UTF-16 char is counted, so a surrogate pair
			// counts 4.
			width += str.charAt(i) < 128 ? 1 : 2;
		}
		return width;
	}

	public static int dpToPx(Context context, float dpValue) {
		return DisplayUtils.dpToPx(context, dpValue);
	}
}
