/*
 * Builds an outgoing voice message for the activity's current contact: the sender is the logged-in
 * user's uid, the status is SENDING, and the body points at the callback's voiceFileName inside
 * the voice directory. The message is stored on the callback before SDK recording starts into it.
 * A VoiceRecordTimeoutListener is attached, and it calls finishRecording(false) on timeout.
 */
package com.dorsania.nongxin.im.chatting;

import com.dorsania.nongxin.im.chatting.util.ChatFileUtils;
import com.dorsania.nongxin.im.manager.ChattingHelper;
import com.dorsania.nongxin.utils.MyApplication;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;

class VoiceRecordStartRunnable implements Runnable {
    final ChattingActivity.VoiceRecordCallback holder;
    private final ECChatManager chatManager;

    VoiceRecordStartRunnable(ChattingActivity.VoiceRecordCallback voiceRecordCallback, ECChatManager chatManager) {
        this.holder = voiceRecordCallback;
        this.chatManager = chatManager;
    }

    @Override
    public void run() {
        try {
            ECMessage message = ChattingHelper.createMessage(ECMessage.Type.VOICE, holder.activity.contactUid);
            message.setTo(holder.activity.contactUid);
            message.setForm(MyApplication.getInstance().getUser().getUid());
            message.setDirection(ECMessage.Direction.SEND);
            message.setMsgStatus(ECMessage.MessageStatus.SENDING);
            ECVoiceMessageBody body = new ECVoiceMessageBody(new File(ChatFileUtils.getVoiceDirectory(), this.holder.voiceFileName), 0);
            message.setBody(body);
            this.holder.voiceMessage = message;
            this.chatManager.startVoiceRecording(message, new VoiceRecordTimeoutListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
