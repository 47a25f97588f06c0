/*
 * Response handler created by the feed list adapter for an asynchronous HTTP request; on success
 * it only decodes the body into a string, and on failure it does nothing.
 */
package com.dorsania.nongxin.adapter;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class DiscardResponseHandler2 extends AsyncHttpResponseHandler {

    final FeedListAdapter adapter;

    DiscardResponseHandler2(FeedListAdapter feedListAdapter) {
        adapter = feedListAdapter;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
            byte[] responseBody) {
        String responses = new String(responseBody);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
            byte[] responseBody, Throwable error) {

    }
}
