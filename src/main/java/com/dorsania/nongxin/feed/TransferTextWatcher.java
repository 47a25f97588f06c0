/*
 * On each edit, writes the content length over a limit of 150, for example 12/150, as the text of
 * clearButton, so that button doubles as the character counter.
 */
package com.dorsania.nongxin.feed;

import android.text.Editable;
import android.text.TextWatcher;

class TransferTextWatcher implements TextWatcher{

	final FeedTransferActivity activity;

	TransferTextWatcher(FeedTransferActivity act){
		this.activity = act;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int len = activity.contentInput.getText().toString().length();
		activity.clearButton.setText(len + "/150");
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
