/*
 * Opens FeedCommentActivity from the adapter's context when a feed row's comment count is tapped,
 * passing that row's FeedVO under the "feedvo" extra so the comment screen knows which feed to
 * load.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.feed.FeedCommentActivity;

class CommentClickListener implements View.OnClickListener{
	final FeedListAdapter adapter;
	private final FeedVO feed;
	
	CommentClickListener(FeedListAdapter adapter, FeedVO feed){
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
