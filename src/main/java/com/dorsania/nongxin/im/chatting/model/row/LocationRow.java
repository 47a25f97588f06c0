/*
 * A row for location messages that shows the location's text description, or nothing when the body
 * is not text.
 */
package com.dorsania.nongxin.im.chatting.model.row;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.im.chatting.ChattingActivity;
import com.dorsania.nongxin.im.chatting.holder.RowViewHolder;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

/**
 * 位置消息行：位置的文字说明
 */
public class LocationRow extends ChatRowBase {

	public LocationRow(int rowType) {
		super(rowType);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.im_chat_row_location;
	}

	@Override
	protected void bindContent(ChattingActivity activity, RowViewHolder holder, ECMessage message, int position) {
		// A non-text body gives an empty string, so a recycled row never keeps the previous
		// message's text.
		holder.contentView.setText(message.getBody() instanceof ECTextMessageBody
				? ((ECTextMessageBody) message.getBody()).getMessage() : "");
	}
}
