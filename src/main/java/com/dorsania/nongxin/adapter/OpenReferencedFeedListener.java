/*
 * Opens the feed quoted inside a row in FeedDetailActivity, or shows a toast when it cannot be
 * opened.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.feed.FeedDetailActivity;
import com.dorsania.nongxin.utils.ToastUtils;

class OpenReferencedFeedListener implements View.OnClickListener {
	
	final FeedAdapter adapter;
	
	private final FeedVO feed;
	
	OpenReferencedFeedListener(FeedAdapter feedAdapter, FeedVO feed) {
		this.adapter = feedAdapter;
		this.feed = feed;
	}

	public void onClick(View view) {
		// Only a quoted feed with status 2 opens; a null reference or any other status shows the
		// toast instead.
		if (feed.getReferenced() != null && feed.getReferenced().getStatus() == 2) {
			Intent intent = new Intent();
			intent.putExtra("feedvo", feed.getReferenced());
			intent.setClass(adapter.context, FeedDetailActivity.class);
			adapter.context.startActivity(intent);
		} else {
			ToastUtils.show(adapter.context, "该信息已被删除", "");
		}
	}
}
