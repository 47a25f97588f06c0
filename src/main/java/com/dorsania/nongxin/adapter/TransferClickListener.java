/*
 * Opens FeedTransferActivity to repost a feed, passing under "feedvo" the referenced feed when the
 * row is itself a repost, or the row's own feed otherwise.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.feed.FeedTransferActivity;

class TransferClickListener implements View.OnClickListener{
	final FeedListAdapter adapter;
	private final FeedVO feed;
	
	TransferClickListener(FeedListAdapter adapter, FeedVO feed){
		this.adapter = adapter;
		this.feed = feed;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(adapter.context, FeedTransferActivity.class);
		// Reposting a repost forwards the feed it references, so the new post points to that feed
		// rather than to the intermediate repost.
		if(feed.getReferenced()!=null){
			intent.putExtra("feedvo", feed.getReferenced());
		}else{
			intent.putExtra("feedvo", feed);
		}
		adapter.context.startActivity(intent);
	}
}
