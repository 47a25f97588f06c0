/*
 * Renders a video message as its file name. A tap on the bubble is handled through the base
 * class's click tag, which asks for the file to be opened.
 */
package com.dorsania.nongxin.im.chatting.model.row;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.im.chatting.ChattingActivity;
import com.dorsania.nongxin.im.chatting.holder.MessageTag;
import com.dorsania.nongxin.im.chatting.holder.RowViewHolder;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;

/**
 * 视频消息行：文件名，点一下打开
 */
public class VideoRow extends ChatRowBase {

	public VideoRow(int rowType) {
		super(rowType);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.im_chat_row_video;
	}

	@Override
	protected void bindContent(ChattingActivity activity, RowViewHolder holder, ECMessage message, int position) {
		// The body is read as an ECFileMessageBody, so the row shows only the file name and no
		// preview.
		holder.contentView.setText(((ECFileMessageBody) message.getBody()).getFileName());
		// The tag goes on bubbleView, so the whole bubble carries the TYPE_OPEN_FILE action
		// together with this message and position.
		setClickTag(activity, holder.bubbleView, message, position, MessageTag.TYPE_OPEN_FILE);
	}
}
