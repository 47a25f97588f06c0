package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.feed.FeedDetailActivity;

class ContentClickListener2 implements View.OnClickListener{
	final FeedListAdapter adapter;
	private final FeedVO feed;
	
	ContentClickListener2(FeedListAdapter adapter, FeedVO feed){
		this.adapter = adapter;
		this.feed = feed;
	}
	@Override
	public void onClick(View v) {
		if(!(adapter.context instanceof FeedDetailActivity)){
			Intent intent = new Intent();
			intent.putExtra("feedvo", feed);
			intent.setClass(adapter.context, FeedDetailActivity.class);
			adapter.context.startActivity(intent);
		}
	}
}
