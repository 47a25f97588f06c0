/*
 * Base class for clickable spans in feed text that stores the span text and a context.
 * ClickableSpan's onClick is left to subclasses, and onViewClick does nothing unless it is
 * overridden.
 */
package com.dorsania.nongxin.view;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 动态文字中的可点击片段。text 为该片段的文字，子类在 onClick 中处理点击，
 * onViewClick 是子类可覆盖的点击钩子
 */
public abstract class BaseFeedClickListener extends ClickableSpan {

	protected String text;
	protected Context context;

	public BaseFeedClickListener(String text, Context context) {
		this.text = text;
		this.context = context;
	}

	public void onViewClick(View v) {
	}
}
