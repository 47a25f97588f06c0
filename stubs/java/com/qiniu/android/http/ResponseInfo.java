/*
 * Stand-in for the Qiniu cloud storage Android SDK's com.qiniu.android.http.ResponseInfo (the outcome
 * of one upload). Written from the app's callers; filled by this project's UploadManager stand-in.
 */
package com.qiniu.android.http;

public final class ResponseInfo {
	/** HTTP status of the upload reply, or -1 when the storage route could not be reached. */
	public final int statusCode;
	/** Why the upload failed, or null. */
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}
}
