/*
 * Lays a ListAdapter out as a horizontal strip of vertical columns inside the scroll view,
 * rebuilding every item view when the adapter is set or reports a change. Each item gets a click
 * listener bound to its position that reports through the base class's item click, and
 * visibleItems() works out which columns overlap the scrolled window.
 */
package com.dorsania.nongxin.view.twowaygridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向网格：适配器的条目按列排列（每列 ROWS 个），整体横向滚动；
 * 点击条目回调 OnItemClickListener.onItemClick
 */
public class TwoWayGridView extends TwoWayAbsListView {

	private static final int ROWS = 2;

	private LinearLayout mColumns;
	private ListAdapter mAdapter;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mColumns = new LinearLayout(context);
		mColumns.setOrientation(LinearLayout.HORIZONTAL);
		// The strip is the scroll view's only child; every column goes inside it.
		addView(mColumns, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Detach from the old adapter first, so its later changes stop rebuilding this view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillItems();
	}

	// 按适配器重新生成全部条目
	private void fillItems() {
		mColumns.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		LinearLayout column = null;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// A new column every ROWS items: five items become columns {0,1}, {2,3} and {4}.
			if (i % ROWS == 0) {
				column = new LinearLayout(getContext());
				column.setOrientation(LinearLayout.VERTICAL);
				mColumns.addView(column);
			}
			// No view is offered for reuse, so every rebuild asks the adapter for new views.
			View item = mAdapter.getView(i, null, column);
			item.setOnClickListener(new ItemClickListener(i));
			column.addView(item);
		}
	}

	@Override
	int[] visibleItems() {
		int total = mAdapter == null ? 0 : mAdapter.getCount();
		int first = 0;
		int visible = 0;
		for (int c = 0; c < mColumns.getChildCount(); c++) {
			View column = mColumns.getChildAt(c);
			// A column counts when any part lies inside [scrollX, scrollX + width): with scrollX
			// 100 and width 300, a column spanning 0 to 120 counts and one starting at 400 does
			// not.
			boolean shown = column.getRight() > getScrollX() && column.getLeft() < getScrollX() + getWidth();
			if (shown) {
				if (visible == 0) {
					first = c * ROWS;
				}
				visible += ((LinearLayout) column).getChildCount();
			}
		}
		return new int[] { first, visible, total };
	}

	private class ItemClickListener implements OnClickListener {
		private final int position;

		ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The position is fixed when the view is built, while the id comes from the adapter at
			// click time.
			performItemClick(v, position, mAdapter.getItemId(position));
		}
	}
}
