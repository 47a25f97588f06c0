/*
 * When voice playback finishes, sets the adapter's playing position to -1 and notifies the
 * adapter, so rows redraw without a playing state.
 */
package com.dorsania.nongxin.im.chatting;

import com.dorsania.nongxin.im.chatting.util.VoicePlayer;

class VoicePlayCompleteListener implements VoicePlayer.PlaybackListener {
    final MessageClickListener owner;
    private final ChatMessageAdapter adapter;

    VoicePlayCompleteListener(MessageClickListener messageClickListener, ChatMessageAdapter adapter) {
        this.owner = messageClickListener;
        this.adapter = adapter;
    }

    @Override
    public void onPlaybackComplete() {
        adapter.playingPosition = -1;
        adapter.notifyDataSetChanged();
    }

}
