package com.dorsania.nongxin.im.chatting.view;

/**
 * 聊天底栏的面板编号
 */
public class SmileyPanel {

	// 默认：文字输入，面板收起
	public static final int DEFAULT_PANEL = 0;
}
