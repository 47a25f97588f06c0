/*
 * Asks the activity's chat manager to stop voice recording. It registers a StopRecordingListener
 * that passes this runnable's send flag to finishRecording once recording completes.
 */
package com.dorsania.nongxin.im.chatting;

class StopRecordingRunnable implements Runnable {
    final ChattingActivity.VoiceRecordCallback holder;
    private final boolean sendAfterStop;

    StopRecordingRunnable(ChattingActivity.VoiceRecordCallback voiceRecordCallback, boolean sendAfterStop) {
        this.holder = voiceRecordCallback;
        this.sendAfterStop = sendAfterStop;
    }

    @Override
    public void run() {
        this.holder.activity.chatManager.stopVoiceRecording(new StopRecordingListener(this, this.sendAfterStop));
    }
}
