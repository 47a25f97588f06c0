/*
 * Handles the friend button on an expert row. Only a friend flag of exactly "N" calls addFriend
 * with type "Y". Any other value, including null or "Y", calls removeFriend with type "N". The
 * button is not disabled, so each tap sends its own request.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.utils.MyApplication;

class FriendClickListener2 implements View.OnClickListener {
	final ExpertListAdapter2 adapter;
    FriendClickListener2(ExpertListAdapter2 expertAdapter,Expert expert, int position) {adapter=expertAdapter; this.expert = expert; this.position = position;}

    private final Expert expert;
    private final int position;

    @Override
    public void onClick(View v) {
        if ("N".equals(expert.getFriend())) {
            adapter.addFriend(MyApplication.getInstance().getUser().getUid(), expert.getUid(), expert.getUserName(), "Y", position, v);
        } else {
            adapter.removeFriend(MyApplication.getInstance().getUser().getUid(), expert.getUid(), "N", position, v);
        }
    }
}
