package com.dorsania.nongxin.adapter;

import android.view.View;

/**
 * Closes the popup, then deletes the feed with the reason this button stands for.
 */
class ReasonClickListener implements View.OnClickListener {

    final FeedListAdapter adapter;
    private final String reason;

    ReasonClickListener(FeedListAdapter feedListAdapter, String reason) {
        adapter = feedListAdapter;
        this.reason = reason;
    }

    @Override
    public void onClick(View v) {
        adapter.morePopup.dismiss();
        adapter.deleteFeed(reason);
    }
}
