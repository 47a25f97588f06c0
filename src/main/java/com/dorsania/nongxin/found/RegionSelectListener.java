/*
 * Tracks the region wheel: each change stores the chosen city as pendingRegion, which
 * RegionConfirmListener applies when the sure button is pressed.
 */
package com.dorsania.nongxin.found;

import com.dorsania.nongxin.entry.RegionVO;
import com.dorsania.nongxin.view.region.RegionWheel;

class RegionSelectListener implements RegionWheel.OnRegionSelectedListener{

    final FindNewFarmerBate activity;

    RegionSelectListener(FindNewFarmerBate activity) {
        this.activity = activity;
    }

    @Override
    public void OnSelectedChange(RegionVO province,
                                 RegionVO city) {
        activity.pendingRegion = city;
    }
}
