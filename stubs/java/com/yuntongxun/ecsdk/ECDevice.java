package com.yuntongxun.ecsdk;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the IM cloud SDK (Yuntongxun ECSDK): the device entry point. The cloud is replaced
 * by an in-process relay (ECRelay): login registers the user's listener there, logout removes it.
 */
public class ECDevice {

	public interface OnLogoutListener {
		void onLogout();
	}

	private static ECChatManager chatManager;
	/** The logged-in app user, or null. */
	static String userId;

	/**
	 * Logs userId in: from now on messages addressed to it reach listener (on the main thread),
	 * first the ones kept for it while it was away.
	 */
	public static synchronized void login(Context context, String userId, OnChatReceiveListener listener) {
		if (context != null) {
			ECRelay.setStoreDir(new File(context.getApplicationContext().getCacheDir(), "ecsdk_relay"));
		}
		if (ECDevice.userId != null) {
			ECRelay.unregister(ECDevice.userId);
		}
		ECDevice.userId = userId;
		ECRelay.register(userId, listener);
	}

	public static synchronized void logout(final OnLogoutListener listener) {
		if (userId != null) {
			ECRelay.unregister(userId);
		}
		userId = null;
		if (listener != null) {
			ECRelay.post(new Runnable() {
				@Override
				public void run() {
					listener.onLogout();
				}
			});
		}
	}

	public static synchronized boolean isInitialized() {
		return userId != null;
	}

	/** Voice, file and the media panel entries are available. */
	public static boolean isSupportMedia() {
		return true;
	}

	/** The one chat manager; while nobody is logged in it reports every send as FAILED. */
	public static synchronized ECChatManager getECChatManager() {
		if (chatManager == null) {
			chatManager = new ECChatManager();
		}
		return chatManager;
	}

	static synchronized String getUserId() {
		return userId;
	}
}
