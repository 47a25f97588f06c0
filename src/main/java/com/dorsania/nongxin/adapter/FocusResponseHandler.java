package com.dorsania.nongxin.adapter;

import android.widget.Toast;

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
	 * focusStatus only chooses the toast. The stored focus value is derived separately below.
	 */
	FocusResponseHandler(FeedAdapter adapter, int position, String focusStatus) {
		this.adapter = adapter;
		this.position = position;
		this.focusStatus = focusStatus;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		String jsonStr = new String(arg2);
		com.dorsania.nongxin.entry.FeedVO feed = (com.dorsania.nongxin.entry.FeedVO) adapter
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
				String status = "Y".equals(feed.getPublisher().getFocus()) ? "N"
						: "Y";
				// The new value flips the clicked row's current focus. For example, "Y" becomes
				// "N" for every row by that publisher, whatever focusStatus was.
				for (com.dorsania.nongxin.entry.FeedVO myFeed : adapter.feeds) {
					if (myFeed.getPublisher().getUid()
							.equals(feed.getPublisher().getUid())) {
						myFeed.getPublisher().setFocus(status);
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
