/*
 * Toggles the praise on a feed row locally, then sends the change to the server through the
 * adapter's praiseFeed.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;
import android.widget.TextView;

import com.dorsania.nongxin.entry.FeedVO;

/**
 * 点赞
 *
 */
class PraiseClickListener2 implements View.OnClickListener {

	private final FeedVO feed;
    private final TextView praiseView;
	final FeedAdapter adapter;

	PraiseClickListener2(FeedAdapter adapter, FeedVO feed,TextView praiseView) {
		this.adapter = adapter;
		this.feed = feed;
        this.praiseView = praiseView;
	}

	@Override
	public void onClick(View v) {
        String type = "0";
		// The icon, flag and count change before the request goes out, so the row shows the tap at
		// once. Type "1" asks to remove a praise and type "0" asks to add one.
		if ("Y".equalsIgnoreCase(feed.getIsPraised())) {
			type = "1";
            praiseView.setCompoundDrawables(adapter.unlikeDrawable,null,null,null);
			feed.setIsPraised("N");
			feed.setPraisedCnt(feed.getPraisedCnt() - 1);
		} else {
			type = "0";
            praiseView.setCompoundDrawables(adapter.likeDrawable,null,null,null);
			feed.setIsPraised("Y");
			feed.setPraisedCnt(feed.getPraisedCnt() + 1);
		}
        // 赞后改动态赞主题的动态赞数样式
        int count = feed.getPraisedCnt();
        // A count of 0 shows the fixed text "感谢" instead of a digit. For example, un-praising a
        // feed that had 1 praise leaves 0, so the row shows that text.
        String praiseNumString = (count == 0 ? "感谢" : (""+count));
        praiseView.setText(praiseNumString);

        adapter.praiseFeed(feed.getId(), type);
	}
}
