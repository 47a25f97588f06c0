/*
 * Routes clicks on the album list's back control to the activity's onBackPressed, like the system
 * back key.
 */
package com.dorsania.nongxin.feed;

import android.view.View;

class PicBucketBackClickListener implements View.OnClickListener{

	final PicBucketActivity activity;

	PicBucketBackClickListener(PicBucketActivity act){
		this.activity = act;
	}


	@Override
	public void onClick(View arg0) {
		activity.onBackPressed();
	}
}
