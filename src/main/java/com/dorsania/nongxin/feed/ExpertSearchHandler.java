/*
 * Parses one page of the user search response and appends it to SearchViewActivity.experts,
 * decides whether more pages may be loaded, then redraws the list and closes the progress dialog
 * that searchExperts opened.
 */
package com.dorsania.nongxin.feed;

import com.google.gson.Gson;
import com.dorsania.nongxin.entry.Expert;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.ToastUtils;

class ExpertSearchHandler extends AsyncHttpResponseHandler {

	ExpertSearchHandler(final SearchViewActivity a) {
		this.activity = a;
	}

	@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			final String response_str = new String(response);
			try {
				JSONObject response_object = new JSONObject(response_str);
				// The status is compared as a string; any other value shows the server message
				// together with that status.
				if ("200".equals(response_object.getString("status"))) {
					if (response_object.has("data")) {
						String data_str = response_object.getString("data");
						Gson gson = new Gson();
						List<Expert> pageExperts = gson.fromJson(data_str, new ExpertListToken(this).getType());
						// A page shorter than PAGE_SIZE ends paging: with a size of 10, a page of
						// 7 turns pull-to-load off, while a full page of 10 keeps it on.
						if (pageExperts != null
								&& pageExperts.size() < AppConstants.PAGE_SIZE)
							activity.listView.setPullLoadEnable(false);
						else
							activity.listView.setPullLoadEnable(true);
						if(pageExperts!=null){
							activity.experts.addAll(pageExperts);
						}
					} else {
						activity.listView.setPullLoadEnable(false);
					}
				} else {
					ToastUtils.showMessage(activity,
							response_object.getString("message"),
							response_object.getString("status"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				activity.refreshExperts();
				CommonUtils.dismissProgressDialog();
			}
		}

	@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// Only the dialog is closed; the list and its paging state stay as they were.
			CommonUtils.dismissProgressDialog();
		}

	final SearchViewActivity activity;
}
