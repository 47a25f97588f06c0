/*
 * Opens the forward screen for a feed, passing it under the "feedvo" extra.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.feed.FeedTransferActivity;

/**
 * 转发动态
 *
 */
class TransferFeedClickListener implements View.OnClickListener {

	private final FeedVO feed;
	final FeedAdapter adapter;

	/**
	 * 构造函数
	 *
	 * @param adapter
	 * @param feed
	 */
	TransferFeedClickListener(FeedAdapter adapter, FeedVO feed) {
		this.adapter = adapter;
		this.feed = feed;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(adapter.context, FeedTransferActivity.class);
		// When the feed is itself a forward, its referenced original is passed instead, so
		// forwarding a forward points at the original rather than building a chain.
		FeedVO transferFeed = feed.getReferenced()!=null?feed.getReferenced():feed;
		intent.putExtra("feedvo", transferFeed);
		adapter.context.startActivity(intent);
	}
}
