/*
 * Opens the more-actions popup for a feed, marking it as the user's own when the logged-in uid
 * matches the publisher's.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.utils.MyApplication;

class MoreButtonListener implements View.OnClickListener {
	
	final FeedAdapter adapter;
	
	private final FeedVO feed;
	
	MoreButtonListener(FeedAdapter feedAdapter, FeedVO feed) {
		this.adapter = feedAdapter;
		this.feed = feed;
	}

	public void onClick(View v) {
		// Uids are compared ignoring case here, and the type passed on is always "0".
		if (MyApplication.getInstance().getUser().getUid().equalsIgnoreCase(feed.getPublisher().getUid())) {
			adapter.showMorePopup(feed.getId(), "0", true);
		} else {
			adapter.showMorePopup(feed.getId(), "0", false);
		}
	}
}
