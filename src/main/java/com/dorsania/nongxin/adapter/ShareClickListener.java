/*
 * Closes the feed list adapter's popup and shares the app's fixed title and text through
 * MyApplication's share methods.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.utils.MyApplication;

class ShareClickListener implements View.OnClickListener {

    final FeedListAdapter adapter;

    ShareClickListener(FeedListAdapter feedListAdapter) {
        adapter = feedListAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.morePopup.dismiss();
        // The popup is already closed, so a share error is only printed and the user sees no
        // message; shareWeixinCircle is skipped if shareToWeixin throws.
        try {
            MyApplication.getInstance().shareToWeixin(adapter.context,AppConstants.SHARE_TITLE, AppConstants.SHARE_TEXT, "", null);
            MyApplication.getInstance().shareWeixinCircle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
