/*
 * Share action in the feed "more" popup: closes the popup, then hands the share to MyApplication
 * using the fixed title and description from AppConstants.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.utils.MyApplication;

class ShareWxClickListener implements View.OnClickListener{

	final FeedListAdapter adapter;
	
	ShareWxClickListener(FeedListAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		// morePopup must already exist, which holds because this listener is only attached inside
		// showMorePopup; failures in the share calls are logged.
		adapter.morePopup.dismiss();
		try {
			MyApplication.getInstance().shareToWeixin(adapter.context,AppConstants.SHARE_TITLE,AppConstants.SHARE_DESCRIPTION,"",null);
			MyApplication.getInstance().shareWeixin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
}
