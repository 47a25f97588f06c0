/*
 * Renders a plain text message row: the base class uses the text layout and then calls
 * bindContent, which puts the message's text into the content view.
 */
package com.dorsania.nongxin.im.chatting.model.row;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.im.chatting.ChattingActivity;
import com.dorsania.nongxin.im.chatting.holder.RowViewHolder;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

/**
 * 文本消息行
 */
public class TextRow extends ChatRowBase {

	public TextRow(int rowType) {
		super(rowType);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.im_chat_row_text;
	}

	@Override
	protected void bindContent(ChattingActivity activity, RowViewHolder holder, ECMessage message, int position) {
		// Expects an ECTextMessageBody; any other body type makes this cast throw
		// ClassCastException.
		holder.contentView.setText(((ECTextMessageBody) message.getBody()).getMessage());
	}
}
