/*
 * Toggles whether the current user follows one expert, starting the request through the expert
 * list adapter.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.utils.MyApplication;

class FocusClickListener implements View.OnClickListener {

    final ExpertListAdapter adapter;
    private final Expert expert;
    private final int position;

    FocusClickListener(ExpertListAdapter expertListAdapter, Expert expert, int position) {
        adapter = expertListAdapter;
        this.expert = expert;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Focus "Y" sends "N"; any other value, including null, sends "Y". getUser() must be
        // non-null here because getUid() is called on it directly.
        adapter.focusUser(
                MyApplication.getInstance().getUser().getUid(), expert.getUid(),
                "Y".equals(expert.getFocus()) ? "N"
                        : "Y", position, v);
        // The button is disabled as soon as the request is sent, so repeated taps cannot send it
        // twice while it stays disabled.
        v.setEnabled(false);
    }
}
