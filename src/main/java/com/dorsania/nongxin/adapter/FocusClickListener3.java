/*
 * Handles the follow button on an expert row. It sends the opposite of the expert's current focus
 * flag to adapter.focusUser and then disables the button, so repeat taps are blocked until
 * something enables it again.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.utils.MyApplication;

class FocusClickListener3 implements View.OnClickListener {
	final ExpertListAdapter2 adapter;
    FocusClickListener3(ExpertListAdapter2 expertAdapter,Expert expert, int position) {adapter=expertAdapter; this.expert = expert; this.position = position;}

    private final Expert expert;
    private final int position;

    @Override
    public void onClick(View v) {
        // Assumes a logged-in user; a null user throws here, before any request is sent.
        UserVO user = MyApplication.getInstance().getUser();
        adapter.focusUser(user.getUid(), expert.getUid(), "Y".equals(expert.getFocus()) ? "N" : "Y", position, v);
        v.setEnabled(false);
    }
}
