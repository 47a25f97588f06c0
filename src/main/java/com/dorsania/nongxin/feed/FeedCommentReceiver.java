/*
 * On COMMENT_REFRESH_ACTION, discards the activity's loaded comments and fetches them again for
 * the current feed.
 */
package com.dorsania.nongxin.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsania.nongxin.common.AppConstants;

class FeedCommentReceiver extends BroadcastReceiver {

	FeedCommentReceiver(final FeedCommentActivity a) {
		this.activity = a;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppConstants.COMMENT_REFRESH_ACTION.equals(intent.getAction())) {
			// Clearing first keeps the refetched comments from being appended to the old ones.
			activity.comments.clear();
			activity.fetchComments(activity.feed.getId());
		}
	}

	final FeedCommentActivity activity;
}
