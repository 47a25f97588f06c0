/*
 * A tag for a clickable view in a chat row, holding the message, its list position and an action
 * type. One shared click listener can then act on whichever row was tapped by reading the tag
 * instead of keeping one listener per row.
 */
package com.dorsania.nongxin.im.chatting.holder;

import com.yuntongxun.ecsdk.ECMessage;

/**
 * 消息上可点的 View 的 tag：点了做什么由 type 决定（见 MessageClickListener）
 */
public class MessageTag {

	// 打开文件（文件、图片、视频）
	public static final int TYPE_OPEN_FILE = 1;
	// 播放语音
	public static final int TYPE_PLAY_VOICE = 2;
	// 重发
	public static final int TYPE_RESEND = 4;

	public ECMessage message;
	/**
	 * The adapter position at bind time, rewritten each time the row is bound again.
	 */
	public int position;
	public int type;

	public MessageTag(ECMessage message, int position, int type) {
		this.message = message;
		this.position = position;
		this.type = type;
	}
}
