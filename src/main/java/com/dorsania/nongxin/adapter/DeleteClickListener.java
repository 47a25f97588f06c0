/*
 * Handles the delete entry of a feed's more popup. It dismisses the adapter's popup first, then
 * asks the adapter to delete the feed whose id was fixed at construction.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

/**
 * Closes the popup, then deletes the feed this button stands for.
 */
class DeleteClickListener implements View.OnClickListener {

    final FeedListAdapter adapter;
    private final String feedId;

    DeleteClickListener(FeedListAdapter feedListAdapter, String feedId) {
        adapter = feedListAdapter;
        this.feedId = feedId;
    }

    @Override
    public void onClick(View v) {
        adapter.morePopup.dismiss();
        adapter.deleteFeed(feedId);
    }
}
