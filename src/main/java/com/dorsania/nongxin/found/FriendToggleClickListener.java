/*
 * Routes a click on the friend button by activity.friendType: "Y" calls addFriend, and any other
 * value, null included, calls removeFriend.
 */
package com.dorsania.nongxin.found;

import android.view.View;

class FriendToggleClickListener implements View.OnClickListener {
    final ExpertInformationActivity activity;

    @Override
    public void onClick(View v) {
        if ("Y".equals(activity.friendType)) {
            activity.addFriend();
        } else {
            activity.removeFriend();
        }
    }

    FriendToggleClickListener(ExpertInformationActivity expertinformationactivity) {
        super();
        activity = expertinformationactivity;
    }
}
