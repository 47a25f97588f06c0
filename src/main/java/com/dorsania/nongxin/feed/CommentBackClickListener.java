/*
 * Forwards a click to FeedCommentActivity.onBackPressed, so a view in the layout acts like the
 * system back key.
 */
package com.dorsania.nongxin.feed;

import android.view.View;

class CommentBackClickListener implements View.OnClickListener {

    CommentBackClickListener(final FeedCommentActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(final View v) {
        activity.onBackPressed();
    }

    final FeedCommentActivity activity;
}
