/*
 * Renders a voice message row with a play or playing label and the clip's duration, and tags the
 * bubble so that a tap starts or stops playback.
 */
package com.dorsania.nongxin.im.chatting.model.row;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.im.chatting.ChattingActivity;
import com.dorsania.nongxin.im.chatting.holder.MessageTag;
import com.dorsania.nongxin.im.chatting.holder.RowViewHolder;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

/**
 * 语音消息行：时长，点一下播放/停止
 */
public class VoiceRow extends ChatRowBase {

	public VoiceRow(int rowType) {
		super(rowType);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.im_chat_row_voice;
	}

	@Override
	protected void bindContent(ChattingActivity activity, RowViewHolder holder, ECMessage message, int position) {
		// The playing state comes from the adapter's playingPosition, so redrawing the list after
		// that changes moves the playing label to the right row.
		boolean playing = activity.getAdapter().playingPosition == position;
		holder.contentView.setText(playing ? "■ 正在播放" : "▶ 语音");
		// Shows the voice body's duration followed by two single quotes, so a duration of 5 shows
		// as 5''.
		holder.detailView.setText(((ECVoiceMessageBody) message.getBody()).getDuration() + "''");
		setClickTag(activity, holder.bubbleView, message, position, MessageTag.TYPE_PLAY_VOICE);
	}
}
