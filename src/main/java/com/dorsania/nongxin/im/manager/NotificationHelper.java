/*
 * Shows a system notification for a new chat message, one per session. prepare must run before
 * showNotification, because it is the only place that fetches the NotificationManager. Tapping the
 * notification opens ChattingActivity with the contact as an extra and removes the notification.
 */
package com.dorsania.nongxin.im.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.im.chatting.ChattingActivity;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * 新消息的系统通知，每个会话一条，点开进入和该好友的聊天
 */
public class NotificationHelper {

	private static NotificationHelper instance;
	private NotificationManager notificationManager;

	public static NotificationHelper getInstance() {
		if (instance == null) {
			instance = new NotificationHelper();
		}
		return instance;
	}

	private NotificationHelper() {
	}

	public void prepare() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) ContextHolder.getContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	/**
	 * @param content 文本消息的内容，其他消息为 ""
	 * @param title   好友名字
	 * @param contact 好友，点开通知时传给聊天界面
	 * @param type    ECMessage.Type 的 ordinal
	 */
	public void showNotification(Context context, String content, String title, UserVO contact,
			String sessionId, int type) {
		if (TextUtils.isEmpty(content)) {
			// Empty content is replaced by a label for the message type. type is an ordinal, so a
			// value outside ECMessage.Type.values() throws ArrayIndexOutOfBoundsException.
			content = describe(ECMessage.Type.values()[type]);
		}
		// The session id's hash serves as both the notification id and the request code, so a
		// newer message in the same session replaces that session's notification; a null session
		// uses id 0.
		int id = sessionId == null ? 0 : sessionId.hashCode();
		Intent intent = new Intent(context, ChattingActivity.class);
		intent.putExtra("contact", contact);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
		// request code, so a tap carries the latest contact.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.nongxin)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(title + "：" + content)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent)
				.build();
		notificationManager.notify(id, notification);
	}

	/**
	 * Voice and image get their own labels; text gives an empty string, and every other type is
	 * shown as a file.
	 */
	private static String describe(ECMessage.Type type) {
		if (type == ECMessage.Type.VOICE) {
			return "[语音]";
		} else if (type == ECMessage.Type.IMAGE) {
			return "[图片]";
		} else if (type == ECMessage.Type.TXT) {
			return "";
		}
		return "[文件]";
	}
}
