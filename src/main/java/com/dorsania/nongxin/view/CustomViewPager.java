/*
 * ViewPager whose page swiping can be turned off with setTouchIntercept(false), which leaves all
 * touches to the child views.
 */
package com.dorsania.nongxin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭滑动拦截的ViewPager：图片放大拖动时不拦截，让图片自己平移
 */
public class CustomViewPager extends ViewPager {

	private boolean mTouchIntercept = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchIntercept(boolean intercept) {
		mTouchIntercept = intercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While interception is off, super is never consulted, so the pager cannot start a drag.
		return mTouchIntercept && super.onInterceptTouchEvent(ev);
	}

	/**
	 * 图片（PhotoView）按下时会要求父控件不拦截，这里不理会：是否拦截只由 setTouchIntercept 决定
	 */
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
