/*
 * Wraps ListView with a pull-to-refresh header and a load-more footer, each guarded by a flag that
 * the caller clears with stopRefresh or stopLoadMore when its work ends. Touch moves stretch the
 * header's hint view, a lift at or past the ready height starts a refresh, and loading more starts
 * from a footer click or when scrolling comes to rest at the last position. A caller's scroll
 * listener is kept aside and fed from an internal one, so the load trigger cannot be replaced.
 */
package com.dorsania.nongxin.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsania.nongxin.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 刷新：列表在顶部时下拉头部超过 views_xlistview_header_height 后松手。
 * 加载更多：点击底部“查看更多”，或滑动停止时已到列表末尾。
 */
public class XListView extends ListView {

	/** 下拉距离与头部高度的比例 */
	private static final float OFFSET_RATIO = 1.8f;

	/**
	 * -1 means no touch is being tracked; it goes back to -1 on each lift or cancel.
	 */
	private float mLastY = -1;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private View mHeaderView;
	private TextView mHeaderHint;
	private int mHeaderReadyHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private TextView mFooterHint;
	private boolean mIsFooterReady = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The header is added here, before any adapter, while the footer waits for setAdapter.
		mHeaderView = inflater.inflate(R.layout.views_xlistview_header, this, false);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.views_xlistview_header_hint);
		mHeaderReadyHeight = getResources().getDimensionPixelSize(R.dimen.views_xlistview_header_height);
		addHeaderView(mHeaderView);

		mFooterView = inflater.inflate(R.layout.views_xlistview_footer, this, false);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.views_xlistview_footer_hint);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		// Goes to the superclass directly, since the override below only stores the caller's
		// listener.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动停止且最后一项（底部）可见时加载更多
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
				if (mScrollListener != null) {
					mScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mScrollListener != null) {
					mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且在调用者的头部之后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	/**
	 * 是否允许加载更多（同时显示/隐藏底部）
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
		}
		// Disabling only hides the footer's hint text and clears a load under way; the footer view
		// itself stays in the list.
		mFooterHint.setText(R.string.views_xlistview_footer_hint_normal);
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 结束刷新，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		// Nothing happens when no load is pending, so extra calls change nothing.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText(R.string.views_xlistview_footer_hint_normal);
		}
	}

	public void stopLoading() {
		stopLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a move that arrives with no ACTION_DOWN seen, so the first delta is zero rather
		// than measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The height lives on the hint view's layout params, not on the header view.
			int height = mHeaderHint.getLayoutParams().height;
			// 在顶部下拉，或头部已拉出时上推
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				// The drag is damped by OFFSET_RATIO: a 90 px move from height 0 gives (int)(0 +
				// 90 / 1.8) = 50 px.
				setHeaderHeight((int) (height + deltaY / OFFSET_RATIO));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && mHeaderHint.getLayoutParams().height > 0) {
				if (mHeaderHint.getLayoutParams().height >= mHeaderReadyHeight) {
					// The flag is set before resizing so setHeaderHeight shows the loading text
					// instead of the ready text.
					mPullRefreshing = true;
					setHeaderHeight(mHeaderReadyHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Every event still goes to ListView, so the list scrolls and clicks as usual while the
		// header moves.
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		// Pushing back past zero clamps here, so the header never gets a negative height.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderHint.getLayoutParams();
		lp.height = height;
		mHeaderHint.setLayoutParams(lp);
		if (mPullRefreshing) {
			mHeaderHint.setText(R.string.views_xlistview_header_hint_loading);
		} else if (height >= mHeaderReadyHeight) {
			mHeaderHint.setText(R.string.views_xlistview_header_hint_ready);
		} else {
			mHeaderHint.setText(R.string.views_xlistview_header_hint_normal);
		}
	}

	private void startLoadMore() {
		// Stops a second onLoadMore while one is pending, such as a footer click followed by the
		// list coming to rest at the bottom.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText(R.string.views_xlistview_footer_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/**
	 * 刷新/加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * 同 IXListViewListener，两个名字的调用者都有
	 */
	public interface XListViewListener extends IXListViewListener {
	}
}
