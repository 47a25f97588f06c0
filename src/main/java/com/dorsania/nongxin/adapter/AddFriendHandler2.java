/*
 * Handles the server's reply to an add-friend request for one row of ExpertListAdapter2. When the
 * status is "200", it marks that row's Expert as a friend, refreshes the list and sends the new
 * friend a text message through ChattingHelper. Whatever the outcome, including a network failure
 * or an unreadable body, the clicked view is enabled again.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

import com.dorsania.nongxin.entry.Expert;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorsania.nongxin.im.manager.ChattingHelper;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AddFriendHandler2 extends AsyncHttpResponseHandler {
    final ExpertListAdapter2 adapter;

    AddFriendHandler2(ExpertListAdapter2 expertAdapter, int position, String userId, View view) {
        this.adapter = expertAdapter;
        this.position = position;
        this.view = view;
        this.userId = userId;
    }

    private final int position;
    private final View view;
    private final String userId;

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String res = new String(responseBody);
        // The Expert is looked up by position only when the reply arrives, so the row must still
        // sit at that position in the adapter.
        Expert expert = (Expert) this.adapter.getItem(position);

        try {
            JSONObject json = new JSONObject(res);

            // The status is compared as a string. Any other status, or a body with no "status"
            // key, leaves the Expert unchanged and sends no message.
            if ("200".equals(json.getString("status"))) {
                expert.setFriend("Y");
                this.adapter.notifyDataSetChanged();

                // 发送一条消息到好友
                ECMessage msg = ChattingHelper.createMessage(ECMessage.Type.TXT, userId);
                ECTextMessageBody txtBody = new ECTextMessageBody("已成为好友，开始聊天吧");
                msg.setBody(txtBody);
                msg.setUserData("msgType://Notify");
                msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
                ChattingHelper.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs even after a JSONException, because the catch block does not return.
        this.adapter.notifyDataSetChanged();
        view.setEnabled(true);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        view.setEnabled(true);
    }
}
