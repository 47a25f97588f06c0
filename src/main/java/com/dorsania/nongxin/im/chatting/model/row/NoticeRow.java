/*
 * Renders a notice row: ChatRowBase keeps the row type and calls getLayoutId and bindContent, and
 * this class fills the centered content text from the message body.
 */
package com.dorsania.nongxin.im.chatting.model.row;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.im.chatting.ChattingActivity;
import com.dorsania.nongxin.im.chatting.holder.RowViewHolder;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

/**
 * 通知消息行：居中的通知文字
 */
public class NoticeRow extends ChatRowBase {

	public NoticeRow(int rowType) {
		super(rowType);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.im_chat_row_notice;
	}

	@Override
	protected void bindContent(ChattingActivity activity, RowViewHolder holder, ECMessage message, int position) {
		// Only an ECTextMessageBody supplies text, so any other body type leaves the notice blank
		// instead of throwing.
		holder.contentView.setText(message.getBody() instanceof ECTextMessageBody
				? ((ECTextMessageBody) message.getBody()).getMessage() : "");
	}
}
