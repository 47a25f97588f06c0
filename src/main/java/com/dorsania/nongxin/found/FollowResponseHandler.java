/*
 * Applies the reply to a follow or unfollow request on ExpertInformationActivity. The direction is
 * read from activity.focusType at reply time: "Y" means the request was a follow, and any other
 * value means an unfollow. On "200" it flips focusType, relabels the button, moves the fan count
 * by one and broadcasts the updated user. Other statuses go to ToastUtils.
 */
package com.dorsania.nongxin.found;

import android.content.Intent;
import android.widget.Toast;

import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class FollowResponseHandler extends AsyncHttpResponseHandler {
	final ExpertInformationActivity activity;

	public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {

		CommonUtils.dismissProgressDialog();
		String jsonStr = new String(responseBody);

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if ("200".equals(status)) {
				if (activity.focusType.equals("Y")) {

					activity.focusType = "N";
					activity.attentionButton.setText("取消关注");
					// The fan count is changed locally rather than re-read from the server: for
					// example, 12 fans become 13 and the text view shows "13".
					activity.expertUser.setFansCount(activity.expertUser.getFansCount() + 1);
					activity.expertUser.setFocus("Y");
					activity.attentionText.setText(activity.expertUser.getFansCount() + "");
					Toast.makeText(activity, "关注成功", Toast.LENGTH_SHORT).show();
					activity.feedAdapter.notifyDataSetChanged();

				} else {

					activity.focusType = "Y";
					activity.attentionButton.setText("加关注");
					// On unfollow the local count drops by one, for example from 13 to 12.
					activity.expertUser.setFansCount(activity.expertUser.getFansCount() - 1);
					activity.expertUser.setFocus("N");
					activity.attentionText.setText(activity.expertUser.getFansCount() + "");
					Toast.makeText(activity, "取消关注成功", Toast.LENGTH_SHORT).show();
					activity.feedAdapter.notifyDataSetChanged();
				}

				Intent refreshIntent = new Intent();
				refreshIntent.putExtra("USER", activity.expertUser);
				refreshIntent.setAction("USER_REFRESH_ACTION");
				// Receivers of this action get the changed expertUser under the "USER" extra.
				activity.sendBroadcast(refreshIntent);

			} else {
				String message = "";
				if (jsonObject.has("status")) {
					status = jsonObject.getString("status");
				}
				if (jsonObject.has("message")) {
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

	public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
		CommonUtils.dismissProgressDialog();
		Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
	}

	FollowResponseHandler(ExpertInformationActivity expertinformationactivity) {
		super();
		activity = expertinformationactivity;
	}
}
