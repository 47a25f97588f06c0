package com.dorsania.nongxin.adapter;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * The reply body is read and discarded; nothing changes on success or failure.
 */
class IgnoreResponseHandler extends AsyncHttpResponseHandler {

	final FeedAdapter adapter;

	IgnoreResponseHandler(FeedAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		String jsonStr = new String(arg2);
	}

}
