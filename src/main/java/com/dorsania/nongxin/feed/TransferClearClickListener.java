/*
 * Empties the transfer screen's text input when its clear control is clicked.
 */
package com.dorsania.nongxin.feed;

import android.view.View;

class TransferClearClickListener implements View.OnClickListener{

	final FeedTransferActivity activity;

	TransferClearClickListener(FeedTransferActivity act){
		this.activity = act;
	}

	@Override
	public void onClick(View arg0) {
		activity.contentInput.setText("");
	}
}
