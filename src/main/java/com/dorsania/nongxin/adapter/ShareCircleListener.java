/*
 * Makes two share calls in order: shareToWeixin with the adapter's context, empty text and a null
 * last argument, then shareWeixinCircle. A failure in the first call skips the second.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.utils.MyApplication;

/**
 * Shares the app to WeChat with the fixed title and description from the more popup.
 */
class ShareCircleListener implements View.OnClickListener {

	final FeedAdapter adapter;

	ShareCircleListener(FeedAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The popup closes first, so it is gone even if sharing throws.
		adapter.morePopup.dismiss();
		// Sharing exceptions are only printed, so the click never crashes the list.
		try {
			MyApplication.getInstance().shareToWeixin(adapter.context, AppConstants.SHARE_TITLE,
					AppConstants.SHARE_DESCRIPTION, "", null);
			MyApplication.getInstance().shareWeixinCircle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
