/*
 * Handles the reply to a comment deletion. A status of 200 broadcasts ACTION_COMMENT_UPDATE
 * through the adapter's context and shows a toast saying the comment was deleted. Any other status
 * shows the server's message and status in a toast.
 */
package com.dorsania.nongxin.adapter;

import android.content.Intent;

import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 删除评论的返回：成功后通知评论页重新加载评论并提示已删除
 */
class DeleteCommentResponseHandler extends AsyncHttpResponseHandler {

	final CommentAdapter adapter;

	DeleteCommentResponseHandler(CommentAdapter commentAdapter) {
		adapter = commentAdapter;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			JSONObject obj = new JSONObject(new String(responseBody));
			// getInt throws on a missing or non-numeric status. That, like a body that is not
			// JSON, is caught and only printed, so no toast appears.
			if (obj.getInt("status") == 200) {
				Intent intent = new Intent();
				intent.setAction(AppConstants.ACTION_COMMENT_UPDATE);
				adapter.context.sendBroadcast(intent);
				ToastUtils.show(adapter.context, "已删除", "");
			} else {
				ToastUtils.show(adapter.context, obj.optString("message"), obj.optString("status"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

	}
}
