/*
 * Wraps ChattingActivity.ensureRecordReady in a Runnable so the activity can post it to another
 * thread.
 */
package com.dorsania.nongxin.im.chatting;

/**
 * Runs recorder initialization on the voice thread it is posted to.
 */
class VoiceRecordInitTask implements Runnable{
    final ChattingActivity activity;

    VoiceRecordInitTask(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.ensureRecordReady();
    }
}
