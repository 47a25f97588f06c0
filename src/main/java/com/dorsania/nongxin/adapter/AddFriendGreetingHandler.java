/*
 * Handles the reply to a friend request made from an expert row. A status of "200" marks that
 * row's expert as a friend, refreshes the list and sends the peer a text notice through
 * ChattingHelper. Any other reply is ignored.
 */
package com.dorsania.nongxin.adapter;

import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.im.manager.ChattingHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response handler for a friend request on one expert row. It carries the peer userId for the chat
 * message.
 */
class AddFriendGreetingHandler extends AsyncHttpResponseHandler {
	final ExpertListAdapter adapter;
	private final int position;
	private final String userId;

	AddFriendGreetingHandler(ExpertListAdapter adapter, int position, String userId) {
		this.adapter = adapter;
		this.position = position;
		this.userId = userId;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String jsonString = new String(responseBody);
		// The expert is looked up by the position fixed when the request was made, so the row must
		// still hold the same expert when the reply arrives.
		Expert expert = (Expert)adapter.getItem(position);
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// getString also returns a numeric JSON status as text, so both 200 and "200" pass the
			// check below; a missing key throws and is caught.
			String status = jsonObject.getString("status");
			if ("200".equals(status)) {
				expert.setFriend("Y");
				adapter.notifyDataSetChanged();
				ECMessage msg = ChattingHelper.createMessage(ECMessage.Type.TXT, userId);
				msg.setBody(new ECTextMessageBody("已成为好友，开始聊天吧"));
				msg.setUserData("msgType://Notify");
				msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
				ChattingHelper.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						  Throwable error) {
	}
}
