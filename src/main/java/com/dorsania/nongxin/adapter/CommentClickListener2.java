/*
 * Opens the comment screen for the feed captured when the row's listener was built, passing that
 * feed under the "feedvo" extra.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.feed.FeedCommentActivity;

class CommentClickListener2 implements View.OnClickListener {

	private final FeedVO feed;
	final FeedAdapter adapter;

	CommentClickListener2(FeedAdapter adapter, FeedVO feed) {
		this.adapter = adapter;
		this.feed = feed;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(adapter.context, FeedCommentActivity.class);
		intent.putExtra("feedvo", feed);
		adapter.context.startActivity(intent);
	}
}
