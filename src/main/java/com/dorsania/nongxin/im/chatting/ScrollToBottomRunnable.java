/*
 * Scrolls the activity's chat list toward its last row, choosing the overload and target index
 * from the list's item count.
 */
package com.dorsania.nongxin.im.chatting;

class ScrollToBottomRunnable implements Runnable {
    final ChattingActivity activity;

    ScrollToBottomRunnable(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int position = activity.chatList.getCount() - 1;
        // With five items the else branch targets index 3 (count minus 2); with one item the first
        // branch targets index 0.
        if (activity.chatList.getCount() <= 1)
            ChattingActivity.ListUtils.scrollToPosition(activity.chatList, position, true);
        else
            ChattingActivity.ListUtils.scrollToPosition(activity.chatList, position - 1, 0, true);
    }

}
