/*
 * Applies the reply to a remove-friend request on ExpertInformationActivity. On "200" it sets
 * friendType back to "Y" so that the next click adds the friend again. It also relabels the
 * button, marks expertUser as not a friend, deletes the local contact for expertUid and broadcasts
 * the updated user. Other statuses go to ToastUtils with the reply's message.
 */
package com.dorsania.nongxin.found;

import android.content.Intent;
import android.widget.Toast;

import com.dorsania.nongxin.im.manager.ContactManager;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class RemoveFriendResponseHandler extends AsyncHttpResponseHandler {
    final ExpertInformationActivity activity;

    public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
        CommonUtils.dismissProgressDialog();
        String jsonStr = new String(responseBody);

        try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if("200".equals(status)) {
				activity.friendType = "Y";
				activity.addFriendButton.setText("加好友");
				activity.expertUser.setFriend("N");
				Toast.makeText(activity, "取消好友成功", Toast.LENGTH_SHORT).show();
				// The local contact is deleted only after the server confirms with "200"; a failed
				// or refused request leaves it in place.
				ContactManager.deleteContactByFriendId(activity.expertUid);
				activity.feedAdapter.notifyDataSetChanged();
				
				Intent refreshIntent = new Intent();
				refreshIntent.putExtra("USER", activity.expertUser);
				refreshIntent.setAction("USER_REFRESH_ACTION");
				activity.sendBroadcast(refreshIntent);
				
			} else {
				String message = "";
				if(jsonObject.has("status")) {
					status = jsonObject.getString("status");
				}
				if(jsonObject.has("message")) {
					message = jsonObject.getString("message");
				}
				// message is empty when the reply has no "message" key.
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

    RemoveFriendResponseHandler(ExpertInformationActivity expertinformationactivity) {
        super();
        activity = expertinformationactivity;
    }
}
