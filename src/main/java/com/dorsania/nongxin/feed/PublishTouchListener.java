/*
 * Any touch on the watched view turns off the image adapter's deletable mode; returning false lets
 * the touch continue to normal handling.
 */
package com.dorsania.nongxin.feed;

import android.view.MotionEvent;
import android.view.View;

class PublishTouchListener implements View.OnTouchListener{

	final FeedPublishActivity activity;

	PublishTouchListener(FeedPublishActivity act){
		this.activity = act;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.picAdapter.setDeletable(false);
		activity.picAdapter.notifyDataSetChanged();
		return false;
	}
}
