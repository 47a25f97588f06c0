/*
 * Updates the publish screen's character counter on each edit. The limit shown is 1500 for
 * fromType "0" or "4" and 150 for "1"; other types leave the counter unchanged.
 */
package com.dorsania.nongxin.feed;

import android.text.Editable;
import android.text.TextWatcher;

class PublishTextWatcher implements TextWatcher{

	final FeedPublishActivity activity;

	PublishTextWatcher(FeedPublishActivity act){
		activity = act;
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The length is read from contentInput, not from s.
		int len = activity.contentInput.getText().toString().length();
		if ("0".equals(activity.fromType) || "4".equals(activity.fromType)) {
			activity.wordCountView.setText(len + "/1500");
		} else if ("1".equals(activity.fromType)) {
			activity.wordCountView.setText(len + "/150");
		}
	}


	@Override
	public void afterTextChanged(Editable s) {

	}


}
