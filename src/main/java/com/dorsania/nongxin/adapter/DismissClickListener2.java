/*
 * Closes the adapter's shared more-options popup when clicked and does nothing else.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {

	final FeedAdapter adapter;

	DismissClickListener2(FeedAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.morePopup.dismiss();
	}
}
