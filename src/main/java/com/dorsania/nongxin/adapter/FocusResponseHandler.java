package com.dorsania.nongxin.adapter;

import android.widget.Toast;

import com.dorsania.nongxin.entry.FeedVO;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注/取消关注的请求处理响应回调
 */
class FocusResponseHandler extends AsyncHttpResponseHandler {

	final FeedAdapter adapter;
	private final int position;
	private final String focusStatus;

	/**
	 * focusStatus is the state asked for: it chooses the toast and is stored on success.
	 */
	FocusResponseHandler(FeedAdapter adapter, int position, String focusStatus) {
		this.adapter = adapter;
		this.position = position;
		this.focusStatus = focusStatus;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String jsonStr = new String(responseBody);
		FeedVO feed = (FeedVO) adapter
				.getItem(position);
		try {
			JSONObject json = new JSONObject(jsonStr);
			// Anything but "200" shows "status:message" and changes no state.
			if ("200".equals(json.getString("status"))) {
				if("Y".equals(focusStatus)){
					Toast.makeText(adapter.context, "关注成功", Toast.LENGTH_SHORT)
							.show();
				}else{
					Toast.makeText(adapter.context, "取消关注", Toast.LENGTH_SHORT)
							.show();
				}
				// 修改本地关注状态
				// The state asked for goes to every row by that publisher, so a second reply for
				// the same request leaves it as the server has it.
				for (FeedVO myFeed : adapter.feeds) {
					if (myFeed.getPublisher().getUid()
							.equals(feed.getPublisher().getUid())) {
						myFeed.getPublisher().setFocus(focusStatus);
					}
				}
			} else {
				Toast.makeText(
						adapter.context,
						json.getString("status") + ":"
								+ json.getString("message"), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Redraws on every outcome, including JSON errors.
			adapter.notifyDataSetChanged();
		}
	}

}
