package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.utils.ToastUtils;

class DeleteFeedClickListener implements View.OnClickListener {

	private final String feedId;
	final FeedAdapter adapter;

	DeleteFeedClickListener(FeedAdapter adapter, String feedId) {
		this.adapter = adapter;
		this.feedId = feedId;
	}

	@Override
	public void onClick(View v) {
		// Closes the popup before the request so it cannot be clicked twice.
		adapter.morePopup.dismiss();
		adapter.deleteFeed(feedId);
		Intent intent = new Intent();
		// Other screens learn of the deletion from this broadcast, sent as soon as deleteFeed
		// returns.
		intent.setAction(AppConstants.ACTION_FEED_DELETED);
		adapter.context.sendBroadcast(intent);
		ToastUtils.show(adapter.context, "已删除", "");
	}

}
