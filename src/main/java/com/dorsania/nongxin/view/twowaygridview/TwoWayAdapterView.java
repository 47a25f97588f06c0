/*
 * Base for the horizontal views: it keeps a single item-click listener, which subclasses fire
 * through performItemClick.
 */
package com.dorsania.nongxin.view.twowaygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的适配器视图基类：持有条目点击监听
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends HorizontalScrollView {

	private OnItemClickListener mOnItemClickListener;

	public TwoWayAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** 条目被点击时由子类调用 */
	void performItemClick(View view, int position, long id) {
		// Package-private, so only views in this package fire it; with no listener the click is
		// dropped, and the parent handed over is this view.
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(this, view, position, id);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
	}
}
