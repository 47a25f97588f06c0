/*
 * Returns the IM chat manager by delegating to MyApplication.getChatManager.
 */
package com.dorsania.nongxin.im.manager;

import com.dorsania.nongxin.utils.MyApplication;
import com.yuntongxun.ecsdk.ECChatManager;

/**
 * IM 聊天管理器（同 MyApplication.getChatManager()）
 */
public class ECManagerProvider {

	public static ECChatManager getChatManager() {
		return MyApplication.getChatManager();
	}
}
