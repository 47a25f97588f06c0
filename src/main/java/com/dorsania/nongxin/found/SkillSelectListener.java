/*
 * Tracks the skill wheel and keeps the current choice in pendingSkill until SkillConfirmListener
 * applies it.
 */
package com.dorsania.nongxin.found;

import com.dorsania.nongxin.entry.SkillVO;
import com.dorsania.nongxin.utils.StringUtils;
import com.dorsania.nongxin.view.region.SpecialWheel;

class SkillSelectListener implements SpecialWheel.OnSkillSelectedListener {

    final FindNewFarmerBate activity;

    SkillSelectListener(FindNewFarmerBate activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectedChange(SkillVO skillVO, SkillVO child) {
        // A child counts only when its id is non-empty; a null child, or one without an id, leaves
        // the parent skill pending.
        if (child != null) {
            if (StringUtils.isNotEmpty(child.getId())) {
                activity.pendingSkill = child;
            } else {
                activity.pendingSkill = skillVO;
            }
        } else {
            activity.pendingSkill = skillVO;
        }
    }
}
