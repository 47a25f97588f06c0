/*
 * Any grid item tap redraws the picked-pictures adapter; position, id and view are ignored, so
 * each tap refreshes the whole grid.
 */
package com.dorsania.nongxin.feed;

import android.view.View;
import android.widget.AdapterView;

class PicGridItemClickListener implements AdapterView.OnItemClickListener {
	PicGridItemClickListener(final PicGridPickedActivity a) {
		this.activity = a;
	}
	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		activity.pickedAdapter.notifyDataSetChanged();
	}

	final PicGridPickedActivity activity;
}
