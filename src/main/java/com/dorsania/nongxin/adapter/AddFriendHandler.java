/*
 * Handles the server's reply to an add-friend request made for one row of ExpertListAdapter. The
 * body is parsed as JSON. A "status" of "200" marks that row's Expert as a friend ("Y") and
 * redraws the list.
 */
package com.dorsania.nongxin.adapter;

import com.dorsania.nongxin.entry.Expert;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AddFriendHandler extends AsyncHttpResponseHandler {
	final ExpertListAdapter adapter;
	/**
	 * Index of the row when the request was sent. The Expert is looked up again by this index when
	 * the reply arrives.
	 */
	private final int position;

	AddFriendHandler(ExpertListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String jsonString = new String(responseBody);
		Expert expert = (Expert)adapter.getItem(position);
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String status = jsonObject.getString("status");
			if ("200".equals(status)) {
				expert.setFriend("Y");
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed request leaves the Expert and the list as they were.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						  Throwable error) {
	}
}
