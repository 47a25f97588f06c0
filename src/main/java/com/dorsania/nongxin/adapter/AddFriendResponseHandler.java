package com.dorsania.nongxin.adapter;

import android.widget.Toast;

import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.im.manager.ChattingHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AddFriendResponseHandler extends AsyncHttpResponseHandler {

	final FeedAdapter adapter;
	private final int position;
	private final String friendStatus;
	private final String imUserId;

	AddFriendResponseHandler(FeedAdapter adapter, int position, String friendStatus, String imUserId) {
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
		// The row is looked up by position when the reply arrives, so it is whatever item sits at
		// that index at that moment.
		FeedVO feed = (FeedVO) adapter
				.getItem(position);
		try {
			JSONObject json = new JSONObject(jsonStr);
			if ("200".equals(json.getString("status"))) {
				Toast.makeText(adapter.context, "加好友成功", Toast.LENGTH_SHORT)
						.show();
				// One publisher can have several feeds in the list, so each row with a matching
				// uid gets the new state, not only the clicked one.
				for (FeedVO myFeed : adapter.feeds) {
					if (myFeed.getPublisher().getUid()
							.equals(feed.getPublisher().getUid())) {
						myFeed.getPublisher().setFriend(friendStatus);
					}
				}

				ECMessage msg = ChattingHelper.createMessage(ECMessage.Type.TXT, imUserId);
				// 文本消息体
				ECTextMessageBody textBody = new ECTextMessageBody(
						"已成为好友，开始聊天吧");
				msg.setBody(textBody);
				// 自定义消息类型
				msg.setUserData("msgType://Notify");
				msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
				ChattingHelper.sendMessage(msg);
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
