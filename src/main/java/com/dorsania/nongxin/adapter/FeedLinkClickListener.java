/*
 * Link feeds (type "1") open in a web view. For other types, the clicked view's tag must hold a
 * publisher uid as a String, and the expert info screen opens for that uid.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.found.ExpertInformationActivity;
import com.dorsania.nongxin.login.WebViewActivity;

/**
 * 动态点击
 */
class FeedLinkClickListener implements View.OnClickListener {

	private final FeedVO feed;
	final FeedAdapter adapter;

	/**
	 * 构造函数
	 * @param adapter
	 * @param feed
	 */
	FeedLinkClickListener(FeedAdapter adapter, FeedVO feed) {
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
		} else {
			// With no user loaded, every uid opens the screen; with a user loaded, a tap on the
			// user's own uid does nothing.
			if (adapter.user == null
					|| !adapter.user.getUid().equals((String) v.getTag())) {
				Intent intent = new Intent(adapter.context, ExpertInformationActivity.class);
				intent.putExtra("DORSANIA_NX_EXPERTINFO_UID",(String) v.getTag());
				adapter.context.startActivity(intent);
			}
		}
	}

}
