/*
 * Opens the detail screen for the feed a repost points to, but only when the referenced feed's
 * status is 2; any other status, or no referenced feed at all, shows a toast instead.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.feed.FeedDetailActivity;
import com.dorsania.nongxin.utils.ToastUtils;

class ReferencedClickListener implements View.OnClickListener{
	final FeedListAdapter adapter;
	private final FeedVO feed;
	
	ReferencedClickListener(FeedListAdapter adapter, FeedVO feed){
		this.adapter = adapter;
		this.feed = feed;
	}
	@Override
	public void onClick(View v) {
		// The null check runs first, so getStatus() is never called on a missing reference.
		if(feed.getReferenced()!=null&&feed.getReferenced().getStatus()==2){
			Intent intent = new Intent();
			intent.putExtra("feedvo", feed.getReferenced());
			intent.setClass(adapter.context, FeedDetailActivity.class);
			adapter.context.startActivity(intent);
		}else{
			ToastUtils.show(adapter.context, "该信息已被删除", "");
		}
	}
}
