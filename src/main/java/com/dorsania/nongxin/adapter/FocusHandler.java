/*
 * Handles the server reply to a follow/unfollow toggle for one ExpertListAdapter row. The button
 * is passed in so it can be re-enabled once a reply or failure arrives.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;
import android.widget.Toast;

import com.dorsania.nongxin.entry.Expert;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class FocusHandler extends AsyncHttpResponseHandler {
	final ExpertListAdapter adapter;
	private final int position;
	private final View button;

	FocusHandler(ExpertListAdapter adapter, int position, View button) {
		this.adapter = adapter;
		this.position = position;
		this.button = button;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String jsonString = new String(responseBody);
		Expert expert = (Expert)adapter.getItem(position);
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String status = jsonObject.getString("status");
			if ("200".equals(status)) {
				// The focus flag flips between "Y" and "N". The fan count then moves with the new
				// state, up by 1 on follow and down by 1 on unfollow. For example, "N" with fans
				// "12" becomes "Y" with "13".
				expert.setFocus("Y".equals(expert.getFocus()) ? "N" : "Y");
				expert.setFansCount("Y".equals(expert.getFocus()) ? new StringBuilder()
						.append(Integer.parseInt(expert.getFansCount()) + 1).toString() : new StringBuilder()
						.append(Integer.parseInt(expert.getFansCount()) - 1).toString());
			} else {
				// For any other status, the user sees a short toast reading "status:message".
				Toast.makeText(adapter.context, new StringBuilder()
						.append(jsonObject.getString("status")).append(":")
						.append(jsonObject.getString("message")).toString(), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			adapter.notifyDataSetChanged();
			button.setEnabled(true);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						  Throwable error) {
		// On failure the flag and count stay as they were, and only the button is re-enabled.
		button.setEnabled(true);
	}
}
