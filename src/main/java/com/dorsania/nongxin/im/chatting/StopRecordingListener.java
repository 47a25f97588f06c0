/*
 * Passes the SDK's recording-complete callback on to the voice record callback held by its
 * StopRecordingRunnable, together with the send flag given at construction.
 */
package com.dorsania.nongxin.im.chatting;

import com.yuntongxun.ecsdk.ECChatManager;

class StopRecordingListener implements ECChatManager.OnStopVoiceRecordingListener {
    final StopRecordingRunnable owner;
    private final boolean sendAfterStop;

    StopRecordingListener(StopRecordingRunnable stopRecordingRunnable, boolean sendAfterStop) {
        this.owner = stopRecordingRunnable;
        this.sendAfterStop = sendAfterStop;
    }

    @Override
    public void onRecordingComplete() {
        this.owner.holder.finishRecording(this.sendAfterStop);
    }
}
