/*
 * Converts dp to px for grid layout. The constructor keeps no context, so each call needs its own,
 * and the result is whatever DisplayUtils.dpToPx returns.
 */
package com.dorsania.nongxin.common;

import android.content.Context;

import com.dorsania.nongxin.im.manager.DisplayUtils;

/**
 * 九宫格图片排版用的 dp 转 px（三个名字都是 DisplayUtils.dpToPx）
 */
public class GridViewHelper {

	public GridViewHelper(Context context) {
	}

	public int dpToPx(Context context, float dpValue) {
		return DisplayUtils.dpToPx(context, dpValue);
	}

	public int dip2px(Context context, float dpValue) {
		return dpToPx(context, dpValue);
	}

	public int dipToPx(Context context, float dpValue) {
		return dpToPx(context, dpValue);
	}
}
