/*
 * The JSON status is not read. Any reply the HTTP layer counts as a success triggers the broadcast
 * and the toast, and a failed request does nothing.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;
import android.util.Log;

import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * On the delete reply, announces the deletion so the lists reload without the feed, and says so.
 */
class DeleteFeedResponseHandler2 extends AsyncHttpResponseHandler {

	final FeedAdapter adapter;

	DeleteFeedResponseHandler2(FeedAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String jsonStr = new String(responseBody);
		Log.d("deleteFeed====", jsonStr);
		Intent intent = new Intent();
		intent.setAction(AppConstants.ACTION_FEED_DELETED);
		// The broadcast carries only the action and no extras, so receivers learn that a feed was
		// deleted but not which one.
		adapter.context.sendBroadcast(intent);
		ToastUtils.show(adapter.context, "已删除", "");
	}

}
