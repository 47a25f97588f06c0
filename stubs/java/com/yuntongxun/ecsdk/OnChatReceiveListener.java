package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

/**
 * Stand-in for the IM cloud SDK (Yuntongxun ECSDK): receives the messages addressed to a logged-in
 * user. Every call comes on the main thread.
 */
public interface OnChatReceiveListener {
	void OnReceivedMessage(ECMessage message);

	void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice);

	void onOfflineMessageCount(int count);

	int onGetOfflineMessage();

	void onReceiveOfflineMessage(List<ECMessage> messages);

	void onReceiveOfflineMessageCompletion();

	void onServicePersonVersion(int version);

	void onReceiveDeskMessage(ECMessage message);

	void onSoftVersion(String version, int mode);
}
