/*
 * Hides the soft keyboard and the footer's bottom panel whenever the chat list is touched.
 */
package com.dorsania.nongxin.im.chatting;

import android.view.MotionEvent;
import android.view.View;

import com.dorsania.nongxin.utils.NetworkUtils;

class TouchDismissListener implements View.OnTouchListener {
    final ChattingActivity activity;

    TouchDismissListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        NetworkUtils.hideKeyboard(activity);
        if (activity.footer != null) {
            activity.footer.hideBottomPanel();
        }
        // Returning false leaves the touch to the list, so scrolling and clicks still work.
        return false;
    }
}
