/*
 * Shows the nine-image upload-limit toast when it receives message 0; every other message code is
 * ignored.
 */
package com.dorsania.nongxin.feed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PicGridHandler extends Handler{

	final PicGridPickedActivity activity;

	PicGridHandler(PicGridPickedActivity act){
		this.activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				Toast.makeText(activity, "您最多可上传9张图片", 1000).show();
				break;

			default:
				break;
		}
	}
}
