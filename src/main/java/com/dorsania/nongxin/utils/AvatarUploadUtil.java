/*
 * Two-step upload to Qiniu storage through one shared static token. A token request must first
 * finish, signalled by MSG_TOKEN_READY, because put reads AppConstants.uploadToken at the moment
 * it is called. Results go back to the caller's Handler as messages. Token failures and failed
 * avatar uploads only dismiss the shared progress dialog and show a toast.
 */
package com.dorsania.nongxin.utils;

import android.os.Handler;

import com.dorsania.nongxin.common.AppConstants;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 上传头像和图片：先取上传 token（存到 AppConstants.uploadToken），再用 UploadManager 上传文件。
 * <ul>
 * <li>upload(handler) / uploadImages(handler)：取到 token 后给 handler 发 what=0；</li>
 * <li>upload(path, handler)：上传成功后发 what=1，obj 为文件地址，失败只提示；</li>
 * <li>uploadImage(path, handler)：上传完发 what=5，obj 为文件地址，失败时为 null。</li>
 * </ul>
 */
public class AvatarUploadUtil {

	public static final int MSG_TOKEN_READY = 0;
	public static final int MSG_AVATAR_UPLOADED = 1;
	public static final int MSG_IMAGE_UPLOADED = 5;

	private static final String TOKEN_URL = "http://server.example:8080/app/common/getUploadToken";

	public static void upload(Handler handler) {
		fetchToken(handler);
	}

	public static void uploadImages(Handler handler) {
		fetchToken(handler);
	}

	public static void upload(String path, final Handler handler) {
		put(path, handler, MSG_AVATAR_UPLOADED, false);
	}

	public static void uploadImage(String path, final Handler handler) {
		put(path, handler, MSG_IMAGE_UPLOADED, true);
	}

	private static void fetchToken(final Handler handler) {
		// Cleared first, so an upload started before this request succeeds uses an empty token
		// rather than an old one.
		AppConstants.uploadToken = "";
		MyApplication.httpClient.post(TOKEN_URL, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				try {
					JSONObject json = new JSONObject(new String(body, "UTF-8"));
					if (json.getInt("status") == 200) {
						AppConstants.uploadToken = json.getString("data");
						// Only a body with status 200 sets the token and notifies the handler; any
						// other status, a parse error or missing data falls through to failed().
						handler.sendEmptyMessage(MSG_TOKEN_READY);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				failed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				failed();
			}
		});
	}

	/**
	 * @param reportFailure 失败时也发消息（obj 为 null）
	 */
	private static void put(String path, final Handler handler, final int what, final boolean reportFailure) {
		// The null key lets the storage service choose the name, and the stored key is read back
		// from the response; the last null means default upload options.
		new UploadManager().put(path, null, AppConstants.uploadToken, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				String url = null;
				try {
					if (response != null) {
						// Example: the response {"key":"abc.jpg"} gives IMAGE_URL_PREFIX +
						// "abc.jpg"; a null response leaves url null, and a response without "key"
						// also leaves it null.
						url = AppConstants.IMAGE_URL_PREFIX + response.getString("key");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Avatar uploads (reportFailure false) show a toast on failure and send no
				// message. Image uploads always send, with a null obj on failure, so each
				// uploadImage call yields exactly one message.
				if (url != null || reportFailure) {
					handler.obtainMessage(what, url).sendToTarget();
				} else {
					failed();
				}
			}
		}, null);
	}

	private static void failed() {
		CommonUtils.dismissProgressDialog();
		ToastUtils.show("上传失败");
	}
}
