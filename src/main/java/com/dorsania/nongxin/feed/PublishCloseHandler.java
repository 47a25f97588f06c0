/*
 * Handles the reply to a publish request. A server status of "200" sends message 3 to the
 * activity's uiHandler and finishes the activity; when fromType is "4", any recorded
 * SearchViewActivity instance is finished first. Any other status is shown in a toast with the
 * server's message.
 */
package com.dorsania.nongxin.feed;

import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class PublishCloseHandler extends AsyncHttpResponseHandler {

	final FeedPublishActivity activity;

	PublishCloseHandler(FeedPublishActivity act) {
		this.activity = act;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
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
			if ("200".equalsIgnoreCase(status)) {
				activity.uiHandler.sendEmptyMessage(3);
				if ("4".equals(activity.fromType)) {
					if (null != SearchViewActivity.activityInstance) {
						SearchViewActivity.activityInstance.finish();
					}
				}
				activity.finish();
			} else {
				ToastUtils.showMessage(activity, message, status);
			}
		} catch (Exception e) {
			// A body that is not JSON shows the HTTP status code instead, and the activity is not
			// finished here.
			ToastUtils.showMessage(activity, "", statusCode + "");
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		CommonUtils.dismissProgressDialog();
		// A transport failure shows no toast; it sends the same message 3 as the success path.
		activity.uiHandler.sendEmptyMessage(3);
	}
}
