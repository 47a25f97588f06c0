/*
 * Confirms the region wheel: it closes the dialog, makes the pending region the applied filter and
 * shows its name, then restarts the list from page 1 with a fresh request.
 */
package com.dorsania.nongxin.found;

import android.view.View;

class RegionConfirmListener implements View.OnClickListener {

    final FindNewFarmerBate activity;

    RegionConfirmListener(FindNewFarmerBate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        if (activity.pendingRegion != null) {
            activity.selectedRegion = activity.pendingRegion;
            activity.locationText.setText(activity.pendingRegion.getName());
        }
        activity.pageNo = 1;
        activity.expertList.clear();
        activity.loadFarmers();
    }
}
