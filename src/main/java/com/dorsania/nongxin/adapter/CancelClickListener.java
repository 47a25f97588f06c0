/*
 * Closes the feed list adapter's more-options popup when tapped, with no other effect.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final FeedListAdapter adapter;

    CancelClickListener(FeedListAdapter feedListAdapter) {
        adapter = feedListAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.morePopup.dismiss();
    }
}
