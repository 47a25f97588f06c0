/*
 * Forwards dp-to-pixel conversion unchanged to DisplayUtils.dpToPx.
 */
package com.dorsania.nongxin.utils;

import android.content.Context;

import com.dorsania.nongxin.im.manager.DisplayUtils;

/**
 * 同 DisplayUtils.dpToPx
 */
public class DensityUtils {

	public static int dipToPx(Context context, float dpValue) {
		return DisplayUtils.dpToPx(context, dpValue);
	}
}
