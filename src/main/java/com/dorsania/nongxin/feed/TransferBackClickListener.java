/*
 * Routes clicks on the transfer screen's back control to the activity's onBackPressed, like the
 * system back key.
 */
package com.dorsania.nongxin.feed;

import android.view.View;

class TransferBackClickListener implements View.OnClickListener{

	final FeedTransferActivity activity;

	TransferBackClickListener(FeedTransferActivity act){
		this.activity = act;
	}

	@Override
	public void onClick(View arg0) {
		activity.onBackPressed();
	}
}
