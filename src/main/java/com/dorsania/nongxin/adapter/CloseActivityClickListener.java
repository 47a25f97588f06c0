/*
 * Ends the activity hosting the feed list adapter when tapped; the adapter's context must be an
 * Activity, or the cast throws ClassCastException.
 */
package com.dorsania.nongxin.adapter;

import android.app.Activity;
import android.view.View;

class CloseActivityClickListener implements View.OnClickListener {

    final FeedListAdapter adapter;

    CloseActivityClickListener(FeedListAdapter feedListAdapter) {
        adapter = feedListAdapter;
    }

    @Override
    public void onClick(View v) {
        ((Activity) adapter.context).finish();
    }
}
