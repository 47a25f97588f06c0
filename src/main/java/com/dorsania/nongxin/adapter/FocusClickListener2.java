/*
 * Handles a tap on a row's follow button by asking FeedAdapter.focusUser to set the logged-in
 * user's follow of the publisher to the opposite of the feed's current flag, passing the row
 * position along.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.utils.MyApplication;

class FocusClickListener2 implements View.OnClickListener {
	
	final  FeedAdapter adapter;
	private final FeedVO feed;
	private final int position;
	
	
	FocusClickListener2(FeedAdapter feedAdapter, FeedVO feed, int position) {
		this.adapter = feedAdapter;
		this.feed = feed;
		this.position = position;
	}
	

	public void onClick(View v) {
		// Only a current flag of "Y" sends "N"; any other value, including null, sends "Y".
		adapter.focusUser(MyApplication.getInstance().getUser().getUid(), feed.getPublisher().getUid(), "Y".equals(feed.getPublisher().getFocus()) ? "N" : "Y",position);
		
	}

}
