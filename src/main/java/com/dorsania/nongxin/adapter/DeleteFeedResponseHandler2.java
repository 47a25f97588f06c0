package com.dorsania.nongxin.adapter;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * The delete reply is only logged; the list and broadcasts are handled by the click listener.
 */
class DeleteFeedResponseHandler2 extends AsyncHttpResponseHandler {

	final FeedAdapter adapter;

	DeleteFeedResponseHandler2(FeedAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Failures are dropped without a message.
	 */
	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		String jsonStr = new String(arg2);
		Log.d("deleteFeed====", jsonStr);
	}

}
