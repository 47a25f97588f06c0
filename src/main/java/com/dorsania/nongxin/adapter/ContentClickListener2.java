/*
 * One click handler with two uses, chosen by constructor: a feed row opens FeedDetailActivity with
 * its FeedVO, and a collection row opens CollectDetailActivity with the collected item's origin.
 * Each constructor fills one adapter/payload pair and sets the other to null, and onClick branches
 * on which adapter is set.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.entry.CollectVO;
import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.feed.FeedDetailActivity;
import com.dorsania.nongxin.my.CollectDetailActivity;

class ContentClickListener2 implements View.OnClickListener{
	final FeedListAdapter adapter;
	private final FeedVO feed;
	final CollectFeedListAdapter adapter2;
	private final CollectVO item;
	
	ContentClickListener2(FeedListAdapter adapter, FeedVO feed){
		this.adapter = adapter;
		this.feed = feed;
		this.adapter2 = null;
		this.item = null;
	}
	/**
	 * Collection-list form: adapter and feed stay null, so onClick always takes the adapter2
	 * branch.
	 */
	ContentClickListener2(CollectFeedListAdapter feedAdapter,CollectVO item) {adapter = null; feed = null; adapter2=feedAdapter; this.item = item;}
	@Override
	public void onClick(View v) {
		// 收藏列表的条目打开收藏详情
		if (adapter2 != null) {
			// Like the feed branch, a tap inside CollectDetailActivity does nothing, and the
			// return keeps the null feed adapter from being reached.
			if(! (adapter2.context instanceof  CollectDetailActivity)) {
				Intent intent = new Intent();
				intent.putExtra("collectvo", item.getOrigin());
				intent.setClass(adapter2.context, CollectDetailActivity.class);

				adapter2.context.startActivity(intent);
			}
			return;
		}
		// Only reached from the feed constructor, where adapter is non-null.
		if(!(adapter.context instanceof FeedDetailActivity)){
			Intent intent = new Intent();
			intent.putExtra("feedvo", feed);
			intent.setClass(adapter.context, FeedDetailActivity.class);
			adapter.context.startActivity(intent);
		}
	}
}
