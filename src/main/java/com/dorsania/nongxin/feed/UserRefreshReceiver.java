/*
 * Keeps the expert list in step with follow and friend changes: on USER_REFRESH_ACTION it copies
 * focus and friend from the broadcast UserVO onto the expert with the same uid.
 */
package com.dorsania.nongxin.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.entry.UserVO;

class UserRefreshReceiver extends BroadcastReceiver {

	UserRefreshReceiver(final SearchViewActivity a) {
		this.activity = a;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null
				&& "USER_REFRESH_ACTION".equals(intent.getAction())) {
			final UserVO user = (UserVO) intent.getExtras().get("USER");
			for (Expert expert : activity.experts) {
				// Stops at the first match; the adapter is notified even when no uid matched.
				if (expert.getUid().equals(user.getUid())) {
					expert.setFocus(user.getFocus());
					expert.setFriend(user.getFriend());
					break;
				}
			}
			activity.expertAdapter.notifyDataSetChanged();
		}
	}

	final SearchViewActivity activity;
}
