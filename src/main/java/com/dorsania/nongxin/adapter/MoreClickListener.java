/*
 * Opens the feed's more popup through the adapter. It passes the feed id, a fixed "0", and whether
 * the signed-in user's uid matches the publisher's uid, ignoring case.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.utils.MyApplication;

/**
 * Opens the more-actions popup for a feed. The flag says whether the current user published it,
 * comparing uids without regard to case.
 */
class MoreClickListener implements View.OnClickListener {

    final FeedListAdapter adapter;
    private final FeedVO feed;

    MoreClickListener(FeedListAdapter feedListAdapter, FeedVO feed) {
        adapter = feedListAdapter;
        this.feed = feed;
    }

    @Override
    public void onClick(View v) {
        // 判断该feed是否为自己发布
        if (MyApplication.getInstance().getUser().getUid().equalsIgnoreCase(feed.getPublisher().getUid())) {
            adapter.showMorePopup(feed.getId(), "0",true);
            
        } else {
            adapter.showMorePopup(feed.getId(), "0",false);
        }
    }
}
