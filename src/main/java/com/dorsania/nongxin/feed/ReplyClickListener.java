/*
 * Opens FeedPublishActivity in reply mode (FROM_TYPE "1"), passing a fresh CommentVO for the
 * current feed that is addressed to the feed's publisher.
 */
package com.dorsania.nongxin.feed;

import android.content.Intent;
import android.view.View;

import com.dorsania.nongxin.entry.CommentVO;
import com.dorsania.nongxin.entry.UserVO;

class ReplyClickListener implements View.OnClickListener {

    ReplyClickListener(final FeedCommentActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("FROM_TYPE", "1");
        // Replaces any earlier comment on the activity; the reply target UserVO carries only the
        // publisher's uid.
        activity.comment = new CommentVO();
        activity.comment.setFeedId(activity.feed.getId());
        UserVO user = new UserVO();
        user.setUid(activity.feed.getPublisher().getUid());
        activity.comment.setReplyToUser(user);
        intent.putExtra("commentvo", activity.comment);
        intent.setClass(activity, FeedPublishActivity.class);
        activity.startActivity(intent);
    }

    final FeedCommentActivity activity;
}
