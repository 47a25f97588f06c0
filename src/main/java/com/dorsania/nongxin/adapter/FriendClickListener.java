/*
 * Toggles friendship with a feed's publisher on tap, calling FeedAdapter.addFriend or removeFriend
 * with the logged-in user's uid and the row position.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.utils.MyApplication;

class FriendClickListener implements View.OnClickListener {
	final FeedAdapter adapter;
	
	private final FeedVO feed;
	

	private final int position;

	FriendClickListener(FeedAdapter feedAdapter, FeedVO feed, int position) {
		this.adapter = feedAdapter;
		this.feed = feed;
		this.position = position;
	}

	public void onClick(View v) {
		// Only an exact "N" adds, with friend type "Y"; "Y", null or any other value removes, with
		// type "N".
		if ("N".equals(feed.getPublisher().getFriend())) {
			adapter.addFriend(MyApplication.getInstance().getUser().getUid(), MyApplication.getInstance().getUser().getUserName(), feed.getPublisher().getUid(), "Y", position);
		} else {
			adapter.removeFriend(MyApplication.getInstance().getUser().getUid(), feed.getPublisher().getUid(), "N", position);
		}
	}
}
