/*
 * Link feeds (type "1") open in a web view with their page link and content as extras; any other
 * type opens the detail screen.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.feed.FeedDetailActivity;
import com.dorsania.nongxin.login.WebViewActivity;

/**
 * 点击一条动态的控件，跳转到动态详情页面
 */
class FeedDetailClickListener implements View.OnClickListener {

	private final FeedVO feed;
	final FeedAdapter adapter;

	/**
	 * 构造函数
	 * @param adapter
	 * @param feed
	 */
	FeedDetailClickListener(FeedAdapter adapter, FeedVO feed) {
		this.adapter = adapter;
		this.feed = feed;
	}

	@Override
	public void onClick(View v) {
		// 链接动态
		if ("1".equals(feed.getType())) {
			Intent intent = new Intent(adapter.context, WebViewActivity.class);
			intent.putExtra("title", "农业智库");
			intent.putExtra("url", feed.getHtmlPageLink());
			intent.putExtra("FROM", 0);
			intent.putExtra("CONTENT", feed.getContent());
			adapter.context.startActivity(intent);
		}else{
			// Skipped when the adapter is already shown inside FeedDetailActivity, so tapping a
			// feed there does not open another copy of that screen.
			if (!(adapter.context instanceof FeedDetailActivity)) {
				Intent intent = new Intent();
				intent.putExtra("feedvo", feed);
				intent.setClass(adapter.context,FeedDetailActivity.class);
				adapter.context.startActivity(intent);
			}
		}

	}

}
