/*
 * A long press on any image tile puts the publish screen's image adapter into deletable mode and
 * redraws it; returning true consumes the press.
 */
package com.dorsania.nongxin.feed;

import android.view.View;
import android.widget.AdapterView;

class PublishImageLongClickListener implements AdapterView.OnItemLongClickListener{

	final FeedPublishActivity activity;

	PublishImageLongClickListener(FeedPublishActivity act){
		this.activity = act;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		activity.picAdapter.setDeletable(true);
		activity.picAdapter.notifyDataSetChanged();
		return true;
	}
}
