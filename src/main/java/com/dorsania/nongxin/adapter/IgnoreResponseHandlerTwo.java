/*
 * Response handler that takes no visible action: success builds a string from the body and stops
 * there, and failure is ignored entirely.
 */
package com.dorsania.nongxin.adapter;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class IgnoreResponseHandlerTwo extends AsyncHttpResponseHandler {

	final FeedAdapter adapter;

	IgnoreResponseHandlerTwo(FeedAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String jsonStr = new String(responseBody);
	}

}
