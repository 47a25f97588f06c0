/*
 * Handles taps on message views. Depending on the tag, it resends the message through
 * ChattingHelper, opens the local path of a file body, or toggles voice playback. Playback state
 * lives in the adapter's playingPosition: this class sets that field, and the
 * VoicePlayCompleteListener it registers clears it.
 */
package com.dorsania.nongxin.im.chatting;

import android.view.View;

import com.dorsania.nongxin.im.chatting.holder.MessageTag;
import com.dorsania.nongxin.im.chatting.util.ChatFileUtils;
import com.dorsania.nongxin.im.chatting.util.VoicePlayer;
import com.dorsania.nongxin.im.manager.ChattingHelper;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

/**
 * Handles taps on message views. Each clickable view carries a MessageTag, whose type picks the
 * action; types other than TYPE_OPEN_FILE, TYPE_PLAY_VOICE and TYPE_RESEND do nothing.
 */
public class MessageClickListener
        implements View.OnClickListener {
    private ChattingActivity activity;

    /**
     * The string argument is ignored.
     */
    public MessageClickListener(ChattingActivity activity, String str) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // The tag must be a MessageTag: another type throws ClassCastException, and a missing tag
        // throws NullPointerException on the next line.
        MessageTag messageTag = (MessageTag) view.getTag();
        ECMessage ecMessage = messageTag.message;
        switch (messageTag.type) {
            case MessageTag.TYPE_RESEND: //消息重发
                ChattingHelper.resendMessage(ecMessage);
                break;
            case MessageTag.TYPE_OPEN_FILE: //查看文件
                ECFileMessageBody fileMessageBody = (ECFileMessageBody) messageTag.message.getBody();
                ChatFileUtils.openFile(activity, fileMessageBody.getLocalUrl());
                break;
            case MessageTag.TYPE_PLAY_VOICE: //语音播放
                if (ecMessage != null) {
                    VoicePlayer voicePlayer = VoicePlayer.getInstance();
                    ChatMessageAdapter adapter = activity.getAdapter();
                    if (voicePlayer.isPlaying())
                        voicePlayer.stop();
                    // Tapping the playing row only stops it and resets the position. Example: if
                    // row 3 is playing, tapping row 3 stops it, while tapping row 5 stops row 3
                    // and plays row 5.
                    if (adapter.playingPosition == messageTag.position) {
                        adapter.playingPosition = -1;
                        adapter.notifyDataSetChanged();
                        return;
                    } else {
                        // The completion listener is set before play, so the position is cleared
                        // when this clip ends.
                        voicePlayer.setPlaybackListener(new VoicePlayCompleteListener(this, adapter));
                        voicePlayer.play(((ECVoiceMessageBody) messageTag.message.getBody()).getLocalUrl(), false);
                        adapter.setPlayingPosition(messageTag.position);
                        adapter.notifyDataSetChanged();
                    }
                }
        }
    }
}
