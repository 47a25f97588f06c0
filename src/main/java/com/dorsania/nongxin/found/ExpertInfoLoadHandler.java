/*
 * Loads the expert's profile into ExpertInformationActivity and sets up its follow and friend
 * buttons. It then calls loadFeeds, so the feed list is requested only after expertUser is set;
 * ExpertFeedResponseHandler uses that user as each feed's publisher. A non-"200" status does
 * nothing beyond closing the progress dialog.
 */
package com.dorsania.nongxin.found;

import android.view.View;

import com.google.gson.Gson;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.MyApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ExpertInfoLoadHandler extends AsyncHttpResponseHandler {
	final ExpertInformationActivity activity;

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] body) {
		
		CommonUtils.dismissProgressDialog();
		String json = new String(body);
		try {
			JSONObject respObj = new JSONObject(json);
			String status = respObj.getString("status");
			
			if ("200".equals(status)) {
				String data = respObj.getString("data");
				Gson gson = new Gson();
				activity.expertUser = gson.fromJson(data, UserVO.class);
				// The follow and friend controls are hidden when the profile is the signed-in
				// user's own, or when its userType is 3.
				if(activity.expertUser.getUid().equals(MyApplication.getInstance().getUser().getUid()) || 3 == activity.expertUser.getUserType()){
					activity.infoLayout.setVisibility(View.GONE);
				} else {
					activity.infoLayout.setVisibility(View.VISIBLE);
				}
				
				// focusType is stored inverted, as the next action. A profile with focus "N" shows
				// "加关注" and stores "Y", which FollowResponseHandler reads as a follow. A value
				// other than "Y" or "N" is kept as the server sent it.
				activity.focusType = activity.expertUser.getFocus();
				if(activity.focusType.equals("N")){
					activity.attentionButton.setText("加关注");
					activity.focusType = "Y";
				} else if(activity.focusType.equals("Y")){
					activity.attentionButton.setText("取消关注");
					activity.focusType = "N";
				}
				
				// The same inversion applies to friendType, which FriendToggleClickListener reads.
				activity.friendType = activity.expertUser.getFriend();
				if("N".equals(activity.friendType)){
					activity.addFriendButton.setText("加好友");
					activity.friendType = "Y";
				} else if("Y".equals(activity.friendType)){
					activity.addFriendButton.setText("取消好友");
					activity.friendType = "N";
				}
				
				activity.loadFeeds();//加载专家部分信息后继续加载列表
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtils.dismissProgressDialog();
		}
		

	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] body, Throwable error) {
		CommonUtils.dismissProgressDialog();
	}

	ExpertInfoLoadHandler(ExpertInformationActivity expertinformationactivity) {
		super();
		activity = expertinformationactivity;
	}
}
