/*
 * Handles the server reply to a feed or comment publish request. The status and message fields are
 * read as strings and each defaults to empty when absent, so a reply without a status is treated
 * as a failure and toasted.
 */
package com.dorsania.nongxin.feed;

import android.content.Intent;

import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class PublishResponseHandler extends AsyncHttpResponseHandler{

	final FeedPublishActivity activity;

	PublishResponseHandler(FeedPublishActivity act){
		this.activity = act;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// The progress dialog is closed before parsing, so it goes away whatever the reply holds.
		CommonUtils.dismissProgressDialog();

		try {
			String response = new String(responseBody);
			JSONObject jsonObj = new JSONObject(response);
			String status = "";
			String message = "";
			if (jsonObj.has("status")) {
				status = jsonObj.getString("status");
			}
			if (jsonObj.has("message")) {
				message = jsonObj.getString("message");
			}
			// On success, message 3 closes the screen and the ACTION_PUBLISH_SUCCESS broadcast
			// lets other screens react. A reply that cannot be read is shown as failed and the
			// screen stays open.
			if ("200".equalsIgnoreCase(status)) {
				activity.uiHandler.sendEmptyMessage(3);
				Intent intent = new Intent();
				intent.setAction(AppConstants.ACTION_PUBLISH_SUCCESS);
				activity.sendBroadcast(intent);
				activity.finish();
			} else {
				ToastUtils.showMessage(activity, message, status);
			}
		} catch (Exception e) {
			ToastUtils.showMessage(activity, "", statusCode + "");
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		CommonUtils.dismissProgressDialog();
		// A transport failure shows no toast; it sends message 3 to uiHandler, as the success path
		// does.
		activity.uiHandler.sendEmptyMessage(3);
	}
}
