/*
 * Puts a string value on a view by its type: TextViews and their subclasses get it as text,
 * ImageViews load it through displayImage, and other views are left unchanged.
 */
package com.dorsania.nongxin.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * FastAdapter 用：把字段值显示到组件上（文字或图片地址）
 */
public class ViewBinder {

	public static void bind(String value, View view) {
		if (view instanceof TextView) {
			((TextView) view).setText(value);
		} else if (view instanceof ImageView) {
			MyApplication.getInstance().displayImage((ImageView) view, value);
		}
	}
}
