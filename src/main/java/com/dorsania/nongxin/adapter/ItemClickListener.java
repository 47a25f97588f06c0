/*
 * Opens a tapped feed row: type "1" feeds go to WebViewActivity with their page link and content,
 * all others go to FeedDetailActivity carrying the whole FeedVO.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.feed.FeedDetailActivity;
import com.dorsania.nongxin.login.WebViewActivity;

class ItemClickListener implements View.OnClickListener {
	final FeedAdapter adapter;
	
	private final FeedVO feed;
	

	ItemClickListener(FeedAdapter feedAdapter, FeedVO feed) {
		this.adapter = feedAdapter;
		this.feed = feed;
	}

	public void onClick(View v) {
		if("1".equals(feed.getType())){
			// A fixed title and FROM set to 0 travel with the link and content.
			Intent intent = new Intent(adapter.context, WebViewActivity.class);
			intent.putExtra("title", "农业智库");
			intent.putExtra("url", feed.getHtmlPageLink());
			intent.putExtra("FROM", 0);
			intent.putExtra("CONTENT", feed.getContent());
			adapter.context.startActivity(intent);
		}else{
			// Skipped when the adapter's context is already a FeedDetailActivity, so tapping a row
			// there opens no second detail screen.
			if (!(adapter.context instanceof FeedDetailActivity)) {
				Intent intent = new Intent();
				intent.putExtra("feedvo", feed);
				intent.setClass(adapter.context, FeedDetailActivity.class);
				adapter.context.startActivity(intent);
			}
		}
	}
}
