/*
 * Wraps ChattingActivity.stopTone so the call can be posted to a handler or thread and run later.
 */
package com.dorsania.nongxin.im.chatting;

/**
 * Runnable whose only job is to stop the activity's tone when it runs.
 */
class StopToneRunnable implements Runnable {
    final ChattingActivity activity;

    StopToneRunnable(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.stopTone();
    }
}
