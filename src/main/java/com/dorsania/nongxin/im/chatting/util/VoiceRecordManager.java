/*
 * Prepares for recording by initializing FileNameUtil and then making sure the voice folder
 * exists, and stores the result as 1 or 0.
 */
package com.dorsania.nongxin.im.chatting.util;

import com.dorsania.nongxin.utils.FileNameUtil;

/**
 * 录音前的准备：建好聊天用的目录
 */
public class VoiceRecordManager {

	// 0 未准备，1 已准备
	private static int initState = 0;

	public static int getInitState() {
		return initState;
	}

	public static void init() {
		FileNameUtil.init();
		// Stays 0 when the voice folder can't be found or created; getInitState means nothing
		// until init has run.
		initState = ChatFileUtils.getVoiceDir() != null ? 1 : 0;
	}
}
