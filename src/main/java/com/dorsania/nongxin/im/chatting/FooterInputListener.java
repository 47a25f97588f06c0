/*
 * A text watcher for the chat input that scrolls chatList to its last row whenever the text
 * changes and is not empty; the two before and on-change callbacks do nothing.
 */
package com.dorsania.nongxin.im.chatting;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框的文字变化：输入时聊天列表停在最新的消息
 */
class FooterInputListener implements TextWatcher {
	final ChattingActivity activity;

	FooterInputListener(ChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Skips empty text, such as after clearing a sent message, and skips a chatList that has
		// not been set yet.
		if (s.length() > 0 && activity.chatList != null) {
			activity.chatList.setSelection(activity.chatList.getCount() - 1);
		}
	}
}
