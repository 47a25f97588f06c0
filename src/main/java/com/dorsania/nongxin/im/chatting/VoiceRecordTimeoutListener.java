package com.dorsania.nongxin.im.chatting;

import com.yuntongxun.ecsdk.ECChatManager;

class VoiceRecordTimeoutListener implements ECChatManager.OnRecordTimeoutListener {
    final VoiceRecordStartRunnable owner;

    VoiceRecordTimeoutListener(VoiceRecordStartRunnable voiceRecordStartRunnable) {
        this.owner = voiceRecordStartRunnable;
    }

    @Override
    public void onRecordingTimeOut(long duration) {
        // A timeout always ends recording with false passed to finishRecording.
        owner.holder.finishRecording(false);
    }

    @Override
    public void onRecordingAmplitude(double amplitude) {
        // The amplitude is shown only while the footer exists and the record state is
        // STATE_RECORDING. Other callbacks are dropped.
        if ((this.owner.holder.activity.footer != null) && (this.owner.holder.getRecordState() == ChattingActivity.VoiceRecordCallback.STATE_RECORDING)) {
            this.owner.holder.activity.footer.showAmplitudeView();
            this.owner.holder.activity.footer.setAmplitude(amplitude);
        }

    }

}
