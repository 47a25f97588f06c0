/*
 * Opens the detail screen for the origin of a collected item. If there is nothing to open, it
 * shows a deleted-item toast instead.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.entry.CollectVO;
import com.dorsania.nongxin.my.CollectDetailActivity;
import com.dorsania.nongxin.utils.ToastUtils;

class OriginClickListener implements View.OnClickListener {
	final CollectFeedListAdapter adapter;
    OriginClickListener(CollectFeedListAdapter feedAdapter,CollectVO item) {adapter=feedAdapter; this.item = item;}
    private final CollectVO item;

    @Override
    public void onClick(View v) {
        // Only an origin whose type is 2 can be opened; a null origin or any other type, for
        // example 1, shows the toast and returns.
        if (item.getOrigin() == null || 2 !=item.getOrigin().getType()) {
            ToastUtils.show(adapter.context, "该信息已被删除", "");

            return;
        } else {
            Intent intent = new Intent();
            // The origin object itself is passed under the "collectvo" key for
            // CollectDetailActivity to read.
            intent.putExtra("collectvo", item.getOrigin());
            intent.setClass(adapter.context, CollectDetailActivity.class);

            adapter.context.startActivity(intent);
        }
    }
}
