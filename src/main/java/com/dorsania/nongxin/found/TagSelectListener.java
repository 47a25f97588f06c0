/*
 * Tracks the type wheel: each change stores the parent-level tag as pendingTag, which
 * TagConfirmListener applies later.
 */
package com.dorsania.nongxin.found;

import com.dorsania.nongxin.entry.TagVO;
import com.dorsania.nongxin.view.region.TagWheel;

class TagSelectListener implements TagWheel.OnTagSelectedListener {

    final FindNewFarmerBate activity;

    TagSelectListener(FindNewFarmerBate activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectedChange(TagVO parent, TagVO tag) {
        activity.pendingTag = parent;
    }
}
