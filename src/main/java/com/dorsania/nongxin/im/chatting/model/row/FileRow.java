/*
 * A row for file messages that shows the file name and a readable size, and tags the bubble so
 * tapping it opens the file through the shared click listener.
 */
package com.dorsania.nongxin.im.chatting.model.row;

import android.text.format.Formatter;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.im.chatting.ChattingActivity;
import com.dorsania.nongxin.im.chatting.holder.MessageTag;
import com.dorsania.nongxin.im.chatting.holder.RowViewHolder;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;

/**
 * 文件消息行：文件名和大小，点一下打开
 */
public class FileRow extends ChatRowBase {

	public FileRow(int rowType) {
		super(rowType);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.im_chat_row_file;
	}

	@Override
	protected void bindContent(ChattingActivity activity, RowViewHolder holder, ECMessage message, int position) {
		// Precondition: the body must be an ECFileMessageBody, or this cast throws.
		ECFileMessageBody body = (ECFileMessageBody) message.getBody();
		holder.contentView.setText(body.getFileName());
		// Turns a byte count into readable text, so 2048 bytes shows as roughly 2 KB in the device
		// locale.
		holder.detailView.setText(Formatter.formatFileSize(activity, body.getLength()));
		// bubbleView is not null-checked here, so the file layout must contain it.
		setClickTag(activity, holder.bubbleView, message, position, MessageTag.TYPE_OPEN_FILE);
	}
}
