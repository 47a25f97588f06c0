/*
 * Adds scroll reporting to the horizontal scroll view: every change of scroll position reports the
 * range from the subclass's visibleItems(), and touch moves and lifts drive a two-state scroll
 * state that reaches the listener only when it changes.
 */
package com.dorsania.nongxin.view.twowaygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

/**
 * 横向列表基类：把横向滚动报告给 OnScrollListener
 */
public abstract class TwoWayAbsListView extends TwoWayAdapterView<ListAdapter> {

	private OnScrollListener mOnScrollListener;
	/**
	 * Starts idle, so a tap with no move reports nothing when the finger lifts.
	 */
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

	public TwoWayAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	/** 第一个可见条目、可见条目数、条目总数 */
	abstract int[] visibleItems();

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			int[] items = visibleItems();
			// visibleItems() must return at least three entries, in the order first, count, total.
			mOnScrollListener.onScroll(this, items[0], items[1], items[2]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			// ACTION_DOWN leaves the state alone; the first move switches it, and the new state is
			// reported before the superclass handles this event.
			reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		}
		return super.onTouchEvent(ev);
	}

	private void reportScrollState(int state) {
		if (state != mScrollState) {
			// The stored state changes even with no listener, so a listener set mid-drag hears
			// only later changes.
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;

		void onScrollStateChanged(TwoWayAbsListView view, int scrollState);

		void onScroll(TwoWayAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}
}
