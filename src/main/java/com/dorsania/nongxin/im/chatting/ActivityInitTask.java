package com.dorsania.nongxin.im.chatting;

/**
 * Runs recorder initialization on the voice thread it is posted to.
 */
class ActivityInitTask implements Runnable{
    final ChattingActivity activity;

    ActivityInitTask(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.ensureRecordReady();
    }
}
