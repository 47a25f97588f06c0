/*
 * Swallows the back key while the publish screen has views bound or a publish in progress,
 * clearing both flags; other keys, and back when both flags are false, pass through.
 */
package com.dorsania.nongxin.feed;

import android.view.KeyEvent;
import android.view.View;

class PublishKeyListener implements View.OnKeyListener{

	final FeedPublishActivity activity;

	PublishKeyListener(FeedPublishActivity act){
		this.activity = act;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && (activity.viewsBound || activity.isPublishing)) {
			activity.viewsBound = false;
			activity.isPublishing = false;
			return true;
		}
		return false;
	}
}
