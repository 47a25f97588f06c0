/*
 * Routes messages posted during the avatar upload. MSG_TOKEN_READY starts uploading the activity's
 * filePath back to its handler, and any other message's String becomes the user's avatar.
 */
package com.dorsania.nongxin.login;

import android.os.Handler;
import android.os.Message;

import com.dorsania.nongxin.utils.AvatarUploadUtil;

class AvatarHandler extends Handler {
	final WriteInfoActivitySecond activity;
	AvatarHandler(WriteInfoActivitySecond activity){
		this.activity = activity;
	}
	@Override
	public void dispatchMessage(Message msg) {
		// The default Handler dispatch runs first, then the switch runs.
		super.dispatchMessage(msg);
		switch (msg.what) {
		case AvatarUploadUtil.MSG_TOKEN_READY:
			AvatarUploadUtil.upload(activity.filePath, activity.handler);
			break;
		default:
			// any other message carries the uploaded avatar address
			String url = (String) msg.obj;
			activity.getUser().setAvatar(url);
			break;
		}
	}
}
