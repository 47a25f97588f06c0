/*
 * Forwards every click on the follow control to ExpertInformationActivity.focusUser through the
 * activity it was created with.
 */
package com.dorsania.nongxin.found;

import android.view.View;

/**
 * Each click calls focusUser on the activity; nothing is reloaded here.
 */
class FollowClickListener implements View.OnClickListener {
    final ExpertInformationActivity activity;

    @Override
    public void onClick(View v) {
        activity.focusUser();
    }

    FollowClickListener(ExpertInformationActivity expertinformationactivity) {
        super();
        activity = expertinformationactivity;
    }
}
