/*
 * Handles the server reply to an add-friend request made from ExpertInformationActivity. On status
 * "200" it flips the activity's friend state, relabels the button, redraws the feed adapter, sends
 * a notify text message to the expert through ChattingHelper and broadcasts the updated user. Any
 * other status is passed to ToastUtils. The handler writes straight into the activity's fields, so
 * it must be built with the activity whose request it answers.
 */
package com.dorsania.nongxin.found;

import android.content.Intent;
import android.widget.Toast;

import com.dorsania.nongxin.im.manager.ChattingHelper;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AddFriendResponseHandler extends AsyncHttpResponseHandler {
    final ExpertInformationActivity activity;

    public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
        CommonUtils.dismissProgressDialog();
        String jsonStr = new String(responseBody);

        try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if("200".equals(status)) {
				// friendType holds the next action, not the current state: "N" here means the next
				// click on the button removes the friend, which is how FriendToggleClickListener
				// reads it.
				activity.friendType = "N";
				activity.addFriendButton.setText("取消好友");
				activity.expertUser.setFriend("Y");
				Toast.makeText(activity, "加好友成功", Toast.LENGTH_SHORT).show();
				activity.feedAdapter.notifyDataSetChanged();
				
				ECMessage msg = ChattingHelper.createMessage(ECMessage.Type.TXT, activity.expertUid);
				msg.setBody(new ECTextMessageBody("已成为好友，开始聊天吧"));
				// The user data marks this text as a notification, and the status is set to
				// SENDING before sendMessage is called.
				msg.setUserData("msgType://Notify");
				msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
				ChattingHelper.sendMessage(msg);
				
				Intent refreshIntent = new Intent();
				refreshIntent.putExtra("USER", activity.expertUser);
				refreshIntent.setAction("USER_REFRESH_ACTION");
				// Receivers of this action get the changed expertUser under the "USER" extra.
				activity.sendBroadcast(refreshIntent);
				
			} else {
				String message = "";
				if(jsonObject.has("status")) {
					// This re-reads the same status that was read above; message stays empty when
					// the reply has no "message" key.
					status = jsonObject.getString("status");
				}
				if(jsonObject.has("message")) {
					message = jsonObject.getString("message");
				}
				ToastUtils.showResultMessage(activity, message, status);
			}
		} catch (JSONException e) {
			CommonUtils.dismissProgressDialog();
			e.printStackTrace();
		}
    }

    /**
     * Failure closes the progress dialog and shows a toast.
     */
    public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
        CommonUtils.dismissProgressDialog();
        Toast.makeText(activity.getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
    }

    AddFriendResponseHandler(ExpertInformationActivity expertinformationactivity) {
        super();
        activity = expertinformationactivity;
    }
}
