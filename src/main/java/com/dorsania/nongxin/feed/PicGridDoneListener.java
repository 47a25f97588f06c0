/*
 * Ends the picker screen, returning result code 1 to the activity that started it.
 */
package com.dorsania.nongxin.feed;

import android.view.View;

class PicGridDoneListener implements View.OnClickListener {
	PicGridDoneListener(final PicGridPickedActivity a) {
		this.activity = a;
	}
	@Override
	public void onClick(View paramView) {
		activity.setResult(1);
		activity.finish();
	}

	final PicGridPickedActivity activity;
}
