/*
 * Makes the detail screen's back control act like the system back key by calling the activity's
 * onBackPressed.
 */
package com.dorsania.nongxin.feed;

import android.view.View;

class FeedDetailBackClickListener implements View.OnClickListener{

	final FeedDetailActivity activity;

	FeedDetailBackClickListener(FeedDetailActivity feedDetailActivity){
		this.activity = feedDetailActivity;
	}

	@Override
	public void onClick(View arg0) {
		activity.onBackPressed();
	}
}
