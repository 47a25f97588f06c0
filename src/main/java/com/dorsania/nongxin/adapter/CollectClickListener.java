/*
 * Handles the favorite action from the feed list adapter's more-options popup for one feed and
 * user pair.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

import com.dorsania.nongxin.utils.ToastUtils;

class CollectClickListener implements View.OnClickListener {

    final FeedListAdapter adapter;
    private final String feedId;
    private final String userId;

    CollectClickListener(FeedListAdapter feedListAdapter, String feedId, String userId) {
        adapter = feedListAdapter;
        this.feedId = feedId;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        // The popup closes first, then the favorite request is sent, and a confirmation toast is
        // shown whatever doFavorite does.
        adapter.morePopup.dismiss();
        adapter.doFavorite(feedId, userId);
        ToastUtils.show(adapter.context, "已收藏", "");
    }
}
