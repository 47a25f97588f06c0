/*
 * Confirms the skill-filter dialog of FindNewFarmerBate. It copies the pending choice into the
 * selection and label, then restarts paging so the farmer list reloads from its first page.
 */
package com.dorsania.nongxin.found;

import android.view.View;

class SkillConfirmListener implements View.OnClickListener {
    final FindNewFarmerBate bate;

    SkillConfirmListener(FindNewFarmerBate findnewfarmerbate) {
        bate = findnewfarmerbate;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first so the dialog closes even if the reload below fails.
        bate.dialog.dismiss();
        // With no pending choice the old selection is kept, but the list is still reloaded.
        if (bate.pendingSkill != null) {
            bate.selectedSkill = bate.pendingSkill;
            bate.skillText.setText(bate.pendingSkill.getName());
        }
        // Reset to page 1 and clear first so loadFarmers replaces the list instead of appending.
        bate.pageNo = 1;
        bate.expertList.clear();
        bate.loadFarmers();
    }
}
