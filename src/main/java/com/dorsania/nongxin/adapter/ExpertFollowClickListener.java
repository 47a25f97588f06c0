/*
 * Click handler for an expert's follow control in ExpertListAdapter. The expert's current friend
 * flag picks the request: any value but "Y" calls addFriend, and "Y" calls removeFriend. Both
 * calls pass the logged-in user's uid, the row position and the clicked view.
 */
package com.dorsania.nongxin.adapter;

import android.view.View;

import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.utils.MyApplication;

/**
 * 专家关注伪点击处理
 *
 */
class ExpertFollowClickListener implements View.OnClickListener {

    private final Expert expert;
    final ExpertListAdapter adapter;
    private final int position;

    /**
     * @param adapter
     * @param expert
     * @param position
     */
    ExpertFollowClickListener(ExpertListAdapter adapter,
                                     Expert expert, int position) {
        this.adapter = adapter;
        this.expert = expert;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String friend;
        // The string passed on is the state before the click: "N" when adding and "Y" when
        // removing.
        if (!"Y".equals(expert.getFriend())) {
            friend = "N";
            adapter.addFriend(MyApplication.getInstance().getUser().getUid(), expert.getUid(), expert.getUserName(), friend, position, v);
        } else {
            friend = "Y";
            adapter.removeFriend(MyApplication.getInstance().getUser().getUid(), expert.getUid(), friend, position, v);
        }
    }

}
