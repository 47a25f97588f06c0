/*
 * Shows a message that has no dedicated row as one centred line: its text if the body is text,
 * otherwise a fixed unsupported-message notice.
 */
package com.dorsania.nongxin.im.chatting.model.row;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.im.chatting.ChattingActivity;
import com.dorsania.nongxin.im.chatting.holder.RowViewHolder;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

/**
 * 显示不了的消息：居中的一句说明
 */
public class DescriptionRow extends ChatRowBase {

	public DescriptionRow(int rowType) {
		super(rowType);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.im_chat_row_description;
	}

	@Override
	protected void bindContent(ChattingActivity activity, RowViewHolder holder, ECMessage message, int position) {
		// Any body that is not text, such as a file body, falls back to the fixed notice rather
		// than throwing.
		holder.contentView.setText(message.getBody() instanceof ECTextMessageBody
				? ((ECTextMessageBody) message.getBody()).getMessage() : "[暂不支持的消息]");
	}
}
