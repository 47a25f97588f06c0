package com.dorsania.nongxin.adapter;

import android.view.View;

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
		// Other screens learn of the deletion from the broadcast DeleteFeedResponseHandler2 sends
		// once the server has deleted it (sent earlier, their reload could still find the feed);
		// it shows the toast then too.
		adapter.deleteFeed(feedId);
	}

}
