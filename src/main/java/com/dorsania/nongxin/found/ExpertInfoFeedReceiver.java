/*
 * On the user-refresh broadcast, restarts the expert screen from page 1: it clears the feeds, puts
 * a blank FeedVO at index 0 and calls loadExpertInfo. Intents with any other action are ignored.
 */
package com.dorsania.nongxin.found;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.FeedVO;

class ExpertInfoFeedReceiver extends BroadcastReceiver {
    final ExpertInformationActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppConstants.userRefreshAction.equals(intent.getAction())) {
            activity.pageNo = 1;
            activity.feedList.clear();
            activity.feedList.add(0, new FeedVO());
            activity.loadExpertInfo();
        }
    }

    ExpertInfoFeedReceiver(ExpertInformationActivity expertinformationactivity) {
        super();
        activity = expertinformationactivity;
    }
}
