/*
 * Clicking this control performs a click on the grid screen's confirmButton, so both run that
 * button's handler.
 */
package com.dorsania.nongxin.feed;

import android.view.View;

class PicGridSelectClickListener implements View.OnClickListener{

	final PicGridPickedActivity activity;

	PicGridSelectClickListener(PicGridPickedActivity act){
		this.activity = act;
	}

	@Override
	public void onClick(View arg0) {
		activity.confirmButton.performClick();
	}
}
