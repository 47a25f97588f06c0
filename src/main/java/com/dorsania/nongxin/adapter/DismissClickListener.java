/*
 * Closes the feed list adapter's more-options popup when tapped, with no other effect.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final FeedListAdapter adapter;

    DismissClickListener(FeedListAdapter feedListAdapter) {
        adapter = feedListAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.morePopup.dismiss();
    }
}
