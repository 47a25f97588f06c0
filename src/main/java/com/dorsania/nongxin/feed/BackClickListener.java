package com.dorsania.nongxin.feed;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    BackClickListener(final FeedCommentActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(final View v) {
        activity.onBackPressed();
    }

    final FeedCommentActivity activity;
}
