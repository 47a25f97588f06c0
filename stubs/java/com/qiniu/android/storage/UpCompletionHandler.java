/*
 * Stand-in for the Qiniu cloud storage Android SDK's com.qiniu.android.storage.UpCompletionHandler
 * (the callback of an upload). Written from the app's callers.
 */
package com.qiniu.android.storage;

import org.json.JSONObject;

import com.qiniu.android.http.ResponseInfo;

public interface UpCompletionHandler {
	/** Called on the main thread; response is the storage reply {"key","hash"}, or null on failure. */
	void complete(String key, ResponseInfo info, JSONObject response);
}
