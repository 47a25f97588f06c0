package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the IM cloud SDK (Yuntongxun ECSDK): the in-process relay that replaces the IM cloud.
 * It keeps a registry of user id -> OnChatReceiveListener (the logged-in app user is one entry,
 * put there by ECDevice.login) and hands every sent message to the listener of its recipient, on the
 * main thread. Messages for a user with no listener are kept and handed over as offline messages
 * when one registers. Files of media messages are copied into the relay's store; the message's
 * remote URL ("file://" + stored path) points at the copy.
 *
 * A test can stand for another user: {@link #register} a listener for that user's id and
 * {@link #send} messages as that user.
 */
public final class ECRelay {

	static final int ERROR_NOT_LOGGED_IN = 170001;
	static final int ERROR_NO_RECIPIENT = 170002;
	static final int ERROR_FILE = 170003;

	private static final Map<String, OnChatReceiveListener> listeners = new HashMap<String, OnChatReceiveListener>();
	private static final Map<String, List<ECMessage>> offline = new HashMap<String, List<ECMessage>>();
	private static File storeDir = new File(System.getProperty("java.io.tmpdir"), "ecsdk_relay");

	private ECRelay() {
	}

	/** Messages to userId now reach listener; the ones kept for userId are handed over first. */
	public static void register(String userId, final OnChatReceiveListener listener) {
		final List<ECMessage> pending;
		synchronized (ECRelay.class) {
			listeners.put(userId, listener);
			pending = offline.remove(userId);
		}
		if (pending != null && listener != null) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onOfflineMessageCount(pending.size());
					listener.onReceiveOfflineMessage(pending);
					listener.onReceiveOfflineMessageCompletion();
				}
			});
		}
	}

	public static synchronized void unregister(String userId) {
		listeners.remove(userId);
	}

	/** Forgets every listener and every kept message (ECDevice's login stays as it is). */
	public static synchronized void reset() {
		listeners.clear();
		offline.clear();
	}

	/**
	 * Sends message as fromUserId to message.getTo(): gives it a message id (when it has none) and
	 * the time, copies a media file into the store, and reports SUCCESS (or FAILED: no sender, no
	 * recipient, unreadable file) to listener on the main thread; on success the recipient's
	 * listener then gets its copy of the message (direction RECEIVE, from = sender).
	 */
	public static void send(String fromUserId, final ECMessage message, final ECChatManager.OnSendMessageListener listener) {
		if (message.getMsgId() == null) {
			message.setMsgId(UUID.randomUUID().toString());
		}
		message.setMsgTime(System.currentTimeMillis());
		message.setDirection(ECMessage.Direction.SEND);
		int code = 200;
		if (fromUserId == null || fromUserId.length() == 0) {
			code = ERROR_NOT_LOGGED_IN;
		} else if (message.getTo() == null || message.getTo().length() == 0) {
			code = ERROR_NO_RECIPIENT;
		} else {
			message.setForm(fromUserId);
			if (message.getBody() instanceof ECFileMessageBody && !store(message)) {
				code = ERROR_FILE;
			}
		}
		message.setMsgStatus(code == 200 ? ECMessage.MessageStatus.SUCCESS : ECMessage.MessageStatus.FAILED);
		final ECError error = new ECError(code);
		final ECMessage delivered = code == 200 ? copyForRecipient(message) : null;
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					if (delivered != null && message.getBody() instanceof ECFileMessageBody) {
						int length = (int) ((ECFileMessageBody) message.getBody()).getLength();
						listener.onProgress(message.getMsgId(), length, length);
					}
					listener.onSendMessageComplete(error, message);
				}
				if (delivered != null) {
					deliver(delivered);
				}
			}
		});
	}

	private static void deliver(ECMessage message) {
		OnChatReceiveListener listener;
		synchronized (ECRelay.class) {
			listener = listeners.get(message.getTo());
			if (listener == null) {
				List<ECMessage> kept = offline.get(message.getTo());
				if (kept == null) {
					kept = new ArrayList<ECMessage>();
					offline.put(message.getTo(), kept);
				}
				kept.add(message);
				return;
			}
		}
		listener.OnReceivedMessage(message);
	}

	/** Copies the body's local file into the store and sets the remote URL. */
	private static boolean store(ECMessage message) {
		ECFileMessageBody body = (ECFileMessageBody) message.getBody();
		if (body.getLocalUrl() == null) {
			return false;
		}
		File source = new File(body.getLocalUrl());
		File target = new File(new File(getStoreDir(), message.getMsgId()), source.getName());
		if (!copy(source, target)) {
			return false;
		}
		if (body.getFileName() == null) {
			body.setFileName(source.getName());
		}
		body.setLength(source.length());
		body.setRemoteUrl("file://" + target.getAbsolutePath());
		return true;
	}

	/** The message as its recipient gets it; the body type follows the message type. */
	private static ECMessage copyForRecipient(ECMessage sent) {
		ECMessage message = ECMessage.createECMessage(sent.getType());
		message.setMsgId(sent.getMsgId());
		message.setForm(sent.getForm());
		message.setTo(sent.getTo());
		message.setSessionId(sent.getForm());
		message.setMsgTime(sent.getMsgTime());
		message.setUserData(sent.getUserData());
		message.setDirection(ECMessage.Direction.RECEIVE);
		message.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
		if (sent.getBody() instanceof ECTextMessageBody) {
			message.setBody(new ECTextMessageBody(((ECTextMessageBody) sent.getBody()).getMessage()));
		} else if (sent.getBody() instanceof ECFileMessageBody) {
			ECFileMessageBody source = (ECFileMessageBody) sent.getBody();
			ECFileMessageBody body;
			if (sent.getType() == ECMessage.Type.VOICE) {
				int duration = source instanceof ECVoiceMessageBody ? ((ECVoiceMessageBody) source).getDuration() : 0;
				body = new ECVoiceMessageBody(null, duration);
			} else if (sent.getType() == ECMessage.Type.IMAGE) {
				body = new ECImageMessageBody();
			} else {
				body = new ECFileMessageBody();
			}
			body.setRemoteUrl(source.getRemoteUrl());
			body.setFileName(source.getFileName());
			body.setFileExt(source.getFileExt());
			body.setLength(source.getLength());
			message.setBody(body);
		}
		return message;
	}

	static synchronized void setStoreDir(File dir) {
		storeDir = dir;
	}

	static synchronized File getStoreDir() {
		return storeDir;
	}

	/** The file a remote URL of the store names ("file://" + path, or a bare path). */
	static File fileOf(String url) {
		return new File(url.startsWith("file://") ? url.substring("file://".length()) : url);
	}

	static boolean copy(File source, File target) {
		if (!source.isFile()) {
			return false;
		}
		target.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException ignored) {
			}
		}
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
