/*
 * Lets the adapter handle every chat message type in the same way. It calls buildChatView to get a
 * tagged row, then bindChatData to fill it, and getChatViewType to keep recycled rows within one
 * kind.
 */
package com.dorsania.nongxin.im.chatting.model.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dorsania.nongxin.im.chatting.holder.RowViewHolder;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * 画一种聊天消息行
 */
public interface ChatRowView {

	/**
	 * 返回行的 View（能复用 convertView 时就用它），tag 是 RowViewHolder
	 */
	View buildChatView(LayoutInflater inflater, View convertView);

	/**
	 * Fills a built row for one message; holder is the tag set by buildChatView.
	 */
	void bindChatData(Context context, RowViewHolder holder, ECMessage message, int position, String sessionId);

	/**
	 * ListView 的 view type，0 .. RowType.values().length - 1
	 */
	int getChatViewType();
}
