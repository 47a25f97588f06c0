/*
 * Handles the popup's share option: dismisses the adapter's popup, then calls the application's
 * share methods with fixed title and content from AppConstants.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.utils.MyApplication;

class ShareWxListener implements View.OnClickListener {
	final  FeedAdapter adapter;
	

	ShareWxListener(FeedAdapter feedAdapter) {
		this.adapter = feedAdapter;
	}

	public void onClick(View v) {
		// morePopup is already set here, because showMorePopup creates the popup before attaching
		// this listener; share errors are printed and dropped.
		adapter.morePopup.dismiss();
		
		try {
			MyApplication.getInstance().shareToWeixin(adapter.context, AppConstants.SHARE_TITLE, AppConstants.SHARE_CONTENT, "", null);
			MyApplication.getInstance().shareWeixin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
