/*
 * Confirms the type wheel: it closes the dialog, applies the pending tag and shows its name, then
 * clears the list and requests page 1 again.
 */
package com.dorsania.nongxin.found;

import android.view.View;

class TagConfirmListener implements View.OnClickListener {

    final FindNewFarmerBate activity;

    TagConfirmListener(FindNewFarmerBate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        if (activity.pendingTag != null) {
            activity.selectedTag = activity.pendingTag;
            activity.typeText.setText(activity.pendingTag.getName());
        }
        activity.pageNo = 1;
        activity.expertList.clear();
        activity.loadFarmers();
    }
}
