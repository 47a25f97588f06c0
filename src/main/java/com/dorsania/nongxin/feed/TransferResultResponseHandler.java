/*
 * Handles the reply to a transfer submission. A status of "200" finishes the transfer screen, any
 * other status is toasted only if the reply has a message, and a reply that cannot be parsed or
 * lacks a status is just logged.
 */
package com.dorsania.nongxin.feed;

import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class TransferResultResponseHandler extends AsyncHttpResponseHandler{

	final FeedTransferActivity activity;

	TransferResultResponseHandler(FeedTransferActivity act){
		this.activity = act;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		CommonUtils.dismissProgressDialog();
		String resp = new String(responseBody);
		try {
			JSONObject obj = new JSONObject(resp);
			if ("200".equals(obj.getString("status"))) {
				activity.finish();
			} else if (obj.has("message")) {
				ToastUtils.showMessage(activity, obj.getString("message"), obj.getString("status"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// A transport failure only closes the progress dialog and leaves the screen open.
		CommonUtils.dismissProgressDialog();
	}
}
