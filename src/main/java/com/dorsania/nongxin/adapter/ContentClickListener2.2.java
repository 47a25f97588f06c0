package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.entry.CollectVO;
import com.dorsania.nongxin.my.CollectDetailActivity;

class ContentClickListener2 implements View.OnClickListener {
	final FeedListAdapter2 adapter;
    ContentClickListener2(FeedListAdapter2 feedAdapter,CollectVO item) {adapter=feedAdapter; this.item = item;}
    private final CollectVO item;

    @Override
    public void onClick(View v) {
        if(! (adapter.context instanceof  CollectDetailActivity)) {
            Intent intent = new Intent();
            intent.putExtra("collectvo", item.getOrigin());
            intent.setClass(adapter.context, CollectDetailActivity.class);

            adapter.context.startActivity(intent);
        }
    }
}
