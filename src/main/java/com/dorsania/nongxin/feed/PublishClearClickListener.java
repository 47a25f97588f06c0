/*
 * Empties the publish screen's text input when its clear control is clicked.
 */
package com.dorsania.nongxin.feed;

import android.view.View;

class PublishClearClickListener implements View.OnClickListener{

	final FeedPublishActivity activity;

	PublishClearClickListener(FeedPublishActivity act){
		this.activity = act;
	}

	@Override
	public void onClick(View arg0) {
		activity.contentInput.setText("");
	}
}
