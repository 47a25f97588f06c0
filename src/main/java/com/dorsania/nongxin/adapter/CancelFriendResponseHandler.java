/*
 * Handles the reply to a cancel-friend request from a feed row. When the status is "200", it
 * copies friendStatus to every loaded feed whose publisher uid matches the row's, then removes the
 * local IM contact for imUserId. Any other status is shown as "status:message". getString throws
 * JSONException when a key is missing; that exception is caught, and the list is redrawn in every
 * case.
 */
package com.dorsania.nongxin.adapter;

import android.widget.Toast;

import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.im.manager.ContactManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消好友
 */
class CancelFriendResponseHandler extends AsyncHttpResponseHandler {

	final FeedAdapter adapter;
	private final int position;
	private final String friendStatus;
	private final String imUserId;

	CancelFriendResponseHandler(FeedAdapter adapter, int position,
			String friendStatus, String imUserId) {
		this.adapter = adapter;
		this.position = position;
		this.friendStatus = friendStatus;
		this.imUserId = imUserId;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String jsonStr = new String(responseBody);
		FeedVO feed = (FeedVO) adapter
				.getItem(position);
		try {
			JSONObject json = new JSONObject(jsonStr);
			if ("200".equals(json.getString("status"))) {
				Toast.makeText(adapter.context, "取消好友成功", Toast.LENGTH_SHORT)
						.show();
				for (FeedVO myFeed : adapter.feeds) {
					if (myFeed.getPublisher().getUid()
							.equals(feed.getPublisher().getUid())) {
						myFeed.getPublisher().setFriend(friendStatus);
					}
				}
				// The local contact is dropped only after the server reports success, so a
				// rejected request leaves it in place.
				ContactManager.deleteContactByFriendId(imUserId);
			} else {
				Toast.makeText(
						adapter.context,
						json.getString("status") + ":"
								+ json.getString("message"), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			adapter.notifyDataSetChanged();
		}
	}

}
