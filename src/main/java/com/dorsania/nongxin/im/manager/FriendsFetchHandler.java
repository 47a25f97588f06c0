/*
 * Handles the asynchronous friend-list reply for a message whose contact had no linked user. On
 * status 200 it replaces the cached friend list and the uid map, then broadcasts the pending
 * message and may raise a notification, the same steps saveReceivedMessage takes directly when the
 * user is already known.
 */
package com.dorsania.nongxin.im.manager;

import android.content.Intent;

import com.google.gson.Gson;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.MessageVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.StringUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yuntongxun.ecsdk.ECMessage;

import org.apache.http.Header;
import org.json.JSONObject;

class FriendsFetchHandler extends AsyncHttpResponseHandler{
	private final MessageVO messageVo;
	private final boolean notify;
	private final ECMessage message;

	FriendsFetchHandler(MessageVO messageVo, boolean notify, ECMessage message) {
		this.messageVo = messageVo;
		this.notify = notify;
		this.message = message;
	}

	@SuppressWarnings("all")
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String result = new String(responseBody);
		Gson gson = new Gson();
		try {
			JSONObject jsonObj = new JSONObject(result);
			String status = jsonObj.getString("status");
			String message = "";
			if (jsonObj.has("message")) {
				message = jsonObj.getString("message");
			}

			// Status is compared as a string, so both a numeric 200 and the string "200" pass.
			if ("200".equals(jsonObj.get("status").toString())) {
				String datas = jsonObj.getJSONArray("data").toString();
				AppConstants.friendList = gson.fromJson(datas, new FriendListTypeToken(this).getType());
				// The map is cleared and rebuilt from the new list so uids the server no longer
				// returns disappear; a duplicate uid keeps the last user in the list.
				AppConstants.friendMap.clear();
				for (UserVO user : AppConstants.friendList) {
					AppConstants.friendMap.put(user.getUid(), user);
				}
				Intent intent = new Intent();
				intent.putExtra("message", messageVo);
				intent.setAction(AppConstants.MESSGAE_NOTIFY_ACTION);
				MyApplication.getInstance().getAppContext().sendBroadcast(intent);
				if (notify && StringUtils.isEmpty(AppConstants.currentActivity)) {
					ChattingHelper.notifyNewMessage(this.message);
				}
			} else {
				// Non-200 replies show the server's message (empty when absent), and the pending
				// message is neither broadcast nor notified.
				ToastUtils.showMessage(MyApplication.getInstance().getAppContext(), message, status);
			}
		} catch (Exception e) {
			// Parse errors are only printed, so the message is then not broadcast.
			e.printStackTrace();
		}
	}

	/**
	 * Network failures are ignored: the message stays stored but no broadcast or notification
	 * follows.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					 Throwable error) {
	}
}
